/*
 * Shows the update layout with the soft keyboard kept hidden. The class implements
 * MioDeviceCallBack, but every callback body is empty, so any device result delivered to this
 * activity is dropped without changing state or the UI. There is no field and no shared state, and
 * no call order is needed beyond the Android lifecycle running onCreate.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.renvolix.android.ble.sdk.MioDeviceCallBack;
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

import java.util.List;

/**
 * The interface forces an implementation of every device callback, so each is present even though
 * none reacts.
 */
public class AlpahUpdateActivity extends Activity implements MioDeviceCallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to come before setContentView; Android rejects window features
		// requested after content is set.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update);
		// Keeps the soft keyboard hidden whenever this window gains focus, even if the layout
		// holds a focusable input field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * The get callbacks deliver a data object together with a byte result; both are ignored here,
	 * so nothing is stored or shown.
	 */
	@Override
	public void onGetDailyGoal(GoalSetting arg0, byte arg1) {

	}

	@Override
	public void onSetDailyGoal(byte arg0) {

	}

	@Override
	public void onGetUserScreen(UserScreenData arg0, byte arg1) {

	}

	@Override
	public void onGetDisplay(FuseDisplay arg0, byte arg1) {

	}

	@Override
	public void onSetDisplay(byte arg0) {

	}

	@Override
	public void onGetDeviceStatus(byte arg0, FuseDeviceStatus arg1) {

	}

	@Override
	public void onDeleteRecord(RType arg0, DelOPType arg1, byte arg2) {

	}

	/**
	 * Sync timeouts, like the command timeout at DidSendCMDTimeOut_MIO, are not acted on, so this
	 * screen neither retries nor reports them.
	 */
	@Override
	public void onSyncRecordTimeOut(int arg0) {

	}

	/**
	 * A request to resume a download task has no effect here.
	 */
	@Override
	public void onResumeDownLoadTask() {

	}

	@Override
	public void onSetExerciseSetting(byte arg0) {

	}

	@Override
	public void onGetExerciseSetting(ExerciseSetting arg0, byte arg1) {

	}

	@Override
	public void onDeleteAlpha2Record(DelOPType arg0, byte arg1) {

	}

	@Override
	public void onGetRTCTime(RTCSetting arg0, byte arg1) {

	}

	@Override
	public void onGetUserInfo(UserInfo arg0, byte arg1) {

	}

	@Override
	public void onGetTotalNumbersOfWorkoutRecord(short arg0, byte arg1) {

	}

	@Override
	public void onGetRecordOfDailyADL(ADLDailyData arg0, short arg1, short arg2, byte arg3) {

	}

	@Override
	public void onGetTodayADLRecord(ADLTodayData arg0, byte arg1) {

	}

	@Override
	public void onGetWorkoutRecord(WorkoutRecord arg0, short arg1, short arg2, byte arg3) {

	}

	@Override
	public void onGetAlpha2Record(ExerciseRecord arg0, short arg1, short arg2, byte arg3) {

	}

	@Override
	public void onSetUserInfo(byte arg0) {

	}

	@Override
	public void onSetUserScreen(byte arg0) {

	}

	@Override
	public void onAirplaneModeEnable(byte arg0) {

	}

	@Override
	public void onResetTodayADLRecord(byte arg0) {

	}

	@Override
	public void onSetRTCTime(byte arg0) {

	}

	@Override
	public void onGetDeviceName(String arg0, byte arg1) {

	}

	@Override
	public void onSetDeviceName(byte arg0) {

	}

	@Override
	public void onSendGpsData(byte arg0) {

	}

	@Override
	public void onSendRunCmd_MIO(byte arg0) {

	}

	@Override
	public void onGetStrideCali(byte arg0, StridCaliData arg1) {

	}

	@Override
	public void onSetStrideCali(byte arg0) {

	}

	@Override
	public void onGetVeloDeviceStatus(byte arg0, VeloDeviceStatus arg1) {

	}

	@Override
	public void onGetVeloRecord(VeloRecordData arg0, short arg1, short arg2, byte arg3) {

	}

	@Override
	public void onDeleteVeloRecord(RType arg0, DelOPType arg1, byte arg2) {

	}

	@Override
	public void DidGetSleepTrackList_MIO(List<OneHourSleepTracking> arg0, byte arg1) {

	}

	@Override
	public void DidDeleteAllActivityRecord_MIO(RType arg0, DelOPType arg1, byte arg2) {

	}

	@Override
	public void DidSetDeviceOption_MIO(byte arg0) {

	}

	@Override
	public void DidGetDeviceOption_MIO(byte arg0, byte arg1) {

	}

	@Override
	public void DidSendCMDTimeOut_MIO() {

	}

	/**
	 * The end of a sync is ignored, so this activity never closes or updates itself in response to
	 * device events.
	 */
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

	/**
	 * Timer and sensor sync data from the device arrive in this callback and the one after it, and
	 * are discarded.
	 */
	@Override
	public void onSyscTimerSenserData_MIO(int arg0, ExerciseTimerSyncData arg1) {

	}

	@Override
	public void OnSyscDeviceSensorData_MIO(int arg0, ExerciseTimerSyncData arg1) {

	}

}
