/*
 * Handles the text entered in a heart-rate dialog: an integer from 80 to 220 is shown in mhrDiy
 * with the bpm unit, stored in profileData.mhr and saved through pModel, and after a successful
 * save it is also copied into a CbProfile's maxHeartRate and written as a document.
 */
package com.obtenia.miogo;

import android.view.View;

import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.utils.StringUtils;
import com.obtenia.miogo.CbModel.CbProfile;

class FuseSetupActivity$3 implements OnDialogClickListener {
    final /* synthetic */ FuseSetupActivity this$0;

    FuseSetupActivity$3(FuseSetupActivity fuseSetupActivity) {
        this.this$0 = fuseSetupActivity;
    }

    @Override
    public void doThingByView(int index, int type, View view) {
    }

    @Override
    public void doThing(int index, int type, String text) {
        if (!StringUtils.isEmpty(text) && StringUtils.isInteger(text)) {
            int num = Integer.parseInt(text);
            // Both bounds are exclusive, so 80 and 220 pass while 79 and 221 are dropped without a
            // message, as are empty and non-integer text.
            if (num < 221 && num > 79) {
                this.this$0.mhrDiy.setText(text + this.this$0.getString(R.string.heart_beats_unit_bpm));
                this.this$0.profileData.mhr = num;
                this.this$0.showProgress(false, 6);
                if (MiogoApplication.getIntence().pModel.saveData(this.this$0.getApplicationContext(), true)) {
                    CbProfile cbProfile = CbProfile.factory();
                    cbProfile.maxHeartRate = this.this$0.profileData.mhr;
                    cbProfile.toDocument();
                } else {
                    // A failed save closes the progress opened above; the new value stays in
                    // profileData and in the label.
                    this.this$0.runOnUiThread(()-> {
                        this.this$0.closeProgress(true);
                    });
                }
            }
        }
    }
}
