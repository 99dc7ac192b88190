/*
 * Holds one process-wide pair of server addresses, the REST API base string and the sync URL.
 * getInstance builds them lazily with double-checked locking. The constructor picks a branch by
 * comparing fixed build-type strings; as written, only the production branch matches. That branch
 * reads the base from the "miogo.server" system property, with a fallback.
 */
package com.obtenia.miogo.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

import timber.log.Timber;

/**
 * Utility class that returns the appropriate development/QA/production
 * URLs based on the build type.
 */
public class ServerUrlResolver {
    /**
     * volatile is required so that the double-checked locking in getInstance never gives another
     * thread an instance whose fields are only partly written.
     */
    private static volatile ServerUrlResolver mInstance;

    private String mServerApiUrl;
    private URL mDatabaseSyncUrl;

    public static ServerUrlResolver getInstance() {
        if (mInstance == null) {
            synchronized (ServerUrlResolver.class) {
                if (mInstance == null) {
                    mInstance = new ServerUrlResolver();
                }
            }
        }
        return mInstance;
    }

    private ServerUrlResolver() {


        // Each branch compares two literal strings, so the result is fixed. The second test,
        // "release" against "release", is the only one that is true.
        if ("release".equals("debug")) {
            // Development
            mServerApiUrl = "https://app-dev.sleepband.example/api/";
            mDatabaseSyncUrl = getSyncGatewayUrl("https://app-dev.sleepband.example/sync/");

        } else if ("release".equals("release")) {
            // Production
            mServerApiUrl = System.getProperty("miogo.server", "https://app.sleepband.example/") + "api/";
            mDatabaseSyncUrl = getSyncGatewayUrl(System.getProperty("miogo.server", "https://app.sleepband.example/") + "sync/");

        } else if ("release".equals("qa")) {
            // QA
            mServerApiUrl = "https://app-qa.sleepband.example/api/";
            mDatabaseSyncUrl = getSyncGatewayUrl("https://app-qa.sleepband.example/sync/");

        } else {
            // The only path that leaves the sync URL null and the API URL empty, which is why
            // getDatabaseSyncUrl is marked Nullable.
            Timber.wtf("Unidentified BuildType!");
            mServerApiUrl = "";
            mDatabaseSyncUrl = null;
        }
    }

    @Nullable
    public URL getDatabaseSyncUrl() {
        return mDatabaseSyncUrl;
    }

    public String getServerApiUrl() {
        return mServerApiUrl;
    }

    /**
     * A malformed string becomes an IllegalArgumentException. Thrown from the constructor, it
     * makes getInstance fail and leaves mInstance null.
     */
    @NonNull
    private URL getSyncGatewayUrl(String urlString) {
        URL url;
        try {
            url = new URL(urlString);
        } catch (MalformedURLException e) {
            Timber.e("Sync Gateway URL=%s - %s", urlString, Log.getStackTraceString(e));
            throw new IllegalArgumentException(e.toString());
        }
        return url;
    }
}
