// Stand-in for Couchbase Lite's Emitter (Couchbase Lite is served only for Android devices: its
// storage is native code that does not load here).
package com.couchbase.lite;

public interface Emitter {
    void emit(Object key, Object value);
}
