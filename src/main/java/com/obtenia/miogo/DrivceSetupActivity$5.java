/*
 * Timer task that, when fired, calls the activity's stopConnect through runOnUiThread, so it runs
 * on the UI thread rather than the Timer's worker thread.
 */
package com.obtenia.miogo;

import java.util.TimerTask;

class DrivceSetupActivity$5 extends TimerTask {
    final  DrivceSetupActivity activity;

    DrivceSetupActivity$5(DrivceSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(() -> {
            DrivceSetupActivity$5.this.activity.stopConnect();
        });
    }
}
