/*
 * Owns the single Couchbase Lite database named mio and sets it up in a fixed order: it opens the
 * database, registers map views and push filters, then builds continuous pull and push
 * replications if a sync URL is known. Callers supply a session cookie through
 * updateReplicatorCookie, which installs it on both replications and starts them with a chosen
 * push filter. Each replication change event is logged and forwarded to a relay, so subscribers
 * get the latest event. The class also answers queries for all activity documents and for a
 * profile by email, and keeps a static id-to-model cache that outlives any single instance.
 */
package com.obtenia.miogo.CbModel;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.Document;
import com.couchbase.lite.Manager;
import com.couchbase.lite.Query;
import com.couchbase.lite.QueryEnumerator;
import com.couchbase.lite.QueryRow;
import com.couchbase.lite.View;
import com.couchbase.lite.android.AndroidContext;
import com.couchbase.lite.replicator.Replication;
import com.jakewharton.rxrelay.BehaviorRelay;
import com.obtenia.libs.base.BaseApplication;
import com.obtenia.miogo.utils.ServerUrlResolver;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;

import timber.log.Timber;

public class CbManager {

    public static final String CB_ACTIVITY = "ActivityRecord";
    public static final String CB_PROFILE = "UserProfile";
    /**
     * Each value maps in startReplicators to one of the filter names registered in setFilters.
     */
    public enum PushReplicationFilter {
        PROFILE_ONLY,
        WORKOUT_ONLY,
        PROFILE_AND_WORKOUT
    }

    private static CbManager instance;
    /**
     * Static, so cached models survive destroyInstance; ConcurrentHashMap throws
     * NullPointerException on a null id or model.
     */
    private static ConcurrentHashMap<String, CbModel> cCbModelCache = new ConcurrentHashMap<>();
    private static final String CB_DATABASE = "mio";

    /**
     * Static and reassigned each time a new instance runs initDatabase, so a rebuilt instance
     * replaces the previous manager and database.
     */
    private static Manager cCbManager;
    private static Database cCbDatabase;
    private Replication mPullReplication;
    private Replication mPushReplication;

    /**
     * The lambda reads the relay field only when an event fires, after construction, so declaring
     * the relays further down is harmless.
     */
    private Replication.ChangeListener mPullReplicationChangeListener = event -> {
        Timber.d("Calling mPullReplicationChangeListener with event %s", event.getSource().getStatus().toString());
        this.mPullReplicationChangeEventRelay.call(event);
    };

    private Replication.ChangeListener mPushReplicationChangeListener = event -> {
        Timber.d("Calling mPushReplicationChangeListener with event %s", event.getSource().getStatus().toString());
        this.mPushReplicationChangeEventRelay.call(event);
    };

    /**
     * A BehaviorRelay replays the most recent event to each new subscriber, so late observers
     * still see the current replication state.
     */
    private BehaviorRelay<Replication.ChangeEvent> mPullReplicationChangeEventRelay = BehaviorRelay.create();
    private BehaviorRelay<Replication.ChangeEvent> mPushReplicationChangeEventRelay = BehaviorRelay.create();

    public static CbManager getInstance() {
        // Lazily created on first call; later calls return the same instance until destroyInstance
        // clears it.
        if (instance == null) {
            instance = new CbManager();
        }
        return instance;
    }

    private CbManager() {
        // Views, filters and replications all use cCbDatabase, so the database must be opened
        // first.
        initDatabase();
        initializeDatabaseViews();
        setFilters();
        createReplicators();
    }

    public void destroyInstance()
    {
        // Clearing the instance makes the next getInstance build fresh replications, while the
        // static cache and database fields stay as they are.
        stopReplicators();
        instance = null;
    }

    private void createReplicators() {
        URL syncGatewayUrl = ServerUrlResolver.getInstance().getDatabaseSyncUrl();
        // With no sync URL both replications stay null, and every replication method below then
        // does nothing because of its null checks.
        if (syncGatewayUrl != null) {
            if (mPullReplication == null) {
                mPullReplication = createPullReplication(cCbDatabase, syncGatewayUrl);
            }
            if (mPushReplication == null) {
                mPushReplication = createPushReplication(cCbDatabase, syncGatewayUrl);
            }
        }
    }

    private void initDatabase() {
        try {
            // create a Manager object
            cCbManager = new Manager(new AndroidContext(BaseApplication.AppContext), Manager.DEFAULT_OPTIONS);
            // create a Database
            cCbDatabase = cCbManager.getDatabase(CB_DATABASE.toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Replication createPullReplication(Database database, URL syncGatewayUrl) {
        Replication replicator = database.createPullReplication(syncGatewayUrl);
        // Continuous mode keeps the replication watching for changes instead of stopping after one
        // pass.
        replicator.setContinuous(true);

        replicator.addChangeListener(mPullReplicationChangeListener);
        replicator.addChangeListener(event -> {
            if (event != null) {
                Replication replication = event.getSource();
                Throwable replicatorError = event.getError();
                Throwable lastError = replication.getLastError();
                // Logs when either the event or the replication reports an error, but the message
                // shows only the event's error, which prints as null when only the replication's
                // last error is set.
                if (replicatorError != null || lastError != null) {
                    Timber.e("PullReplication ChangeEventListener error: %s", String.valueOf(replicatorError));
                }
                Timber.d("PullReplication totalChanges: " + replication.getChangesCount()
                        + " completedChanges: " + replication.getCompletedChangesCount()
                        + " with status: " + replication.getStatus());
            }
        });

        return replicator;
    }

    private Replication createPushReplication(Database database, URL syncGatewayUrl) {
        Replication replicator = database.createPushReplication(syncGatewayUrl);
        replicator.setContinuous(true);

        replicator.addChangeListener(mPushReplicationChangeListener);
        replicator.addChangeListener(event -> {
            if (event != null) {
                Replication replication = event.getSource();
                Throwable replicatorError = event.getError();
                Throwable lastError = replication.getLastError();
                if (replicatorError != null || lastError != null) {
                    Timber.e("PushReplication ChangeEventListener error: %s", String.valueOf(replicatorError));
                }
                Timber.d("PushReplication totalChanges: " + replication.getChangesCount()
                        + " completedChanges: " + replication.getCompletedChangesCount()
                        + " with status: " + replication.getStatus());
            }
        });

        return replicator;
    }

    private void initializeDatabaseViews() {
        // The version string 1 passed with each map tells Couchbase Lite when to rebuild the
        // index; it must change whenever a map function changes.
        if (cCbDatabase != null) {

            // Keys profile documents by their _id with no value.
            cCbDatabase.getView("profile/byId").setMap((map, emitter) -> {
                if (String.valueOf(map.get("docType")).equals(CB_PROFILE)) {
                    emitter.emit(
                            map.get("_id"),
                            null);
                }
            }, "1");
            // Keys profile documents by email so getProfileModelForEmail can look one up by exact
            // key.
            cCbDatabase.getView("profile/byEmail").setMap((map, emitter) -> {
                if (String.valueOf(map.get("docType")).equals(CB_PROFILE)) {
                    emitter.emit(
                            map.get("email"),
                            null);
                }
            }, "1");

            // Keys every ActivityRecord document by _id, which getCbActivityListFromDatabase
            // enumerates in full.
            cCbDatabase.getView("activity/byDocType").setMap((map, emitter) -> {
                if (String.valueOf(map.get("docType")).equals(CB_ACTIVITY)) {
                    emitter.emit(
                            map.get("_id"),
                            null);
                }
            }, "1");
        }
    }

    public Database getDatabase() {
        return cCbDatabase;
    }

    public void cacheModel(String id, CbModel model){
        cCbModelCache.put(id, model);
    }

    public CbModel getCachedModel(String id) {
        return cCbModelCache.get(id);
    }

    public Observable<Replication.ChangeEvent> getPullReplicationChangeEventObservable() {
        return mPullReplicationChangeEventRelay.asObservable();
    }

    public Observable<Replication.ChangeEvent> getPushReplicationChangeEventObservable() {
        return mPushReplicationChangeEventRelay.asObservable();
    }

    public void updateReplicatorCookie(@NonNull String syncGatewaySessionCookie, PushReplicationFilter pushReplicationFilter) {

        // An empty cookie changes nothing and does not start the replications.
        if (!TextUtils.isEmpty(syncGatewaySessionCookie)) {

            if (mPullReplication != null) {
                // The old session cookie is deleted before the new one is set, so only one
                // SyncGatewaySession cookie is sent.
                mPullReplication.deleteCookie("SyncGatewaySession");
                mPullReplication.setCookie("SyncGatewaySession",
                        syncGatewaySessionCookie,
                        "/sync/",
                        999999L,
                        true,
                        false);
            }

            if (mPushReplication != null) {
                mPushReplication.deleteCookie("SyncGatewaySession");
                mPushReplication.setCookie("SyncGatewaySession",
                        syncGatewaySessionCookie,
                        "/sync/",
                        999999L,
                        true,
                        false);
            }

            // Starting here means a new cookie takes effect straight away, because running
            // replications are restarted.
            startReplicators(pushReplicationFilter);
        }
    }

    public void startReplicators(PushReplicationFilter pushReplicationFilter) {
        if (mPullReplication != null && mPullReplication.isRunning()) {
            // A running replication is restarted rather than started again, so it picks up the new
            // cookie.
            mPullReplication.restart();
        } else if (mPullReplication != null) {
            mPullReplication.start();
        }

        if (mPushReplication != null) {

            // The filter is set before start or restart so the run uses it; a null argument makes
            // this switch throw NullPointerException.
            switch (pushReplicationFilter) {
                case PROFILE_ONLY:
                    // These names must match the ones registered in setFilters.
                    mPushReplication.setFilter("profileFilter");
                    break;
                case WORKOUT_ONLY:
                    mPushReplication.setFilter("activityFilter");
                    break;
                case PROFILE_AND_WORKOUT:
                    mPushReplication.setFilter("activityAndProfileFilter");
                    break;
            }

            if (mPushReplication.isRunning()) {
                mPushReplication.restart();
            } else {
                mPushReplication.start();
            }

        }
    }

    public void stopReplicators() {
        if (mPullReplication != null) {
            mPullReplication.stop();
        }

        if (mPushReplication != null) {
            mPushReplication.stop();
        }
    }

    private void setFilters() {

        cCbDatabase.setFilter("activityFilter", (revision, params) -> {
            // Documents with no docType never match, because equals on the constant returns false
            // for null.
            if (CB_ACTIVITY.equals(revision.getProperty("docType"))) {
                return true;
            }
            return false;
        });

        cCbDatabase.setFilter("profileFilter", (revision, params) -> {
            if (CB_PROFILE.equals(revision.getProperty("docType"))) {
                return true;
            }
            return false;
        });

        // Accepts a revision if either of the two checks above would.
        cCbDatabase.setFilter("activityAndProfileFilter", (revision, params) -> {
            if (CB_PROFILE.equals(revision.getProperty("docType"))) {
                return true;
            } else if (CB_ACTIVITY.equals(revision.getProperty("docType"))) {
                return true;
            }
            return false;
        });
    }

    public List<CbActivity> getCbActivityListFromDatabase() {
        List<CbActivity> result = new ArrayList<>();
        // The view is keyed by _id, so rows come back sorted by document id.
        View view = cCbDatabase.getView("activity/byDocType");

        Query query = view.createQuery();
        // Prefetch loads each row's document with the query, so row.getDocument can return it
        // directly.
        query.setPrefetch(true);

        try {
            QueryEnumerator queryEnumerator = query.run();
            while (queryEnumerator.hasNext()) {
                QueryRow row = queryEnumerator.next();
                if (row != null) {
                    Document document = row.getDocument();
                    if (document != null) {
                        result.add(CbModelHelper.toModel(document, CbActivity.class));
                    }
                }
            }
        } catch (CouchbaseLiteException e) {
            // On a query error the exception is printed and whatever rows were read so far are
            // returned.
            e.printStackTrace();
        }

        return result;
    }

    public CbProfile getOrCreateProfileModelForEmail(String email) {
        // If no profile is stored, a new unsaved profile carrying only the email is returned.
        CbProfile result = new CbProfile();
        result.email = email;
        CbProfile IoProfile = getProfileModelForEmail(email);
        if(IoProfile != null)
            result = IoProfile;
        return result;
    }

    public CbProfile getProfileModelForEmail(String email) {
        CbProfile result = null;
        List<Object> keys = new ArrayList<>();
        keys.add(email);

        View view = cCbDatabase.getView("profile/byEmail");

        Query query = view.createQuery();
        query.setPrefetch(true);
        // Matches the email key exactly, and the limit of one returns at most the first matching
        // profile.
        query.setKeys(keys);
        query.setLimit(1);

        try {
            QueryEnumerator queryEnumerator = query.run();
            while (queryEnumerator.hasNext()) {
                QueryRow row = queryEnumerator.next();
                if (row != null) {
                    Document document = row.getDocument();
                    if (document != null) {
                        result = CbModelHelper.toModel(document.getProperties(), CbProfile.class);
                        break;
                    }
                }
            }
        } catch (CouchbaseLiteException e) {
            e.printStackTrace();
        }

        // Null when no profile has this email or the query fails.
        return result;
    }
}
