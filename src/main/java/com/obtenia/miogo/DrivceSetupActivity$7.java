/*
 * Timer task that, when fired, runs the activity's reConnect on the UI thread instead of the
 * Timer's background thread.
 */
package com.obtenia.miogo;

import java.util.TimerTask;

class DrivceSetupActivity$7 extends TimerTask {
    final  DrivceSetupActivity activity;

    DrivceSetupActivity$7(DrivceSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(() -> {
            DrivceSetupActivity$7.this.activity.reConnect();
        });
    }
}
