/*
 * Handles the choice made in the LED dialog: the chosen index is stored as the profile's led
 * value, saved locally and shown in timeTxt through ConfigData.led. With a device connected, the
 * choice also becomes an LED alert cycle, is recorded in a CbProfile document and is sent to the
 * device, whose answer arrives through the activity's hrZoneSettingCallback.
 */
package com.obtenia.miogo;

import android.view.View;

import com.renvolix.android.ble.sdk.MioDeviceHRZoneSetting;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ConfigData;

class FuseSetupActivity$4 implements OnDialogClickListener {
    final /* synthetic */ FuseSetupActivity this$0;

    FuseSetupActivity$4(FuseSetupActivity fuseSetupActivity) {
        this.this$0 = fuseSetupActivity;
    }

    @Override
    public void doThingByView(int index, int type, View view) {
    }

    @Override
    public void doThing(int index, int type, String text) {
        MiogoApplication.getIntence().pModel.profileData.led = index;
        MiogoApplication.getIntence().pModel.saveData(this.this$0.getApplicationContext(), false);
        // The label reads led from the activity's profileData rather than pModel.profileData and
        // uses it as an index into ConfigData.led.
        this.this$0.timeTxt.setText(ConfigData.led[this.this$0.profileData.led]);
        if (this.this$0.mMIODeviceConnection != null && this.this$0.mMIODeviceConnection.isConnected()) {
            this.this$0.showProgress(false, 5);
            MioDeviceHRZoneSetting zoneSetting = this.this$0.mMIODeviceConnection.GetHRZoneSetting_MIO();
            // Index 0 maps to cycle 3, index 1 to cycle 2, and any other index to cycle 1.
            switch (index) {
                case 0:
                    zoneSetting.setLEDAlertCycle(3);
                    break;
                case 1:
                    zoneSetting.setLEDAlertCycle(2);
                    break;
                default:
                    zoneSetting.setLEDAlertCycle(1);
                    break;
            }
            CbProfile cbProfile = CbProfile.factory();
            cbProfile.zoneSettings.LEDAlert = true;
            cbProfile.zoneSettings.LEDAlertCycle = zoneSetting.getLEDAlertCycle();
            cbProfile.toDocument();
            // The callback is registered before the write so that this write's result reaches it;
            // a false return means the write did not start, so progress is closed at once.
            this.this$0.mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(this.this$0.hrZoneSettingCallback);
            if (!this.this$0.mMIODeviceConnection.SetMioDeviceHRZoneSetting_MIO(zoneSetting)) {
                this.this$0.runOnUiThread( ()-> {
                    this.this$0.closeProgress(true);
                });
            }
        }
    }
}
