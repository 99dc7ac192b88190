// Stand-in for Couchbase Lite's ManagerOptions (Couchbase Lite is served only for Android devices:
// its storage is native code that does not load here). The in-memory store has nothing to set.
package com.couchbase.lite;

public class ManagerOptions {
}
