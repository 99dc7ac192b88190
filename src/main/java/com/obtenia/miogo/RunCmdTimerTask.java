/*
 * Timer task that, when it fires, moves to the UI thread to close the progress display, re-sort
 * the list, refresh the adapter and update the view, the same steps as EndSyncTask.
 */
package com.obtenia.miogo;

import java.util.TimerTask;

import timber.log.Timber;

class RunCmdTimerTask extends TimerTask {
    final DeviceDataActivity activity;
    RunCmdTimerTask(DeviceDataActivity activity){
        super();
        this.activity = activity;
    }
    @Override
    public void run() {
        Timber.d("Timer fired in onSendRunCmd with isDownloadData=false");
        activity.runOnUiThread(() -> {
            Timber.d("Closing progress - onSendRunCommand");
            activity.closeProgress(false);
            activity.sortList();
            // The adapter is told of the change only after the list has been sorted.
            activity.dataAdapter.notifyDataSetChanged();
            activity.changeView();
        });
    }
}
