/*
 * Runs one continuous Couchbase Lite push replication from the local database to the sync gateway
 * URL and keeps it in a static field shared by every caller. startSync builds and starts a new
 * replication only when none exists or the previous one is no longer running. It authenticates
 * with the session cookie saved in the default shared preferences. stopSync stops the current
 * replication but keeps the reference, so a later startSync replaces it once it reports not
 * running.
 */
package com.obtenia.miogo.sync;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.couchbase.lite.replicator.Replication;
import com.obtenia.libs.base.BaseApplication;
import com.obtenia.miogo.CbModel.CbManager;
import com.obtenia.miogo.utils.ServerUrlResolver;

import java.net.URL;

import timber.log.Timber;

public class SyncAdapter {

    private static Replication mPushReplication;

    public static void startSync() {
        // This guard keeps repeated calls from stacking replications: a running one is left alone,
        // and a stopped one is replaced.
        if (mPushReplication == null || !mPushReplication.isRunning()) {
            URL syncGatewayUrl = ServerUrlResolver.getInstance().getDatabaseSyncUrl();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(BaseApplication.AppContext);
            String cookiename = "SyncGatewaySession";
            // If the preference is missing, the empty default is still attached as the cookie
            // below; only the log line tells the two cases apart.
            String cookievalue = prefs.getString(cookiename, "");
            // Logs only whether the session cookie is present, never its value.
            Timber.d("SyncGatewaySession: " + (cookievalue.isEmpty() ? "empty" : "set"));
            mPushReplication = CbManager.getInstance().getDatabase().createPushReplication(syncGatewayUrl);
            // The session cookie is scoped to the "/sync/" path so it goes with the replication's
            // gateway requests.
            mPushReplication.setCookie(cookiename, cookievalue, "/sync/", 999999, true, false);
            // Continuous mode keeps pushing new local changes after the first pass instead of
            // stopping.
            mPushReplication.setContinuous(true);
            // On every replication event, logs the total and completed change counts with the
            // status, at error level.
            mPushReplication.addChangeListener(event -> {
                if (event != null) {
                    Timber.e("PushReplication totalChanges: " + mPushReplication.getChangesCount() + " completedChanges: " + mPushReplication.getCompletedChangesCount() + " with status: " + mPushReplication.getStatus());
                }
            });
            mPushReplication.start();
        }
    }

    public static void stopSync() {
        if (mPushReplication != null) {
            mPushReplication.stop();
        }
    }


}
