// Stand-in for Couchbase Lite's UnsavedRevision (Couchbase Lite is served only for Android
// devices: its storage is native code that does not load here).
package com.couchbase.lite;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A revision being built on top of a saved one; save() stores it as the document's new current
 * revision, or fails with a conflict if the parent is no longer current.
 */
public class UnsavedRevision {

    private final Document document;
    private final String parentRevisionId;
    private final Map<String, Object> properties;
    private final Map<String, Attachment> attachments;

    UnsavedRevision(Document document, String parentRevisionId, Map<String, Object> properties,
                    Map<String, Attachment> attachments) {
        this.document = document;
        this.parentRevisionId = parentRevisionId;
        this.properties = new LinkedHashMap<>(properties);
        this.attachments = new LinkedHashMap<>(attachments);
    }

    /**
     * Reads the stream to its end; the stream is left open.
     */
    public void setAttachment(String name, String contentType, InputStream contentStream) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = contentStream.read(buffer)) != -1; ) {
                content.write(buffer, 0, n);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read attachment " + name, e);
        }
        attachments.put(name, new Attachment(contentType, content.toByteArray()));
    }

    public SavedRevision save() throws CouchbaseLiteException {
        return document.putRevision(parentRevisionId, properties, attachments);
    }
}
