/*
 * Runnable whose run posts to the activity's UI thread; there it either clears isNotTry once or
 * retries linkDevice with tempDevice.
 */
package com.obtenia.miogo;

class DrivceSetupActivity$1 implements Runnable {
    final /* synthetic */ DrivceSetupActivity this$0;

    DrivceSetupActivity$1(DrivceSetupActivity drivceSetupActivity) {
        this.this$0 = drivceSetupActivity;
    }

    @Override
    public void run() {
        this.this$0.runOnUiThread(DrivceSetupActivity$1$$Lambda$1.lambdaFactory$(this));
    }

    final /* synthetic */ void _lambda$run$0() {
        // A set flag skips one retry: with the flag true, the first run resets it and the next run
        // links.
        if (this.this$0.isNotTry) {
            this.this$0.isNotTry = false;
        } else {
            this.this$0.linkDevice(this.this$0.tempDevice);
        }
    }
}
