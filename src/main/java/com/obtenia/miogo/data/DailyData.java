/*
 * Holds one day's activity totals keyed by day, month and year and writes them two ways.
 * getSqlInsert builds the ContentValues for a database row. As a side effect it calls saveToCB,
 * which copies the same totals into a CbActivity record and also sets the inherited date field.
 * The fields must be filled before that call, since both outputs read them at that moment.
 */
package com.obtenia.miogo.data;

import android.content.ContentValues;

import com.obtenia.libs.base.BaseData;
import com.obtenia.miogo.CbModel.CbActivity;

import java.util.Calendar;
import java.util.UUID;

public class DailyData extends BaseData {
    public static String FIELD_ID = "id";
    public static String FIELD_DAY = "day";
    public static String FIELD_MONTH = "month";
    public static String FIELD_YEAR = "year";
    public static String FIELD_STEP = "step";
    public static String FIELD_DIST = "dist";
    public static String FIELD_CALORIE = "calorie";
    public static String FIELD_RMR = "rmr";
    public static String FIELD_ACTTIMEOFWALK = "actTimeOfWalk";
    public static String FIELD_ACTTIMEOFRUN = "actTimeOfRun";
    public static String FIELD_DAILYGOALTYPE = "dailyGoalType";
    public static String FIELD_DAILYGOALVALUE = "dailyGoalValue";

    public int id;
    /**
     * Not written by getSqlInsert or saveToCB.
     */
    public String syscTime = "";

    public int day;
    public int month;
    public int year;

    public int step;
    public int dist;
    public int calorie;
    public int rmr;
    public int actTimeOfWalk;
    public int actTimeOfRun;
    public int dailyGoalType;
    public int dailyGoalValue;

    public void setSyscTime(String syscTime) {
        this.syscTime = syscTime;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setDist(int dist) {
        this.dist = dist;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public void setRmr(int rmr) {
        this.rmr = rmr;
    }

    public void setActTimeOfWalk(int actTimeOfWalk) {
        this.actTimeOfWalk = actTimeOfWalk;
    }

    public void setActTimeOfRun(int actTimeOfRun) {
        this.actTimeOfRun = actTimeOfRun;
    }

    public void setDailyGoalType(int dailyGoalType) {
        this.dailyGoalType = dailyGoalType;
    }

    public void setDailyGoalValue(int dailyGoalValue) {
        this.dailyGoalValue = dailyGoalValue;
    }

    public ContentValues getSqlInsert(){
        ContentValues cv = new ContentValues();
        cv.put(FIELD_DAY, day);
        cv.put(FIELD_MONTH, month);
        cv.put(FIELD_YEAR, year);
        cv.put(FIELD_STEP, step);
        cv.put(FIELD_DIST, dist);
        cv.put(FIELD_CALORIE, calorie);
        cv.put(FIELD_RMR, rmr);
        cv.put(FIELD_ACTTIMEOFWALK, actTimeOfWalk);
        cv.put(FIELD_ACTTIMEOFRUN, actTimeOfRun);
        cv.put(FIELD_DAILYGOALTYPE, dailyGoalType);
        cv.put(FIELD_DAILYGOALVALUE, dailyGoalValue);
        saveToCB();
        return cv;
    }

    public void saveToCB(){
        Calendar c = Calendar.getInstance();
        // Calendar months run from 0 while month here runs from 1, hence month-1: month 3 becomes
        // Calendar index 2, March. Hour, minute and second are set to 0, the start of that day in
        // the default time zone.
        c.set(year,month-1,day,0,0,0);
        date = WorkoutData.fromCalendar(c);
        // The record comes from CbActivity.factory given this object; the assignments below
        // overwrite its date and daily totals.
        CbActivity cbActivity = CbActivity.factory(this);
        cbActivity.date = this.date;
        // A new random UUID is made only when the factory left none, so an existing workoutUUID is
        // kept.
        if (cbActivity.workoutUUID == null) {
            cbActivity.workoutUUID = UUID.randomUUID().toString();
        }
        cbActivity.source = 2;
        cbActivity.activityName = "DailyActivity";
        cbActivity.adlRecord.year = year;
        cbActivity.adlRecord.month = month;
        cbActivity.adlRecord.day = day;
        cbActivity.adlRecord.rmr = rmr;
        cbActivity.adlRecord.actTimeOfRun = actTimeOfRun;
        cbActivity.adlRecord.actTimeOfWalk = actTimeOfWalk;
        cbActivity.adlRecord.dailyGoalType = dailyGoalType;
        cbActivity.adlRecord.dailyGoalValue = dailyGoalValue;
        cbActivity.adlRecord.calories = calorie;
        cbActivity.adlRecord.distance = dist;
        cbActivity.adlRecord.step = step;
        cbActivity.toDocument();
    }
}
