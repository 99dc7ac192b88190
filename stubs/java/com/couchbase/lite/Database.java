// Stand-in for Couchbase Lite's Database (Couchbase Lite is served only for Android devices: its
// storage is native code that does not load here).
package com.couchbase.lite;

import com.couchbase.lite.replicator.Replication;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An in-memory database: documents by id with their current revisions, views and named push
 * filters. Every saved revision takes the next sequence number, which views and push replications
 * use to find what changed since they last looked.
 */
public class Database {

    private final String name;
    private final Map<String, Document> documents = new HashMap<>();
    private final Map<String, View> views = new HashMap<>();
    private final Map<String, ReplicationFilter> filters = new HashMap<>();
    private long lastSequence;

    Database(String name) {
        this.name = name;
    }

    /**
     * Returns the document with this id, creating an empty (unsaved) one if there is none.
     */
    public synchronized Document getDocument(String documentId) {
        Document document = documents.get(documentId);
        if (document == null) {
            document = new Document(this, documentId);
            documents.put(documentId, document);
        }
        return document;
    }

    /**
     * Returns null unless a revision of the document has been saved.
     */
    public synchronized Document getExistingDocument(String documentId) {
        Document document = documents.get(documentId);
        return document != null && document.getCurrentRevision() != null ? document : null;
    }

    /**
     * Returns the view with this name, creating it (without a map function) on first use.
     */
    public synchronized View getView(String viewName) {
        View view = views.get(viewName);
        if (view == null) {
            view = new View(this, viewName);
            views.put(viewName, view);
        }
        return view;
    }

    public synchronized void setFilter(String filterName, ReplicationFilter filter) {
        filters.put(filterName, filter);
    }

    public synchronized ReplicationFilter getFilter(String filterName) {
        return filters.get(filterName);
    }

    public Replication createPullReplication(URL remote) {
        return new Replication(this, remote, true);
    }

    public Replication createPushReplication(URL remote) {
        return new Replication(this, remote, false);
    }

    public synchronized long getLastSequenceNumber() {
        return lastSequence;
    }

    /**
     * The current revisions saved after the given sequence number, oldest first.
     */
    public synchronized List<SavedRevision> getRevisionsSince(long sequence) {
        List<SavedRevision> result = new ArrayList<>();
        for (Document document : documents.values()) {
            SavedRevision revision = document.getCurrentRevision();
            if (revision != null && revision.sequence > sequence) {
                result.add(revision);
            }
        }
        result.sort((a, b) -> Long.compare(a.sequence, b.sequence));
        return result;
    }

    synchronized long nextSequence() {
        return ++lastSequence;
    }

    @Override
    public String toString() {
        return "Database[" + name + "]";
    }
}
