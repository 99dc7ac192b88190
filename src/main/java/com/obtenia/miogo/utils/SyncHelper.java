/*
 * Base for step-by-step device syncs. It holds the device connection, the per-category sync and
 * delete flags, and the listener that is told each finished state. Subclasses implement syncNext
 * to run one step, use nextSyncState to find the next one, and call stopSync when no step is left.
 * The constructor registers the callback on the connection before any step can run.
 */
package com.obtenia.miogo.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvolix.android.ble.sdk.MioDeviceCallBack;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceInterface;

import timber.log.Timber;

public abstract class SyncHelper {

    protected OnStateChangedListener mOnStateChangedListener;

    /**
     * The declared order is the sync order, because nextSyncState steps by ordinal. Reordering or
     * adding values changes which step follows which.
     */
    public enum SyncState {Start, TodayADL, DailyADL, Sleep, Workout, DeleteDaily, DeleteSleep, DeleteWorkouts, Stop}

    protected boolean mShouldSyncDaily = true;
    protected boolean mShouldDeleteDaily = false;
    protected boolean mShouldSyncWorkouts = true;
    protected boolean mShouldDeleteWorkouts = false;
    protected boolean mShouldSyncSleep = true;
    protected boolean mShouldDeleteSleep = false;

    /**
     * Cached once per instance so that each step lookup does not copy the enum array.
     */
    private SyncState[] mSyncStates = SyncState.values();
    private int mSyncStatesCount = mSyncStates.length;

    protected final MioDeviceConnection mDeviceConnection;
    protected final MioDeviceCallBack mDeviceCallback;

    protected SyncHelper(@NonNull MioDeviceConnection deviceConnection, @NonNull MioDeviceCallBack deviceCallback) {
        this.mDeviceConnection = deviceConnection;
        this.mDeviceCallback = deviceCallback;
        // Registering here means device results are routed to the callback before any sync step
        // runs.
        mDeviceConnection.setMioDeviceCallBack(mDeviceCallback);
    }

    public void setShouldSyncDaily(boolean shouldSyncDaily) {
        mShouldSyncDaily = shouldSyncDaily;
    }

    public void setShouldSyncWorkouts(boolean shouldSyncWorkouts) {
        mShouldSyncWorkouts = shouldSyncWorkouts;
    }

    public void setShouldSyncSleep(boolean shouldSyncSleep) {
        mShouldSyncSleep = shouldSyncSleep;
    }

    public void setShouldDeleteDaily(boolean shouldDeleteDaily) {
        mShouldDeleteDaily = shouldDeleteDaily;
    }

    public void setShouldDeleteWorkouts(boolean shouldDeleteWorkouts) {
        mShouldDeleteWorkouts = shouldDeleteWorkouts;
    }

    public void setShouldDeleteSleep(boolean shouldDeleteSleep) {
        mShouldDeleteSleep = shouldDeleteSleep;
    }

    /**
     * Wraps around. Example: DeleteWorkouts (ordinal 7) gives Stop (8), and Stop gives (9 % 9) =
     * 0, which is Start.
     */
    protected SyncState nextSyncState(SyncState state) {
        return mSyncStates[(state.ordinal()+1) % mSyncStatesCount ];
    }


    public void setOnStateChanged(@Nullable OnStateChangedListener onStateChanged) {
        this.mOnStateChangedListener = onStateChanged;
    }

    public abstract void syncNext(SyncState currentState);


    /**
     * Ends the sync: reports Stop, then disables stream mode. stopStreamMode can sleep and throw
     * InterruptedException; catching here keeps the exception from ending the timer thread's run.
     */
    protected void stopSync() {
        Timber.d("Stopping Sync and closing progress dialog...");
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(SyncState.Stop);
        }
        try {
            stopStreamMode();
        } catch (Exception e) {
            Timber.e(e.toString());
        }
    }

    /**
     * Stop StreamMode
     *
     * @throws InterruptedException
     */
    protected void stopStreamMode() throws InterruptedException {

        Timber.d("Stopping Stream mode");
        // Tries a second time after a 3-second sleep on the calling thread. If the second try also
        // fails, it only logs, and no error reaches the caller.
        if (!mDeviceConnection.SendRunCmd_MIO(MioDeviceInterface.RUN_CMD.CMD_StreamModeDisable)) {
            Thread.sleep(3000);
            if (!mDeviceConnection.SendRunCmd_MIO(MioDeviceInterface.RUN_CMD.CMD_StreamModeDisable)) {
                Timber.d("Closing progress - StopStreamMode");
            }
        }
    }

}
