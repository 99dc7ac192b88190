/*
 * Timer task that starts a device sync from DeviceDataActivity. If the activity reports that
 * syncing is not possible, it only shows a toast. Otherwise it registers the activity as the
 * connection's callback and branches on device type. Alpha2 devices get an Alpha2SyncHelper whose
 * state changes become progress messages, and syncing begins with syncNext(Start). Fuse devices
 * get a status request, guarded by checkState. Any other device simply has its progress display
 * closed.
 */
package com.obtenia.miogo;

import com.renvolix.android.miogo.R;
import com.obtenia.miogo.utils.Alpha2SyncHelper;
import com.obtenia.miogo.utils.SyncHelper;

import java.util.TimerTask;

import timber.log.Timber;

class SyncStartTask extends TimerTask {
    final DeviceDataActivity activity;
    SyncStartTask(DeviceDataActivity activity){
        super();
        this.activity = activity;
    }
    @Override
    public void run() {
        if(activity.cannotSync()) {
            Timber.d("Device currently cannot Sync");
            activity.showCannotSyncToast();
        } else {
            // Registered before any request below, so the device's replies reach the activity.
            activity.mMIODeviceConnection.setMioDeviceCallBack(activity);
            if(activity.isAlpha2()) {
                activity.mSyncHelper = new Alpha2SyncHelper(activity.mMIODeviceConnection, activity, false);
                // The state listener may fire off the UI thread, so the message change is posted
                // with runOnUiThread.
                activity.mSyncHelper.setOnStateChanged((currentSyncState) -> {
                    int stringId;
                    switch(currentSyncState) {
                        case TodayADL:
                            stringId = R.string.progress_msg_sync_today_record;
                            break;
                        case DailyADL:
                            stringId = R.string.progress_msg_sync_daily_records;
                            break;
                        case Workout:
                            stringId = R.string.progress_msg_sync_workout_records;
                            break;
                        case Sleep:
                            stringId = R.string.progress_msg_sync_sleep_records;
                            break;
                        // Both delete phases and any unlisted state show the same finishing
                        // message.
                        case DeleteWorkouts:
                            stringId = R.string.progress_msg_sync_finishing;
                            break;
                        case DeleteSleep:
                            stringId = R.string.progress_msg_sync_finishing;
                            break;
                        default:
                            stringId = R.string.progress_msg_sync_finishing;
                    }

                    int finalStringId = stringId;
                    activity.runOnUiThread(() -> {
                        activity.changeProgressMsg(activity.getString(finalStringId));
                    });
                });
                activity.syncNext(SyncHelper.SyncState.Start);
            } else if(activity.isFuse()) {
                Timber.d("Get the Device Status");
                // checkState is raised before the status request and lowered again if the request
                // cannot be sent.
                activity.checkState = true;
                if(!activity.mMIODeviceConnection.GetDeviceStatus_MIO()) {
                    Timber.d("Closing progress - Device status check failed");
                    activity.closeProgress(false);
                    activity.checkState = false;
                }
            } else {
                // Devices that are neither alpha2 nor fuse get no sync request here; the progress
                // display is just closed.
                activity.closeProgress(false);
            }
        }
    }
}
