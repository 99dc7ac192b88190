// Stand-in for Couchbase Lite's com.couchbase.lite.replicator.Replication. The Sync Gateway it
// talks to is a server that can't be had: this plain stand-in contacts no server. It goes through
// the replication states and tells its listeners, on the main thread.
package com.couchbase.lite.replicator;

import android.os.Handler;
import android.os.Looper;

import com.couchbase.lite.CouchbaseLiteException;
import com.couchbase.lite.Database;
import com.couchbase.lite.ReplicationFilter;
import com.couchbase.lite.SavedRevision;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * start() makes the replication active; then, on the main looper, it counts its changes as done
 * and goes idle (continuous) or stops (one-shot). A push counts the current revisions saved since
 * its last run that pass its filter; a pull finds nothing, since there is no server. A filter name
 * the database doesn't know stops the run with that error. Listeners hear every state change.
 */
public class Replication {

    public enum ReplicationStatus {
        REPLICATION_STOPPED,
        REPLICATION_OFFLINE,
        REPLICATION_IDLE,
        REPLICATION_ACTIVE
    }

    public interface ChangeListener {
        void changed(ChangeEvent event);
    }

    public static class ChangeEvent {
        private final Replication source;
        private final Throwable error;

        ChangeEvent(Replication source, Throwable error) {
            this.source = source;
            this.error = error;
        }

        public Replication getSource() {
            return source;
        }

        public Throwable getError() {
            return error;
        }
    }

    private final Database database;
    private final URL remote;
    private final boolean pull;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<ChangeListener> listeners = new ArrayList<>();
    private final Map<String, String> cookies = new HashMap<>();
    private boolean continuous;
    private String filter;
    private ReplicationStatus status = ReplicationStatus.REPLICATION_STOPPED;
    private boolean running;
    private int run;
    private int changesCount;
    private int completedChangesCount;
    private Throwable lastError;
    private long lastPushedSequence;

    public Replication(Database database, URL remote, boolean pull) {
        this.database = database;
        this.remote = remote;
        this.pull = pull;
    }

    public synchronized void setContinuous(boolean continuous) {
        this.continuous = continuous;
    }

    public synchronized void setFilter(String filterName) {
        this.filter = filterName;
    }

    public synchronized void setCookie(String name, String value, String path, long maxAge,
                                       boolean secure, boolean httpOnly) {
        cookies.put(name, value);
    }

    public synchronized void deleteCookie(String name) {
        cookies.remove(name);
    }

    public synchronized void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public synchronized boolean isRunning() {
        return running;
    }

    public synchronized ReplicationStatus getStatus() {
        return status;
    }

    public synchronized int getChangesCount() {
        return changesCount;
    }

    public synchronized int getCompletedChangesCount() {
        return completedChangesCount;
    }

    public synchronized Throwable getLastError() {
        return lastError;
    }

    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        status = ReplicationStatus.REPLICATION_ACTIVE;
        lastError = null;
        final int thisRun = ++run;
        final int changes = pull ? 0 : countPushChanges();
        changesCount += changes;
        postChange();
        mainHandler.post(() -> {
            synchronized (Replication.this) {
                if (thisRun != run) {
                    return;
                }
                if (lastError == null) {
                    completedChangesCount += changes;
                }
                if (continuous && lastError == null) {
                    status = ReplicationStatus.REPLICATION_IDLE;
                } else {
                    running = false;
                    status = ReplicationStatus.REPLICATION_STOPPED;
                }
            }
            tellListeners();
        });
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        run++;
        running = false;
        status = ReplicationStatus.REPLICATION_STOPPED;
        postChange();
    }

    /**
     * Stops, then starts again with the current cookies and filter.
     */
    public synchronized void restart() {
        stop();
        start();
    }

    private int countPushChanges() {
        ReplicationFilter pushFilter = null;
        if (filter != null) {
            pushFilter = database.getFilter(filter);
            if (pushFilter == null) {
                lastError = new CouchbaseLiteException("No filter '" + filter + "'", 404);
                return 0;
            }
        }
        int changes = 0;
        synchronized (database) {
            for (SavedRevision revision : database.getRevisionsSince(lastPushedSequence)) {
                if (passes(pushFilter, revision)) {
                    changes++;
                }
            }
            lastPushedSequence = database.getLastSequenceNumber();
        }
        return changes;
    }

    /**
     * A revision on which the filter throws is not pushed.
     */
    private static boolean passes(ReplicationFilter pushFilter, SavedRevision revision) {
        try {
            return pushFilter == null || pushFilter.filter(revision, new HashMap<>());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private void postChange() {
        mainHandler.post(this::tellListeners);
    }

    private void tellListeners() {
        ChangeEvent event;
        List<ChangeListener> toTell;
        synchronized (this) {
            event = new ChangeEvent(this, lastError);
            toTell = new ArrayList<>(listeners);
        }
        for (ChangeListener listener : toTell) {
            listener.changed(event);
        }
    }

    @Override
    public String toString() {
        return "Replication[" + (pull ? "pull from " : "push to ") + remote + "]";
    }
}
