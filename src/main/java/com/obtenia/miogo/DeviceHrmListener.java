/*
 * Turns each heart-rate value from the SDK into the heart text, colour and icon on
 * DeviceDataActivity, and keeps the latest reading in tempHrmValue. The timestamp is taken on the
 * calling thread and all view work runs on the UI thread. A device that is not connected or not
 * linking blanks the display, a zero shows "---", and any other value is coloured by a zone chosen
 * from the profile data. Profile mode 0 uses a lower and an upper limit. Other modes use five
 * limits checked in order, with separate colours for isOTLink devices.
 */
package com.obtenia.miogo;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.miogo.R;

class DeviceHrmListener implements MioDeviceConnection.MioDeviceHRMCallback {
    final DeviceDataActivity activity;

    DeviceHrmListener(DeviceDataActivity activity){
        this.activity = activity;
    }
    @Override
    public void OnDeviceHRMChanged_MIO(final int paramInt) {
        // Stamped for every value, including zeros and values that arrive while disconnected,
        // before the UI post.
        DrivceSetupActivity.getIntence().curTime = System.currentTimeMillis();
        activity.runOnUiThread(() -> {
            // Any one of these (no connection, connection down, no linked device, or a device not
            // linking) blanks the display and clears the stored value.
            if (activity.mMIODeviceConnection == null ||
                    !activity.mMIODeviceConnection.isConnected() ||
                    MiogoApplication.getIntence().dModel.linkDevice == null ||
                    !MiogoApplication.getIntence().dModel.linkDevice.isLinking) {
                activity.heartTxt.setText("");
                activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_gray));
                activity.heartImg.setImageResource(R.drawable.blue_heart0);
                activity.tempHrmValue = 0;
            } else if (paramInt == 0) {
                activity.heartTxt.setText("---");
                activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_gray));
                activity.heartImg.setImageResource(R.drawable.w_heart);
                activity.tempHrmValue = 0;
            } else {
                activity.heartTxt.setText(""+ paramInt);
                // Only non-zero readings from a linked, connected device are stored here.
                activity.tempHrmValue = paramInt;
                if (MiogoApplication.getIntence().pModel.profileData.modeType == 0){
                    // Two-limit mode: with lowerLimit 100 and upperLimit 150, a reading of 100 is
                    // blue, 101 to 150 is green, and 151 is red.
                    if(paramInt <= MiogoApplication.getIntence().pModel.profileData.lowerLimit) {
                        activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_blue));
                        activity.heartImg.setImageResource( R.drawable.blue_heart1);
                    } else if(paramInt < MiogoApplication.getIntence().pModel.profileData.upperLimit+1) {
                        activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_green));
                        activity.heartImg.setImageResource(R.drawable.blue_heart2);
                    } else {
                        activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_red));
                        activity.heartImg.setImageResource(R.drawable.blue_heart5);
                    }
                } else {
                    // Recomputed for each reading, and false when no device is linked.
                    boolean isOtd = false;
                    if(MiogoApplication.getIntence().dModel.linkDevice != null &&
                            MiogoApplication.getIntence().dModel.linkDevice.isOTLink()){
                        isOtd = true;
                    }
                    // Each band includes its own limit: with limits 100, 120, 140, 160 and 180, a
                    // reading of 120 falls in band two and 181 is red. The checks run in order, so
                    // limits that do not rise let an earlier band win.
                    if(paramInt < MiogoApplication.getIntence().pModel.profileData.limit1+1) {
                        activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_blue1));
                        activity.heartImg.setImageResource(R.drawable.blue_heart);
                    } else if(paramInt < MiogoApplication.getIntence().pModel.profileData.limit2+1) {
                        // For isOTLink devices, bands one and two share the lowest colour, bands
                        // three and four take the colours of the band below in the other scheme,
                        // and band five gets its own orange.
                        if(isOtd){
                            activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_blue1));
                            activity.heartImg.setImageResource(R.drawable.blue_heart);
                        } else {
                            activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_blue));
                            activity.heartImg.setImageResource(R.drawable.blue_heart1);
                        }
                    } else if(paramInt < MiogoApplication.getIntence().pModel.profileData.limit3+1) {
                        if(isOtd){
                            activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_blue));
                            activity.heartImg.setImageResource(R.drawable.blue_heart1);
                        } else {
                            activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_green));
                            activity.heartImg.setImageResource(R.drawable.blue_heart2);
                        }
                    } else if(paramInt < MiogoApplication.getIntence().pModel.profileData.limit4+1) {
                        if(isOtd){
                            activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_green));
                            activity.heartImg.setImageResource(R.drawable.blue_heart2);
                        } else {
                            activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_yellow));
                            activity.heartImg.setImageResource( R.drawable.blue_heart3);
                        }
                    } else if(paramInt < MiogoApplication.getIntence().pModel.profileData.limit5+1) {
                        if(isOtd){
                            activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_orange));
                            activity.heartImg.setImageResource(R.drawable.blue_heart_ot);
                        } else {
                            activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_pink));
                            activity.heartImg.setImageResource(R.drawable.blue_heart4);
                        }
                    } else {
                        // Readings above limit5 are red whatever the device type.
                        activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_red));
                        activity.heartImg.setImageResource(R.drawable.blue_heart5);
                    }
                }
            }
        });
    }
}
