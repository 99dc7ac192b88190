/*
 * Summarises one night of sleep from a list of sleep stages and a list of resting heart-rate
 * readings. The constructor copies both lists and computes every total and the average resting
 * heart rate once. The getters, getValuesToInsert and toString only read those stored results, so
 * nothing is recomputed if the lists change afterwards. getTimeAsleepMinutes and
 * getSleepEfficiency derive further figures from the stored totals.
 */
package com.obtenia.miogo.data;

import android.content.ContentValues;
import android.support.annotation.NonNull;

import com.obtenia.libs.base.BaseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.joda.time.DateTime;

import timber.log.Timber;

public class SleepSessionData extends BaseData implements Serializable{

    private static final String TAG = SleepSessionData.class.getCanonicalName();

    private DateTime startTime;
    private DateTime endTime;
    private List<SleepDataPoint> sleepDataPoints;
    private List<RestingHRDataPoint> restingHRDataPoints;
    private int totalTimeMinutes;
    private int totalTimeAwakeMinutes;
    private int totalTimeInLightSleepMinutes;
    private int totalTimeInDeepSleepMinutes;
    private int averageRestingHeartRate;

    public static String FIELD_ID = "id";
    public static String FIELD_TOTAL_TIME_MINUTES = "totalTimeMinutes";
    public static String FIELD_TOTAL_TIME_AWAKEMINUTES = "totalTimeAwakeMinutes";
    public static String FIELD_TOTAL_TIME_IN_LIGHT_SLEEP_MINUTES = "totalTimeInLightSleepMinutes";
    public static String FIELD_TOTAL_TIME_IN_DEEP_SLEEP_MINUTES = "totalTimeInDeepSleepMinutes";
    public static String FIELD_AVERAGE_RESTING_HEARTRATE = "averageRestingHeartRate";
    public static String FIELD_START_SLEEP_TIME_YEAR = "startSleepTime_year";
    public static String FIELD_START_SLEEP_TIME_MONTH = "startSleepTime_month";
    public static String FIELD_START_SLEEP_TIME_DAY = "startSleepTime_day";
    public static String FIELD_START_SLEEP_TIME_HOUR = "startSleepTime_hour";
    public static String FIELD_START_SLEEP_TIME_MINUTE = "startSleepTime_minute";
    public static String FIELD_START_SLEEP_TIME_SECOND = "startSleepTime_second";
    public static String FIELD_END_SLEEP_TIME_YEAR = "endSleepTime_year";
    public static String FIELD_END_SLEEP_TIME_MONTH = "endSleepTime_month";
    public static String FIELD_END_SLEEP_TIME_DAY = "endSleepTime_day";
    public static String FIELD_END_SLEEP_TIME_HOUR = "endSleepTime_hour";
    public static String FIELD_END_SLEEP_TIME_MINUTE = "endSleepTime_minute";
    public static String FIELD_END_SLEEP_TIME_SECOND = "endSleepTime_second";



    public SleepSessionData(DateTime startTime, DateTime endTime, @NonNull List<SleepDataPoint> i_sleepDataPoints, @NonNull List<RestingHRDataPoint> i_restingHRDataPoints) {
        setType(4);

        this.startTime = startTime;
        this.endTime = endTime;
        // Copies the caller's lists so later changes to them cannot put the totals out of step
        // with this object's own lists; the point objects themselves are shared, not copied.
        this.sleepDataPoints = new ArrayList<>(i_sleepDataPoints);
        this.restingHRDataPoints = new ArrayList<>(i_restingHRDataPoints);

        // Each duration adds to totalTimeMinutes and to one per-type total, and None points count
        // only in the overall total. For example, Awake 10, Light 200, Deep 90 and None 5 give a
        // total of 305 with 10 awake, 200 light and 90 deep. A point with a null type throws
        // NullPointerException at the switch.
        for (SleepDataPoint sleepDataPoint : this.sleepDataPoints) {
            int duration = sleepDataPoint.getDurationMinutes();
            this.totalTimeMinutes += duration;

            switch (sleepDataPoint.getSleepType()) {
                case Awake:
                    this.totalTimeAwakeMinutes += duration;
                    break;
                case Light:
                    this.totalTimeInLightSleepMinutes += duration;
                    break;
                case Deep:
                    this.totalTimeInDeepSleepMinutes += duration;
                    break;
                default:
                    break;
            }
        }

        // Sorts a separate copy so restingHRDataPoints keeps the order given; the comparator puts
        // the lowest hr first.
        List<RestingHRDataPoint> sortedList = new ArrayList<RestingHRDataPoint>(this.restingHRDataPoints);
        int numberOfHRDataPoints = sortedList.size();

        Collections.sort(sortedList, RestingHRDataPoint.DescendingHRComparator);

        // Resting HR is the average of the lowest 3 or 5 readings; fewer than 3 readings give 0.
        if (numberOfHRDataPoints < 3) {
            this.averageRestingHeartRate = 0;
        }
        else if (numberOfHRDataPoints < 5) {
            // The field starts at 0 and serves as the running sum; with readings 70, 55, 60, 58
            // the lowest three sum to 173, and 173 / 3 = 57.67 rounds to 58.
            for (int i =0; i<3; i++) {
                this.averageRestingHeartRate += sortedList.get(i).getHr();
            }

            this.averageRestingHeartRate = (int) Math.round(((double) this.averageRestingHeartRate) / 3.0);
        }
        else {
            // Readings above the fifth lowest are ignored; with 65, 50, 52, 54, 60, 70 the lowest
            // five sum to 281, and 281 / 5 = 56.2 rounds to 56.
            for (int i =0; i<5; i++) {
                this.averageRestingHeartRate += sortedList.get(i).getHr();
            }

            this.averageRestingHeartRate = (int) Math.round(((double) this.averageRestingHeartRate) / 5.0);
        }
    }

    /**
     * Flattens the totals and both times, each in its DateTime's own zone, into one row with no id
     * or session column; the point classes take a session id as a parameter instead. A null start
     * or end time throws NullPointerException here.
     */
    public ContentValues getValuesToInsert() {
        ContentValues contentValue = new ContentValues();
        contentValue.put(FIELD_TOTAL_TIME_MINUTES, getTotalTimeMinutes());
        contentValue.put(FIELD_TOTAL_TIME_AWAKEMINUTES, getTotalTimeAwakeMinutes());
        contentValue.put(FIELD_TOTAL_TIME_IN_LIGHT_SLEEP_MINUTES, getTotalTimeInLightSleepMinutes());
        contentValue.put(FIELD_TOTAL_TIME_IN_DEEP_SLEEP_MINUTES, getTotalTimeInDeepSleepMinutes());
        contentValue.put(FIELD_AVERAGE_RESTING_HEARTRATE, getAverageRestingHeartRate());
        contentValue.put(FIELD_START_SLEEP_TIME_YEAR, getStartTime().getYear());
        contentValue.put(FIELD_START_SLEEP_TIME_MONTH, getStartTime().getMonthOfYear());
        contentValue.put(FIELD_START_SLEEP_TIME_DAY, getStartTime().getDayOfMonth());
        contentValue.put(FIELD_START_SLEEP_TIME_HOUR, getStartTime().getHourOfDay());
        contentValue.put(FIELD_START_SLEEP_TIME_MINUTE, getStartTime().getMinuteOfHour());
        contentValue.put(FIELD_START_SLEEP_TIME_SECOND, getStartTime().getSecondOfMinute());
        contentValue.put(FIELD_END_SLEEP_TIME_YEAR, getEndTime().getYear());
        contentValue.put(FIELD_END_SLEEP_TIME_MONTH, getEndTime().getMonthOfYear());
        contentValue.put(FIELD_END_SLEEP_TIME_DAY, getEndTime().getDayOfMonth());
        contentValue.put(FIELD_END_SLEEP_TIME_HOUR, getEndTime().getHourOfDay());
        contentValue.put(FIELD_END_SLEEP_TIME_MINUTE, getEndTime().getMinuteOfHour());
        contentValue.put(FIELD_END_SLEEP_TIME_SECOND, getEndTime().getSecondOfMinute());
        return contentValue;
    }

    public int getTotalTimeMinutes() {
        return this.totalTimeMinutes;
    }

    public int getTotalTimeAwakeMinutes() {
        return this.totalTimeAwakeMinutes;
    }

    public int getTotalTimeInLightSleepMinutes() {
        return this.totalTimeInLightSleepMinutes;
    }

    public int getTotalTimeInDeepSleepMinutes() {
        return this.totalTimeInDeepSleepMinutes;
    }

    public int getAverageRestingHeartRate() {
        return this.averageRestingHeartRate;
    }

    public DateTime getEndTime() {
        return this.endTime;
    }

    public DateTime getStartTime() {
        return this.startTime;
    }

    /**
     * Returns the internal list itself, so changes made through it alter the stored points but not
     * the totals, which the constructor has already fixed.
     */
    public List<SleepDataPoint> getSleepDataPoints() {
        return this.sleepDataPoints;
    }

    public List<RestingHRDataPoint> getRestingHRDataPoints() {
        return this.restingHRDataPoints;
    }

    public int getTimeAsleepMinutes() {
        return this.getTotalTimeInDeepSleepMinutes() + this.getTotalTimeInLightSleepMinutes();
    }

    /**
     * Gives the percentage of recorded minutes spent in light or deep sleep, truncated rather than
     * rounded, so 290 asleep out of 305 gives 95.08 and returns 95. When the total is 0, as with
     * no points, it logs and returns 0 instead of dividing by zero.
     */
    public int getSleepEfficiency() {
        int timeAsleep = this.getTimeAsleepMinutes();
        int timeInBed = this.getTotalTimeMinutes();

        if (timeInBed > 0) {
            return (int) ((((double) timeAsleep) / ((double) timeInBed)) * 100.0);
        }
        else {
            Timber.d("Time in bed was 0, cannot calculate sleep efficiency.");
            return 0;
        }
    }

    @Override
    public String toString() {
        // The resting readings are printed through List.toString, so each reading's own trailing
        // newline appears inside the brackets.
        return "Start Time: " + this.startTime.toString() + "; End Time: " + this.endTime.toString() + "; Awake: " + this.totalTimeAwakeMinutes + "; Deep: " + this.totalTimeInDeepSleepMinutes + "; Light: " + this.totalTimeInLightSleepMinutes + "; Total: " + this.totalTimeMinutes + "; AvgRHR: " + this.averageRestingHeartRate + "; Resting HR: " + this.restingHRDataPoints + "\n";
    }
}
