// Stand-in for the band SDK's MioDeviceCallBack (com.renvolix.android.ble.sdk): answers to the
// requests sent through MioDeviceConnection, delivered on the main thread. A byte result of 0 means
// success. Record callbacks give the record, the number of records and the record's 1-based index;
// with no records they come once with null and 0, 0.
package com.renvolix.android.ble.sdk;

import java.util.List;

public interface MioDeviceCallBack {

    void onSetUserInfo(byte result);

    void onGetUserInfo(MioUserSetting.UserInfo userInfo, byte result);

    /** Default: not every implementer of the tree handles it. */
    default void onSetDeviceName(byte result) {
    }

    void onGetDeviceName(String name, byte result);

    void onSetRTCTime(byte result);

    void onGetRTCTime(MioUserSetting.RTCSetting rtcSetting, byte result);

    void onSendGpsData(byte result);

    void onSetDisplay(byte result);

    void onGetDisplay(MioUserSetting.FuseDisplay display, byte result);

    void onSetDailyGoal(byte result);

    void onGetDailyGoal(MioUserSetting.GoalSetting goalSetting, byte result);

    void onGetTodayADLRecord(MioUserSetting.ADLTodayData today, byte result);

    void onResetTodayADLRecord(byte result);

    void onGetDeviceStatus(byte result, MioUserSetting.FuseDeviceStatus status);

    void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData daily, short numberOfRecords, short recordIndex, byte result);

    void onGetTotalNumbersOfWorkoutRecord(short numberOfRecords, byte result);

    void onGetWorkoutRecord(MioUserSetting.WorkoutRecord workout, short numberOfRecords, short recordIndex, byte result);

    void onDeleteRecord(MioUserSetting.RType type, MioUserSetting.DelOPType op, byte result);

    void onAirplaneModeEnable(byte result);

    void onGetExerciseSetting(MioUserSetting.ExerciseSetting setting, byte result);

    void onSetExerciseSetting(byte result);

    void onGetUserScreen(MioUserSetting.UserScreenData screens, byte result);

    void onSetUserScreen(byte result);

    void onGetAlpha2Record(MioUserSetting.ExerciseRecord exercise, short numberOfRecords, short recordIndex, byte result);

    void onDeleteAlpha2Record(MioUserSetting.DelOPType op, byte result);

    void onSendRunCmd_MIO(byte result);

    void onResumeDownLoadTask();

    void onSyncRecordTimeOut(int type);

    void onSyscTimerSenserData_MIO(int type, MioUserSetting.ExerciseTimerSyncData data);

    void OnSyscDeviceSensorData_MIO(int type, MioUserSetting.ExerciseTimerSyncData data);

    void onSetStrideCali(byte result);

    void onGetStrideCali(byte result, MioUserSetting.StridCaliData data);

    void onSendCMD(MioDeviceInterface.CMD_TYPE cmd, byte result);

    void DidSetMisc1_MIO(byte result);

    void DidGetMisc1_MIO(MioUserSetting.MIOMisc1Data data, byte result);

    void onGetVeloDeviceStatus(byte result, MioUserSetting.VeloDeviceStatus status);

    void onGetVeloRecord(MioUserSetting.VeloRecordData data, short numberOfRecords, short recordIndex, byte result);

    void onDeleteVeloRecord(MioUserSetting.RType type, MioUserSetting.DelOPType op, byte result);

    void DidGetSleepTrackList_MIO(List<MioUserSetting.OneHourSleepTracking> hours, byte result);

    void DidDeleteAllActivityRecord_MIO(MioUserSetting.RType type, MioUserSetting.DelOPType op, byte result);

    void DidSetDeviceOption_MIO(byte result);

    void DidGetDeviceOption_MIO(byte result, byte option);

    void DidSendCMDTimeOut_MIO();

    void DidEndSYNC(byte result);
}
