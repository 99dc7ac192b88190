/*
 * A Runnable that, on whatever thread runs it, posts work to the activity's UI thread to clear
 * shouldCloseAfterDone and call closeProgress(true).
 */
package com.obtenia.miogo;

class FuseSetupActivity$1 implements Runnable {
    final FuseSetupActivity this$0;

    FuseSetupActivity$1(FuseSetupActivity fuseSetupActivity) {
        this.this$0 = fuseSetupActivity;
    }

    public void run() {
        this.this$0.runOnUiThread(() -> {
            this.this$0.shouldCloseAfterDone = false;
            this.this$0.closeProgress(true);
        });
    }
}
