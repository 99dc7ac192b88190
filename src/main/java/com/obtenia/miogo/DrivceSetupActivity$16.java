/*
 * Timer task that moves to the UI thread and calls linkDevice with willDevice as read when the
 * post runs.
 */
package com.obtenia.miogo;

import java.util.TimerTask;

class DrivceSetupActivity$16 extends TimerTask {
    final DrivceSetupActivity activity;

    DrivceSetupActivity$16(DrivceSetupActivity activity) {
        this.activity = activity;

    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> activity.linkDevice(activity.willDevice));
    }
}
