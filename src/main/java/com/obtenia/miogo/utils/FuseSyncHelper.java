/*
 * Runs a device sync one step per call: syncNext waits SYNC_DELAY_MILLIS, then asks the device for
 * the step after currentState. A step that is switched off, or whose SDK call returns false, falls
 * through to the next step. A step that succeeds reports its own state to the listener and ends
 * the call, so the sync only moves on when syncNext is called again with that state. The order of
 * steps comes from SyncHelper.nextSyncState, and the on/off flags and the listener are fields
 * inherited from SyncHelper.
 */
package com.obtenia.miogo.utils;

import android.support.annotation.NonNull;

import com.renvolix.android.ble.sdk.MioDeviceCallBack;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioUserSetting;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

public class FuseSyncHelper extends SyncHelper {

    /**
     * Combined with mShouldDeleteWorkouts in the DeleteWorkouts step. While it is true, workout
     * deletion depends only on that flag, which SyncHelper leaves false unless
     * setShouldDeleteWorkouts(true) is called.
     */
    private static final boolean DELETE_WORKOUTS_AFTER_SYNC = true;
    /**
     * Each call to syncNext waits this many milliseconds before its step runs, so every step
     * starts at least one second after the call.
     */
    private static final int SYNC_DELAY_MILLIS = 1000;

    public FuseSyncHelper(@NonNull MioDeviceConnection deviceConnection, @NonNull MioDeviceCallBack deviceCallback) {
        super(deviceConnection, deviceCallback);
    }

    @Override
    public void syncNext(final SyncState currentState) {

        // Each step runs after a fixed delay; steps that are disabled or fail fall through
        // to the next one, and the last one stops the sync.
        Timber.d("SyncNext called with currentState = " + currentState.toString());
        // A new Timer is made on each call, so each step runs on its own timer thread rather than
        // on the caller's thread.
        final Timer timerTask = new Timer();
        timerTask.schedule(new TimerTask() {
            @Override
            public void run() {
                // Cancelling at the start of the task lets this one task finish and then ends the
                // Timer's thread. Without it, each syncNext call would leave an idle timer thread
                // behind.
                timerTask.cancel();
                // Example: currentState Start gives TodayADL, and currentState DeleteWorkouts
                // gives Stop, which lands in default and ends the sync.
                SyncState nextState = nextSyncState(currentState);
                Timber.d("Timer fired with NextState = " + nextState.toString());
                // The switch enters at nextState and runs downward. Example: with TodayADL as
                // nextState, a false from GetTodayADLRecord_MIO moves on to DailyADL. If
                // mShouldSyncDaily is false, control moves on again to Sleep. Only a successful
                // call reaches a break.
                switch (nextState) {
                    // TodayADL has no flag of its own, so it is tried whenever it is the next
                    // state.
                    case TodayADL:
                        Timber.d("Running GetTodayADLRecord_MIO");
                        if (mDeviceConnection.GetTodayADLRecord_MIO()) {
                            Timber.d("GetTodayADLRecord_MIO was true");
                            if (mOnStateChangedListener != null) {
                                mOnStateChangedListener.onStateChanged(SyncState.TodayADL);
                            }
                            break;
                        }
                    case DailyADL:
                        Timber.d("mShouldSyncDaily is: " + mShouldSyncDaily);
                        if (mShouldSyncDaily) {
                            Timber.d("Running GetRecordOfDailyADL_MIO");
                            if (mDeviceConnection.GetRecordOfDailyADL_MIO(false)) {
                                Timber.d("GetRecordOfDailyADL_MIO was true");
                                if (mOnStateChangedListener != null) {
                                    mOnStateChangedListener.onStateChanged(SyncState.DailyADL);
                                }
                                break;
                            }
                        }
                    case Sleep:
                        Timber.d("mShouldSyncSleep is: " + mShouldSyncSleep);
                        if (mShouldSyncSleep) {
                            Timber.d("Running GetAllRecordOfActivity_MIO");
                            if (mDeviceConnection.GetAllRecordOfActivity_MIO()) {
                                Timber.d("GetAllRecordOfActivity_MIO was true");
                                if (mOnStateChangedListener != null) {
                                    mOnStateChangedListener.onStateChanged(SyncState.Sleep);
                                }
                                break;
                            }
                        }
                    case Workout:
                        Timber.d("mShouldSyncWorkouts is: " + mShouldSyncWorkouts);
                        if (mShouldSyncWorkouts) {
                            Timber.d("Running GetWorkoutRecord_MIO");
                            if (mDeviceConnection.GetWorkoutRecord_MIO(true)) {
                                Timber.d("GetWorkoutRecord_MIO was true");
                                if (mOnStateChangedListener != null) {
                                    mOnStateChangedListener.onStateChanged(SyncState.Workout);
                                }
                                break;
                            }
                        }
                    // The three delete steps run only when their flags are set. SyncHelper sets
                    // all of them to false by default, so a default sync goes straight from
                    // Workout to stopSync.
                    case DeleteDaily:
                        Timber.d("mShouldDeleteDaily is: " + mShouldDeleteDaily);
                        if (mShouldDeleteDaily) {
                            Timber.d("Running DeleteRecord_MIO for Daily");
                            if (mDeviceConnection.DeleteRecord_MIO(MioUserSetting.RType.TYPE_ADL_DAILY, MioUserSetting.DelOPType.DELETE_ALL_RECORD)) {
                                Timber.d("DeleteRecord_MIO for Daily was true");
                                if (mOnStateChangedListener != null) {
                                    mOnStateChangedListener.onStateChanged(SyncState.DeleteDaily);
                                }
                                break;
                            }
                        }
                    case DeleteSleep:
                        Timber.d("mShouldDeleteSleep is: " + mShouldDeleteSleep);
                        if (mShouldDeleteSleep) {
                            Timber.d("Running DeleteRecord_MIO for Sleep");
                            if (mDeviceConnection.DeleteRecord_MIO(MioUserSetting.RType.TYPE_ACTIVITY, MioUserSetting.DelOPType.DELETE_ALL_RECORD)) {
                                Timber.d("DeleteRecord_MIO for Sleep was true");
                                if (mOnStateChangedListener != null) {
                                    mOnStateChangedListener.onStateChanged(SyncState.DeleteSleep);
                                }
                                break;
                            }
                        }
                    case DeleteWorkouts:
                        Timber.d("mShouldDeleteWorkouts is: " + mShouldDeleteWorkouts);
                        if (DELETE_WORKOUTS_AFTER_SYNC
                                && mShouldDeleteWorkouts) {
                            Timber.d("Running DeleteRecord_MIO for Workouts");
                            if (mDeviceConnection.DeleteRecord_MIO(MioUserSetting.RType.TYPE_WORKOUT_EXERCISE, MioUserSetting.DelOPType.DELETE_ALL_RECORD)) {
                                Timber.d("DeleteRecord_MIO for Workouts was true");
                                if (mOnStateChangedListener != null) {
                                    mOnStateChangedListener.onStateChanged(SyncState.DeleteWorkouts);
                                }
                                break;
                            }
                        }
                    // Reached when nextState is Start or Stop, or when every later step was
                    // skipped or failed. stopSync reports Stop and switches stream mode off.
                    default:
                        stopSync();
                        break;
                }
            }
        }, SYNC_DELAY_MILLIS);
    }
}
