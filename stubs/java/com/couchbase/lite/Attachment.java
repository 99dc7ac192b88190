// Stand-in for Couchbase Lite's Attachment (Couchbase Lite is served only for Android devices: its
// storage is native code that does not load here).
package com.couchbase.lite;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Binary content stored with a revision.
 */
public class Attachment {

    final String contentType;
    final byte[] content;

    Attachment(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content;
    }

    public InputStream getContent() throws CouchbaseLiteException {
        return new ByteArrayInputStream(content);
    }
}
