/*
 * Timer task that, when fired, moves to the activity's UI thread, since TimerTask.run executes on
 * the Timer's background thread, then closes the progress display with false before linking the
 * device captured at construction.
 */
package com.obtenia.miogo;

import com.obtenia.miogo.data.DeviceData;

import java.util.TimerTask;

class DrivceSetupActivity$17 extends TimerTask {

    final  DrivceSetupActivity activity;
    final  DeviceData deviceData;

    DrivceSetupActivity$17(DrivceSetupActivity activity, DeviceData deviceData) {
        this.activity = activity;
        this.deviceData = deviceData;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(() -> {
            DrivceSetupActivity$17.this.activity.closeProgress(false);
            DrivceSetupActivity$17.this.activity.linkDevice(DrivceSetupActivity$17.this.deviceData);
        });
    }
}
