/*
 * Handles the choice made in the rename prompt. With witch 0 and a connected device, it shows
 * progress and sends the first name to the linked device, then stays on this screen. Otherwise it
 * returns to DrivceSetupActivity, showing a failure toast first when the connection is missing.
 */
package com.obtenia.miogo;

import android.content.Intent;
import android.view.View;

import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.view.InfoDialog;

class ProfileActivity$ProfileMioDeviceCallback$2$1 implements OnDialogClickListener {

   final ProfileActivity$ProfileMioDeviceCallback$2 parent;


   ProfileActivity$ProfileMioDeviceCallback$2$1(final ProfileActivity$ProfileMioDeviceCallback$2 parent) {
      this.parent = parent;
   }

   public void doThing(int witch, int dialogType, String strData) {
      if(witch == 0) {
         if(MiogoApplication.getIntence().deviceConnection != null && MiogoApplication.getIntence().deviceConnection.isConnected()) {
            // With no linked device nothing happens here: there is no request, no toast and no
            // navigation.
            if(MiogoApplication.getIntence().dModel.linkDevice != null) {
               this.parent.callback.this$0.showProgress(true, 10);
               // Sends the first name with no cut and no suffix; the 12-character cut and the
               // suffix appear only in the locally cached name.
               MiogoApplication.getIntence().deviceConnection.SetDeviceName_MIO(this.parent.callback.this$0.profileData.firstName);
            }
         } else {
            InfoDialog.showToast(this.parent.callback.this$0, this.parent.callback.this$0.getString(R.string.msg_profile_change_device_name_failed));
            Intent intent = new Intent(this.parent.callback.this$0, DrivceSetupActivity.class);
            this.parent.callback.this$0.startActivity(intent);
            this.parent.callback.this$0.finish();
         }
      } else {
         Intent intent = new Intent(this.parent.callback.this$0, DrivceSetupActivity.class);
         this.parent.callback.this$0.startActivity(intent);
         this.parent.callback.this$0.finish();
      }

   }

   /**
    * View-based clicks are ignored.
    */
   public void doThingByView(int witch, int dialogType, View v) {}
}
