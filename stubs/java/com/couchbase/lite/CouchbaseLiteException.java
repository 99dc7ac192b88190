// Stand-in for Couchbase Lite's CouchbaseLiteException (Couchbase Lite is served only for Android
// devices: its storage is native code that does not load here).
package com.couchbase.lite;

/**
 * A failed database call; the status follows HTTP codes (400 bad request, 404 not found, 409
 * conflict).
 */
public class CouchbaseLiteException extends Exception {

    public CouchbaseLiteException(String message, int status) {
        super(message + " (status " + status + ")");
    }
}
