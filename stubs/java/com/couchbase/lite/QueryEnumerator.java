// Stand-in for Couchbase Lite's QueryEnumerator (Couchbase Lite is served only for Android
// devices: its storage is native code that does not load here).
package com.couchbase.lite;

import java.util.Iterator;
import java.util.List;

/**
 * The rows a query gave, in order.
 */
public class QueryEnumerator implements Iterator<QueryRow> {

    private final List<QueryRow> rows;
    private int nextRow;

    QueryEnumerator(List<QueryRow> rows) {
        this.rows = rows;
    }

    @Override
    public boolean hasNext() {
        return nextRow < rows.size();
    }

    /**
     * Null once the rows are used up.
     */
    @Override
    public QueryRow next() {
        return hasNext() ? rows.get(nextRow++) : null;
    }
}
