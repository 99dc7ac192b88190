/*
 * Timer task that, when it fires, moves to the UI thread to close the progress display, re-sort
 * the list, refresh the adapter and update the view.
 */
package com.obtenia.miogo;

import java.util.TimerTask;

import timber.log.Timber;

class EndSyncTask extends TimerTask {
    final DeviceDataActivity activity;
    EndSyncTask(DeviceDataActivity activity){
        super();
        this.activity = activity;
    }
    @Override
    public void run() {
        Timber.d("Timer fired in DidEndSYNC");
        activity.runOnUiThread(()->{
            Timber.d("Closing progress - DidEndSYNC");
            activity.closeProgress(false);
            // Sorting comes before notifyDataSetChanged so the refreshed list shows the new order.
            activity.sortList();
            activity.dataAdapter.notifyDataSetChanged();
            activity.changeView();
        });
    }
}
