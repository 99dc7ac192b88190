// Stand-in for Couchbase Lite's QueryRow (Couchbase Lite is served only for Android devices: its
// storage is native code that does not load here).
package com.couchbase.lite;

/**
 * One row of a query: the emitted key and value and the document that emitted them.
 */
public class QueryRow {

    private final Database database;
    final String documentId;
    final Object key;
    final Object value;
    private Document document;

    QueryRow(Database database, String documentId, Object key, Object value) {
        this.database = database;
        this.documentId = documentId;
        this.key = key;
        this.value = value;
    }

    /**
     * Fetched on first call (when the query ran, with prefetch); null if the document is gone.
     */
    public Document getDocument() {
        if (document == null) {
            document = database.getExistingDocument(documentId);
        }
        return document;
    }
}
