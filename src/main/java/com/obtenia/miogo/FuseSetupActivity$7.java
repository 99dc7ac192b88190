/*
 * Timer task that renames the connected device to val$editedName on the UI thread. It does nothing
 * unless the application-wide deviceConnection exists and is connected and dModel.linkDevice is
 * set; only then is progress shown and the name sent.
 */
package com.obtenia.miogo;

import java.util.TimerTask;

class FuseSetupActivity$7 extends TimerTask {
    final /* synthetic */ FuseSetupActivity this$0;
    final /* synthetic */ String val$editedName;

    FuseSetupActivity$7(FuseSetupActivity fuseSetupActivity, String editedName) {
        this.this$0 = fuseSetupActivity;
        this.val$editedName = editedName;
    }

    @Override
    public void run() {
        this.this$0.runOnUiThread(()-> {
            if (!(MiogoApplication.getIntence().deviceConnection == null || !MiogoApplication.getIntence().deviceConnection.isConnected() || MiogoApplication.getIntence().dModel.linkDevice == null)) {
                this.this$0.showProgress(true, 10);
                MiogoApplication.getIntence().deviceConnection.SetDeviceName_MIO(this.val$editedName);
            }
        });
    }
}
