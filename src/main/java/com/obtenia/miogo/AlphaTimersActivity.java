/*
 * Lets the user pick an exercise timer mode (count up, count down or repeat), a time for the timed
 * modes and a recovery time, then stores the choice in the shared profile and sends it to the
 * connected device. onCreate loads the saved values and initView draws them. Each row tap then
 * changes the working fields, through changeView or the recovery picker. Saving, which back also
 * triggers, writes ProfileData and CbProfile, then calls SetExerciseSetting_MIO under a progress
 * dialog that showProgress and closeProgress guard with a 15 second timeout. onSetExerciseSetting
 * handles the device's reply.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvolix.android.ble.sdk.MioDeviceCallBack;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceInterface.CMD_TYPE;
import com.renvolix.android.ble.sdk.MioUserSetting.ADLDailyData;
import com.renvolix.android.ble.sdk.MioUserSetting.ADLTodayData;
import com.renvolix.android.ble.sdk.MioUserSetting.DelOPType;
import com.renvolix.android.ble.sdk.MioUserSetting.ExerciseRecord;
import com.renvolix.android.ble.sdk.MioUserSetting.ExerciseSetting;
import com.renvolix.android.ble.sdk.MioUserSetting.ExerciseTimerSyncData;
import com.renvolix.android.ble.sdk.MioUserSetting.FuseDeviceStatus;
import com.renvolix.android.ble.sdk.MioUserSetting.FuseDisplay;
import com.renvolix.android.ble.sdk.MioUserSetting.GoalSetting;
import com.renvolix.android.ble.sdk.MioUserSetting.MIOMisc1Data;
import com.renvolix.android.ble.sdk.MioUserSetting.OneHourSleepTracking;
import com.renvolix.android.ble.sdk.MioUserSetting.RTCSetting;
import com.renvolix.android.ble.sdk.MioUserSetting.RType;
import com.renvolix.android.ble.sdk.MioUserSetting.StridCaliData;
import com.renvolix.android.ble.sdk.MioUserSetting.UserInfo;
import com.renvolix.android.ble.sdk.MioUserSetting.UserScreenData;
import com.renvolix.android.ble.sdk.MioUserSetting.VeloDeviceStatus;
import com.renvolix.android.ble.sdk.MioUserSetting.VeloRecordData;
import com.renvolix.android.ble.sdk.MioUserSetting.WorkoutRecord;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ProfileData;

import java.lang.reflect.Field;
import java.util.List;

public class AlphaTimersActivity extends Activity implements
		MioDeviceCallBack {

	/**
	 * Mode icons; initView and changeView swap the first three between white and green to mark the
	 * selected mode.
	 */
	private ImageView img1;
	private ImageView img2;
	private ImageView img3;
	private ImageView img4;
	/**
	 * Value texts per row: t2 and t3 show the count down and repeat times as HH:MM, t4 shows the
	 * recovery minutes, and t1 is always blank.
	 */
	private TextView t1;
	private TextView t2;
	private TextView t3;
	private TextView t4;
	// count up, count down, repeat and recovery rows
	LinearLayout layout1;
	LinearLayout layout2;
	LinearLayout layout3;
	LinearLayout layout4;

	/**
	 * Kept as a field so onBackPressed can run the same save path through performClick.
	 */
	private Button save;

	// 0 = count up, 1 = count down, 2 = repeat
	private int type = 0;
	/**
	 * Working time for the selected mode, copied into ProfileData only on save; changeView resets
	 * it to 0:30 when switching to a mode other than the saved one.
	 */
	private int hour = 0;
	private int mins = 30;
	// recovery time in minutes
	private int reconverTime = 0;

	private Dialog progressDialog;
	/**
	 * Shared profile object from the application model; save changes it in place before persisting
	 * it.
	 */
	private ProfileData profileData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alphatimers);

		// May be null or disconnected; save checks both before sending and still saves locally in
		// either case.
		mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;

		profileData = MiogoApplication.getIntence().pModel.profileData;
		// Type, time and recovery time start from the saved profile, so leaving without a change
		// keeps the saved timer.
		type = profileData.timerType;
		hour = profileData.timerHour;
		mins = profileData.timerMins;
		reconverTime = profileData.recoveryTimer;

		Button back = (Button) findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		save = (Button) findViewById(R.id.saveBtn);
		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// The selected mode is written first because both switches below read
				// profileData.timerType rather than type.
				profileData.timerType=type;
				try {
					// Starts a 15 second timeout that shows a failure toast if nothing closes the
					// dialog before then.
					showProgress(false,15);
					CbProfile cbProfile = CbProfile.factory();
					CbProfile.ExerciseSettings eSettings = cbProfile.exerciseSettings;

					// reset the integer fields of the exercise settings
					for (Field f : eSettings.getClass().getFields()) {
						if (f.getType().isAssignableFrom(int.class))
							f.setInt(eSettings, 0);
					}

					// Count up has no set time, so it stores 0:00; the timed modes store the
					// working hour and minutes in both ProfileData and the matching CbProfile
					// fields.
					switch (profileData.timerType) {
						case 0:
							profileData.timerHour = 0;
							profileData.timerMins = 0;

							eSettings.DownCountHour = 0;
							eSettings.DownCountMinute = 0;

							break;

						case 1:
							profileData.timerHour = hour;
							profileData.timerMins = mins;

							eSettings.CountDownTimerHour = hour;
							eSettings.CountDownTimerMinute = mins;
							break;

						case 2:
							profileData.timerHour = hour;
							profileData.timerMins = mins;

							eSettings.RepeatTimerHour = hour;
							eSettings.RepeatTimerMinute = mins;

							break;

						default:
							break;
					}

					// The profile is saved before the connection check, so the choice is kept even
					// when the device cannot be reached.
					profileData.recoveryTimer = reconverTime;
					MiogoApplication.getIntence().pModel.saveData(
							getApplicationContext(), false);

					if (mMIODeviceConnection == null
							|| !mMIODeviceConnection.isConnected()) {
						closeProgress(false);
						InfoDialog.showToast(AlphaTimersActivity.this,
								getString(R.string.toast_set_failed));
						finish();
						return;
					}

					ExerciseSetting exeSetting = new ExerciseSetting();
					// Hour and minutes are narrowed to bytes for the device message; count up
					// sends 0 and 0.
					exeSetting.timeHour= (byte) profileData.timerHour;
					exeSetting.timeMinute=(byte) profileData.timerMins;

					// Mode flags: count up sets is_up_timer, count down clears both flags, and
					// repeat sets repeatFlag.
					switch (profileData.timerType) {
						case 0:
							exeSetting.is_up_timer=true;
							exeSetting.repeatFlag=false;
							break;
						case 1:
							exeSetting.is_up_timer=false;
							exeSetting.repeatFlag=false;

							break;
						case 2:

							exeSetting.is_up_timer=false;
							exeSetting.repeatFlag=true;

							break;

						default:
							break;
					}

					exeSetting.recoveryTimeSecond=0;
					// Recovery is sent as whole minutes with zero seconds, e.g. 5 stored minutes
					// become recoveryTimeMinute 5.
					exeSetting.recoveryTimeMinute= (byte) profileData.recoveryTimer;

					eSettings.IsRepeatTimer=exeSetting.repeatFlag;
					// HasRecoveryTimer follows whether the recovery row is visible, not whether
					// reconverTime is nonzero.
					eSettings.HasRecoveryTimer = (layout4.getVisibility()==View.VISIBLE);

					cbProfile.toDocument();

					// Registering this activity as the callback comes before the send so that
					// onSetExerciseSetting can receive the reply.
					mMIODeviceConnection.setMioDeviceCallBack(AlphaTimersActivity.this);

					LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), exeSetting);
					// A false return leads to closeProgress(true) and its failure toast. In both
					// branches the timeout is cancelled and the activity finishes right after this
					// call.
					if (!mMIODeviceConnection.SetExerciseSetting_MIO(exeSetting)) {
						closeProgress(true);
						finish();

					} else {
						closeProgress(false);
						finish();
					}
				} catch (Exception e) {
					finish();
					e.printStackTrace();
				}

			}
		});

		initView();

		layout1 = (LinearLayout) findViewById(R.id.layout1);
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		layout3 = (LinearLayout) findViewById(R.id.layout3);
		layout4 = (LinearLayout) findViewById(R.id.layout4);
		// Each of the first three rows selects its mode and lets changeView redraw the screen and
		// ask for a time.
		layout1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				type = 0;
				changeView();

			}
		});

		layout2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				type = 1;
				changeView();

			}
		});

		layout3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				type = 2;
				changeView();

			}
		});

		layout4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// The recovery picker works with values one higher than the minutes: it opens at
				// reconverTime + 1 and its result is reduced by 1, so 5 minutes opens the picker
				// at 6 and picking 6 stores 5.
				InfoDialog.SelectRecoveryTimeDialogEx(AlphaTimersActivity.this,
						"", new OnDialogClickListener() {
							@Override
							public void doThing(int h, int mins, String noseString) {
								reconverTime = h - 1;
								t4.setText(reconverTime + " "
										+ getString(R.string.minutes_short_form));
							}

							@Override
							public void doThingByView(int arg0, int arg1, View arg2) {
							}
						}, reconverTime + 1, 0, 0);

			}
		});

	}

	/**
	 * Draws the saved state from ProfileData, not from the working fields, with times zero padded
	 * to HH:MM, e.g. 1 hour 5 minutes shows as 01:05; count up shows no time.
	 */
	private void initView() {
		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);

		img1.setImageResource(R.drawable.up_white);
		img2.setImageResource(R.drawable.down_white);
		img3.setImageResource(R.drawable.repead_white);

		t1 = (TextView) findViewById(R.id.txtValue1);
		t2 = (TextView) findViewById(R.id.txtValue2);
		t3 = (TextView) findViewById(R.id.txtValue3);
		t4 = (TextView) findViewById(R.id.txtValue4);

		t1.setText("");
		t2.setText("");
		t3.setText("");
		t4.setText(profileData.recoveryTimer + " "
				+ getString(R.string.minutes_short_form));

		switch (profileData.timerType) {
			case 0:
				img1.setImageResource(R.drawable.up_green);
				break;

			case 1:
				img2.setImageResource(R.drawable.down_green);
				String h = profileData.timerHour + "";
				if (profileData.timerHour < 10) {
					h = "0" + profileData.timerHour;
				}
				String m = profileData.timerMins + "";
				if (profileData.timerMins < 10) {
					m = "0" + profileData.timerMins;
				}
				t2.setText(h + ":" + m);
				break;

			case 2:
				img3.setImageResource(R.drawable.repead_green);
				String hh = profileData.timerHour + "";
				if (profileData.timerHour < 10) {
					hh = "0" + profileData.timerHour;
				}
				String mm = profileData.timerMins + "";
				if (profileData.timerMins < 10) {
					mm = "0" + profileData.timerMins;
				}
				t3.setText(hh + ":" + mm);
				break;

			default:
				break;
		}
	}

	/**
	 * Highlights the selected timer type and, for the count down and repeat
	 * timers, asks for the time.
	 */
	private void changeView() {
		t1.setText("");
		t2.setText("");
		t3.setText("");

		img1.setImageResource(R.drawable.up_white);
		img2.setImageResource(R.drawable.down_white);
		img3.setImageResource(R.drawable.repead_white);

		// Reopening the saved mode resumes its saved time; any other mode starts at the 0:30
		// default.
		if (type == profileData.timerType) {
			hour = profileData.timerHour;
			mins = profileData.timerMins;
		} else {
			hour = 0;
			mins = 30;
		}

		switch (type) {
			// Count up returns before the picker opens, with the time forced to 0:00.
			case 0:
				img1.setImageResource(R.drawable.up_green);
				hour = 0;
				mins = 0;
				return;
			case 1:
				img2.setImageResource(R.drawable.down_green);

				String h = hour + "";
				if (hour < 10) {
					h = "0" + hour;
				}
				String m = mins + "";
				if (mins < 10) {
					m = "0" + mins;
				}
				t2.setText(h + ":" + m);
				break;

			case 2:
				img3.setImageResource(R.drawable.repead_green);

				String hh = hour + "";
				if (hour < 10) {
					hh = "0" + hour;
				}
				String mm = mins + "";
				if (mins < 10) {
					mm = "0" + mins;
				}
				t3.setText(hh + ":" + mm);
				break;

			default:
				break;
		}

		// The time picker is also one-based: it opens at hour + 1 and mins + 1, and each result is
		// reduced by one, so 0:30 opens at 1 and 31. The text it passes back is shown unchanged in
		// the row of the current mode.
		InfoDialog.SelectTimerDialogEx(this, "", new OnDialogClickListener() {

			@Override
			public void doThing(int h, int m, String noseString) {
				hour = h - 1;
				mins = m - 1;

				switch (type) {

					case 1:
						t2.setText(noseString);
						break;

					case 2:
						t3.setText(noseString);
						break;

					default:
						break;
				}

			}

			@Override
			public void doThingByView(int arg0, int arg1, View arg2) {
			}
		}, hour + 1, mins + 1, 1);
	}

	/**
	 * Cancels any pending timeout and dismisses the dialog; a true flag adds the failure toast.
	 * Exceptions are printed and not rethrown.
	 */
	public void closeProgress(boolean flag) {
		try {
			conHandler.removeCallbacks(conRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			if (flag)
				InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_failed));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes any earlier dialog and timeout first so only one of each exists, then schedules
	 * conRunnable after timer seconds, e.g. 15 gives 15000 ms.
	 */
	public void showProgress(boolean flag, int timer) {
		closeProgress(false);

		try {
			conHandler.postDelayed(conRunnable, timer * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressDialog=InfoDialog.createLoadingDialog( this,getString(R.string.loadingDialog_msg_please_wait),
				flag);
		progressDialog.show();
	}

	/**
	 * Bound to the looper of the thread that constructs the activity, which is where the timeout
	 * runs.
	 */
	private Handler conHandler = new Handler();
	// closes the progress dialog with a failure message when no reply arrives in time
	private Runnable conRunnable = new Runnable() {

		@Override
		public void run() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					closeProgress(true);
				}
			});
		}
	};

	@Override
	public void onSetExerciseSetting(final byte result)
	{
		// The view work is posted with runOnUiThread so that it runs on the UI thread whatever
		// thread delivers the reply.
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), result);
		System.out.println("onSetExerciseSetting="+result);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeProgress(false);
				// Result 0 means success: the toast is shown, CbProfile is written again and the
				// screen closes; any other result shows the workout mode message and leaves the
				// screen open.
				if (result == (byte) 0x00) {
					InfoDialog.showToast(AlphaTimersActivity.this,
							getString(R.string.toast_set_success));
					CbProfile.factory().toDocument();
					finish();
				} else {
					InfoDialog.showToast(AlphaTimersActivity.this,
							getString(R.string.toast_msg_cannot_set_timer_workout_mode));

				}
			}
		});

	}

	/**
	 * Set in onCreate from the application and used only by the save handler.
	 */
	private MioDeviceConnection mMIODeviceConnection;

	/**
	 * The MioDeviceCallBack methods from here on do nothing, except the onBackPressed override
	 * among them; this screen reacts only to onSetExerciseSetting.
	 */
	@Override
	public void onAirplaneModeEnable(byte arg0) {
	}

	@Override
	public void onDeleteAlpha2Record(DelOPType arg0, byte arg1) {
	}

	@Override
	public void onDeleteRecord(RType arg0, DelOPType arg1, byte arg2) {
	}

	@Override
	public void onGetAlpha2Record(ExerciseRecord arg0, short arg1, short arg2,
								  byte arg3) {
	}

	@Override
	public void onGetDailyGoal(GoalSetting arg0, byte arg1) {
	}

	@Override
	public void onGetDeviceName(String arg0, byte arg1) {
	}

	@Override
	public void onGetDeviceStatus(byte arg0, FuseDeviceStatus arg1) {
	}

	@Override
	public void onGetDisplay(FuseDisplay arg0, byte arg1) {
	}

	@Override
	public void onGetExerciseSetting(ExerciseSetting arg0, byte arg1) {
	}

	@Override
	public void onGetRTCTime(RTCSetting arg0, byte arg1) {
	}

	@Override
	public void onGetRecordOfDailyADL(ADLDailyData arg0, short arg1,
									  short arg2, byte arg3) {
	}

	@Override
	public void onGetTodayADLRecord(ADLTodayData arg0, byte arg1) {
	}

	@Override
	public void onGetTotalNumbersOfWorkoutRecord(short arg0, byte arg1) {
	}

	@Override
	public void onGetUserInfo(UserInfo arg0, byte arg1) {
	}

	@Override
	public void onGetUserScreen(UserScreenData arg0, byte arg1) {
	}

	@Override
	public void onGetWorkoutRecord(WorkoutRecord arg0, short arg1, short arg2,
								   byte arg3) {
	}

	@Override
	public void onResetTodayADLRecord(byte arg0) {
	}

	@Override
	public void onSendGpsData(byte arg0) {
	}

	@Override
	public void onSendRunCmd_MIO(byte arg0) {
	}

	@Override
	public void onSetDailyGoal(byte arg0) {
	}

	@Override
	public void onSetDeviceName(byte arg0) {
	}

	@Override
	public void onSetDisplay(byte arg0) {
	}

	@Override
	public void onSetRTCTime(byte arg0) {
	}

	@Override
	public void onSetUserInfo(byte arg0) {
	}

	@Override
	public void onSetUserScreen(byte arg0) {
	}

	@Override
	public void onResumeDownLoadTask() {
	}

	@Override
	public void onSyncRecordTimeOut(int arg0) {
	}

	/**
	 * Back never leaves directly: it runs the save handler, and every path through that handler
	 * finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		save.performClick();
	}

	@Override
	public void onGetStrideCali(byte status, StridCaliData data) {
	}

	@Override
	public void onGetVeloDeviceStatus(byte status, VeloDeviceStatus data) {
	}

	@Override
	public void onGetVeloRecord(VeloRecordData data, short totalIndex,
								short currentIndex, byte status) {
	}

	@Override
	public void onDeleteVeloRecord(RType data, DelOPType data2, byte status) {
	}

	/**
	 * Sleep, option, misc and sync callbacks are ignored like the rest.
	 */
	@Override
	public void DidGetSleepTrackList_MIO(List<OneHourSleepTracking> data,
										 byte arg1) {
	}

	@Override
	public void DidDeleteAllActivityRecord_MIO(RType data, DelOPType data2,
											   byte arg2) {
	}

	@Override
	public void DidSetDeviceOption_MIO(byte arg0) {
	}

	@Override
	public void DidGetDeviceOption_MIO(byte status, byte optionIndex) {
	}

	@Override
	public void DidSendCMDTimeOut_MIO() {
	}

	@Override
	public void DidEndSYNC(byte arg0) {
	}

	@Override
	public void onSendCMD(CMD_TYPE arg0, byte arg1) {
	}

	@Override
	public void DidSetMisc1_MIO(byte arg0) {
	}

	@Override
	public void DidGetMisc1_MIO(MIOMisc1Data arg0, byte arg1) {
	}

	@Override
	public void onSetStrideCali(byte arg0) {
	}

	@Override
	public void onSyscTimerSenserData_MIO(int arg0, ExerciseTimerSyncData arg1) {
	}

	@Override
	public void OnSyscDeviceSensorData_MIO(int arg0, ExerciseTimerSyncData arg1) {
	}

}
