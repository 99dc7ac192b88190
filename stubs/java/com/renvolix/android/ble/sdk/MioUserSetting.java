// Stand-in for the band SDK's MioUserSetting (com.renvolix.android.ble.sdk): the settings and
// record structures a band exchanges with the app, with the fields the app reads and writes. The
// simulated bands' records are read into these classes from the bands file (see SimBand).
package com.renvolix.android.ble.sdk;

import java.util.ArrayList;
import java.util.List;

public class MioUserSetting {

    public enum RType {TYPE_ADL_DAILY, TYPE_ACTIVITY, TYPE_WORKOUT_EXERCISE}

    public enum DelOPType {DELETE_ALL_RECORD}

    public enum DATEFORMAT {DATEFORMAT_DDMM}

    public enum TIMEFORMAT {TIMEFORMAT_12H, TIMEFORMAT_24H}

    /** Only named as a type by the app; the simulated band reports what it was last given. */
    public enum VeloMemoryState {}

    public enum UserScreen1Type {
        SCREEN1_EMPTY, CLOCK, RUNNING_PACE, RUNNING_SPEED, RUNNING_TOTAL_DISTANCE, RUNNING_TOTAL_KCAL,
        RUNNING_TOTAL_STEPS, LAP_DISTANCE, LAP_KCAL, LAP_STEPS, LAP_TIME, TOTAL_LAPS
    }

    public enum UserScreen2Type {
        SCREEN2_EMPTY, AVERAGE_HR, AVERAGE_PACE, AVERAGE_SPEED, BEST_LAP_TIME, BEST_PACE, BEST_SPEED,
        IN_ZONE_TIME, TOTAL_DISTANCE, TOTAL_KCAL, TOTAL_LAP_CYCLE, TOTAL_STEPS, TOTAL_TIME
    }

    public static class MioConstantLibrary {
        /** Reason given with DISCONNECTED when the band drops the link to enter firmware update mode. */
        public static final int DISCONNECT_REASON_OTA_REQUESTED = 0x100;
    }

    /** A date and time; year is counted from 1900 except in sleep records, which carry the calendar year. */
    public static class TimeData {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int minute;
        public int second;
    }

    public static class RTCSetting {
        public DATEFORMAT dateFormat;
        public TIMEFORMAT timeFormat;
        public TimeData timeData;
    }

    public static class UserInfo {
        public int genderType;
        public byte unitType;
        public int HMRDisplayType;
        public byte displayOrien;
        public int MHRAutoAdj;
        public byte birthDay;
        public byte birthMonth;
        public short birthYear;
        public short bodyWeight;
        public short bodyHeight;
        public int resetHR;
        public short maxHR;
        public byte woDispMode;
        public byte ADLCalorieGoalOpt;
    }

    public static class ADLDisPlay {
        public boolean dataStepEnable;
        public boolean dataDistanceEnable;
        public boolean dataCalorieEnable;
        public boolean dataGoalEnable;
    }

    public static class WODisplay {
        public boolean dataTimeEnable;
        public boolean dataStepEnable;
        public boolean dataDistanceEnable;
        public boolean dataCalorieEnable;
        public boolean dataPaceEnable;
        public boolean dataSpeedEnable;
    }

    public static class FuseDisplay {
        public ADLDisPlay adlDisplay;
        public WODisplay woDisplay;
        public int adlKeyLockTime;
        public int woKeyLockTime;
    }

    public static class GoalStruct {
        public int goalType;
        public int goalValue;
    }

    public static class GoalData {
        public int flags;
        public GoalStruct goalData;
    }

    /** Only named as a type by the app. */
    public static class GoalSetting {
    }

    public static class ExerciseSetting {
        public byte timeHour;
        public byte timeMinute;
        public boolean is_up_timer;
        public boolean repeatFlag;
        public byte recoveryTimeMinute;
        public int recoveryTimeSecond;
    }

    public static class UserScreenData {
        public UserScreen1Type us1_1, us1_2, us1_3, us1_4;
        public UserScreen2Type us2_1, us2_2, us2_3, us2_4, us2_5, us2_6;
    }

    public static class MIOMisc1Data {
        /** 1: the band measures resting heart rate while asleep. */
        public int RHRMeasCtrl_SLP;
        /** How many readings each resting heart-rate value averages. */
        public int RHRMeasCtrl_SLP_NUM;
    }

    public static class FuseDeviceStatus {
        public boolean fuseHasRecord;
    }

    /** Only named as a type by the app. */
    public static class VeloDeviceStatus {
    }

    /** Only named as a type by the app. */
    public static class VeloRecordData {
    }

    /** Only named as a type by the app. */
    public static class StridCaliData {
    }

    /** Only named as a type by the app. */
    public static class ExerciseTimerSyncData {
    }

    public static class ADLTodayData {
        public int step;
        public int dist;
        public int calorie;
        public int rmr;
        public int actTimeOfWalk;
        public int actTimeOfRun;
    }

    /** One day's activity; year is counted from 1900. */
    public static class ADLDailyData extends ADLTodayData {
        public int year;
        public int month;
        public int day;
        public int dailyGoalType;
        public int dailyGoalValue;
    }

    /** Samples taken during a workout. */
    public static class LogData {
        public ArrayList<Integer> hrArray = new ArrayList<>();
        public ArrayList<Float> speedArray = new ArrayList<>();
        public ArrayList<Integer> paceArray = new ArrayList<>();
    }

    public static class WorkoutRecordSummary {
        public TimeData time;
        public TimeData exerciseTime;
        public int step;
        public int dist;
        public int calorie;
        public int maxSpeed;
        public int timeInZone;
        public int timeInZone1;
        public int timeInZone2;
        public int timeInZone3;
        public int timeInZone4;
        public int timeInZone5;
        public int aHR;
    }

    /** A workout as the bands other than the Alpha 2 store it. */
    public static class WorkoutRecord {
        public WorkoutRecordSummary workoutRecordSummary;
        public LogData logData = new LogData();
    }

    public static class Pace {
        public int minutes;
        public int seconds;
    }

    /** The summary of a whole exercise or of one lap. */
    public static class ExerciseOrLapSummary {
        public TimeData startTime;
        public TimeData workoutTime;
        public int workoutType;
        public int recordType;
        public int totalLapAmount;
        public int lapIndex;
        public int step;
        public int dist;
        public int calorie;
        public float maxSpeed;
        public float averageSpeed;
        public Pace averagePace;
        public Pace maxPace;
        public int averageHR;
        public int maxHR;
        public int timeInUpLowZone;
        public int timeInZone1;
        public int timeInZone2;
        public int timeInZone3;
        public int timeInZone4;
        public int timeInZone5;
    }

    /** A workout as the Alpha 2 stores it. */
    public static class ExerciseRecord {
        public ExerciseOrLapSummary exerciseSummary;
        public List<ExerciseOrLapSummary> LapSummaryArray = new ArrayList<>();
        public LogData logData = new LogData();
    }

    public static class OneMinuteSleepTracking {
        /** The band was in sleep mode during this minute. */
        public boolean sleepMode;
        /** 0 awake, 1 light sleep, 2 deep sleep. */
        public int sleepStatus;
        public boolean hrDataPresent;
        public int HRData;
    }

    /** Up to 60 minutes of sleep tracking; the n-th record is minute n of recordTime's hour. */
    public static class OneHourSleepTracking {
        public TimeData recordTime;
        public List<OneMinuteSleepTracking> allRecords = new ArrayList<>();
    }
}
