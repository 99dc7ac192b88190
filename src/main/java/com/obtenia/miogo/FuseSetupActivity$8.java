/*
 * Turns each heart-rate reading from the device into the heart label text and a coloured heart
 * icon. Zone bounds are read from pModel.profileData on every reading, so changed limits apply
 * from the next value. modeType 0 uses three bands built from lowerLimit and upperLimit, and any
 * other modeType uses six bands split by limit1 to limit5.
 */
package com.obtenia.miogo;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.miogo.R;

class FuseSetupActivity$8 implements MioDeviceConnection.MioDeviceHRMCallback {
    final /* synthetic */ FuseSetupActivity this$0;

    FuseSetupActivity$8(FuseSetupActivity fuseSetupActivity) {
        this.this$0 = fuseSetupActivity;
    }

    @Override
    public void OnDeviceHRMChanged_MIO(int value) {
        // curTime is stamped on the callback thread for every reading, including zero readings and
        // readings the UI check below ignores.
        DrivceSetupActivity.getIntence().curTime = System.currentTimeMillis();
        this.this$0.runOnUiThread( ()-> {
            // Connection state is checked again on the UI thread; if the link is gone, the reading
            // is dropped and the grey blank heart rate is shown.
            if (this.this$0.mMIODeviceConnection == null || !this.this$0.mMIODeviceConnection.isConnected()) {
                this.this$0.heartTxt.setText(R.string.blank_heart_rate);
                this.this$0.heartTxt.setTextColor(this.this$0.getResources().getColor(R.color.text_gray));
                this.this$0.heartImg.setImageResource(R.drawable.heart_grey);
            } else if (value != 0 || this.this$0.mMIODeviceConnection == null || !this.this$0.mMIODeviceConnection.isConnected()) {
                this.this$0.heartTxt.setText(value + "");
                if (MiogoApplication.getIntence().pModel.profileData.modeType == 0) {
                    // Example with lowerLimit 100 and upperLimit 150: 99 is blue, 100 to 150 are
                    // green because upperLimit + 1 makes the top bound inclusive, and 151 is red.
                    if (value < MiogoApplication.getIntence().pModel.profileData.lowerLimit) {
                        this.this$0.heartTxt.setTextColor(this.this$0.getResources().getColor(R.color.text_blue));
                        this.this$0.heartImg.setImageResource(R.drawable.heart_b);
                    } else if (value < MiogoApplication.getIntence().pModel.profileData.upperLimit + 1) {
                        this.this$0.heartTxt.setTextColor(this.this$0.getResources().getColor(R.color.text_green));
                        this.this$0.heartImg.setImageResource(R.drawable.heart_g);
                    } else {
                        this.this$0.heartTxt.setTextColor(this.this$0.getResources().getColor(R.color.text_red));
                        this.this$0.heartImg.setImageResource(R.drawable.heart_r);
                    }
                } else if (value < MiogoApplication.getIntence().pModel.profileData.limit1) {
                    this.this$0.heartTxt.setTextColor(this.this$0.getResources().getColor(R.color.text_blue1));
                    this.this$0.heartImg.setImageResource(R.drawable.heart_c);
                } else if (value < MiogoApplication.getIntence().pModel.profileData.limit2) {
                    this.this$0.heartTxt.setTextColor(this.this$0.getResources().getColor(R.color.text_blue));
                    this.this$0.heartImg.setImageResource(R.drawable.heart_b);
                } else if (value < MiogoApplication.getIntence().pModel.profileData.limit3) {
                    this.this$0.heartTxt.setTextColor(this.this$0.getResources().getColor(R.color.text_green));
                    this.this$0.heartImg.setImageResource(R.drawable.heart_g);
                } else if (value < MiogoApplication.getIntence().pModel.profileData.limit4) {
                    this.this$0.heartTxt.setTextColor(this.this$0.getResources().getColor(R.color.text_yellow));
                    this.this$0.heartImg.setImageResource(R.drawable.heart_y);
                } else if (value < MiogoApplication.getIntence().pModel.profileData.limit5) {
                    this.this$0.heartTxt.setTextColor(this.this$0.getResources().getColor(R.color.text_pink));
                    this.this$0.heartImg.setImageResource(R.drawable.heart_m);
                } else {
                    this.this$0.heartTxt.setTextColor(this.this$0.getResources().getColor(R.color.text_red));
                    this.this$0.heartImg.setImageResource(R.drawable.heart_r);
                }
            } else {
                // A zero reading while connected shows an empty label with the white heart, the
                // same look that is set on connection.
                this.this$0.heartTxt.setText("");
                this.this$0.heartImg.setImageResource(R.drawable.heart_w);
            }
        });
    }
}
