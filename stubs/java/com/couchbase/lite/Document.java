// Stand-in for Couchbase Lite's Document (Couchbase Lite is served only for Android devices: its
// storage is native code that does not load here).
package com.couchbase.lite;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A document and its current revision. A new revision must name the current one as its parent
 * ("_rev" for putProperties): a missing or stale parent is a 409 conflict, as is a parent given for
 * a document that has none.
 */
public class Document {

    private final Database database;
    private final String documentId;
    private SavedRevision currentRevision;

    Document(Database database, String documentId) {
        this.database = database;
        this.documentId = documentId;
    }

    public SavedRevision getCurrentRevision() {
        synchronized (database) {
            return currentRevision;
        }
    }

    /**
     * The current revision's properties with "_id" and "_rev" (and "_attachments" when it has
     * any), or null before the first save.
     */
    public Map<String, Object> getProperties() {
        SavedRevision revision = getCurrentRevision();
        return revision == null ? null : revision.getProperties();
    }

    public Object getProperty(String key) {
        SavedRevision revision = getCurrentRevision();
        return revision == null ? null : revision.getProperty(key);
    }

    /**
     * Saves a new revision on top of the one named by "_rev". Other keys starting with '_' are not
     * stored; attachments of the current revision that "_attachments" names are kept.
     */
    public SavedRevision putProperties(Map<String, Object> properties) throws CouchbaseLiteException {
        Map<String, Attachment> attachments = new LinkedHashMap<>();
        Object named = properties.get("_attachments");
        SavedRevision current = getCurrentRevision();
        if (named instanceof Map && current != null) {
            for (Object attachmentName : ((Map<?, ?>) named).keySet()) {
                Attachment attachment = current.getAttachment(String.valueOf(attachmentName));
                if (attachment != null) {
                    attachments.put(String.valueOf(attachmentName), attachment);
                }
            }
        }
        return putRevision((String) properties.get("_rev"), properties, attachments);
    }

    SavedRevision putRevision(String parentRevisionId, Map<String, Object> properties,
                              Map<String, Attachment> attachments) throws CouchbaseLiteException {
        synchronized (database) {
            String currentId = currentRevision == null ? null : currentRevision.getId();
            if (parentRevisionId == null ? currentId != null : !parentRevisionId.equals(currentId)) {
                throw new CouchbaseLiteException("Document " + documentId + " is at revision "
                        + currentId + ", not " + parentRevisionId, 409);
            }
            int generation = currentId == null ? 1 : Integer.parseInt(currentId.substring(0, currentId.indexOf('-'))) + 1;
            String revisionId = generation + "-" + UUID.randomUUID().toString().replace("-", "");

            Map<String, Object> stored = new LinkedHashMap<>();
            stored.put("_id", documentId);
            stored.put("_rev", revisionId);
            for (Map.Entry<String, Object> entry : properties.entrySet()) {
                if (!entry.getKey().startsWith("_")) {
                    stored.put(entry.getKey(), copy(entry.getValue()));
                }
            }
            if (!attachments.isEmpty()) {
                Map<String, Object> stubs = new LinkedHashMap<>();
                for (Map.Entry<String, Attachment> entry : attachments.entrySet()) {
                    Map<String, Object> stub = new LinkedHashMap<>();
                    stub.put("content_type", entry.getValue().contentType);
                    stub.put("length", entry.getValue().content.length);
                    stub.put("stub", true);
                    stubs.put(entry.getKey(), stub);
                }
                stored.put("_attachments", stubs);
            }
            currentRevision = new SavedRevision(this, revisionId, stored,
                    new LinkedHashMap<>(attachments), database.nextSequence());
            return currentRevision;
        }
    }

    String getId() {
        return documentId;
    }

    /**
     * A deep copy of maps and lists, so a caller's later changes don't reach the stored revision.
     */
    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<Object, Object> result = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                result.put(entry.getKey(), copy(entry.getValue()));
            }
            return result;
        }
        if (value instanceof List) {
            List<Object> result = new ArrayList<>();
            for (Object item : (List<?>) value) {
                result.add(copy(item));
            }
            return result;
        }
        return value;
    }
}
