/*
 * Lets the user view and edit five heart-rate training zone boundaries, shown either as beats per
 * minute or as percentages of a maximum heart rate. The boundaries live in limit1..limit5 and max.
 * onCreate seeds them from the stored profile. The row dialogs in showDialogEx pass picker values
 * to setUpLowLimits, which shifts neighbouring limits, and every change ends in changeData
 * redrawing all labels. doSave checks the limits and writes them to the profile and to a CbProfile
 * document; for a linked device of show type 3 or lower it also sends them through the connection
 * obtained in onResume. The back button, system back and save all go through doSave.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceHRZoneSetting;
import com.renvolix.android.ble.sdk.MioDeviceManager;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.utils.StringUtils;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ProfileData;

import java.util.ArrayList;

/**
 * 训练心率区间界面
 */
public class TrainingActivity extends Activity {
	/**
	 * Taken from the application in onResume, so it is null until the first onResume has run.
	 */
	private MioDeviceConnection mMIODeviceConnection;
	MioDeviceManager mMIODeviceManager = MioDeviceManager.GetMioDeviceManager_MIO();

	private TextView zone1_left;

	private TextView zone2_left;

	private TextView zone3_left;

	private TextView zone4_left;

	private TextView zone5_left;

	private TextView zone1_right;

	private TextView zone2_right;

	private TextView zone3_right;

	private TextView zone4_right;

	private TextView zone5_right;

	private TextView rest_left;

	private TextView rest_right;

	private TextView bmp;

	private TextView mhr;

	private TextView mhrDiy;

	private ProfileData profileData;

	/**
	 * Upper bpm boundaries: rest spans 0 to limit1, zone n spans limit n + 1 to limit n+1, and
	 * zone 5 spans limit5 + 1 to max.
	 */
	int limit1 = 110;

	int limit2 = 120;

	int limit3 = 140;

	int limit4 = 160;

	int limit5 = 180;

	/**
	 * Maximum heart rate used as zone 5's top and as the base of every percentage; onCreate
	 * replaces it with the profile value and the maximum dialog with the typed value.
	 */
	int max = 220;

	int min = 30;

	// 1是bpm 0百分比
	int ctype = 1;

	/**
	 * Receives the result of pushing zones to the device from doSave. Toasts and finish must run
	 * on the UI thread, so each branch posts a Runnable; success closes the screen, while failure
	 * only toasts and leaves it open.
	 */
	private MioDeviceConnection.MioDeviceHRZoneSettingCallback hrZoneSettingCallback = new MioDeviceConnection.MioDeviceHRZoneSettingCallback() {

		@Override
		public void OnSettingSuccess_MIO() {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());

			TrainingActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(TrainingActivity.this, getString(R.string.toast_set_success),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}

		@Override
		public void OnSettingError_MIO(final int errorcode) {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), errorcode);
			TrainingActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(TrainingActivity.this,
							getString(R.string.toast_set_failed),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.training);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		max = MiogoApplication.getIntence().pModel.profileData.mhr;
		profileData = MiogoApplication.getIntence().pModel.profileData;
		// All five default branches test profileData.limit1, so a profile whose first limit is 0
		// gets every limit computed as 50, 60, 70, 80 and 90 percent of max; with max 200 that
		// gives 100, 120, 140, 160 and 180.
		if (profileData.limit1 == 0) {
			limit1 = max * 5 / 10;
		} else {
			limit1 = profileData.limit1;
		}

		if (profileData.limit1 == 0) {
			limit2 = max * 6 / 10;
		} else {
			limit2 = profileData.limit2;
		}

		if (profileData.limit1 == 0) {
			limit3 = max * 7 / 10;
		} else {
			limit3 = profileData.limit3;
		}

		if (profileData.limit1 == 0) {
			limit4 = max * 8 / 10;
		} else {
			limit4 = profileData.limit4;
		}

		if (profileData.limit1 == 0) {
			limit5 = max * 9 / 10;
		} else {
			limit5 = profileData.limit5;
		}
		zone1_left = (TextView) findViewById(R.id.txtZone1Left);
		zone1_right = (TextView) findViewById(R.id.txtZone1Right);
		zone2_left = (TextView) findViewById(R.id.txtZone2Left);
		zone2_right = (TextView) findViewById(R.id.txtZone2Right);
		zone3_left = (TextView) findViewById(R.id.txtZone3Left);
		zone3_right = (TextView) findViewById(R.id.txtZone3Right);
		zone4_left = (TextView) findViewById(R.id.txtZone4Left);
		zone4_right = (TextView) findViewById(R.id.txtZone4Right);
		zone5_left = (TextView) findViewById(R.id.txtZone5Left);
		zone5_right = (TextView) findViewById(R.id.txtZone5Right);
		rest_left = (TextView) findViewById(R.id.txtRestLeft);
		rest_right = (TextView) findViewById(R.id.txtRestRight);

		// Zones 1 to 4 are recoloured only when the linked device reports an OT link; zone 5 and
		// the rest row keep their layout colours.
		if (MiogoApplication.getIntence().dModel.linkDevice != null
				&& MiogoApplication.getIntence().dModel.linkDevice.isOTLink()) {
			zone1_left.setTextColor(getResources().getColor(R.color.text_blue1));
			zone1_right.setTextColor(getResources().getColor(R.color.text_blue1));
			zone2_left.setTextColor(getResources().getColor(R.color.text_blue));
			zone2_right.setTextColor(getResources().getColor(R.color.text_blue));
			zone3_left.setTextColor(getResources().getColor(R.color.text_green));
			zone3_right.setTextColor(getResources().getColor(R.color.text_green));
			zone4_left.setTextColor(getResources().getColor(R.color.text_orange));
			zone4_right.setTextColor(getResources().getColor(R.color.text_orange));
		}

		// Rows 0 to 5 stand for rest and zones 1 to 5, and each opens the limit dialog for its own
		// index.
		LinearLayout line0 = (LinearLayout) findViewById(R.id.line0);
		line0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogEx(0);
			}
		});
		LinearLayout line1 = (LinearLayout) findViewById(R.id.line1);
		line1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogEx(1);
			}
		});
		LinearLayout line2 = (LinearLayout) findViewById(R.id.line2);
		line2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogEx(2);
			}
		});
		LinearLayout line3 = (LinearLayout) findViewById(R.id.line3);
		line3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogEx(3);
			}
		});
		LinearLayout line4 = (LinearLayout) findViewById(R.id.line4);
		line4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogEx(4);
			}
		});
		LinearLayout line5 = (LinearLayout) findViewById(R.id.line5);
		line5.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialogEx(5);
			}
		});

		// The percent label switches to mode 0 and the bpm label to mode 1; both redraw from the
		// current limits without resetting them.
		mhr = (TextView) findViewById(R.id.mhrTxt);
		mhr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeData(0, false);
			}
		});
		bmp = (TextView) findViewById(R.id.bmpTxt);
		bmp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeData(1, false);
			}
		});

		Button btn = (Button) findViewById(R.id.reset);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reset();
			}
		});

		// Clears both connection callbacks and then calls onBackPressed, which runs doSave; doSave
		// registers the zone callback again before sending to a device, and if the checks fail
		// only a toast appears and the screen stays open.
		Button back = (Button) findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(null);
				mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(null);
				onBackPressed();
			}

		});

		Button save = (Button) findViewById(R.id.saveBtn);
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSave();
			}
		});

		mhrDiy = (TextView) findViewById(R.id.mhrTxtEx);
		// The editable maximum starts at the stored profile value; doSave and reset read the
		// maximum back from this text, not from the max field.
		mhrDiy.setText("" + profileData.mhr);
		LinearLayout input_mhr = (LinearLayout) findViewById(R.id.input_mhr);
		input_mhr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoDialog.InputNumberDialog(TrainingActivity.this,
						getString(R.string.max_heart_unit_mhr),
						new OnDialogClickListener() {

							@Override
							public void doThing(int index, int type, String parm) {
								if (!StringUtils.isEmpty(parm) && StringUtils.isInteger(parm)) {
									int temp = Integer.parseInt(parm);
									// Only values 80 to 220 are accepted; anything else leaves max
									// and the display unchanged.
									if (temp < 221 && temp > 79) {
										mhrDiy.setText(parm);
										max = temp;
										changeData(ctype, false);
									}
								}
							}

							@Override
							public void doThingByView(int index, int type, View parm) {
							}
						}, 1, mhrDiy.getText().toString(), 1, 3);
			}
		});

		changeData(ctype, false);

		// When the top limit is within 1 of max, or above it, zone 5 would be empty, so all limits
		// are recomputed from the displayed maximum by reset.
		if (max <= limit5 + 1) {
			reset();
		}
	}

	/**
	 * 切换模式
	 * 
	 * @param type
	 *            模式
	 * @param isReset
	 *            是否为重置后的默认显示
	 */
	private void changeData(int type, boolean isReset) {
		// Storing the mode in ctype makes the row dialogs, the maximum dialog and doSave follow
		// the mode last chosen here.
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), type, isReset);
		ctype = type;
		if (type == 0) {
			mhr.setBackgroundResource(R.color.gray);
			bmp.setBackgroundResource(R.color.bg);
			if (isReset) {
				zone1_left.setText("51%");
				zone1_right.setText("60%");

				zone2_left.setText("61%");
				zone2_right.setText("70%");

				zone3_left.setText("71%");
				zone3_right.setText("80%");

				zone4_left.setText("81%");
				zone4_right.setText("90%");

				zone5_left.setText("91%");
				// After a reset, max comes from the typed field, so this label shows the stored
				// profile maximum as a share of it; with a stored 190 and a typed 200 it reads
				// 95%.
				zone5_right.setText(MiogoApplication.getIntence().pModel.profileData.mhr * 100 / max
						+ "%");

				rest_left.setText("0%");
				rest_right.setText("50%");
			} else {
				// Each limit becomes a whole percent of max, rounded up only when the remainder of
				// limit*100 divided by max is greater than 4. With max 190, a limit of 95 gives
				// exactly 50, while a limit of 100 gives 52 remainder 120 and so 53; remainders 1
				// to 4 round down.
				int zone1 = limit1 * 100 / max;
				if (limit1 * 100 % max > 4) {
					zone1++;
				}

				int zone2 = limit2 * 100 / max;
				if (limit2 * 100 % max > 4) {
					zone2++;
				}

				int zone3 = limit3 * 100 / max;
				if (limit3 * 100 % max > 4) {
					zone3++;
				}

				int zone4 = limit4 * 100 / max;
				if (limit4 * 100 % max > 4) {
					zone4++;
				}

				int zone5 = limit5 * 100 / max;
				if (limit5 * 100 % max > 4) {
					zone5++;
				}

				// Each zone's left label is the previous boundary's percent plus one and its right
				// label is the next boundary's percent, matching the bpm layout below.
				zone1_left.setText((zone1 + 1) + "%");
				zone1_right.setText(zone2 + "%");

				zone2_left.setText((zone2 + 1) + "%");
				zone2_right.setText(zone3 + "%");

				zone3_left.setText((zone3 + 1) + "%");
				zone3_right.setText(zone4 + "%");

				zone4_left.setText((zone4 + 1) + "%");
				zone4_right.setText(zone5 + "%");

				zone5_left.setText((zone5 + 1) + "%");
				zone5_right.setText("100%");

				rest_left.setText("0%");
				rest_right.setText(zone1 + "%");
			}
		} else {
			// bpm mode shows the raw limits: each lower bound is a limit + 1, each upper bound is
			// the next limit, and zone 5 ends at max.
			bmp.setBackgroundResource(R.color.gray);
			mhr.setBackgroundResource(R.color.bg);
			zone1_left.setText((limit1 + 1) + "");
			zone1_right.setText((limit2) + "");

			zone2_left.setText((limit2 + 1) + "");
			zone2_right.setText((limit3) + "");

			zone3_left.setText((limit3 + 1) + "");
			zone3_right.setText((limit4) + "");

			zone4_left.setText((limit4 + 1) + "");
			zone4_right.setText((limit5) + "");

			zone5_left.setText((limit5 + 1) + "");
			zone5_right.setText((max) + "");

			rest_left.setText("0");
			rest_right.setText((limit1) + "");
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The connection is shared through the application object. The callback is registered
		// first, then the screen closes at once if there is no connection or it is not connected.
		mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;

		if (mMIODeviceConnection != null) {
			mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
			if (!mMIODeviceConnection.isConnected()) {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering here keeps the shared connection from calling back into a destroyed
		// activity.
		if (mMIODeviceConnection != null) {
			mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(null);
		}
		super.onDestroy();
	}

	/**
	 * 保存
	 */
	private void doSave() {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		// Every limit must lie within 35 to 215 bpm, and the five limits must strictly ascend; if
		// either check fails only a toast is shown, and nothing is saved or closed.
		if (limit1 > 215 || limit1 < 35 || limit2 > 215 || limit2 < 35 ||
				limit3 > 215 || limit3 < 35 || limit4 > 215 || limit4 < 35 ||
				limit5 > 215 || limit5 < 35) {
			InfoDialog.showToast(getApplicationContext(),
					getString(R.string.msg_invalid_training_zone_limit_range));
		}
		else if (!(limit1 < limit2 && limit2 < limit3 && limit3 < limit4 && limit4 < limit5)) {
			InfoDialog.showToast(getApplicationContext(),
					getString(R.string.msg_invalid_training_zones_limits_overlapped));
		} else {
			profileData.limit1 = limit1;
			profileData.limit2 = limit2;
			profileData.limit3 = limit3;
			profileData.limit4 = limit4;
			profileData.limit5 = limit5;
			profileData.mhrType = ctype;
			// Calling finish() on a non-numeric maximum does not stop this method, so saving and
			// sending go on with the previous profile mhr.
			try {
				profileData.mhr = Integer.parseInt(mhrDiy.getText().toString());
			} catch (NumberFormatException e) {
				finish();
				e.printStackTrace();
			}
			// profileData is the same object as pModel.profileData (see onCreate), so this single
			// save stores both the limits written above and modeType.
			MiogoApplication.getIntence().pModel.profileData.modeType = 1;
			MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), false);
			CbProfile cbProfile = CbProfile.factory();
			CbProfile.ZoneSettings hrZoneSettings = cbProfile.zoneSettings;
			hrZoneSettings.HR5Zones = new ArrayList<Integer>();
			hrZoneSettings.HR5Zones.add(limit1);
			hrZoneSettings.HR5Zones.add(limit2);
			hrZoneSettings.HR5Zones.add(limit3);
			hrZoneSettings.HR5Zones.add(limit4);
			hrZoneSettings.HR5Zones.add(limit5);
			hrZoneSettings.HRZoneMode = ctype;
			cbProfile.toDocument();

			// Only a linked device with show type 3 or lower receives the zones; it gets the max
			// field as its maximum heart rate and zone type 0 whatever the display mode.
			if (MiogoApplication.getIntence().dModel.linkDevice != null
					&& MiogoApplication.getIntence().dModel.linkDevice.getShowType() <= 3) {
				MioDeviceHRZoneSetting hrZone = mMIODeviceConnection.GetHRZoneSetting_MIO();

				// A null setting from the connection skips the device update without any message,
				// but the activity still finishes below.
				if (hrZone != null) {
					hrZone.setMaxHeartRate(max);
					hrZone.SetHR5ZoneLimit0_MIO(limit1);
					hrZone.SetHR5ZoneLimit1_MIO(limit2);
					hrZone.SetHR5ZoneLimit2_MIO(limit3);
					hrZone.SetHR5ZoneLimit3_MIO(limit4);
					hrZone.SetHR5ZoneLimit4_MIO(limit5);
					hrZone.SetHRZoneType_MIO(0);
					mMIODeviceConnection
							.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
					mMIODeviceConnection.SetMioDeviceHRZoneSetting_MIO(hrZone);
				}
			}
			// Closes right after the send is issued, without waiting for the device's answer in
			// hrZoneSettingCallback.
			finish();
		}
	}

	/**
	 * 重置
	 */
	private void reset() {
		try {
			// The maximum is read from the typed field, falling back to the stored profile maximum
			// when the text is not a number. The limits then use integer division: max 185 gives
			// 92, 111, 129, 148 and 166.
			max = Integer.parseInt(mhrDiy.getText().toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			max = profileData.mhr;
		}
		limit1 = max * 5 / 10;
		limit2 = max * 6 / 10;
		limit3 = max * 7 / 10;
		limit4 = max * 8 / 10;
		limit5 = max * 9 / 10;

		// Passing true makes percent mode show the fixed 51% to 91% labels instead of computing
		// them from the new limits.
		changeData(ctype, true);
	}

	/**
	 * 点击弹窗
	 * 
	 * @param zoneRowIndex
	 *            点击的行
	 */
	private void showDialogEx(final int zoneRowIndex) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), zoneRowIndex);
		// n1 and n2 are the starting lower and upper picker values for the chosen row; the low and
		// high variables become the pickers' bounds.
		int n1 = 0;
		int n2 = 0;
		int lowLimitN1 = 0;
		int lowLimitN2 = 0;
		int highLimitN2 = 0;
		// For row k from 0 to 4, the upper picker is bounded by 50 + 2k and max − 10 + 2k in bpm
		// mode, or by 20 + 2k and 90 + 2k in percent mode. Rows 1 to 4 start at limit k + 1 and
		// limit k+1, and their lower picker may go as low as one below the upper picker's minimum.
		switch (zoneRowIndex) {
		case 0:
			if (ctype == 0) {
				n1 = 0;
				n2 = limit1 * 100 / max;
				if (limit1 * 100 % max > 4) {
					n2 += 1;
				}
				highLimitN2 = 90;
				lowLimitN2 = 20;
				lowLimitN1 = 0;
			} else {
				n1 = 0;
				n2 = limit1;
				highLimitN2 = max - 10;
				lowLimitN2 = 50;
				lowLimitN1 = 0;
			}
			break;
		case 1:
			if (ctype == 0) {
				n1 = limit1 * 100 / max;
				if (limit1 * 100 % max > 4) {
					n1 += 1;
				}

				n2 = limit2 * 100 / max;
				if (limit2 * 100 % max > 4) {
					n2 += 1;
				}
				highLimitN2 = 92;
				lowLimitN2 = 22;
				lowLimitN1 = lowLimitN2 - 1;

			} else {
				n1 = limit1 + 1;
				n2 = limit2;
				highLimitN2 = max - 8;
				lowLimitN2 = 52;
				lowLimitN1 = lowLimitN2 - 1;
			}
			break;
		case 2:
			if (ctype == 0) {
				n1 = limit2 * 100 / max;
				if (limit2 * 100 % max > 4) {
					n1 += 1;
				}

				n2 = limit3 * 100 / max;
				if (limit3 * 100 % max > 4) {
					n2 += 1;
				}
				highLimitN2 = 94;
				lowLimitN2 = 24;
				lowLimitN1 = lowLimitN2 - 1;
			} else {
				n1 = limit2 + 1;
				n2 = limit3;
				highLimitN2 = max - 6;
				lowLimitN2 = 54;
				lowLimitN1 = lowLimitN2 - 1;
			}

			break;
		case 3:
			if (ctype == 0) {
				n1 = limit3 * 100 / max;
				if (limit3 * 100 % max > 4) {
					n1 += 1;
				}

				n2 = limit4 * 100 / max;
				if (limit4 * 100 % max > 4) {
					n2 += 1;
				}
				highLimitN2 = 96;
				lowLimitN2 = 26;
				lowLimitN1 = lowLimitN2 - 1;
			} else {
				n1 = limit3 + 1;
				n2 = limit4;
				highLimitN2 = max - 4;
				lowLimitN2 = 56;
				lowLimitN1 = lowLimitN2 - 1;
			}
			break;
		case 4:
			if (ctype == 0) {
				n1 = limit4 * 100 / max;
				if (limit4 * 100 % max > 4) {
					n1 += 1;
				}

				n2 = limit5 * 100 / max;
				if (limit5 * 100 % max > 4) {
					n2 += 1;
				}
				highLimitN2 = 98;
				lowLimitN2 = 28;
				lowLimitN1 = lowLimitN2 - 1;
			} else {
				n1 = limit4 + 1;
				n2 = limit5;
				highLimitN2 = max - 2;
				lowLimitN2 = 58;
				lowLimitN1 = lowLimitN2 - 1;
			}
			break;
		// Zone 5's upper picker has equal bounds, so it is fixed at max (or at 100%) and only its
		// lower value can be edited.
		case 5:
			if (ctype == 0) {
				n1 = limit5 * 100 / max;
				if (limit5 * 100 % max > 4) {
					n1 += 1;
				}

				n2 = 100;
				highLimitN2 = 100;
				lowLimitN2 = 100;
				lowLimitN1 = 29;
			} else {
				n1 = limit5 + 1;
				n2 = max;
				highLimitN2 = max;
				lowLimitN2 = max;
				lowLimitN1 = 59;
			}
			break;

		default:
			break;
		}

		// The lower picker may reach one below the upper picker's ceiling; row 0 fixes it at 0
		// because the rest zone starts at 0.
		int picker1MaxValue = highLimitN2 - 1; // 第一个numberPicker最大值
		int picker1MinValue = lowLimitN1; // 第一个numberPicker最小值
		if (zoneRowIndex == 0) {
			picker1MaxValue = 0;
		}
		int picker2MaxValue = highLimitN2; // 第二个numberPicker最大值
		int picker2MinValue = lowLimitN2; // 第二个numberPicker最小值
		// In percent mode a nonzero lower value is raised by one, so the dialog opens on the same
		// number as the zone's left label.
		if (ctype == 0 && n1 != 0) {
			n1 += 1;
		}
		InfoDialog.SelectZoneLimitDialog(TrainingActivity.this,
				getString(R.string.heading_zone_limit_setting), n1, n2, picker1MaxValue,
				picker1MinValue, picker2MaxValue, picker2MinValue,
				new OnDialogClickListener() {

					@Override
					public void doThingByView(int index, int type, View parm) {
						NumberPicker n1 = (NumberPicker) parm.findViewById(R.id.num1);
						NumberPicker n2 = (NumberPicker) parm.findViewById(R.id.num2);
						try {
							int templow = n1.getValue();
							int tempup = n2.getValue();
							if (ctype == 1) {
								setUpLowLimits(zoneRowIndex, templow, tempup);
							} else {
								// Converting a percent back to bpm removes that +1, scales by max
								// with integer division, then adds 1 to make the result a lower
								// bound again. With max 200, choosing 61 to 70 on row 2 becomes
								// 121 and 140, which setUpLowLimits turns into limit2 = 120 and
								// limit3 = 140.
								if(templow != 0)
								templow = templow - 1;
								templow = max*templow/100;
								tempup = max*tempup/100;
								if(templow != 0)
								templow = templow + 1;
								setUpLowLimits(zoneRowIndex, templow, tempup);
							}
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void doThing(int index, int type, String parm) {

					}
				}, 1);
	}

	/**
	 * 联动心率
	 * 
	 * @param zoneRowIndex
	 *            点击的行
	 * @param templow
	 *            该行下限
	 * @param tempup
	 *            该行上限
	 */
	private void setUpLowLimits(int zoneRowIndex, int templow, int tempup) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), zoneRowIndex, templow, tempup);
		// An upper value at or below the lower value is raised to one above it.
		if (templow >= tempup) {
			tempup = templow + 1;
		}
		// Row k sets limit k+1 to the upper value and limit k to the lower value − 1 (row 0 sets
		// only limit1, and row 5 only limit5). It then pushes later limits up to upper + 2, + 4, …
		// and earlier ones down to lower − 3, − 5, …, but only where the order is broken. With
		// limits 100, 120, 140, 160, 180 and row 2 set to 151–170, limit2 becomes 150, limit3
		// becomes 170, limit4 rises to 172 and limit5 stays 180.
		switch (zoneRowIndex) {
		case 0:
			limit1 = tempup;
			if (tempup >= limit2) {
				limit2 = tempup + 2;
			}
			if (limit2 >= limit3) {
				limit3 = tempup + 4;
			}
			if (limit3 >= limit4) {
				limit4 = tempup + 6;
			}
			if (limit4 >= limit5) {
				limit5 = tempup + 8;
			}
			break;
		case 1:
			limit2 = tempup;

			limit1 = templow - 1;

			if (tempup >= limit3) {
				limit3 = tempup + 2;
			}
			if (limit3 >= limit4) {
				limit4 = tempup + 4;
			}
			if (limit4 >= limit5) {
				limit5 = tempup + 6;
			}

			if (tempup <= limit1) {
				limit1 = tempup - 2;
			}
			break;
		case 2:
			limit3 = tempup;

			limit2 = templow - 1;

			if (tempup >= limit4) {
				limit4 = tempup + 2;
			}
			if (limit4 >= limit5) {
				limit5 = tempup + 4;
			}

			if (limit2 <= limit1) {
				limit1 = templow - 3;
			}
			break;
		case 3:
			limit4 = tempup;

			limit3 = templow - 1;

			if (tempup >= limit5) {
				limit5 = tempup + 2;
			}

			if (limit3 <= limit2) {
				limit2 = templow - 3;
			}

			if (limit2 <= limit1) {
				limit1 = templow - 5;
			}
			break;
		case 4:
			limit4 = templow - 1;
			limit5 = tempup;

			if (limit4 <= limit3) {
				limit3 = templow - 3;
			}

			if (limit3 <= limit2) {
				limit2 = templow - 5;
			}

			if (limit2 <= limit1) {
				limit1 = templow - 7;
			}
			break;
		case 5:
			limit5 = templow - 1;

			if (limit5 <= limit4) {
				limit4 = templow - 3;
			}

			if (limit4 <= limit3) {
				limit3 = templow - 5;
			}

			if (limit3 <= limit2) {
				limit2 = templow - 7;
			}

			if (limit2 <= limit1) {
				limit1 = templow - 9;
			}
			break;

		default:
			break;
		}

		// No range check is made here; limits that are out of range or out of order are caught
		// only when doSave runs.
		changeData(ctype, false);
	}

	/**
	 * System back also saves, so leaving this way works only when the limits pass doSave's checks.
	 */
	@Override
	public void onBackPressed() {
		doSave();
	}
}
