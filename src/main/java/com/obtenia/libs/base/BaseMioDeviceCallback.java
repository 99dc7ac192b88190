/*
 * Gives empty bodies for a long list of device callback methods, so a subclass overrides only the
 * callbacks it cares about and inherits do-nothing versions of the rest. The class is abstract, so
 * it must be subclassed before an instance can be passed where the callback interface is expected.
 * Most callbacks report a byte result, alongside any data read from the device; a few carry an int
 * code or no arguments at all.
 */
package com.obtenia.libs.base;

import com.renvolix.android.ble.sdk.MioDeviceCallBack;
import com.renvolix.android.ble.sdk.MioDeviceInterface;
import com.renvolix.android.ble.sdk.MioUserSetting;

import java.util.List;

public abstract class BaseMioDeviceCallback implements MioDeviceCallBack {

	/**
	 * Timeouts reach subclasses through this and DidSendCMDTimeOut_MIO; the base ignores both.
	 */
	@Override
	public void onSyncRecordTimeOut(int errorCode) {
		
	}
	@Override
	public void OnSyscDeviceSensorData_MIO(int errorCode, final MioUserSetting.ExerciseTimerSyncData exerciseTimerSyncData) {
		
	}
	@Override
	public void onSendRunCmd_MIO(byte result) {
		
	}

	/**
	 * The get callbacks here pair the value read from the device with a result byte, while the set
	 * callbacks carry only the result byte.
	 */
	@Override
	public void onSetStrideCali(byte result) {
		
	}

	@Override
	public void onGetStrideCali(byte result,final MioUserSetting.StridCaliData stridCaliData) {
		
	}

	@Override
	public void onSetUserInfo(byte result) {
		
	}

	@Override
	public void onGetUserInfo(MioUserSetting.UserInfo userInfo, byte result) {
		
	}

	@Override
	public void onSetDeviceName(byte result) {
		
	}

	@Override
	public void onGetDeviceName(final String name, byte result) {
		
	}

	@Override
	public void onSetRTCTime(byte result) {
		
	}

	@Override
	public void onGetRTCTime(final MioUserSetting.RTCSetting time, byte result) {
		
	}


	@Override
	public void onSendGpsData(byte result) {
		
	}

	@Override
	public void onSetDisplay(byte result) {
		
	}

	@Override
	public void onGetDisplay(final MioUserSetting.FuseDisplay fuseDisplay, byte result) {
		
	}

	@Override
	public void onSetDailyGoal(byte result) {
		
	}

	@Override
	public void onGetDailyGoal(final MioUserSetting.GoalSetting goalSetting, byte result) {
		
	}

	@Override
	public void onGetTodayADLRecord(final MioUserSetting.ADLTodayData adlTodayData, byte result) {
		
	}

	@Override
	public void onResetTodayADLRecord(byte result) {
		
	}

	@Override
	public void onGetDeviceStatus(byte result, final MioUserSetting.FuseDeviceStatus fuseDeviceStatus) {
		
	}

	/**
	 * Record callbacks such as this one pass the record together with its recordID and the
	 * totalRecordNumber; the base drops all of them.
	 */
	@Override
	public void onGetRecordOfDailyADL(final MioUserSetting.ADLDailyData ADLDailyData,
	                                  short recordID, short totalRecordNumber, byte result) {
		
	}


	@Override
	public void onGetTotalNumbersOfWorkoutRecord(short totalNumber, byte result) {
		
	}

	@Override
	public void onGetWorkoutRecord(final MioUserSetting.WorkoutRecord workoutRecord, short recordID,
	                               short totalRecordNumber, byte result) {
		
	}

	/**
	 * Deletion callbacks identify what was deleted through RType and DelOPType values; nothing is
	 * done with them here.
	 */
	@Override
	public void onDeleteRecord(final MioUserSetting.RType rType, final MioUserSetting.DelOPType delOPType, byte result) {
		
	}

	@Override
	public void onAirplaneModeEnable(byte result) {
		
	}

	@Override
	public void onGetExerciseSetting(final MioUserSetting.ExerciseSetting exerciseSetting,
	                                 byte result) {
		
	}

	@Override
	public void onSetExerciseSetting(byte result) {
		
	}

	@Override
	public void onGetUserScreen(final MioUserSetting.UserScreenData userScreenData1,
	                            byte result) {
		
	}

	@Override
	public void onSetUserScreen(byte result) {
		
	}

	@Override
	public void onGetAlpha2Record(final MioUserSetting.ExerciseRecord exerciseRecord, short recordID,
	                              short totalRecordNumber, byte result) {

	}

	@Override
	public void onDeleteAlpha2Record(final MioUserSetting.DelOPType delOPType, byte result) {

	}

	/**
	 * Takes no arguments, so an override learns only that the callback fired.
	 */
	@Override
	public void onResumeDownLoadTask() {
		
	}

	@Override
	public void onSyscTimerSenserData_MIO(int result, final MioUserSetting.ExerciseTimerSyncData timerSyncData) {
		
	}

	/**
	 * Reports the outcome of a command identified by its CMD_TYPE.
	 */
	@Override
	public void onSendCMD(final MioDeviceInterface.CMD_TYPE cmdType, byte result) {

	}

	@Override
	public void DidSetMisc1_MIO(byte result) {

	}

	@Override
	public void DidGetMisc1_MIO(final MioUserSetting.MIOMisc1Data data, byte result) {

	}

	@Override
	public void onGetVeloDeviceStatus(byte result, final MioUserSetting.VeloDeviceStatus veloDeviceStatus) {

	}

	@Override
	public void onGetVeloRecord(final MioUserSetting.VeloRecordData data, short recordID, short totalRecordNumber, byte result) {

	}

	@Override
	public void onDeleteVeloRecord(final MioUserSetting.RType rType, final MioUserSetting.DelOPType delOPType, byte result) {

	}


	/**
	 * Receives a List of OneHourSleepTracking entries; the base neither reads nor keeps the list.
	 */
	@Override
	public void DidGetSleepTrackList_MIO(List<MioUserSetting.OneHourSleepTracking> list, byte result) {

	}

	@Override
	public void DidDeleteAllActivityRecord_MIO(final MioUserSetting.RType rType, final MioUserSetting.DelOPType delOPType, byte result) {

	}

	@Override
	public void DidSetDeviceOption_MIO(byte result) {

	}

	@Override
	public void DidGetDeviceOption_MIO(byte result, byte option) {

	}

	@Override
	public void DidSendCMDTimeOut_MIO() {

	}

	/**
	 * Carries an errcode byte rather than a result; empty like the rest.
	 */
	@Override
	public void DidEndSYNC(byte errcode) {

	}
}
