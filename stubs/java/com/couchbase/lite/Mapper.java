// Stand-in for Couchbase Lite's Mapper (Couchbase Lite is served only for Android devices: its
// storage is native code that does not load here).
package com.couchbase.lite;

import java.util.Map;

/**
 * A view's map function: called with each document's properties, it emits the index rows.
 */
public interface Mapper {
    void map(Map<String, Object> document, Emitter emitter);
}
