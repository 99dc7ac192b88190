/*
 * Runs when its timer fires and, on the UI thread, checks whether the linked device's cached name
 * already equals the name derived from the profile: the first name, cut to 12 characters, plus a
 * suffix chosen by the device's show type. If the names differ, it shows a prompt with the
 * proposed new name and hands the answer to ProfileActivity$ProfileMioDeviceCallback$2$1, which
 * then decides where to go. In every other case (no linked device, a show type outside 1 to 3, or
 * a name that already matches) it opens DrivceSetupActivity and finishes the profile activity.
 */
package com.obtenia.miogo;

import android.content.Intent;

import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.view.InfoDialog;

import java.util.TimerTask;

class ProfileActivity$ProfileMioDeviceCallback$2 extends TimerTask {

     /**
      * Gives access to the enclosing callback and, through this$0, to the profile activity and its
      * profileData.
      */
     final ProfileActivity.ProfileMioDeviceCallback callback;


   ProfileActivity$ProfileMioDeviceCallback$2(ProfileActivity.ProfileMioDeviceCallback callback) {
     this.callback = callback;
   }

   public void run() {
      // Dialogs and activity changes must run on the UI thread, so the check is posted there
      // instead of running on the timer thread.
      this.callback.this$0.runOnUiThread(ProfileActivity$ProfileMioDeviceCallback$2$$Lambda$1.lambdaFactory$(this));
   }

   final void _lambda$run$0() {
      if(MiogoApplication.getIntence().dModel.linkDevice != null) {
         int shownType = MiogoApplication.getIntence().dModel.linkDevice.getShowType();
         // Only show types 1, 2 and 3 are compared; any other value, including 0, goes straight to
         // DrivceSetupActivity below.
         if(shownType > 0 && shownType < 4) {
            // msg collects the prompt text, and flag stays true only when the cached name differs
            // from the derived one, so a matching name suppresses the prompt.
            String msg = "";
            boolean flag = true;
            // Each case applies the same naming rule with its own suffix. For example, with first
            // name Sam and type 2, a cached name of Sam-FUSE clears flag. A cached name of
            // Old-FUSE instead sets msg to the prompt string followed by Sam-FUSE?. A 14-character
            // first name is cut to its first 12 characters before the suffix is added.
            switch(MiogoApplication.getIntence().dModel.linkDevice.getShowType()) {
            case 0:
               if(ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName.length() > 12) {
                  if(!MiogoApplication.getIntence().dModel.linkDevice.deviceName.equals(ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName.substring(0, 12) + "-LINK")) {
                     msg = ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.getString(R.string.msg_profile_change_your_device_name) + ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName.substring(0, 12) + "-LINK?";
                  } else {
                     flag = false;
                  }
               } else if(!MiogoApplication.getIntence().dModel.linkDevice.deviceName.equals(ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName + "-LINK")) {
                  msg = ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.getString(R.string.msg_profile_change_your_device_name) + ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName + "-LINK?";
               } else {
                  flag = false;
               }
               break;
            case 1:
               if(ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName.length() > 12) {
                  if(!MiogoApplication.getIntence().dModel.linkDevice.deviceName.equals(ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName.substring(0, 12) + "-VELO")) {
                     msg = ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.getString(R.string.msg_profile_change_your_device_name) + ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName.substring(0, 12) + "-VELO?";
                  } else {
                     flag = false;
                  }
               } else if(!MiogoApplication.getIntence().dModel.linkDevice.deviceName.equals(ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName + "-VELO")) {
                  msg = ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.getString(R.string.msg_profile_change_your_device_name) + ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName + "-VELO?";
               } else {
                  flag = false;
               }
               break;
            case 2:
               if(ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName.length() > 12) {
                  if(!MiogoApplication.getIntence().dModel.linkDevice.deviceName.equals(ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName.substring(0, 12) + "-FUSE")) {
                     msg = ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.getString(R.string.msg_profile_change_your_device_name) + ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName.substring(0, 12) + "-FUSE?";
                  } else {
                     flag = false;
                  }
               } else if(!MiogoApplication.getIntence().dModel.linkDevice.deviceName.equals(ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName + "-FUSE")) {
                  msg = ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.getString(R.string.msg_profile_change_your_device_name) + ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName + "-FUSE?";
               } else {
                  flag = false;
               }
               break;
            case 3:
               if(ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName.length() > 12) {
                  if(!MiogoApplication.getIntence().dModel.linkDevice.deviceName.equals(ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName.substring(0, 12) + "-ALPHA2")) {
                     msg = ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.getString(R.string.msg_profile_change_your_device_name) + ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName.substring(0, 12) + "-ALPHA2?";
                  } else {
                     flag = false;
                  }
               } else if(!MiogoApplication.getIntence().dModel.linkDevice.deviceName.equals(ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName + "-ALPHA2")) {
                  msg = ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.getString(R.string.msg_profile_change_your_device_name) + ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.profileData.firstName + "-ALPHA2?";
               } else {
                  flag = false;
               }
            }

            // Returning after the dialog is shown keeps the profile activity open until the
            // listener acts on the user's choice; without the return, the screen would close
            // underneath the prompt.
            if(flag) {
               // The dialog uses the fixed title text Info and is opened with dialog type 1.
               InfoDialog.showExitDialog(ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0, "Info", msg, new ProfileActivity$ProfileMioDeviceCallback$2$1(ProfileActivity$ProfileMioDeviceCallback$2.this), 1);
               return;
            }
         }
      }

      // Fallback path taken whenever no rename is proposed.
      Intent intent = new Intent(ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0, DrivceSetupActivity.class);
      ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.startActivity(intent);
      ProfileActivity$ProfileMioDeviceCallback$2.this.callback.this$0.finish();
   }

}
