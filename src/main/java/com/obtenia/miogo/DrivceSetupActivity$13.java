/*
 * Shows the linked device's battery level as one of six icons. Without a live connection and a
 * linked device, the icon is hidden and deviceBattle is set to -1. Otherwise the level is stored
 * and the icon made visible, except for show type 3, where this code does not make it visible.
 */
package com.obtenia.miogo;

import android.view.View;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.miogo.R;

class DrivceSetupActivity$13 implements MioDeviceConnection.MioDeviceBatteryCallback {
    final DrivceSetupActivity activity;

    DrivceSetupActivity$13(DrivceSetupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void OnDeviceBatteryChanged_MIO(int devicebattery) {
        activity.runOnUiThread(() -> {
            if (activity.mMIODeviceConnection == null || !activity.mMIODeviceConnection.isConnected() || MiogoApplication.getIntence().dModel.linkDevice == null) {
                activity.battleImg.setVisibility(View.GONE);
                activity.deviceBattle = -1;
            } else {
                activity.deviceBattle = devicebattery;
                if (!activity.battleImg.isShown() && MiogoApplication.getIntence().dModel.linkDevice.getShowType() != 3) {
                    activity.battleImg.setVisibility(View.VISIBLE);
                }
                // Strict greater-than thresholds: 81 to 100 gives b6, 61 to 80 b5, 41 to 60 b4, 21
                // to 40 b3, 6 to 20 b2, and 5 or less b1; so 80 gives b5.
                if (devicebattery > 80) {
                    activity.battleImg.setImageResource(R.drawable.b6);
                } else if (devicebattery > 60) {
                    activity.battleImg.setImageResource(R.drawable.b5);
                } else if (devicebattery > 40) {
                    activity.battleImg.setImageResource(R.drawable.b4);
                } else if (devicebattery > 20) {
                    activity.battleImg.setImageResource(R.drawable.b3);
                } else if (devicebattery > 5) {
                    activity.battleImg.setImageResource(R.drawable.b2);
                } else {
                    activity.battleImg.setImageResource(R.drawable.b1);
                }
            }
        });
    }
}
