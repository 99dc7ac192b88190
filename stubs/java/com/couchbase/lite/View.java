// Stand-in for Couchbase Lite's View (Couchbase Lite is served only for Android devices: its
// storage is native code that does not load here).
package com.couchbase.lite;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An index built by a map function. The index is brought up to date before each query, mapping
 * only the documents saved since the last update; a new version string drops the index, while
 * the same version keeps the rows already indexed.
 */
public class View {

    private static final String TAG = "View";

    private final Database database;
    private final String name;
    private Mapper mapper;
    private String version;
    private final Map<String, List<QueryRow>> index = new HashMap<>();
    private long lastSequenceIndexed;

    View(Database database, String name) {
        this.database = database;
        this.name = name;
    }

    public void setMap(Mapper mapBlock, String version) {
        synchronized (database) {
            if (this.version != null && !this.version.equals(version)) {
                index.clear();
                lastSequenceIndexed = 0;
            }
            this.mapper = mapBlock;
            this.version = version;
        }
    }

    public Query createQuery() {
        return new Query(database, this);
    }

    /**
     * All rows ordered by key, then by document id.
     */
    List<QueryRow> updateIndexAndGetRows() throws CouchbaseLiteException {
        synchronized (database) {
            if (mapper == null) {
                throw new CouchbaseLiteException("View " + name + " has no map function", 500);
            }
            for (SavedRevision revision : database.getRevisionsSince(lastSequenceIndexed)) {
                final String documentId = revision.getDocument().getId();
                final List<QueryRow> rows = new ArrayList<>();
                try {
                    mapper.map(revision.getProperties(),
                            (key, value) -> rows.add(new QueryRow(database, documentId, key, value)));
                } catch (RuntimeException e) {
                    Log.w(TAG, "View " + name + ": map function failed on " + documentId, e);
                    rows.clear();
                }
                index.put(documentId, rows);
            }
            lastSequenceIndexed = database.getLastSequenceNumber();

            List<QueryRow> result = new ArrayList<>();
            for (List<QueryRow> rows : index.values()) {
                result.addAll(rows);
            }
            Collections.sort(result, (a, b) -> {
                int byKey = collate(a.key, b.key);
                return byKey != 0 ? byKey : a.documentId.compareTo(b.documentId);
            });
            return result;
        }
    }

    /**
     * JSON collation: null, false, true, numbers, strings, arrays (item by item), then objects
     * (by their text).
     */
    static int collate(Object a, Object b) {
        int rankA = rank(a), rankB = rank(b);
        if (rankA != rankB) {
            return Integer.compare(rankA, rankB);
        }
        switch (rankA) {
            case 1:
                return Boolean.compare((Boolean) a, (Boolean) b);
            case 2:
                return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
            case 3:
                return String.valueOf(a).compareTo(String.valueOf(b));
            case 4:
                List<?> listA = (List<?>) a, listB = (List<?>) b;
                for (int i = 0; i < Math.min(listA.size(), listB.size()); i++) {
                    int byItem = collate(listA.get(i), listB.get(i));
                    if (byItem != 0) {
                        return byItem;
                    }
                }
                return Integer.compare(listA.size(), listB.size());
            case 5:
                return a.toString().compareTo(b.toString());
            default:
                return 0;
        }
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        } else if (value instanceof Boolean) {
            return 1;
        } else if (value instanceof Number) {
            return 2;
        } else if (value instanceof List) {
            return 4;
        } else if (value instanceof Map) {
            return 5;
        }
        return 3;
    }
}
