/*
 * Shows a battery icon on the setup screen when a device reports its battery level, picking one of
 * six images by percentage band. It hides the icon when there is no live connection or no linked
 * device. Both branches post their view changes through runOnUiThread, so the ImageView is only
 * touched on the UI thread.
 */
package com.obtenia.miogo;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.miogo.R;

class FuseSetupActivity$9 implements MioDeviceConnection.MioDeviceBatteryCallback {
	final /* synthetic */FuseSetupActivity this$0;

	FuseSetupActivity$9(FuseSetupActivity this$0) {
		this.this$0 = this$0;
	}

	public void OnDeviceBatteryChanged_MIO(final int value) {
		// The icon is shown only when all three hold: the activity's connection exists, it reports
		// connected, and the application model has a linked device. Failing any of them sends
		// control to the hiding branch.
		if (this.this$0.mMIODeviceConnection != null && this.this$0.mMIODeviceConnection.isConnected() && MiogoApplication.getIntence().dModel.linkDevice != null) {
			this.this$0.runOnUiThread(new Runnable() {
				public void run() {
					if (!FuseSetupActivity$9.this.this$0.battleImg.isShown()) {
						// 0 is View.VISIBLE.
						FuseSetupActivity$9.this.this$0.battleImg.setVisibility(0);
					}

					// Bands are tested from the top, so a value gets the first band it exceeds: 85
					// gives b6, 50 gives b4, and 5 or anything lower, negatives included, gives
					// b1.
					if (value > 80) {
						FuseSetupActivity$9.this.this$0.battleImg.setImageResource(R.drawable.b6);
					} else if (value > 60) {
						FuseSetupActivity$9.this.this$0.battleImg.setImageResource(R.drawable.b5);
					} else if (value > 40) {
						FuseSetupActivity$9.this.this$0.battleImg.setImageResource(R.drawable.b4);
					} else if (value > 20) {
						FuseSetupActivity$9.this.this$0.battleImg.setImageResource(R.drawable.b3);
					} else if (value > 5) {
						FuseSetupActivity$9.this.this$0.battleImg.setImageResource(R.drawable.b2);
					} else {
						FuseSetupActivity$9.this.this$0.battleImg.setImageResource(R.drawable.b1);
					}

				}
			});
		} else {
			this.this$0.runOnUiThread(new Runnable() {
				public void run() {
					// 8 is View.GONE, so the hidden icon also gives up its layout space.
					FuseSetupActivity$9.this.this$0.battleImg.setVisibility(8);
				}
			});
		}

	}
}
