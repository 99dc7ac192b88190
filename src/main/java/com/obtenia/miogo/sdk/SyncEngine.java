/*
 * Implements the BLE SDK's device callback interface, with one method for each command reply or
 * event the device layer reports, and holds an optional SyncListener for passing sync progress
 * onward. The callbacks fall into getter replies that carry a settings or data object, setter and
 * command acknowledgements that carry a single byte, record downloads for daily activity, workout,
 * exercise and velo data, delete confirmations, sensor sync data and timeouts. The listener stays
 * null until setSyncListener is called, so any code that forwards to it has to check for null
 * first.
 */
package com.obtenia.miogo.sdk;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvolix.android.ble.sdk.MioDeviceCallBack;
import com.renvolix.android.ble.sdk.MioDeviceInterface;
import com.renvolix.android.ble.sdk.MioUserSetting;

import java.util.List;

public class SyncEngine implements MioDeviceCallBack {

    /**
     * Package-private, so other classes in this package can read or replace the listener without
     * the setter; null until one is registered.
     */
    @Nullable
    SyncListener mSyncListener;

    /** Set listener for handling sync events from BLE **/
    public void setSyncListener(@NonNull SyncListener syncListener) {
        mSyncListener = syncListener;
    }

    public void onGetUserInfo(MioUserSetting.UserInfo userInfo, byte b) {

    }

    public void onSetUserInfo(byte b) {

    }

    public void onSetDeviceName(byte b) {

    }

    public void onGetDeviceName(String s, byte b) {

    }

    public void onSetRTCTime(byte b) {

    }

    public void onGetRTCTime(MioUserSetting.RTCSetting rtcSetting, byte b) {

    }

    public void onSendGpsData(byte b) {

    }

    public void onSetDisplay(byte b) {

    }

    public void onGetDisplay(MioUserSetting.FuseDisplay fuseDisplay, byte b) {

    }

    public void onSetDailyGoal(byte b) {

    }

    public void onGetDailyGoal(MioUserSetting.GoalSetting goalSetting, byte b) {

    }

    public void onGetTodayADLRecord(MioUserSetting.ADLTodayData adlTodayData, byte b) {

    }

    public void onResetTodayADLRecord(byte b) {

    }

    public void onGetDeviceStatus(byte b, MioUserSetting.FuseDeviceStatus fuseDeviceStatus) {

    }

    /**
     * Record replies hand over one record together with two shorts and a byte; these parameters
     * are taken exactly as the interface declares them.
     */
    public void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData adlDailyData, short s, short s1, byte b) {

    }

    public void onGetTotalNumbersOfWorkoutRecord(short s, byte b) {

    }

    public void onGetWorkoutRecord(MioUserSetting.WorkoutRecord workoutRecord, short s, short s1, byte b) {

    }

    public void onDeleteRecord(MioUserSetting.RType rType, MioUserSetting.DelOPType delOPType, byte b) {

    }

    public void onAirplaneModeEnable(byte b) {

    }

    public void onGetExerciseSetting(MioUserSetting.ExerciseSetting exerciseSetting, byte b) {

    }

    public void onSetExerciseSetting(byte b) {

    }

    public void onGetUserScreen(MioUserSetting.UserScreenData userScreenData, byte b) {

    }

    public void onSetUserScreen(byte b) {

    }

    public void onGetAlpha2Record(MioUserSetting.ExerciseRecord exerciseRecord, short s, short s1, byte b) {

    }

    public void onDeleteAlpha2Record(MioUserSetting.DelOPType delOPType, byte b) {

    }

    public void onSendRunCmd_MIO(byte b) {

    }

    public void onResumeDownLoadTask() {

    }

    public void onSyncRecordTimeOut(int i) {

    }

    public void onSyscTimerSenserData_MIO(int i, MioUserSetting.ExerciseTimerSyncData exerciseTimerSyncData) {

    }

    /**
     * The capital O, like the Did prefixes below, comes from the SDK's own method names; renaming
     * any of these breaks the link to the interface method.
     */
    public void OnSyscDeviceSensorData_MIO(int i, MioUserSetting.ExerciseTimerSyncData exerciseTimerSyncData) {

    }

    public void onSetStrideCali(byte b) {

    }

    public void onGetStrideCali(byte b, MioUserSetting.StridCaliData stridCaliData) {

    }

    public void onSendCMD(MioDeviceInterface.CMD_TYPE cmd_type, byte b) {

    }

    public void DidSetMisc1_MIO(byte b) {

    }

    public void DidGetMisc1_MIO(MioUserSetting.MIOMisc1Data mioMisc1Data, byte b) {

    }

    public void onGetVeloDeviceStatus(byte b, MioUserSetting.VeloDeviceStatus veloDeviceStatus) {

    }

    public void onGetVeloRecord(MioUserSetting.VeloRecordData veloRecordData, short s, short s1, byte b) {

    }

    public void onDeleteVeloRecord(MioUserSetting.RType rType, MioUserSetting.DelOPType delOPType, byte b) {

    }

    public void DidGetSleepTrackList_MIO(List<MioUserSetting.OneHourSleepTracking> list, byte b) {

    }

    public void DidDeleteAllActivityRecord_MIO(MioUserSetting.RType rType, MioUserSetting.DelOPType delOPType, byte b) {

    }

    public void DidSetDeviceOption_MIO(byte b) {

    }

    public void DidGetDeviceOption_MIO(byte b, byte b1) {

    }

    public void DidSendCMDTimeOut_MIO() {

    }

    public void DidEndSYNC(byte b) {

    }
}
