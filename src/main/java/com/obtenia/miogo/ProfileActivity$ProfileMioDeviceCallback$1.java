/*
 * Runs once when its timer fires and moves to the UI thread to report the result of a device-name
 * write, held as a byte code from construction. On code 0 it shows a success toast and updates the
 * linked device's locally cached name to the profile's first name, cut to 12 characters, plus a
 * suffix chosen by the device's show type. On any other code it shows a failure toast. Both
 * outcomes then open DrivceSetupActivity and finish the profile activity.
 */
package com.obtenia.miogo;

import android.content.Intent;

import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.view.InfoDialog;

import java.util.TimerTask;

class ProfileActivity$ProfileMioDeviceCallback$1 extends TimerTask {

	/**
	 * Result code of the name write: 0 means success and any other value means failure.
	 */
	final  byte arg0;
     final ProfileActivity.ProfileMioDeviceCallback callback;


   ProfileActivity$ProfileMioDeviceCallback$1(ProfileActivity.ProfileMioDeviceCallback callback, byte b) {
     	this.callback = callback;
       this.arg0 = b;
   }

   /**
    * Timer threads cannot touch views, so the toast and the activity switch are posted to the UI
    * thread along with the stored code.
    */
   public void run() {
      this.callback.this$0.runOnUiThread(ProfileActivity$ProfileMioDeviceCallback$1$$Lambda$1.lambdaFactory$(this, this.arg0));
   }

   final void _lambda$run$0(byte errorCode) {
      if(errorCode == 0) {
         InfoDialog.showToast(this.callback.this$0, this.callback.this$0.getString(R.string.toast_set_success));
         if(MiogoApplication.getIntence().dModel.linkDevice != null) {
            // Only the cached name changes here, and show types other than 0 to 3 leave it as it
            // was. For example, the first name ABCDEFGHIJKLMN (14 characters) with type 1 becomes
            // ABCDEFGHIJKL-VELO, while a name of 12 characters or fewer is kept whole.
            switch(MiogoApplication.getIntence().dModel.linkDevice.getShowType()) {
            case 0:
               if(this.callback.this$0.profileData.firstName.length() > 12) {
                  MiogoApplication.getIntence().dModel.linkDevice.deviceName = this.callback.this$0.profileData.firstName.substring(0, 12) + "-LINK";
               } else {
                  MiogoApplication.getIntence().dModel.linkDevice.deviceName = this.callback.this$0.profileData.firstName + "-LINK";
               }
               break;
            case 1:
               if(this.callback.this$0.profileData.firstName.length() > 12) {
                  MiogoApplication.getIntence().dModel.linkDevice.deviceName = this.callback.this$0.profileData.firstName.substring(0, 12) + "-VELO";
               } else {
                  MiogoApplication.getIntence().dModel.linkDevice.deviceName = this.callback.this$0.profileData.firstName + "-VELO";
               }
               break;
            case 2:
               if(this.callback.this$0.profileData.firstName.length() > 12) {
                  MiogoApplication.getIntence().dModel.linkDevice.deviceName = this.callback.this$0.profileData.firstName.substring(0, 12) + "-FUSE";
               } else {
                  MiogoApplication.getIntence().dModel.linkDevice.deviceName = this.callback.this$0.profileData.firstName + "-FUSE";
               }
               break;
            case 3:
               if(this.callback.this$0.profileData.firstName.length() > 12) {
                  MiogoApplication.getIntence().dModel.linkDevice.deviceName = this.callback.this$0.profileData.firstName.substring(0, 12) + "-ALPHA2";
               } else {
                  MiogoApplication.getIntence().dModel.linkDevice.deviceName = this.callback.this$0.profileData.firstName + "-ALPHA2";
               }
            }
         }
      } else {
         InfoDialog.showToast(this.callback.this$0, this.callback.this$0.getString(R.string.toast_set_failed));
      }

      // Reached on success and failure alike, so the user leaves the profile screen on every path.
      Intent intent = new Intent(this.callback.this$0, DrivceSetupActivity.class);
      this.callback.this$0.startActivity(intent);
      this.callback.this$0.finish();
   }
}
