/*
 * Runs one step of a chain that pushes profile settings to the connected device, starting at
 * val$index and working on the UI thread. Steps 0 to 2 store their number in syscIndex before
 * calling syscZone, syscGoal or syscDisplay; a true result ends this task so that a device
 * callback can pick up the chain, and a false result moves on to the next step. Step 3 ends the
 * chain by saving the profile and clearing isSysc and syscIndex.
 */
package com.obtenia.miogo;

import java.util.TimerTask;

class FuseSetupActivity$11 extends TimerTask {
    final /* synthetic */ FuseSetupActivity this$0;
    final /* synthetic */ int val$index;

    FuseSetupActivity$11(FuseSetupActivity fuseSetupActivity, int index) {
        this.this$0 = fuseSetupActivity;
        this.val$index = index;
    }

    @Override
    public void run() {
        this.this$0.runOnUiThread(()-> {
            // Each step falls through to the next one unless it started an asynchronous device update.
            switch (this.val$index) {
                case 0:
                    // Only step 0 opens the progress dialog, so starting at 1 or 2 opens none.
                    this.this$0.showProgress(false, 12);
                    this.this$0.syscIndex = 0;
                    if (this.this$0.syscZone()) {
                        return;
                    }
                case 1:
                    this.this$0.syscIndex = 1;
                    if (this.this$0.syscGoal()) {
                        return;
                    }
                case 2:
                    this.this$0.syscIndex = 2;
                    if (this.this$0.syscDisplay()) {
                        return;
                    }
                case 3:
                    if (this.this$0.mMIODeviceConnection != null && this.this$0.mMIODeviceConnection.isConnected()) {
                        // While connected, progress stays open when saveData returns true and is
                        // closed at once when it returns false.
                        if (!MiogoApplication.getIntence().pModel.saveData(this.this$0.getApplicationContext(), true)) {
                            this.this$0.closeProgress(false);
                        }
                        this.this$0.isSysc = false;
                        this.this$0.syscIndex = -1;
                        return;
                    }
                    this.this$0.isSysc = false;
                    this.this$0.syscIndex = -1;
                    this.this$0.closeProgress(false);
                    this.this$0.isSysc = false;
                    this.this$0.syscIndex = -1;
                    break;
                // An index outside 0 to 3 only closes progress and resets the chain state.
                default:
                    this.this$0.closeProgress(false);
                    this.this$0.isSysc = false;
                    this.this$0.syscIndex = -1;
            }
        });
    }
}
