// Stand-in for Couchbase Lite's ReplicationFilter (Couchbase Lite is served only for Android
// devices: its storage is native code that does not load here).
package com.couchbase.lite;

import java.util.Map;

/**
 * A named push filter: true lets the revision be pushed.
 */
public interface ReplicationFilter {
    boolean filter(SavedRevision revision, Map<String, Object> params);
}
