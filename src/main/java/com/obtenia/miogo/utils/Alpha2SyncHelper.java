package com.obtenia.miogo.utils;

import android.support.annotation.NonNull;

import com.renvolix.android.ble.sdk.MioDeviceCallBack;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioUserSetting;

import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

/**
 * Sync of an Alpha2. It walks the same steps in SyncState order as FuseSyncHelper, one per
 * syncNext call after a fixed delay, but begins by asking the band for its device option: the
 * callback's DidGetDeviceOption_MIO then chooses the step the sync continues after. Workouts are
 * deleted from the band only when the constructor asks for it.
 */
public class Alpha2SyncHelper extends SyncHelper {

    /**
     * Delay, in milliseconds, before each step is run.
     */
    private static final int SYNC_DELAY_MILLIS = 1000;

    private final boolean mDeleteWorkoutsAfterSync;

    public Alpha2SyncHelper(@NonNull MioDeviceConnection deviceConnection, @NonNull MioDeviceCallBack deviceCallback,
                            boolean deleteWorkoutsAfterSync) {
        super(deviceConnection, deviceCallback);
        mDeleteWorkoutsAfterSync = deleteWorkoutsAfterSync;
    }

    @Override
    public void syncNext(final SyncState currentState) {
        Timber.d("SyncNext called with currentState = " + currentState.toString());
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // The option reply goes to DidGetDeviceOption_MIO. If the request cannot be sent,
                // every step is tried.
                if (currentState == SyncState.Start && mDeviceConnection.GetDeviceOption_MIO()) {
                    Timber.d("GetDeviceOption_MIO was true");
                    return;
                }
                // Steps that are turned off, or whose request is refused, are skipped. Start and
                // Stop end the walk.
                SyncState state = nextSyncState(currentState);
                while (state != SyncState.Start && state != SyncState.Stop) {
                    if (request(state)) {
                        Timber.d("Request for " + state + " was sent");
                        if (mOnStateChangedListener != null) {
                            mOnStateChangedListener.onStateChanged(state);
                        }
                        return;
                    }
                    state = nextSyncState(state);
                }
                stopSync();
            }
        }, SYNC_DELAY_MILLIS);
    }

    /**
     * Sends the request of one step; false when the step is turned off or the band refuses it.
     */
    private boolean request(SyncState state) {
        switch (state) {
            case TodayADL:
                return mDeviceConnection.GetTodayADLRecord_MIO();
            case DailyADL:
                return mShouldSyncDaily && mDeviceConnection.GetRecordOfDailyADL_MIO(false);
            case Sleep:
                return mShouldSyncSleep && mDeviceConnection.GetAllRecordOfActivity_MIO();
            case Workout:
                return mShouldSyncWorkouts && mDeviceConnection.GetWorkoutRecord_MIO(true);
            case DeleteDaily:
                return mShouldDeleteDaily && mDeviceConnection.DeleteRecord_MIO(MioUserSetting.RType.TYPE_ADL_DAILY, MioUserSetting.DelOPType.DELETE_ALL_RECORD);
            case DeleteSleep:
                return mShouldDeleteSleep && mDeviceConnection.DeleteRecord_MIO(MioUserSetting.RType.TYPE_ACTIVITY, MioUserSetting.DelOPType.DELETE_ALL_RECORD);
            case DeleteWorkouts:
                return mDeleteWorkoutsAfterSync && mShouldDeleteWorkouts
                        && mDeviceConnection.DeleteRecord_MIO(MioUserSetting.RType.TYPE_WORKOUT_EXERCISE, MioUserSetting.DelOPType.DELETE_ALL_RECORD);
            default:
                return false;
        }
    }
}
