/*
 * Base for models stored in the local Couchbase Lite database. Each subclass passes its document
 * type to the constructor and saves itself through CbModelHelper. It reads itself back either by
 * id or through a view built for its type. Both read paths end in getModelFromDocument, which maps
 * the document's properties onto the caller's runtime subclass with Jackson and can also pull one
 * attachment's bytes. All instances share one database handle, and read methods print the stack
 * trace and return null on failure instead of throwing.
 */
package com.obtenia.miogo.CbModel;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import com.couchbase.lite.Attachment;
import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Emitter;
import com.couchbase.lite.Mapper;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.SavedRevision;
import com.couchbase.lite.View;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obtenia.libs.base.BaseData;
import com.obtenia.miogo.utils.StreamUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CbModel {
    /**
     * Written and read under the key "_id", which is the document's own id in the database.
     */
    @JsonProperty("_id")
    public String id;

    /**
     * These public final fields are serialized like the others, so each saved document carries the
     * same three constant values.
     */
    public final int docVersion = 1;
    public final String appType = "android";
    public final String m1State = "pending";

    public String docType;
    public String docId;
    public String docOwner;
    public String createdAt;
    public String updatedAt;

    public CbModel(String docType) {
        this.docType = docType;
    }

    public <T> T toModel(Document document, Class<T> tClass) {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.convertValue(document.getProperties(), tClass);
    }
    public void toDocument(){
        CbModelHelper.toDocument(cCbDatabase, this);
    }
    protected abstract CbModel loadBy(BaseData baseData);


    /**
     * Fetched once, when CbModel is first initialized. CbManager's database must therefore be
     * available before any model class is touched.
     */
    protected static final Database cCbDatabase = CbManager.getInstance().getDatabase();

    /**
     * One view per document type and property list. Indexes documents by a list of the named
     * property values in argument order; a missing property adds null. If the map code changes, the version string must change too, or the
     * stored index is reused. Returns null when setup fails.
     */
    protected View createView(final String... propName) {
        View view = null;
        try {
            // The view is named by type and properties, so docType "UserProfile" with "email"
            // gives "UserProfile/email".
            view = cCbDatabase.getView(docType + "/" + TextUtils.join("/", propName));
            view.setMap(new Mapper() {
                @Override
                public void map(Map<String, Object> document, Emitter emitter) {
                    List<Object> keys = new ArrayList<>();
                    for (String pName : propName) {
                        keys.add(document.get(pName));
                    }
                    // The key is always a list, even for a single property, so queries must wrap
                    // their values the same way.
                    emitter.emit(keys, null);
                }
            }, "2");
        } catch (Exception e) {
            e.printStackTrace();
            view = null;
        }
        return view;
    }

    protected Pair<CbModel,byte[]> loadById(String id, String attachmentKey){
        Document pDocument = cCbDatabase.getExistingDocument(id);
        if (pDocument != null) {
            return getModelFromDocument(pDocument, attachmentKey);
        }
        return null;
    }
    /**
     * Looks up rows by the view's composite key, then rechecks each row: every where value must
     * equal some property value of the document, in any field. The last matching row wins. With no
     * match, or on any exception, the result is null.
     */
    @Nullable
    protected Pair<CbModel,byte[]> loadBy(View view,String attachmentKey,  String...whereValue) {
        try {
            Document pDocument = null;
            List<Object> keys = new ArrayList<>();
            List<Object> tKeys = new ArrayList<>();
            for (String s : whereValue) {
                tKeys.add(s);
            }
            // Wraps the values into one list key, so ("a@b") queries the key ["a@b"] that
            // createView emits for a single property.
            keys.add(tKeys);
            Query query = view.createQuery();
            query.setKeys(keys);
            QueryEnumerator results = query.run();
            for (Iterator<QueryRow> it = results; it.hasNext(); ) {
                QueryRow row = it.next();
                Document doc = row.getDocument();
                Map<String, Object> docL = doc.getProperties();
                boolean allMatch = false;
                for (String whereStr : whereValue) {
                    if (docL.containsValue(whereStr)) {
                        allMatch = true;
                    } else {
                        allMatch = false;
                        break;
                    }
                }
                if (allMatch) {
                    pDocument = row.getDocument();
                }
            }
            return getModelFromDocument(pDocument, attachmentKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the model and the attachment bytes. The bytes stay null when attachmentKey is null
     * or empty, or when the current revision has no such attachment. A null document or a read
     * error gives null.
     */
    private Pair<CbModel,byte[]> getModelFromDocument(Document document,String attachmentKey) {
        if (document != null) {
            try {
                CbModel cbModel = CbModelHelper.toModel(document, getClass());
                byte[] attachment = null;
                if(!TextUtils.isEmpty(attachmentKey)){
                    SavedRevision revision = document.getCurrentRevision();
                    if(revision != null){
                        Attachment revisionAttachemnt = revision.getAttachment(attachmentKey);
                        if(revisionAttachemnt != null){
                            attachment = StreamUtils.getBytes(revisionAttachemnt.getContent());
                        }
                    }
                }
                return new Pair<>(cbModel,attachment);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (CouchbaseLiteException e) {
                e.printStackTrace();
            }

        }
        return null;
    }


}
