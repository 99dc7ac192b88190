package com.obtenia.miogo.CbModel;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.UnsavedRevision;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obtenia.miogo.MiogoApplication;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public abstract class CbModelHelper {

    public static <T> T toModel(Document document, Class<T> tClass) {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.convertValue(document.getProperties(), tClass);
    }
    public static <T> T toModel(Map<String,Object> document, Class<T> tClass) {
        ObjectMapper mapper = new ObjectMapper();
        return mapper.convertValue(document, tClass);
    }
    public static void toDocument(Database database, Object objectIn) {
        // Local time with no zone or offset, formatted in the default locale.
        SimpleDateFormat dateFormatISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault());
        String today = dateFormatISO8601.format(new Date());

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(MiogoApplication.AppContext);
        ObjectMapper mapper = new ObjectMapper();
        Map<String,Object> objectAsMap = mapper.convertValue(objectIn,Map.class);
        String docId = "p::";

        // docType must be present or this throws. With userId "u1", a UserProfile gets "p::u1". An
        // ActivityRecord with activityName "DailyActivity" and date D gets "p::u1::daily::D", and
        // any other activityName gets "p::u1::workout::D". Other types keep "p::", and a missing
        // userId counts as empty.
        switch (objectAsMap.get("docType").toString()) {
            case "UserProfile":
                docId = "p::" + sharedPref.getString("userId", "");
                break;
            case "ActivityRecord":
                String activityDate = objectAsMap.get("date").toString();
                if (objectAsMap.get("activityName").equals("DailyActivity"))
                    docId = "p::" + sharedPref.getString("userId", "") + "::daily::" + activityDate;
                else
                    docId = "p::" + sharedPref.getString("userId", "") + "::workout::" + activityDate;
                break;
        }

        // Returns the stored document or a new unsaved one. A null current revision means nothing
        // is saved under this id yet.
        Document document = database.getDocument(docId);

        if(document.getCurrentRevision() != null){
            // Carrying the current _rev lets putProperties write a new revision on top of it.
            // Updates stamp only updatedAt, and first saves stamp only createdAt.
            objectAsMap.put("_rev",document.getProperty("_rev"));
            objectAsMap.put("updatedAt", today);
        }else{
            objectAsMap.put("createdAt", today);
        }
        objectAsMap.put("docOwner", sharedPref.getString("userId", ""));
        objectAsMap.put("docId", docId);
        objectAsMap.put("id",docId);

        // Must run before putProperties, because it removes the attachment keys from the map so
        // the raw bytes are not written as properties.
        final Map<String, byte[]> attachments = extractAttachments(objectAsMap);
        try {
            document.putProperties(objectAsMap);
            if (!attachments.isEmpty()) {
                attach(document, attachments);
            }
        } catch (CouchbaseLiteException | IOException e) {
            Timber.e(e, "Error while saving to couchbase");
            e.printStackTrace();
        }

    }

    private static void attach(Document document, Map<String, byte[]> attachments) throws IOException, CouchbaseLiteException {
        // Builds on the revision putProperties just saved, so a save with attachments produces two
        // revisions.
        UnsavedRevision newRev = document.getCurrentRevision().createRevision();

        for (String attachmentKey : attachments.keySet()) {
            byte[] attachment = attachments.get(attachmentKey);
            try (ByteArrayInputStream byteInSteam = new ByteArrayInputStream(attachment)) {
                newRev.setAttachment(attachmentKey, "application/octet-stream", byteInSteam);
                Timber.v("Adding attachment '" + attachmentKey + "' of size: " + attachment.length);
            }
        }

        newRev.save();
    }


    /**
     * Removes each key ending in "Attachment" that has at least one character before it. If its
     * value is a byte array, the bytes are kept under the prefix, so "photoAttachment" becomes
     * "photo". The length check skips a key that is exactly "Attachment", which would leave an
     * empty name.
     */
    private static Map<String, byte[]> extractAttachments(Map<String, Object> map) {
        Map<String, byte[]> attachments = new HashMap<>();
        Iterator<String> keyIterator = map.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            if (key.endsWith("Attachment") && key.length() > 10) {
                Object attachmentValue = map.get(key);

                if (attachmentValue != null && attachmentValue instanceof byte[]) {
                    String attachmentKey = key.substring(0, (key.length() - 10));
                    attachments.put(attachmentKey, (byte[]) attachmentValue);
                } else {
                    Timber.v("Discarding attachment: " + key);
                }
                keyIterator.remove();
            }
        }

        return attachments;
    }
}
