/*
 * Reports the outcome of an HR-zone settings write on the UI thread by refreshing timeTxt from
 * ConfigData.led and showing a success or failure toast. While the settings chain is at step 0
 * (isSysc true and syscIndex 0), progress stays open and sysc(1) moves the chain on, so a failure
 * at that step does not stop the later steps; otherwise progress is closed.
 */
package com.obtenia.miogo;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.data.ConfigData;

class FuseSetupActivity$6 implements MioDeviceConnection.MioDeviceHRZoneSettingCallback {
    final /* synthetic */ FuseSetupActivity this$0;

    FuseSetupActivity$6(FuseSetupActivity fuseSetupActivity) {
        this.this$0 = fuseSetupActivity;
    }

    @Override
    public void OnSettingSuccess_MIO() {
        this.this$0.runOnUiThread(()-> {
            if (!(this.this$0.isSysc && this.this$0.syscIndex == 0)) {
                this.this$0.closeProgress(false);
            }
            this.this$0.timeTxt.setText(ConfigData.led[this.this$0.profileData.led]);
            InfoDialog.showToast(this.this$0.getApplicationContext(), this.this$0.getString(R.string.toast_set_success));
            if (this.this$0.isSysc && this.this$0.syscIndex == 0) {
                this.this$0.sysc(1);
            }
        });
    }

    @Override
    public void OnSettingError_MIO(int errorCode) {
        this.this$0.runOnUiThread(()-> {
            // Handled like success, apart from the toast text.
            if (!(this.this$0.isSysc && this.this$0.syscIndex == 0)) {
                this.this$0.closeProgress(false);
            }
            this.this$0.timeTxt.setText(ConfigData.led[this.this$0.profileData.led]);
            InfoDialog.showToast(this.this$0.getApplicationContext(), this.this$0.getString(R.string.toast_set_failed));
            if (this.this$0.isSysc && this.this$0.syscIndex == 0) {
                this.this$0.sysc(1);
            }
        });
    }
}
