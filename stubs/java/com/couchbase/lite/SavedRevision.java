// Stand-in for Couchbase Lite's SavedRevision (Couchbase Lite is served only for Android devices:
// its storage is native code that does not load here).
package com.couchbase.lite;

import java.util.Collections;
import java.util.Map;

/**
 * A saved revision of a document: its id ("generation-digest"), properties and attachments.
 */
public class SavedRevision {

    private final Document document;
    private final String revisionId;
    private final Map<String, Object> properties;
    private final Map<String, Attachment> attachments;
    final long sequence;

    SavedRevision(Document document, String revisionId, Map<String, Object> properties,
                  Map<String, Attachment> attachments, long sequence) {
        this.document = document;
        this.revisionId = revisionId;
        this.properties = Collections.unmodifiableMap(properties);
        this.attachments = attachments;
        this.sequence = sequence;
    }

    public String getId() {
        return revisionId;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public Attachment getAttachment(String name) {
        return attachments.get(name);
    }

    /**
     * A new revision holding a copy of this one's properties and attachments, to be saved on top
     * of it.
     */
    public UnsavedRevision createRevision() {
        return new UnsavedRevision(document, revisionId, properties, attachments);
    }

    Document getDocument() {
        return document;
    }
}
