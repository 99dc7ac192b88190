/*
 * Timer task that asks the device connection to resume downloading records, closing the progress
 * display on the UI thread only when that request returns false.
 */
package com.obtenia.miogo;

import java.util.TimerTask;

import timber.log.Timber;

class ResumeDownloadTask extends TimerTask {
    final DeviceDataActivity activity;
    ResumeDownloadTask(DeviceDataActivity activity){
        super();
        this.activity = activity;
    }
    @Override
    public void run() {
        // Runs on the timer thread; mMIODeviceConnection must be non-null by then.
        if(!activity.mMIODeviceConnection.resumeDownLoadRecord()) {
            Timber.d("Closing progress - onResumeDownloadTask");
            activity.runOnUiThread(()->{
                activity.closeProgress(false);
            });
        }
    }
}
