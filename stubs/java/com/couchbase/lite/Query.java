// Stand-in for Couchbase Lite's Query (Couchbase Lite is served only for Android devices: its
// storage is native code that does not load here).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.List;

/**
 * A query on a view: all rows in key order, or with keys set, the rows of each key in the order
 * the keys are given; at most limit rows. With prefetch each row's document is fetched when the
 * query runs.
 */
public class Query {

    private final Database database;
    private final View view;
    private List<Object> keys;
    private int limit = Integer.MAX_VALUE;
    private boolean prefetch;

    Query(Database database, View view) {
        this.database = database;
        this.view = view;
    }

    public void setKeys(List<Object> keys) {
        this.keys = keys;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setPrefetch(boolean prefetch) {
        this.prefetch = prefetch;
    }

    public QueryEnumerator run() throws CouchbaseLiteException {
        List<QueryRow> all = view.updateIndexAndGetRows();
        List<QueryRow> rows = new ArrayList<>();
        if (keys == null) {
            rows.addAll(all);
        } else {
            for (Object key : keys) {
                for (QueryRow row : all) {
                    if (View.collate(row.key, key) == 0) {
                        rows.add(row);
                    }
                }
            }
        }
        List<QueryRow> result = new ArrayList<>();
        for (QueryRow row : rows.subList(0, Math.min(limit, rows.size()))) {
            QueryRow copy = new QueryRow(database, row.documentId, row.key, row.value);
            if (prefetch) {
                copy.getDocument();
            }
            result.add(copy);
        }
        return new QueryEnumerator(result);
    }
}
