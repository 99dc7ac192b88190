/*
 * Lets the user switch two key-lock settings, the plain screen lock and the workout-screen lock,
 * and pushes them to the linked device. Each toggle change stores a 0/1 flag in the shared
 * ProfileData, opens a wait dialog with a 5 s timeout, then calls updateLock. updateLock builds a
 * FuseDisplay for the profile's customizeType and sends it with SetDisplay_MIO. The device's reply
 * comes back through onSetDisplay, which cancels the timeout and shows a success or failure toast.
 * The dialog, conHandler and conRunnable are shared state, so each new request first clears the
 * previous one.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.renvolix.android.ble.sdk.MioDeviceCallBack;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceInterface;
import com.renvolix.android.ble.sdk.MioUserSetting;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ConfigData;
import com.obtenia.miogo.data.ProfileData;

import java.util.List;

/**
 * Registers itself as the device callback before each send; of all the callback methods, only
 * onSetDisplay does any work.
 */
public class LockScreenActivity extends Activity implements MioDeviceCallBack{
	/**
	 * Taken from the application object, so it may be null when no device connection exists;
	 * updateLock checks for that before sending.
	 */
	private MioDeviceConnection mMIODeviceConnection;
	private ToggleButton lockToggle;
	private ToggleButton wolockToggle;
	/**
	 * The same ProfileData instance held by the application's profile model, so flag changes made
	 * here are what saveData later persists.
	 */
	private ProfileData profileData;
	private Button save;
	private boolean shouldCloseAfterDone;
	/**
	 * Non-null only while a wait dialog is showing; closeProgress nulls it after dismissing it.
	 */
	private Dialog progressDialog;
	/**
	 * Created while the activity is constructed, so conRunnable is posted to that thread's looper.
	 */
	private Handler conHandler = new Handler();
	// Fires when the device did not answer in time: closes the progress and reports failure
	private Runnable conRunnable = new  Runnable() {

		@Override
		public void run() {
			// The handler's thread is not assumed here; the dialog and the toast are still touched
			// on the UI thread.
			runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							shouldCloseAfterDone = false;
							closeProgress(true);
						}
					});
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.lock_screen);
		// Both references are read once; a connection or profile replaced later in the application
		// is not seen by this screen.
		mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
		profileData =MiogoApplication.getIntence().pModel.profileData;
		lockToggle = (ToggleButton) findViewById(R.id.lockToggle);
		wolockToggle = (ToggleButton) findViewById(R.id.wolockToggle);
		ImageView info = (ImageView) findViewById(R.id.imgInfo);
		info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoDialog.infoViewDialog(LockScreenActivity.this, "");
			}
		});
		
		ImageView woinfo = (ImageView) findViewById(R.id.woimgInfo);
		woinfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoDialog.infoViewDialog(LockScreenActivity.this, LockScreenActivity.this.getString(R.string.infoDialog_msg_workout_screen));
			}
		});
		
		Button back = (Button) findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LockScreenActivity.this.onBackPressed();
			}
		});
		// The toggles are set here, before their listeners are attached, so restoring the saved
		// state does not trigger a send to the device.
		if (profileData.isLock==1) {
			lockToggle.setChecked(true);
			lockToggle.setBackgroundResource(R.drawable.on);
		}else {
			lockToggle.setChecked(false);
			lockToggle.setBackgroundResource(R.drawable.off);
		}
		if (profileData.woLock==1) {
			wolockToggle.setChecked(true);
			wolockToggle.setBackgroundResource(R.drawable.on);
		}else {
			wolockToggle.setChecked(false);
			wolockToggle.setBackgroundResource(R.drawable.off);
		}
		lockToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The dialog and timeout are started before updateLock, because updateLock may
				// call closeProgress(true) at once when sending fails.
				showProgress(true, 5);
				if (isChecked) {
					lockToggle.setBackgroundResource(R.drawable.on);
					profileData.setIsLock(1);
				}else {
					lockToggle.setBackgroundResource(R.drawable.off);
					profileData.setIsLock(0);
				}
				updateLock();
				// Saves the new flag whatever the device later answers, so the stored setting can
				// differ from the device after a failure toast.
				MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), false);
			}
			
		});
		
		wolockToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				showProgress(true, 5);
				if (isChecked) {
					wolockToggle.setBackgroundResource(R.drawable.on);
					profileData.setWoLock(1);
				}else {
					wolockToggle.setBackgroundResource(R.drawable.off);
					profileData.setWoLock(0);
				}
				updateLock();
				MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), false);
			}
			
		});
		
	}
	/**
	 * flag is passed through to the loading dialog; m is the timeout in seconds, so
	 * showProgress(true, 5) posts conRunnable 5000 ms later.
	 */
	public void showProgress(boolean flag,int m) {
		// Cancels any pending timeout and dismisses an earlier dialog, so quick repeated toggles
		// neither stack dialogs nor let an older timeout end the new request.
		closeProgress(false);
		try {
			conHandler.postDelayed(conRunnable, m*1000);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	progressDialog = InfoDialog.createLoadingDialog(this, getString(R.string.loadingDialog_msg_please_wait), flag);
    	progressDialog.show();
	}
	/**
	 * flag true means the request failed: after cleanup it shows the failure toast. Both the
	 * timeout and the send-error paths call it with true.
	 */
	public void closeProgress(boolean flag) {
		try {
			conHandler.removeCallbacks(conRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The field is cleared only when the dialog was showing; a dialog that was already
			// dismissed keeps its reference until the next showProgress replaces it.
			if (progressDialog != null && progressDialog. isShowing()) {

				progressDialog.dismiss();
				progressDialog = null;

			}
			if (flag) {
				InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_failed));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Builds one FuseDisplay from customizeType and the lock flags and sends it. Cases 0 to 2 use
	 * fixed workout fields, and case 3 copies them from the profile. Any other customizeType sends
	 * nothing, so the dialog stays until the 5 s timeout reports failure.
	 */
	private void updateLock(){
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		
		switch (profileData.customizeType) {
		case 0:
			// Preset 0 shows calorie, pace, distance and time on the workout display, with speed
			// and steps off.
			MioUserSetting.FuseDisplay fuseDisplay0 =new MioUserSetting.FuseDisplay();
			fuseDisplay0.adlDisplay = new MioUserSetting.ADLDisPlay();
			fuseDisplay0.adlDisplay.dataCalorieEnable = true;
			fuseDisplay0.adlDisplay.dataDistanceEnable = true;
			fuseDisplay0.adlDisplay.dataStepEnable = true;
			fuseDisplay0.adlDisplay.dataGoalEnable = true;
			
			fuseDisplay0.woDisplay = new MioUserSetting.WODisplay();
			fuseDisplay0.woDisplay.dataCalorieEnable = true;
			fuseDisplay0.woDisplay.dataPaceEnable = true;
			fuseDisplay0.woDisplay.dataDistanceEnable = true;
			fuseDisplay0.woDisplay.dataSpeedEnable = false;
			fuseDisplay0.woDisplay.dataStepEnable = false;
			fuseDisplay0.woDisplay.dataTimeEnable = true;
			// A set flag sends ConfigData.lockTime and a cleared flag sends 0. For example,
			// isLock=1 and woLock=0 give adlKeyLockTime=lockTime and woKeyLockTime=0.
			if (profileData.isLock==1) {
				fuseDisplay0.adlKeyLockTime = ConfigData.lockTime;
			}else{
				fuseDisplay0.adlKeyLockTime = 0;
			}
			if (profileData.woLock==1) {
				fuseDisplay0.woKeyLockTime = ConfigData.lockTime;
			}else{
				fuseDisplay0.woKeyLockTime = 0;
			}
			// With no connection or no linked device, the request fails at once rather than
			// waiting for the timeout.
			if (mMIODeviceConnection != null && MiogoApplication.getIntence().dModel.linkDevice!=null) {
				// The callback is set before the send so the device's reply reaches onSetDisplay
				// here.
				mMIODeviceConnection.setMioDeviceCallBack(this);
				// false means the command was not sent and the failure is shown now; true leaves
				// the dialog open until onSetDisplay or the timeout.
				if (!mMIODeviceConnection
						.SetDisplay_MIO(fuseDisplay0, MiogoApplication.getIntence().dModel.linkDevice.curVersion)) {
					closeProgress(true);
				}
			} else {
				closeProgress(true);
			}
			break;
		case 1:
			// Preset 1 differs from preset 0 only in turning workout pace off.
			MioUserSetting.FuseDisplay fuseDisplay1 =new MioUserSetting.FuseDisplay();
			fuseDisplay1.adlDisplay = new MioUserSetting.ADLDisPlay();
			fuseDisplay1.adlDisplay.dataCalorieEnable = true;
			fuseDisplay1.adlDisplay.dataDistanceEnable = true;
			fuseDisplay1.adlDisplay.dataStepEnable = true;
			fuseDisplay1.adlDisplay.dataGoalEnable = true;
			fuseDisplay1.woDisplay = new MioUserSetting.WODisplay();
			fuseDisplay1.woDisplay.dataCalorieEnable = true;
			fuseDisplay1.woDisplay.dataPaceEnable = false;
			fuseDisplay1.woDisplay.dataDistanceEnable = true;
			fuseDisplay1.woDisplay.dataSpeedEnable = false;
			fuseDisplay1.woDisplay.dataStepEnable = false;
			fuseDisplay1.woDisplay.dataTimeEnable = true;
			if (profileData.isLock==1) {
				fuseDisplay1.adlKeyLockTime = ConfigData.lockTime;
			}else{
				fuseDisplay1.adlKeyLockTime = 0;
			}
			if (profileData.woLock==1) {
				fuseDisplay1.woKeyLockTime = ConfigData.lockTime;
			}else{
				fuseDisplay1.woKeyLockTime = 0;
			}
			if (mMIODeviceConnection != null && MiogoApplication.getIntence().dModel.linkDevice!=null) {
				mMIODeviceConnection.setMioDeviceCallBack(this);
				if (!mMIODeviceConnection
						.SetDisplay_MIO(fuseDisplay1, MiogoApplication.getIntence().dModel.linkDevice.curVersion)) {
					closeProgress(true);
				}
			} else {
				closeProgress(true);
			}
			break;
		case 2:
			// Preset 2 is preset 1 with workout steps turned on.
			MioUserSetting.FuseDisplay fuseDisplay2 =new MioUserSetting.FuseDisplay();
			fuseDisplay2.adlDisplay = new MioUserSetting.ADLDisPlay();
			fuseDisplay2.adlDisplay.dataCalorieEnable = true;
			fuseDisplay2.adlDisplay.dataDistanceEnable = true;
			fuseDisplay2.adlDisplay.dataStepEnable = true;
			fuseDisplay2.adlDisplay.dataGoalEnable = true;
			fuseDisplay2.woDisplay = new MioUserSetting.WODisplay();
			fuseDisplay2.woDisplay.dataCalorieEnable = true;
			fuseDisplay2.woDisplay.dataPaceEnable = false;
			fuseDisplay2.woDisplay.dataDistanceEnable = true;
			fuseDisplay2.woDisplay.dataSpeedEnable = false;
			fuseDisplay2.woDisplay.dataStepEnable = true;
			fuseDisplay2.woDisplay.dataTimeEnable = true;
			if (profileData.isLock==1) {
				fuseDisplay2.adlKeyLockTime = ConfigData.lockTime;
			}else{
				fuseDisplay2.adlKeyLockTime = 0;
			}
			if (profileData.woLock==1) {
				fuseDisplay2.woKeyLockTime = ConfigData.lockTime;
			}else{
				fuseDisplay2.woKeyLockTime = 0;
			}
			if (mMIODeviceConnection != null && MiogoApplication.getIntence().dModel.linkDevice!=null) {
				mMIODeviceConnection.setMioDeviceCallBack(this);
				if (!mMIODeviceConnection
						.SetDisplay_MIO(fuseDisplay2, MiogoApplication.getIntence().dModel.linkDevice.curVersion)) {
					closeProgress(true);
				}
			} else {
				closeProgress(true);
			}
			break;
		case 3:
			// The custom preset takes each workout field from a profile flag, where a value of 1
			// enables the field and any other value disables it. The lock times are set the same
			// way as in the other presets.
			MioUserSetting.FuseDisplay fuseDisplay3 =new MioUserSetting.FuseDisplay();
			if (profileData.isLock==1) {
				fuseDisplay3.adlKeyLockTime = ConfigData.lockTime;
			}else{
				fuseDisplay3.adlKeyLockTime = 0;
			}
			if (profileData.woLock==1) {
				fuseDisplay3.woKeyLockTime = ConfigData.lockTime;
			}else{
				fuseDisplay3.woKeyLockTime = 0;
			}
			fuseDisplay3.adlDisplay = new MioUserSetting.ADLDisPlay();
			
			fuseDisplay3.adlDisplay.dataCalorieEnable = true;
			fuseDisplay3.adlDisplay.dataDistanceEnable = true;
			fuseDisplay3.adlDisplay.dataStepEnable = true;
			fuseDisplay3.adlDisplay.dataGoalEnable = true;
			
			fuseDisplay3.woDisplay = new MioUserSetting.WODisplay();
			
			if (profileData.cals==1) {
				fuseDisplay3.woDisplay.dataCalorieEnable = true;
			}else{
				fuseDisplay3.woDisplay.dataCalorieEnable = false;
			}
			if (profileData.pace==1) {
				fuseDisplay3.woDisplay.dataPaceEnable = true;
			}else{
				fuseDisplay3.woDisplay.dataPaceEnable = false;
			}
			if (profileData.distance==1) {
				fuseDisplay3.woDisplay.dataDistanceEnable = true;
			}else{
				fuseDisplay3.woDisplay.dataDistanceEnable = false;
			}
			if (profileData.steps==1) {
				fuseDisplay3.woDisplay.dataStepEnable = true;
			}else{
				fuseDisplay3.woDisplay.dataStepEnable = false;
			}
			if (profileData.speed==1) {
				fuseDisplay3.woDisplay.dataSpeedEnable = true;
			}else{
				fuseDisplay3.woDisplay.dataSpeedEnable = false;
			}
			if (profileData.time==1) {
				fuseDisplay3.woDisplay.dataTimeEnable = true;
			}else{
				fuseDisplay3.woDisplay.dataTimeEnable = false;
			}
			if (mMIODeviceConnection != null && MiogoApplication.getIntence().dModel.linkDevice!=null) {
				mMIODeviceConnection.setMioDeviceCallBack(this);
				if (!mMIODeviceConnection
						.SetDisplay_MIO(fuseDisplay3, MiogoApplication.getIntence().dModel.linkDevice.curVersion)) {
					closeProgress(true);
				}
			} else {
				closeProgress(true);
			}
			break;
		default:
			break;
		}
		CbProfile cbProfile=CbProfile.factory();
		CbProfile.DisplaySettings dSettings=cbProfile.displaySettings;
		dSettings.WorkoutScreenLock=(profileData.woLock==1)?true:false;
		dSettings.ScreenLock=(profileData.isLock==1)?true:false;
		cbProfile.displaySettings=dSettings;
		cbProfile.toDocument();
		
	}
	/**
	 * This and the other callbacks apart from onSetDisplay are empty; their events are ignored on
	 * this screen.
	 */
	@Override
	public void onResumeDownLoadTask() {
		
	}
	@Override
	public void onSendGpsData(byte arg0) {
		
	}
	@Override
	public void onSendRunCmd_MIO(byte arg0) {
		
	}
	@Override
	public void onGetWorkoutRecord(MioUserSetting.WorkoutRecord arg0,
			short arg1, short arg2, byte arg3) {
		
	}
	@Override
	public void onGetTotalNumbersOfWorkoutRecord(short arg0, byte arg1) {
		
	}
	@Override
	public void onGetAlpha2Record(MioUserSetting.ExerciseRecord arg0,
			short arg1, short arg2, byte arg3) {
		
	}
	@Override
	public void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData arg0,
			short arg1, short arg2, byte arg3) {
		
	}
	@Override
	public void onGetTodayADLRecord(MioUserSetting.ADLTodayData arg0, byte arg1) {
		
	}
	@Override
	public void onDeleteRecord(MioUserSetting.RType arg0,
			MioUserSetting.DelOPType arg1, byte arg2) {
		
	}
	@Override
	public void onDeleteAlpha2Record(MioUserSetting.DelOPType arg0, byte arg1) {
		
	}
	@Override
	public void onResetTodayADLRecord(byte arg0) {
		
	}
	@Override
	public void onSetUserInfo(byte arg0) {
		
	}
	@Override
	public void onGetUserInfo(MioUserSetting.UserInfo arg0, byte arg1) {
		
	}
	@Override
	public void onSetDeviceName(byte arg0) {
		
	}
	@Override
	public void onGetDeviceName(String arg0, byte arg1) {
		
	}
	@Override
	public void onSetDailyGoal(byte arg0) {
		
	}
	@Override
	public void onGetDailyGoal(MioUserSetting.GoalSetting arg0, byte arg1) {
		
	}
	@Override
	public void onSetStrideCali(byte arg0) {
		
	}
	@Override
	public void onGetStrideCali(byte arg0, MioUserSetting.StridCaliData arg1) {
		
	}
	@Override
	public void onSetExerciseSetting(byte arg0) {
		
	}
	@Override
	public void onGetExerciseSetting(MioUserSetting.ExerciseSetting arg0,
			byte arg1) {
		
	}
	@Override
	public void onSetRTCTime(byte arg0) {
		
	}
	@Override
	public void onGetRTCTime(MioUserSetting.RTCSetting arg0, byte arg1) {
		
	}
	@Override
	public void onGetDeviceStatus(byte arg0,
			MioUserSetting.FuseDeviceStatus arg1) {
		
	}
	@Override
	public void onSendCMD(MioDeviceInterface.CMD_TYPE arg0, byte arg1) {
		
	}
	/**
	 * May be called off the UI thread, so the dialog and toast work is posted to it. Status 0 is
	 * success, and any other byte is failure.
	 */
	@Override
	public void onSetDisplay(final byte status) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// Passes false so the timeout is cancelled and the dialog closed without a second
				// failure toast; the toast below reports the real outcome.
				closeProgress(false);
				if (status==0) {
					InfoDialog.showToast(getApplicationContext(), LockScreenActivity.this.getString(R.string.toast_set_success));
				}else {
					InfoDialog.showToast(getApplicationContext(), LockScreenActivity.this.getString(R.string.toast_set_failed));
				}
			}
		});
		
	}
	@Override
	public void onGetDisplay(MioUserSetting.FuseDisplay arg0, byte arg1) {
		
	}
	@Override
	public void onSetUserScreen(byte arg0) {
		
	}
	@Override
	public void onGetUserScreen(MioUserSetting.UserScreenData arg0, byte arg1) {
		
	}
	@Override
	public void onAirplaneModeEnable(byte arg0) {
		
	}
	@Override
	public void onSyncRecordTimeOut(int arg0) {
		
	}
	@Override
	public void onSyscTimerSenserData_MIO(int arg0,
			MioUserSetting.ExerciseTimerSyncData arg1) {
		
	}
	@Override
	public void OnSyscDeviceSensorData_MIO(int arg0,
			MioUserSetting.ExerciseTimerSyncData arg1) {
		
	}
	@Override
	public void onGetVeloDeviceStatus(byte arg0,
			MioUserSetting.VeloDeviceStatus arg1) {
		
	}
	@Override
	public void onGetVeloRecord(MioUserSetting.VeloRecordData arg0, short arg1,
			short arg2, byte arg3) {
		
	}
	@Override
	public void onDeleteVeloRecord(MioUserSetting.RType arg0,
			MioUserSetting.DelOPType arg1, byte arg2) {
		
	}
	@Override
	public void DidGetSleepTrackList_MIO(
			List<MioUserSetting.OneHourSleepTracking> arg0, byte arg1) {
		
	}
	@Override
	public void DidDeleteAllActivityRecord_MIO(MioUserSetting.RType arg0,
			MioUserSetting.DelOPType arg1, byte arg2) {
		
	}
	@Override
	public void DidSetMisc1_MIO(byte arg0) {
		
	}
	@Override
	public void DidGetMisc1_MIO(MioUserSetting.MIOMisc1Data arg0, byte arg1) {
		
	}
	@Override
	public void DidSetDeviceOption_MIO(byte arg0) {
		
	}
	@Override
	public void DidGetDeviceOption_MIO(byte arg0, byte arg1) {
		
	}
	@Override
	public void DidEndSYNC(byte arg0) {
		
	}
	/**
	 * Left empty, so a command timeout reported here does not close the dialog; conRunnable's 5 s
	 * timeout closes it instead.
	 */
	@Override
	public void DidSendCMDTimeOut_MIO() {
		
	}
	

}
