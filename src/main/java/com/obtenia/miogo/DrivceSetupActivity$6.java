/*
 * Timer task that asks the activity's device connection to read the battery level on the UI
 * thread; mMIODeviceConnection is read when the task fires, not when it is built.
 */
package com.obtenia.miogo;

import java.util.TimerTask;

class DrivceSetupActivity$6 extends TimerTask {
    final  DrivceSetupActivity activity;

    DrivceSetupActivity$6(DrivceSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(() -> {
            DrivceSetupActivity$6.this.activity.mMIODeviceConnection.readBatteryLevel();
        });
    }
}
