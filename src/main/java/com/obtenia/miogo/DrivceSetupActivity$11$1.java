/*
 * TimerTask that, each time the timer fires, posts work to the activity's UI thread; there it asks
 * the MIO connection for its battery level if one exists and is connected.
 */
package com.obtenia.miogo;

import java.util.TimerTask;

class DrivceSetupActivity$11$1 extends TimerTask {
    final /* synthetic */ DrivceSetupActivity$11 this$1;

    DrivceSetupActivity$11$1(DrivceSetupActivity$11 drivceSetupActivity$11) {
        this.this$1 = drivceSetupActivity$11;
    }

    @Override
    public void run() {
        this.this$1.this$0.runOnUiThread(DrivceSetupActivity$11$1$$Lambda$1.lambdaFactory$(this));
    }

    final /* synthetic */ void _lambda$run$0() {
        // The null test comes first, so isConnected is never called on a missing connection.
        if (this.this$1.this$0.mMIODeviceConnection != null && this.this$1.this$0.mMIODeviceConnection.isConnected()) {
            this.this$1.this$0.mMIODeviceConnection.readBatteryLevel();
        }
    }
}
