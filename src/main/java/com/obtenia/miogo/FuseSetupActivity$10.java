/*
 * Receives connection events for the device, passes each one on to the connectionStateCallback
 * held by DrivceSetupActivity.getIntence(), keeps the activity's isConnect flag in step, and
 * repaints the heart-rate and status views. The callbacks may arrive off the main thread, so every
 * view change is posted through runOnUiThread while the flag is written directly.
 */
package com.obtenia.miogo;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;

class FuseSetupActivity$10 implements MioDeviceConnection.MioDeviceConnectionCallback {
    final /* synthetic */ FuseSetupActivity this$0;

    FuseSetupActivity$10(FuseSetupActivity fuseSetupActivity) {
        this.this$0 = fuseSetupActivity;
    }

    @Override
    public void OnDeviceConnected_MIO(String device, String connectID) {
        DrivceSetupActivity.getIntence().connectionStateCallback.OnDeviceConnected_MIO(device, connectID);
        this.this$0.isConnect = true;
        // Shows an empty label with the white heart until the first reading arrives, and hides the
        // ble view (8 is View.GONE).
        this.this$0.runOnUiThread(() -> {
            this.this$0.heartTxt.setText("");
            this.this$0.heartImg.setImageResource(R.drawable.heart_w);
            this.this$0.ble.setVisibility(8);
        });
    }

    @Override
    public void OnDeviceDisconnected_MIO(String device, String connectID) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), device, connectID);
        this.this$0.isConnect = false;
        DrivceSetupActivity.getIntence().connectionStateCallback.OnDeviceDisconnected_MIO(device, connectID);
        // Puts every reading view back to its idle look: grey blank heart rate, rateTxt shown,
        // rateTxt1, rateTxt2 and battleImg hidden, and the default device image.
        this.this$0.runOnUiThread(() -> {
            this.this$0.heartTxt.setText(R.string.blank_heart_rate);
            this.this$0.heartTxt.setTextColor(this.this$0.getResources().getColor(R.color.text_gray));
            this.this$0.heartImg.setImageResource(R.drawable.heart_grey);
            this.this$0.rateTxt.setVisibility(0);
            this.this$0.rateTxt1.setVisibility(8);
            this.this$0.rateTxt2.setVisibility(8);
            this.this$0.battleImg.setVisibility(8);
            this.this$0.deviceImg.setImageResource(R.drawable.bc_fuse_w);
        });
    }

    @Override
    public void OnBluetoothClosed_MIO(String device, String connectID) {
        this.this$0.isConnect = false;
        DrivceSetupActivity.getIntence().connectionStateCallback.OnBluetoothClosed_MIO(device, connectID);
        // Only the ble view is shown again here; the heart-rate views keep whatever the last
        // callback set.
        this.this$0.runOnUiThread(() -> {
            this.this$0.ble.setVisibility(0);
        });
    }
}
