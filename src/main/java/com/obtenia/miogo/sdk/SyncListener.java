/*
 * Contract for receiving sync progress: a start signal with a full-sync flag, nullable workout,
 * today and daily activity records, an end signal, and a success or failure outcome.
 */
package com.obtenia.miogo.sdk;

import android.support.annotation.Nullable;

import com.renvolix.android.ble.sdk.MioUserSetting;

public interface SyncListener {
    void beginSync(boolean fullSync);

    void setOnReceivedWorkoutRecord(@Nullable MioUserSetting.WorkoutRecord workoutRecord);

    void onReceivedTodayRecord(@Nullable MioUserSetting.ADLTodayData todayData);

    void onReceivedDailyRecord(@Nullable MioUserSetting.ADLDailyData dailyData);

    void endSync();

    void onSyncSuccess();

    void onSyncFailure();
}
