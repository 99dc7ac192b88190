/*
 * Loads fitness records from SQLite tables through DBModel into the list inherited from BaseModel,
 * and keeps that list and the tables in step on insert, update and delete for daily summaries,
 * workouts, alpha workouts and sleep sessions with their child rows. Workout and alpha records
 * dated near today are also summed into two sets of public totals. The instance getters format one
 * model's totals, and the static …Ex getters merge two models first. Inserts look for duplicates
 * only in the in-memory list, so the matching init method should run first on the same instance.
 */
package com.obtenia.miogo.model;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtenia.libs.base.BaseModel;
import com.obtenia.libs.base.DBModel;
import com.obtenia.libs.base.utils.DateUtils;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.Utils;
import com.obtenia.miogo.GPSTrackerActivity;
import com.obtenia.miogo.MioUserPreference;
import com.obtenia.miogo.MioUserPreferences;
import com.obtenia.miogo.data.DailyData;
import com.obtenia.miogo.data.RestingHRDataPoint;
import com.obtenia.miogo.data.SleepDataPoint;
import com.obtenia.miogo.data.SleepSessionData;
import com.obtenia.miogo.data.WorkoutData;

import java.lang.reflect.Type;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import timber.log.Timber;

public class DataModel extends BaseModel {
    /**
     * Used only for the not-found log message in deleteSleepData.
     */
    private static final String TAG = DataModel.class.getCanonicalName();
    /**
     * First set of totals, fed by records for which getTwoDay falls in [0, getCurWeek()). Hours,
     * minutes and seconds are summed separately and carried into each other only by getTotleTime
     * and deleteWorkout. totleTime1 is the summed duration in seconds, and avgHrTime1 is the sum
     * of aHR times each duration, so their ratio is a duration-weighted average heart rate.
     * workout1 counts the records added.
     */
    public int ahr1 = 0;
    public int avgHrTime1 = 0;
    public int totleTime1 = 0;
    public int h1 = 0;
    public int m1 = 0;
    public int s1 = 0;
    public int dist1 = 0;
    public int steps1 = 0;
    public int cals1 = 0;
    /**
     * elevation1 belongs to the first set and elevation2 to the second. Only the workout-table
     * methods add to them; the alpha methods leave them alone.
     */
    public float elevation1 = 0;
    public float elevation2 = 0;
    public int freezone1 = 0;
    public int zone11 = 0;
    public int zone21 = 0;
    public int zone31 = 0;
    public int zone41 = 0;
    public int zone51 = 0;
    public int workout1 = 0;

    /**
     * Second set, with the same meaning as the first, for records where getTwoDay falls in
     * [getCurWeek(), getCurWeek() + 7).
     */
    public int avgHrTime2 = 0;
    public int totleTime2 = 0;
    public int ahr2 = 0;
    public int h2 = 0;
    public int m2 = 0;
    public int s2 = 0;
    public int dist2 = 0;
    public int steps2 = 0;
    public int cals2 = 0;
    public int freezone2 = 0;
    public int zone12 = 0;
    public int zone22 = 0;
    public int zone32 = 0;
    public int zone42 = 0;
    public int zone52 = 0;
    public int workout2 = 0;

    /**
     * Reads each MioUserPreference stored in the key/value table under its name. Preferences with
     * no stored value are left out, so the result is empty when none is stored.
     */
    public MioUserPreferences getUserPreferences(Activity activity) {
        MioUserPreferences preferences = new MioUserPreferences();
        DBModel db = new DBModel(activity);
        for (MioUserPreference preference : MioUserPreference.values()) {
            // The key is the enum constant's name, so renaming a constant would no longer find the
            // value stored under the old name.
            String value = db.getValueByKey(preference.name());
            if (value != null) {
                preferences.put(preference, value);
            }
        }
        db.close();
        return preferences;
    }

    /**
     * Appends one DailyData per row of the daily table without clearing the list first. Today's
     * row is marked with type 3 and every other row with type 0. The stored month is compared
     * against Joda's month, so it is read as 1 to 12.
     */
    public void initDailyData(Context context) {
        DBModel db = new DBModel(context);
        Cursor cursor = db.select("daily", null, null, null);
        while (cursor.moveToNext()) {
            DailyData bd = new DailyData();
            bd.setId(cursor.getInt(cursor.getColumnIndex(DailyData.FIELD_ID)));
            int day = cursor.getInt(cursor.getColumnIndex(DailyData.FIELD_DAY));
            bd.setDay(day);
            int month = cursor.getInt(cursor.getColumnIndex(DailyData.FIELD_MONTH));
            bd.setMonth(month);
            int year = cursor.getInt(cursor.getColumnIndex(DailyData.FIELD_YEAR));
            bd.setYear(year);
            bd.setStep(cursor.getInt(cursor.getColumnIndex(DailyData.FIELD_STEP)));
            bd.setDist(cursor.getInt(cursor.getColumnIndex(DailyData.FIELD_DIST)));
            bd.setCalorie(cursor.getInt(cursor.getColumnIndex(DailyData.FIELD_CALORIE)));
            bd.setRmr(cursor.getInt(cursor.getColumnIndex(DailyData.FIELD_RMR)));
            bd.setActTimeOfWalk(cursor.getInt(cursor.getColumnIndex(DailyData.FIELD_ACTTIMEOFWALK)));
            bd.setActTimeOfRun(cursor.getInt(cursor.getColumnIndex(DailyData.FIELD_ACTTIMEOFRUN)));
            bd.setDailyGoalType(cursor.getInt(cursor.getColumnIndex(DailyData.FIELD_DAILYGOALTYPE)));
            bd.setDailyGoalValue(cursor.getInt(cursor.getColumnIndex(DailyData.FIELD_DAILYGOALVALUE)));
            DateTime now = DateTime.now();
            // This pattern prints month and day without leading zeros, which matches the plain
            // concatenation below. A row with year 2024, month 3, day 7 gives "2024/3/7" on both
            // sides when today is that date, whereas a zero-padded pattern would not match
            // single-digit months or days.
            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern("YYYY/M/d");
            if (dateTimeFormatter.print(now).equals(year + "/" + month + "/" + day)) {
                bd.setType(3);
            } else {
                bd.setType(0);
            }
            AddData(bd);
        }
        cursor.close();
        db.close();
    }

    /**
     * Sets the goal type and value on the table row(s) dated today, using the current year, month
     * and day in the default time zone, matched by column values rather than id. The in-memory
     * DailyData entries are not touched, so a loaded entry keeps its old goal until the list is
     * rebuilt. If no row is dated today, nothing changes.
     */
    public void updateTodayDailyDataGoal(Context context, int dailyGoalType, int dailyGoalValue) {
        DateTime now = DateTime.now();
        String where = DailyData.FIELD_YEAR + "=? and " + DailyData.FIELD_MONTH + "=? and " + DailyData.FIELD_DAY + "=?";
        String[] whereValue = {String.valueOf(now.getYear()),
                String.valueOf(now.getMonthOfYear()),
                String.valueOf(now.getDayOfMonth())};
        ContentValues contentValues = new ContentValues();
        contentValues.put(DailyData.FIELD_DAILYGOALTYPE, dailyGoalType);
        contentValues.put(DailyData.FIELD_DAILYGOALVALUE, dailyGoalValue);
        DBModel db = new DBModel(context);
        db.update("daily", contentValues, where, whereValue);
        db.close();
    }

    /**
     * Adds a daily record unless the list already holds one with the same year, month and day; in
     * that case it returns false without touching the table. The list entry is added before the
     * row is written, and true is returned whatever the insert gives, since that result is only
     * logged.
     */
    public boolean insertDailyData(Context context, DailyData dd) {
        Timber.d("Trying to insert Daily Data in database with year %d, month %d, day %d", dd.year, dd.month, dd.day);
        for (int i = 0; i < DatasCount(); i++) {
            // The cast throws ClassCastException if this instance's list holds anything other than
            // DailyData, so one instance should carry only daily records.
            DailyData wd = (DailyData) GetData(i);
            if (wd.year == dd.year && wd.month == dd.month && wd.day == dd.day) {
                Timber.d("Found Daily Data in database with year %d, month %d, day %d", dd.year, dd.month, dd.day);
                return false;
            }
        }

        AddData(dd);
        DBModel db = new DBModel(context);
        long flag = db.insert("daily", dd.getSqlInsert());
        Timber.d("Inserted Daily Data in database with year %d, month %d, day %d : with flag %d", dd.year, dd.month, dd.day, flag);
        db.close();
        return true;
    }

    /**
     * Inserts a new daily record, or, when the list already has one for the same date, overwrites
     * that row's goal, calorie, distance, RMR, step and walk/run time columns. On the update path
     * the list entry found is not changed, so in-memory values stay as they were loaded. Returns
     * true on both paths.
     */
    public boolean insertOrUpdateDailyData(Context context, DailyData dailyDataToInsertOrUpdate) {
        Timber.d("Trying to insert Daily Data in database with year %d, month %d, day %d", dailyDataToInsertOrUpdate.year, dailyDataToInsertOrUpdate.month, dailyDataToInsertOrUpdate.day);

        DailyData recordInDatabase = null;
        for (int i = 0; i < DatasCount(); i++) {
            DailyData wd = (DailyData) GetData(i);
            if (wd.year == dailyDataToInsertOrUpdate.year && wd.month == dailyDataToInsertOrUpdate.month && wd.day == dailyDataToInsertOrUpdate.day) {
                Timber.d("Found Daily Data in database with year %d, month %d, day %d", dailyDataToInsertOrUpdate.year, dailyDataToInsertOrUpdate.month, dailyDataToInsertOrUpdate.day);
                recordInDatabase = wd;
                break;
            }
        }

        if (recordInDatabase == null) {
            AddData(dailyDataToInsertOrUpdate);
            DBModel db = new DBModel(context);
            long flag = db.insert("daily", dailyDataToInsertOrUpdate.getSqlInsert());
            Timber.d("Inserted Daily Data in database with year %d, month %d, day %d : with flag %d", dailyDataToInsertOrUpdate.year, dailyDataToInsertOrUpdate.month, dailyDataToInsertOrUpdate.day, flag);
            db.close();
        } else {
            // The row is found by year, month and day rather than by id, so every row with that
            // date gets these values.
            String where = DailyData.FIELD_YEAR + "=? and " + DailyData.FIELD_MONTH + "=? and " + DailyData.FIELD_DAY + "=?";
            String[] whereValue = {String.valueOf(dailyDataToInsertOrUpdate.year),
                    String.valueOf(dailyDataToInsertOrUpdate.month),
                    String.valueOf(dailyDataToInsertOrUpdate.day)};
            DBModel db = new DBModel(context);
            ContentValues contentValues = new ContentValues();
            contentValues.put(DailyData.FIELD_DAILYGOALTYPE, dailyDataToInsertOrUpdate.dailyGoalType);
            contentValues.put(DailyData.FIELD_DAILYGOALVALUE, dailyDataToInsertOrUpdate.dailyGoalValue);
            contentValues.put(DailyData.FIELD_CALORIE, dailyDataToInsertOrUpdate.calorie);
            contentValues.put(DailyData.FIELD_DIST, dailyDataToInsertOrUpdate.dist);
            contentValues.put(DailyData.FIELD_RMR, dailyDataToInsertOrUpdate.rmr);
            contentValues.put(DailyData.FIELD_STEP, dailyDataToInsertOrUpdate.step);
            contentValues.put(DailyData.FIELD_ACTTIMEOFRUN, dailyDataToInsertOrUpdate.actTimeOfRun);
            contentValues.put(DailyData.FIELD_ACTTIMEOFWALK, dailyDataToInsertOrUpdate.actTimeOfWalk);
            long flag = db.update("daily", contentValues, where, whereValue);
            Timber.d("Updating Daily Data in database with year %d, month %d, day %d : with flag %d", dailyDataToInsertOrUpdate.year, dailyDataToInsertOrUpdate.month, dailyDataToInsertOrUpdate.day, flag);
            db.close();
        }
        return true;
    }

    /**
     * Deletes every daily row with the record's day, month and year, then removes the given object
     * from the list. Returns the DBModel delete result. The list removal runs even when no row
     * matched.
     */
    public boolean delDailyData(Context context, DailyData dd) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), dd);
        boolean flag;
        String where = DailyData.FIELD_DAY + "=? and " + DailyData.FIELD_MONTH + "=? and " + DailyData.FIELD_YEAR + "=?";
        String[] whereValue = {"" + dd.day, "" + dd.month, "" + dd.year};
        Calendar c = Calendar.getInstance();
        c.set(dd.year, dd.month, dd.day);

        DBModel db = new DBModel(context);

        flag = db.delete("daily", where, whereValue);
        db.close();
        RemoveData(dd);

        return flag;
    }

    /**
     * Appends one WorkoutData per row of the workout table and folds rows dated near today into
     * the totals. Neither the list nor the totals are reset first, so running it twice on one
     * instance counts each workout twice in the totals.
     */
    public void initWorkoutData(Context context) {
        DBModel db = new DBModel(context);
        Cursor cursor = db.select("workout", null, null, null);
        while (cursor.moveToNext()) {
            WorkoutData bd = new WorkoutData();
            bd.setType(1);
            bd.setWorkOutTypeEx(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_WORKOUTTYPE_EX)));
            // A stored workOutTypeEx of 0 is read as 1; any other stored value is kept.
            if (bd.workOutTypeEx == 0)
                bd.setWorkOutTypeEx(1);
            bd.setId(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_ID)));
            bd.setIcontype(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_ICONTYPE)));
            bd.setSecond(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_SECOND)));
            bd.setMinute(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_MINUTE)));
            bd.setHour(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_HOUR)));
            bd.setDay(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_DAY)));
            bd.setMonth(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_MONTH)));
            bd.setYear(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_YEAR)));
            bd.setExerciseSecond(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_EXERCISESECOND)));
            bd.setExerciseMinute(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_EXERCISEMINUTE)));
            bd.setExerciseHour(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_EXERCISEHOUR)));
            bd.setStep(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_STEP)));
            bd.setDist(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_DIST)));
            Calendar c = Calendar.getInstance();
            // Stored months run from 1 to 12 while Calendar months start at 0, hence month - 1: a
            // stored month of 3 becomes Calendar.MARCH. Calendar.set leaves the millisecond field
            // as getInstance() set it from the current time.
            c.set(bd.year, bd.month - 1, bd.day, bd.hour, bd.minute, bd.second);
            bd.date = WorkoutData.fromCalendar(c);
            bd.setCalorie(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_CALORIE)));
            bd.setMaxSpeed(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_MAXSPEED)));
            bd.setTimeInZone(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_TIMEINZONE)));
            bd.setTimeInZone1(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_TIMEINZONE1)));
            bd.setTimeInZone2(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_TIMEINZONE2)));
            bd.setTimeInZone3(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_TIMEINZONE3)));
            bd.setTimeInZone4(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_TIMEINZONE4)));
            bd.setTimeInZone5(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_TIMEINZONE5)));
            bd.setaHR(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_AHR)));
            bd.setAvghrs(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_AVGHRS)));
            bd.setMaxhrs(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_MAXHRS)));
            bd.setAvgpaces(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_AVGPACES)));
            bd.setMaxpaces(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_MAXPACES)));
            bd.setAvgspeeds(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_AVGSPEEDS)));
            bd.setMaxspeeds(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_MAXSPEEDS)));
            bd.setElevation(cursor.getFloat(cursor.getColumnIndex(WorkoutData.FIELD_ELEVATION)));
            bd.setOtherActivity(cursor.getString(cursor.getColumnIndex(WorkoutData.FIELD_OTHER_ACTIVTY)));
            // The zone lower limits are read by literal column names rather than WorkoutData
            // constants.
            bd.setZone1LowerLimit(cursor.getInt(cursor.getColumnIndex("limit1")));
            bd.setZone2LowerLimit(cursor.getInt(cursor.getColumnIndex("limit2")));
            bd.setZone3LowerLimit(cursor.getInt(cursor.getColumnIndex("limit3")));
            bd.setZone4LowerLimit(cursor.getInt(cursor.getColumnIndex("limit4")));
            bd.setZone5LowerLimit(cursor.getInt(cursor.getColumnIndex("limit5")));
            Gson gson = new Gson();

            // The heart rate series is parsed only for workouts whose exerciseHour is 0 or 1; for
            // two hours or longer it stays unset. A null or empty hrArray column is skipped as
            // well.
            if (bd.exerciseHour < 2) {
                Type listType = new TypeToken<ArrayList<Integer>>() {
                }.getType();
                String json = cursor.getString(cursor.getColumnIndex("hrArray"));
                if (TextUtils.isEmpty(json) == false) {
                    ArrayList<Integer> heartRateArray = gson.fromJson(json, listType);
                    bd.setHeartRateArray(heartRateArray);
                }
            }
            // Map polyline data is parsed for every row regardless of duration, as a JSON array of
            // GPSTrackerActivity.PolylineData, and is skipped only when the column is null or
            // empty.
            Type type = new TypeToken<ArrayList<GPSTrackerActivity.PolylineData>>() {
            }.getType();
            String json = cursor.getString(cursor.getColumnIndex(WorkoutData.FIELD_MAPS_DATA_ARRAY));
            if (TextUtils.isEmpty(json) == false) {
                ArrayList<GPSTrackerActivity.PolylineData> googleMapsArray = gson.fromJson(json, type);
                bd.setGoogleMapsPolylies(googleMapsArray);
            }
            // add the workout to this week's (…1) or last week's (…2) totals
            int y = DateUtils.getCurYear();
            int m = DateUtils.getCurMonth();
            int d = DateUtils.getCurDay();
            int w = DateUtils.getCurWeek();
            // Both dates are passed as unpadded year-month-day text, for example "2024-3-7", with
            // today first and the workout date second.
            int twoDay = DateUtils.getTwoDay(String.format("%d-%d-%d", y, m, d), String.format("%d-%d-%d", bd.year, bd.month, bd.day));
            // Bucket choice with w = 3: a getTwoDay result of 0, 1 or 2 goes to the first set, 3
            // through 9 to the second, and 10 or more, or any negative value, to neither. The
            // record is added to the list either way.
            if (twoDay < w && twoDay > -1) {
                h1 += bd.exerciseHour;
                m1 += bd.exerciseMinute;
                s1 += bd.exerciseSecond;
                dist1 += bd.dist;
                steps1 += bd.step;
                cals1 += bd.calorie;
                elevation1 += bd.elevation;

                // Duration in seconds: 1 h 2 min 3 s gives 3600 + 120 + 3 = 3723. Weighting aHR by
                // this lets getAvgHR compute a time-weighted mean; for example, 140 over 3600 s
                // and 100 over 1800 s give (504000 + 180000) / 5400 = 126.67.
                int temp = bd.exerciseHour * 60 * 60 + bd.exerciseMinute * 60 + bd.exerciseSecond;
                totleTime1 += temp;
                avgHrTime1 += (bd.aHR * temp);
                freezone1 += bd.timeInZone;
                zone11 += bd.timeInZone1;
                zone21 += bd.timeInZone2;
                zone31 += bd.timeInZone3;
                zone41 += bd.timeInZone4;
                zone51 += bd.timeInZone5;
                workout1++;
            } else if (twoDay < w + 7 && twoDay > -1) {
                h2 += bd.exerciseHour;
                m2 += bd.exerciseMinute;
                s2 += bd.exerciseSecond;
                dist2 += bd.dist;
                steps2 += bd.step;
                cals2 += bd.calorie;
                elevation2 += bd.elevation;

                int temp = bd.exerciseHour * 60 * 60 + bd.exerciseMinute * 60 + bd.exerciseSecond;
                totleTime2 += temp;
                avgHrTime2 += (bd.aHR * temp);
                freezone2 += bd.timeInZone;
                zone12 += bd.timeInZone1;
                zone22 += bd.timeInZone2;
                zone32 += bd.timeInZone3;
                zone42 += bd.timeInZone4;
                zone52 += bd.timeInZone5;
                workout2++;
            }
            AddData(bd);
            LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), "Day:" + bd.day, "Month:" + bd.month, "Day:" + bd.year, bd.hour + ":" + bd.minute + ":" + bd.second);
        }
        cursor.close();
        db.close();
    }

    /**
     * Adds a workout unless the list already holds one with the same start year, month, day, hour,
     * minute and second; in that case it returns false and nothing changes. Otherwise the totals,
     * the list and the workout table are updated in that order, and true is returned without
     * checking the insert result.
     */
    public boolean insertWorkoutData(Context context, WorkoutData dd) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), dd);
        boolean flag;
        for (int i = 0; i < DatasCount(); i++) {
            WorkoutData wd = (WorkoutData) GetData(i);
            if (wd.year == dd.year
                    && wd.month == dd.month
                    && wd.day == dd.day
                    && wd.hour == dd.hour
                    && wd.minute == dd.minute
                    && wd.second == dd.second) {
                flag = false;
                return flag;
            }
        }

        int y = DateUtils.getCurYear();
        int m = DateUtils.getCurMonth();
        int d = DateUtils.getCurDay();
        int w = DateUtils.getCurWeek();
        int twoDay = DateUtils.getTwoDay(String.format("%d-%d-%d", y, m, d), String.format("%d-%d-%d", dd.year, dd.month, dd.day));
        if (twoDay < w && twoDay > -1) {
            h1 += dd.exerciseHour;
            m1 += dd.exerciseMinute;
            s1 += dd.exerciseSecond;
            dist1 += dd.dist;
            steps1 += dd.step;
            cals1 += dd.calorie;
            elevation1 += dd.elevation;

            int temp = dd.exerciseHour * 60 * 60 + dd.exerciseMinute * 60 + dd.exerciseSecond;
            totleTime1 += temp;
            avgHrTime1 += (dd.aHR * temp);
            freezone1 += dd.timeInZone;
            zone11 += dd.timeInZone1;
            zone21 += dd.timeInZone2;
            zone31 += dd.timeInZone3;
            zone41 += dd.timeInZone4;
            zone51 += dd.timeInZone5;
            workout1++;
        } else if (twoDay < w + 7 && twoDay > -1) {
            h2 += dd.exerciseHour;
            m2 += dd.exerciseMinute;
            s2 += dd.exerciseSecond;
            dist2 += dd.dist;
            steps2 += dd.step;
            cals2 += dd.calorie;
            elevation2 += dd.elevation;

            int temp = dd.exerciseHour * 60 * 60 + dd.exerciseMinute * 60 + dd.exerciseSecond;
            totleTime2 += temp;
            avgHrTime2 += (dd.aHR * temp);
            freezone2 += dd.timeInZone;
            zone12 += dd.timeInZone1;
            zone22 += dd.timeInZone2;
            zone32 += dd.timeInZone3;
            zone42 += dd.timeInZone4;
            zone52 += dd.timeInZone5;
            workout2++;
        }
        AddData(dd);
        DBModel db = new DBModel(context);

        db.insert("workout", dd.getSqlInsert());
        db.close();

        flag = true;

        return flag;
    }

    /**
     * Deletes the workout rows whose six start fields all equal the record's, and removes the
     * object from the list. The totals are not changed here; deleteWorkout does that and has to be
     * called separately.
     */
    public boolean delWorkoutData(Context context, WorkoutData dd) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), dd);
        boolean flag;
        String where = WorkoutData.FIELD_SECOND + "=? and " + WorkoutData.FIELD_MINUTE + "=? and " + WorkoutData.FIELD_HOUR + "=? " + " and " + WorkoutData.FIELD_DAY + "=? and " + WorkoutData.FIELD_MONTH + "=? and " + WorkoutData.FIELD_YEAR + "=?";
        String[] whereValue = {"" + dd.second, "" + dd.minute, "" + dd.hour, "" + dd.day, "" + dd.month, "" + dd.year};
        Calendar c = Calendar.getInstance();
        c.set(dd.year, dd.month, dd.day, dd.hour, dd.minute, dd.second);

        DBModel db = new DBModel(context);

        flag = db.delete("workout", where, whereValue);
        db.close();

        RemoveData(dd);

        return flag;
    }

    /**
     * Overwrites the columns from getSqlInsert on the row(s) with the record's start time, which
     * therefore acts as the key. Neither the list nor the totals change, so an edited duration or
     * distance shows in the totals only after they are rebuilt.
     */
    public void updateWorkoutData(Context context, WorkoutData dd) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), dd);
        String where = WorkoutData.FIELD_SECOND + "=? and " + WorkoutData.FIELD_MINUTE + "=? and " + WorkoutData.FIELD_HOUR + "=? " + " and " + WorkoutData.FIELD_DAY + "=? and " + WorkoutData.FIELD_MONTH + "=? and " + WorkoutData.FIELD_YEAR + "=?";
        String[] whereValue = {"" + dd.second, "" + dd.minute, "" + dd.hour, "" + dd.day, "" + dd.month, "" + dd.year};

        DBModel db = new DBModel(context);
        db.update("workout", dd.getSqlInsert(), where, whereValue);
        db.close();
    }


    /**
     * Rebuilds sleep sessions in two passes over one connection. First every sleepSession row is
     * read into holders and that cursor is closed. Then, for each session, its sleepDataPoint and
     * restingHRDataPoint rows are queried by the session's row id, and the assembled
     * SleepSessionData is appended to the list.
     */
    public void initSleepData(Context context) {
        DBModel db = new DBModel(context);
        Cursor cursor = db.select("sleepSession", null, null, null);

        List<SleepSessionDataHolder> sleepSessionDataHolders = new ArrayList<>();

        while (cursor.moveToNext()) {
            SleepSessionDataHolder sleepSessionDataHolder = new SleepSessionDataHolder();
            sleepSessionDataHolder.id = cursor.getLong(cursor.getColumnIndex(SleepSessionData.FIELD_ID));
            int startYear = cursor.getInt(cursor.getColumnIndex(SleepSessionData.FIELD_START_SLEEP_TIME_YEAR));
            int startMonth = cursor.getInt(cursor.getColumnIndex(SleepSessionData.FIELD_START_SLEEP_TIME_MONTH));
            int startDay = cursor.getInt(cursor.getColumnIndex(SleepSessionData.FIELD_START_SLEEP_TIME_DAY));
            int startHour = cursor.getInt(cursor.getColumnIndex(SleepSessionData.FIELD_START_SLEEP_TIME_HOUR));
            int startMinute = cursor.getInt(cursor.getColumnIndex(SleepSessionData.FIELD_START_SLEEP_TIME_MINUTE));
            int startSecond = cursor.getInt(cursor.getColumnIndex(SleepSessionData.FIELD_START_SLEEP_TIME_SECOND));
            // Joda's DateTime constructor reads the stored fields in the default time zone and
            // throws if a field is out of range, for example a stored month of 0, which ends the
            // whole load at that row.
            sleepSessionDataHolder.startTime = new DateTime(startYear, startMonth, startDay, startHour, startMinute, startSecond);
            int endYear = cursor.getInt(cursor.getColumnIndex(SleepSessionData.FIELD_END_SLEEP_TIME_YEAR));
            int endMonth = cursor.getInt(cursor.getColumnIndex(SleepSessionData.FIELD_END_SLEEP_TIME_MONTH));
            int endDay = cursor.getInt(cursor.getColumnIndex(SleepSessionData.FIELD_END_SLEEP_TIME_DAY));
            int endHour = cursor.getInt(cursor.getColumnIndex(SleepSessionData.FIELD_END_SLEEP_TIME_HOUR));
            int endMinute = cursor.getInt(cursor.getColumnIndex(SleepSessionData.FIELD_END_SLEEP_TIME_MINUTE));
            int endSecond = cursor.getInt(cursor.getColumnIndex(SleepSessionData.FIELD_END_SLEEP_TIME_SECOND));
            sleepSessionDataHolder.endTime = new DateTime(endYear, endMonth, endDay, endHour, endMinute, endSecond);
            sleepSessionDataHolders.add(sleepSessionDataHolder);
        }
        cursor.close();

        for (SleepSessionDataHolder sleepSessionDataHolder : sleepSessionDataHolders) {

            // The same single id argument serves both child queries.
            String[] whereClauseValues = new String[]{String.valueOf(sleepSessionDataHolder.id)};

            String sleepDataPointWhereClause = SleepDataPoint.FIELD_SLEEP_SESSION_ID + " = ?";
            Cursor sleepDataPointsCursor = db.select("sleepDataPoint", null, sleepDataPointWhereClause, whereClauseValues);
            List<SleepDataPoint> sleepDataPointList = new ArrayList<>();
            while (sleepDataPointsCursor.moveToNext()) {
                // The stored integer is mapped to a SleepType by getSleepTypeForValue. Each point
                // keeps only its type and its duration in minutes, in the order the rows come
                // back.
                SleepDataPoint.SleepType sleepType = SleepDataPoint.SleepType.getSleepTypeForValue(sleepDataPointsCursor.getInt(sleepDataPointsCursor.getColumnIndex(SleepDataPoint.FIELD_SLEEP_TYPE)));
                int durationInMinutes = sleepDataPointsCursor.getInt(sleepDataPointsCursor.getColumnIndex(SleepDataPoint.FIELD_DURATION_MINUTES));
                sleepDataPointList.add(new SleepDataPoint(sleepType, durationInMinutes));
            }
            sleepDataPointsCursor.close();

            String restingHRdataPointWhereClause = RestingHRDataPoint.FIELD_SLEEP_SESSION_ID + " = ?";
            Cursor restingHRdataPointsCursor = db.select("restingHRDataPoint", null, restingHRdataPointWhereClause, whereClauseValues);
            List<RestingHRDataPoint> restingHRDataPointList = new ArrayList<>();
            while (restingHRdataPointsCursor.moveToNext()) {
                int hr = restingHRdataPointsCursor.getInt(restingHRdataPointsCursor.getColumnIndex(RestingHRDataPoint.FIELD_HR));
                int year = restingHRdataPointsCursor.getInt(restingHRdataPointsCursor.getColumnIndex(RestingHRDataPoint.FIELD_YEAR));
                int month = restingHRdataPointsCursor.getInt(restingHRdataPointsCursor.getColumnIndex(RestingHRDataPoint.FIELD_MONTH));
                int day = restingHRdataPointsCursor.getInt(restingHRdataPointsCursor.getColumnIndex(RestingHRDataPoint.FIELD_DAY));
                int hour = restingHRdataPointsCursor.getInt(restingHRdataPointsCursor.getColumnIndex(RestingHRDataPoint.FIELD_HOUR));
                int minute = restingHRdataPointsCursor.getInt(restingHRdataPointsCursor.getColumnIndex(RestingHRDataPoint.FIELD_MINUTE));
                int second = restingHRdataPointsCursor.getInt(restingHRdataPointsCursor.getColumnIndex(RestingHRDataPoint.FIELD_SECOND));
                // Resting heart rate timestamps are built as local date-times and then placed in
                // the default time zone by toDateTime().
                LocalDateTime timeStamp = new LocalDateTime(year, month, day, hour, minute, second);
                restingHRDataPointList.add(new RestingHRDataPoint(timeStamp.toDateTime(), hr));
            }
            restingHRdataPointsCursor.close();

            // The resulting objects carry no row id, which is why deleteSleepData has to find the
            // row again by start time.
            AddData(new SleepSessionData(sleepSessionDataHolder.startTime, sleepSessionDataHolder.endTime,
                    sleepDataPointList, restingHRDataPointList));
        }
        db.close();
    }

    /**
     * Adds a sleep session unless the list holds one starting at the same instant (isEqual
     * compares instants and ignores zone); in that case it returns false. Each list entry is
     * logged at error level during the search. Otherwise it writes the session row and then its
     * child rows, and returns true without checking insert results.
     */
    public boolean insertSleepData(Context context, SleepSessionData sleepSessionDataToInsert) {
        boolean flag = false;
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), sleepSessionDataToInsert);
        Timber.e("To Insert: " + sleepSessionDataToInsert.toString());
        for (int i = 0; i < DatasCount(); i++) {
            SleepSessionData sleepSessionData = (SleepSessionData) GetData(i);
            Timber.e("i: " + i + " " + sleepSessionData.toString());
            if (sleepSessionData.getStartTime().isEqual(sleepSessionDataToInsert.getStartTime())) {
                return flag;
            }
        }

        DBModel db = new DBModel(context);
        AddData(sleepSessionDataToInsert);
        // The returned row id is written into each child row as its session reference, so the
        // session must be inserted before any child.
        long insertedRowId = db.insert("sleepSession", sleepSessionDataToInsert.getValuesToInsert());

        for (SleepDataPoint sleepDataPoint : sleepSessionDataToInsert.getSleepDataPoints()) {
            db.insert("sleepDataPoint", sleepDataPoint.getValuesToInsert(insertedRowId));
        }

        for (RestingHRDataPoint restingHRDataPoint : sleepSessionDataToInsert.getRestingHRDataPoints()) {
            db.insert("restingHRDataPoint", restingHRDataPoint.getValuesToInsert(insertedRowId));
        }
        db.close();

        flag = true;

        return flag;
    }


    /**
     * Deletes a sleep session found by its start time's minute, hour, day, month and year,
     * together with its child rows; seconds are not compared. If the select returns null, it logs
     * and returns false without touching the list.
     */
    public boolean deleteSleepData(Context context, SleepSessionData sleepSessionDataToDelete) {
        boolean flag = false;
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), sleepSessionDataToDelete);
        DBModel db = new DBModel(context);

        String where = SleepSessionData.FIELD_START_SLEEP_TIME_MINUTE + "=? and "
                + SleepSessionData.FIELD_START_SLEEP_TIME_HOUR + "=? and "
                + SleepSessionData.FIELD_START_SLEEP_TIME_DAY + "=? and "
                + SleepSessionData.FIELD_START_SLEEP_TIME_MONTH + "=? and "
                + SleepSessionData.FIELD_START_SLEEP_TIME_YEAR + "=?";

        String[] whereValue = {String.valueOf(sleepSessionDataToDelete.getStartTime().getMinuteOfHour()),
                String.valueOf(sleepSessionDataToDelete.getStartTime().getHourOfDay()),
                String.valueOf(sleepSessionDataToDelete.getStartTime().getDayOfMonth()),
                String.valueOf(sleepSessionDataToDelete.getStartTime().getMonthOfYear()),
                String.valueOf(sleepSessionDataToDelete.getStartTime().getYear())};
        Cursor sleepDataCursor = db.select("sleepSession", new String[]{SleepSessionData.FIELD_ID}, where, whereValue);
        if (sleepDataCursor == null) {
            Log.d(TAG, "Specified Sleep session data NOT FOUND in database");
        } else {
            // When several sessions share that minute, the loop leaves the id of the last row
            // returned. A value of -1 means none matched, and the child deletes are skipped.
            int sleepSessionDataIDtoDelete = -1;
            while (sleepDataCursor.moveToNext()) {
                sleepSessionDataIDtoDelete = sleepDataCursor.getInt(sleepDataCursor.getColumnIndex(SleepSessionData.FIELD_ID));
            }
            sleepDataCursor.close();
            if (sleepSessionDataIDtoDelete != -1) {
                // Child rows of that id are deleted from both child tables before the session row,
                // reusing the same id argument.
                String dependentDataWhere = RestingHRDataPoint.FIELD_SLEEP_SESSION_ID + "=?";
                String[] dependentDataWhereValue = {String.valueOf(sleepSessionDataIDtoDelete)};
                db.delete("restingHRDataPoint", dependentDataWhere, dependentDataWhereValue);

                dependentDataWhere = SleepDataPoint.FIELD_SLEEP_SESSION_ID + "=?";
                db.delete("sleepDataPoint", dependentDataWhere, dependentDataWhereValue);
            }

            // This delete uses the same minute-level match, so it removes every session row
            // starting in that minute. The object is then removed from the list, and flag carries
            // the DBModel result.
            flag = db.delete("sleepSession", where, whereValue);
            db.close();
            RemoveData(sleepSessionDataToDelete);
        }
        return flag;
    }

    /**
     * Same flow as initWorkoutData but for the alpha table. workOutTypeEx is always 2, and the
     * workout type, record type, lap and best-time columns are read as well. Elevation and map
     * data are not read, and elevation is left out of the totals.
     */
    public void initAlphaData(Context context) {
        DBModel db = new DBModel(context);
        Cursor cursor = db.select("alpha", null, null, null);
        while (cursor.moveToNext()) {
            WorkoutData bd = new WorkoutData();
            bd.setWorkOutTypeEx(2);
            bd.setType(1);
            bd.setId(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_ID)));
            bd.setIcontype(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_ICONTYPE)));
            bd.setSecond(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_SECOND)));
            bd.setMinute(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_MINUTE)));
            bd.setHour(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_HOUR)));
            bd.setDay(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_DAY)));
            bd.setMonth(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_MONTH)));
            bd.setYear(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_YEAR)));
            bd.setExerciseSecond(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_EXERCISESECOND)));
            bd.setExerciseMinute(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_EXERCISEMINUTE)));
            bd.setExerciseHour(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_EXERCISEHOUR)));
            bd.setStep(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_STEP)));
            bd.setDist(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_DIST)));
            Calendar c = Calendar.getInstance();
            c.set(bd.year, bd.month - 1, bd.day, bd.hour, bd.minute, bd.second);
            bd.date = WorkoutData.fromCalendar(c);
            bd.setCalorie(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_CALORIE)));
            bd.setMaxSpeed(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_MAXSPEED)));
            bd.setTimeInZone(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_TIMEINZONE)));
            bd.setTimeInZone1(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_TIMEINZONE1)));
            bd.setTimeInZone2(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_TIMEINZONE2)));
            bd.setTimeInZone3(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_TIMEINZONE3)));
            bd.setTimeInZone4(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_TIMEINZONE4)));
            bd.setTimeInZone5(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_TIMEINZONE5)));
            bd.setaHR(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_AHR)));
            bd.setAvghrs(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_AVGHRS)));
            bd.setMaxhrs(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_MAXHRS)));
            bd.setAvgpaces(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_AVGPACES)));
            bd.setMaxpaces(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_MAXPACES)));
            bd.setAvgspeeds(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_AVGSPEEDS)));
            bd.setMaxspeeds(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_MAXSPEEDS)));

            bd.setWorkoutType(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_WORKOUTTYPE)));
            bd.setRecordType(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_RECORDTYPE)));
            bd.setTotalLapAmount(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_TOTALLAPAMOUNT)));
            bd.setLapIndex(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_LAPINDEX)));
            bd.setLapSummary(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_LAPSUMMARY)));
            bd.setBestTime(cursor.getInt(cursor.getColumnIndex(WorkoutData.FIELD_BESTTIME)));

            bd.setOtherActivity(cursor.getString(cursor.getColumnIndex(WorkoutData.FIELD_OTHER_ACTIVTY)));
            bd.setZone1LowerLimit(cursor.getInt(cursor.getColumnIndex("limit1")));
            bd.setZone2LowerLimit(cursor.getInt(cursor.getColumnIndex("limit2")));
            bd.setZone3LowerLimit(cursor.getInt(cursor.getColumnIndex("limit3")));
            bd.setZone4LowerLimit(cursor.getInt(cursor.getColumnIndex("limit4")));
            bd.setZone5LowerLimit(cursor.getInt(cursor.getColumnIndex("limit5")));

            // As for workouts, the heart rate series is parsed only when exerciseHour is below 2
            // and the column is not empty. The Gson instance is created only in that case.
            if (bd.exerciseHour < 2) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<Integer>>() {
                }.getType();
                String json = cursor.getString(cursor.getColumnIndex("hrArray"));
                if (TextUtils.isEmpty(json) == false) {
                    ArrayList<Integer> heartRateArray = gson.fromJson(json, listType);
                    bd.setHeartRateArray(heartRateArray);
                }
            }

            int y = DateUtils.getCurYear();
            int m = DateUtils.getCurMonth();
            int d = DateUtils.getCurDay();
            int w = DateUtils.getCurWeek();
            int twoDay = DateUtils.getTwoDay(String.format("%d-%d-%d", y, m, d), String.format("%d-%d-%d", bd.year, bd.month, bd.day));
            if (twoDay < w && twoDay > -1) {
                h1 += bd.exerciseHour;
                m1 += bd.exerciseMinute;
                s1 += bd.exerciseSecond;
                dist1 += bd.dist;
                steps1 += bd.step;
                cals1 += bd.calorie;

                int temp = bd.exerciseHour * 60 * 60 + bd.exerciseMinute * 60 + bd.exerciseSecond;
                totleTime1 += temp;
                avgHrTime1 += (bd.aHR * temp);
                freezone1 += bd.timeInZone;
                zone11 += bd.timeInZone1;
                zone21 += bd.timeInZone2;
                zone31 += bd.timeInZone3;
                zone41 += bd.timeInZone4;
                zone51 += bd.timeInZone5;
                workout1++;
            } else if (twoDay < w + 7 && twoDay > -1) {
                h2 += bd.exerciseHour;
                m2 += bd.exerciseMinute;
                s2 += bd.exerciseSecond;
                dist2 += bd.dist;
                steps2 += bd.step;
                cals2 += bd.calorie;

                int temp = bd.exerciseHour * 60 * 60 + bd.exerciseMinute * 60 + bd.exerciseSecond;
                totleTime2 += temp;
                avgHrTime2 += (bd.aHR * temp);
                freezone2 += bd.timeInZone;
                zone12 += bd.timeInZone1;
                zone22 += bd.timeInZone2;
                zone32 += bd.timeInZone3;
                zone42 += bd.timeInZone4;
                zone52 += bd.timeInZone5;
                workout2++;
            }
            AddData(bd);
            LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), "Day:" + bd.day, "Month:" + bd.month, "Day:" + bd.year, bd.hour + ":" + bd.minute + ":" + bd.second);
        }
        cursor.close();
        db.close();
    }

    /**
     * Same flow as insertWorkoutData but for the alpha table. It first sets workOutTypeEx to 2 on
     * the caller's object, even when the record turns out to be a duplicate and false is returned.
     * Elevation is not added to the totals, and the row values come from getAlphaSqlInsert.
     */
    public boolean insertAlphaData(Context context, WorkoutData dd) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), dd);
        boolean flag;
        dd.workOutTypeEx = 2;

        for (int i = 0; i < DatasCount(); i++) {
            WorkoutData wd = (WorkoutData) GetData(i);
            if (wd.year == dd.year
                    && wd.month == dd.month
                    && wd.day == dd.day
                    && wd.hour == dd.hour
                    && wd.minute == dd.minute
                    && wd.second == dd.second) {
                flag = false;
                return flag;
            }
        }

        int y = DateUtils.getCurYear();
        int m = DateUtils.getCurMonth();
        int d = DateUtils.getCurDay();
        int w = DateUtils.getCurWeek();
        int twoDay = DateUtils.getTwoDay(String.format("%d-%d-%d", y, m, d), String.format("%d-%d-%d", dd.year, dd.month, dd.day));
        if (twoDay < w && twoDay > -1) {
            h1 += dd.exerciseHour;
            m1 += dd.exerciseMinute;
            s1 += dd.exerciseSecond;
            dist1 += dd.dist;
            steps1 += dd.step;
            cals1 += dd.calorie;

            int temp = dd.exerciseHour * 60 * 60 + dd.exerciseMinute * 60 + dd.exerciseSecond;
            totleTime1 += temp;
            avgHrTime1 += (dd.aHR * temp);
            freezone1 += dd.timeInZone;
            zone11 += dd.timeInZone1;
            zone21 += dd.timeInZone2;
            zone31 += dd.timeInZone3;
            zone41 += dd.timeInZone4;
            zone51 += dd.timeInZone5;
            workout1++;
        } else if (twoDay < w + 7 && twoDay > -1) {
            h2 += dd.exerciseHour;
            m2 += dd.exerciseMinute;
            s2 += dd.exerciseSecond;
            dist2 += dd.dist;
            steps2 += dd.step;
            cals2 += dd.calorie;

            int temp = dd.exerciseHour * 60 * 60 + dd.exerciseMinute * 60 + dd.exerciseSecond;
            totleTime2 += temp;
            avgHrTime2 += (dd.aHR * temp);
            freezone2 += dd.timeInZone;
            zone12 += dd.timeInZone1;
            zone22 += dd.timeInZone2;
            zone32 += dd.timeInZone3;
            zone42 += dd.timeInZone4;
            zone52 += dd.timeInZone5;
            workout2++;
        }
        AddData(dd);
        DBModel db = new DBModel(context);

        db.insert("alpha", dd.getAlphaSqlInsert());
        db.close();

        flag = true;

        return flag;
    }

    /**
     * Deletes alpha rows matching all six start fields and removes the object from the list. As
     * with delWorkoutData, the totals are left for deleteWorkout.
     */
    public boolean delAlphatData(Context context, WorkoutData dd) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), dd);
        boolean flag;
        String where = WorkoutData.FIELD_SECOND + "=? and " + WorkoutData.FIELD_MINUTE + "=? and " + WorkoutData.FIELD_HOUR + "=? " + " and " + WorkoutData.FIELD_DAY + "=? and " + WorkoutData.FIELD_MONTH + "=? and " + WorkoutData.FIELD_YEAR + "=?";
        String[] whereValue = {"" + dd.second, "" + dd.minute, "" + dd.hour, "" + dd.day, "" + dd.month, "" + dd.year};

        DBModel db = new DBModel(context);

        flag = db.delete("alpha", where, whereValue);
        db.close();

        RemoveData(dd);

        return flag;
    }

    /**
     * Overwrites the alpha row(s) with the record's start time using getAlphaSqlInsert. The list
     * and the totals stay unchanged.
     */
    public void updateAlphaData(Context context, WorkoutData dd) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), dd);
        String where = WorkoutData.FIELD_SECOND + "=? and " + WorkoutData.FIELD_MINUTE + "=? and " + WorkoutData.FIELD_HOUR + "=? " + " and " + WorkoutData.FIELD_DAY + "=? and " + WorkoutData.FIELD_MONTH + "=? and " + WorkoutData.FIELD_YEAR + "=?";
        String[] whereValue = {"" + dd.second, "" + dd.minute, "" + dd.hour, "" + dd.day, "" + dd.month, "" + dd.year};

        DBModel db = new DBModel(context);
        db.update("alpha", dd.getAlphaSqlInsert(), where, whereValue);
        db.close();
    }

    /**
     * Returns the duration-weighted mean heart rate, from the first set when type is 0 and from
     * the second set for any other type. The result is truncated to a whole number, so 126.67
     * gives "126". When the total time is 0 it returns "0" without dividing.
     */
    public String getAvgHR(int type) {
        String s = "";
        if (type == 0) {
            if (totleTime1 == 0)
                s = "0";
            else {
                float scale = (float) avgHrTime1 / (float) totleTime1;
                // The pattern prints at least one digit and no decimals, and FLOOR drops the
                // fraction instead of rounding half up.
                DecimalFormat fnum = new DecimalFormat("##0");
                fnum.setRoundingMode(RoundingMode.FLOOR);
                s = fnum.format(scale);
            }
        } else {
            if (totleTime2 == 0)
                s = "0";
            else {
                float scale = (float) avgHrTime2 / (float) totleTime2;
                DecimalFormat fnum = new DecimalFormat("##0");
                fnum.setRoundingMode(RoundingMode.FLOOR);
                s = fnum.format(scale);
            }
        }
        return s;
    }

    /**
     * Carries the chosen set's seconds into minutes and minutes into hours, writing the normalized
     * values back to the fields, then formats them as HH:MM:SS with at least two digits each.
     * Example: h1 = 1, m1 = 75, s1 = 130 becomes m1 = 77, s1 = 10, then h1 = 2, m1 = 17, giving
     * "02:17:10". Hours above 99 print in full.
     */
    public String getTotleTime(int type) {
        String s;
        if (type == 0) {
            m1 += s1 / 60;
            s1 = s1 % 60;

            h1 += m1 / 60;
            m1 = m1 % 60;

            String hour = "";
            String mins = "";
            String seconds = "";
            if (h1 > 9)
                hour = "" + h1;
            else
                hour = "0" + h1;

            if (m1 > 9)
                mins = "" + m1;
            else
                mins = "0" + m1;

            if (s1 > 9)
                seconds = "" + s1;

            else
                seconds = "0" + s1;
            s = hour + ":" + mins + ":" + seconds;
        } else {
            m2 += s2 / 60;
            s2 = s2 % 60;

            h2 += m2 / 60;
            m2 = m2 % 60;

            String hour = "";
            String mins = "";
            String seconds = "";
            if (h2 > 9)
                hour = "" + h2;
            else
                hour = "0" + h2;

            if (m2 > 9)
                mins = "" + m2;
            else
                mins = "0" + m2;

            if (s2 > 9)
                seconds = "" + s2;
            else
                seconds = "0" + s2;

            s = hour + ":" + mins + ":" + seconds;

        }
        return s;
    }

    /**
     * Formats the chosen set's distance with two decimals, truncated. With utype 0 the total first
     * goes through Utils.getResultToMiles; with any other utype it is used as is. Either way it is
     * divided by 1000, so a dist1 of 12345 with utype 1 gives 12.345, printed "12.34".
     */
    public String getDist(int utype, int type) {
        String s;
        if (type == 0) {
            if (utype == 0) {
                float scale = (float) Utils.getResultToMiles(dist1) / 1000;
                // DecimalFormat takes its symbols from the default locale, so the decimal
                // separator may be a comma.
                DecimalFormat fnum = new DecimalFormat("##0.00");
                fnum.setRoundingMode(RoundingMode.FLOOR);
                String dd = fnum.format(scale);
                s = "" + dd;
            } else {
                double scale = dist1 * 1.0 / 1000;
                DecimalFormat fnum = new DecimalFormat("##0.00");
                fnum.setRoundingMode(RoundingMode.FLOOR);
                String dd = fnum.format(scale);
                s = "" + dd;
            }
        } else {
            if (utype == 0) {
                float scale = (float) Utils.getResultToMiles(dist2) / 1000;
                DecimalFormat fnum = new DecimalFormat("##0.00");
                fnum.setRoundingMode(RoundingMode.FLOOR);
                String dd = fnum.format(scale);
                s = "" + dd;
            } else {
                double scale = dist2 * 1.0 / 1000;
                DecimalFormat fnum = new DecimalFormat("##0.00");
                fnum.setRoundingMode(RoundingMode.FLOOR);
                String dd = fnum.format(scale);
                s = "" + dd;
            }
        }
        return s;
    }

    /**
     * As in every getter here, type 0 selects the first set and any other value selects the
     * second.
     */
    public String getStep(int type) {
        String s;

        if (type == 0)
            s = "" + steps1;
        else
            s = "" + steps2;

        return s;
    }

    public String getCal(int type) {
        String s;

        if (type == 0)
            s = "" + cals1;
        else
            s = "" + cals2;

        return s;
    }

    /**
     * Picks the zone with the most time in the chosen set and returns either that time as HH:MM:SS
     * (t == 0) or the text "Zone n" (any other t). Comparisons are strict, so ties go to the lower
     * zone, and zones with zero or negative time are never picked. With no positive zone, the
     * result is "00:00:00" or "Zone 0". Example: zones of 300, 900, 900, 0 and 0 seconds give zone
     * 2 and "00:15:00".
     */
    public String getMostZone(int type, int t) {
        String s = "";
        int tt = 0;
        int index = 0;
        if (type == 0) {
            if (zone11 > tt) {
                tt = zone11;
                index = 1;
            }
            if (zone21 > tt) {
                tt = zone21;
                index = 2;
            }

            if (zone31 > tt) {
                tt = zone31;
                index = 3;
            }
            if (zone41 > tt) {
                tt = zone41;
                index = 4;
            }
            if (zone51 > tt) {
                tt = zone51;
                index = 5;
            }
        } else {
            if (zone12 > tt) {
                tt = zone12;
                index = 1;
            }
            if (zone22 > tt) {
                tt = zone22;
                index = 2;
            }

            if (zone32 > tt) {
                tt = zone32;
                index = 3;
            }
            if (zone42 > tt) {
                tt = zone42;
                index = 4;
            }
            if (zone52 > tt) {
                tt = zone52;
                index = 5;
            }
        }

        // Splits seconds into hours, minutes and seconds; 3725 gives 1, 2 and 5.
        int h = tt / 3600;
        int m = (tt % 3600) / 60;
        int sec = (tt % 3600) % 60;
        String hour;
        String mins;
        String seconds;

        if (h > 9)
            hour = "" + h;
        else
            hour = "0" + h;

        if (m > 9)
            mins = "" + m;
        else
            mins = "0" + m;

        if (sec > 9)
            seconds = "" + sec;

        else
            seconds = "0" + sec;

        if (t == 0)
            s = hour + ":" + mins + ":" + seconds;
        else
            s = "Zone " + index;

        return s;
    }

    /**
     * Same selection as getMostZone, returning only the index 1 to 5, or 0 when no zone has
     * positive time.
     */
    public int getZoneIndex(int type) {
        int tt = 0;
        int index = 0;
        if (type == 0) {
            if (zone11 > tt) {
                tt = zone11;
                index = 1;
            }
            if (zone21 > tt) {
                tt = zone21;
                index = 2;
            }

            if (zone31 > tt) {
                tt = zone31;
                index = 3;
            }
            if (zone41 > tt) {
                tt = zone41;
                index = 4;
            }
            if (zone51 > tt) {
                tt = zone51;
                index = 5;
            }
        } else {
            if (zone12 > tt) {
                tt = zone12;
                index = 1;
            }
            if (zone22 > tt) {
                tt = zone22;
                index = 2;
            }

            if (zone32 > tt) {
                tt = zone32;
                index = 3;
            }
            if (zone42 > tt) {
                tt = zone42;
                index = 4;
            }
            if (zone52 > tt) {
                tt = zone52;
                index = 5;
            }
        }

        return index;
    }

    /**
     * Returns getMostZone with t = 0, that is, the HH:MM:SS time of the zone with the most time.
     * The freezone totals are not read.
     */
    public String getFreeZone(int type) {
        String s = "";

        s = getMostZone(type, 0);

        return s;
    }

    /**
     * Number of records counted into the chosen set; deleteWorkout decrements it.
     */
    public int getWorkouts(int type) {
        int s = 0;

        if (type == 0)
            s = workout1;
        else
            s = workout2;

        return s;
    }

    /**
     * Undoes what the bucketing in the load and insert methods added for this record, choosing the
     * set again from today's date. The totals balance only when getTwoDay and getCurWeek put the
     * record in the same set as when it was added. The list and the tables are not changed, so
     * pair this with delWorkoutData or delAlphatData.
     */
    public void deleteWorkout(WorkoutData wd) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), wd);
        int y = DateUtils.getCurYear();
        int m = DateUtils.getCurMonth();
        int d = DateUtils.getCurDay();
        int w = DateUtils.getCurWeek();
        int twoDay = DateUtils.getTwoDay(String.format("%d-%d-%d", y, m, d), String.format("%d-%d-%d", wd.year, wd.month, wd.day));
        if (twoDay < w && twoDay > -1) {
            // The set's time is converted to seconds, reduced, and split back, which also
            // normalizes it. For example, 1:10:00 (4200 s) minus 0:45:30 (2730 s) leaves 1470 s,
            // stored as 0 h, 24 min and 30 s.
            int temp1 = wd.exerciseHour * 60 * 60 + wd.exerciseMinute * 60 + wd.exerciseSecond;
            int temp2 = h1 * 60 * 60 + m1 * 60 + s1;
            temp2 -= temp1;
            h1 = temp2 / 3600;
            m1 = (temp2 % 3600) / 60;
            s1 = (temp2 % 3600) % 60;
            dist1 -= wd.dist;
            steps1 -= wd.step;
            cals1 -= wd.calorie;
            elevation1 -= wd.elevation;

            int temp = wd.exerciseHour * 60 * 60 + wd.exerciseMinute * 60 + wd.exerciseSecond;
            totleTime1 -= temp;
            avgHrTime1 -= (wd.aHR * temp);
            freezone1 -= wd.timeInZone;
            zone11 -= wd.timeInZone1;
            zone21 -= wd.timeInZone2;
            zone31 -= wd.timeInZone3;
            zone41 -= wd.timeInZone4;
            zone51 -= wd.timeInZone5;
            workout1--;
        } else if (twoDay < w + 7 && twoDay > -1) {
            int temp1 = wd.exerciseHour * 60 * 60 + wd.exerciseMinute * 60 + wd.exerciseSecond;
            int temp2 = h2 * 60 * 60 + m2 * 60 + s2;
            temp2 -= temp1;
            h2 = temp2 / 3600;
            m2 = (temp2 % 3600) / 60;
            s2 = (temp2 % 3600) % 60;
            dist2 -= wd.dist;
            steps2 -= wd.step;
            cals2 -= wd.calorie;
            elevation2 -= wd.elevation;

            int temp = wd.exerciseHour * 60 * 60 + wd.exerciseMinute * 60 + wd.exerciseSecond;
            totleTime2 -= temp;
            avgHrTime2 -= (wd.aHR * temp);
            freezone2 -= wd.timeInZone;
            zone12 -= wd.timeInZone1;
            zone22 -= wd.timeInZone2;
            zone32 -= wd.timeInZone3;
            zone42 -= wd.timeInZone4;
            zone52 -= wd.timeInZone5;
            workout2--;
        }
    }

    /**
     * The static …Ex getters combine two models' totals for the same set before formatting. This
     * one adds the record counts, so 3 and 2 give "5".
     */
    public static String getWorkoutsEx(DataModel dm1, DataModel dm2, int type) {
        String s = "";

        if (type == 0)
            s = "" + (dm1.workout1 + dm2.workout1);
        else
            s = "" + (dm1.workout2 + dm2.workout2);

        return s;
    }

    /**
     * Sums each zone across both models, then applies the same strict-greater selection and
     * formatting as getMostZone. Ties go to the lower zone, and all-zero sums give "00:00:00" or
     * "Zone 0".
     */
    public static String getMostZoneEx(DataModel dm1, DataModel dm2, int type, int t) {
        String s = "";
        int tt = 0;
        int index = 0;
        if (type == 0) {
            if (dm1.zone11 + dm2.zone11 > tt) {
                tt = dm1.zone11 + dm2.zone11;
                index = 1;
            }
            if (dm1.zone21 + dm2.zone21 > tt) {
                tt = dm1.zone21 + dm2.zone21;
                index = 2;
            }

            if (dm1.zone31 + dm2.zone31 > tt) {
                tt = dm1.zone31 + dm2.zone31;
                index = 3;
            }
            if (dm1.zone41 + dm2.zone41 > tt) {
                tt = dm1.zone41 + dm2.zone41;
                index = 4;
            }
            if (dm1.zone51 + dm2.zone51 > tt) {
                tt = dm1.zone51 + dm2.zone51;
                index = 5;
            }
        } else {
            if (dm1.zone12 + dm2.zone12 > tt) {
                tt = dm1.zone12 + dm2.zone12;
                index = 1;
            }
            if (dm1.zone22 + dm2.zone22 > tt) {
                tt = dm1.zone22 + dm2.zone22;
                index = 2;
            }

            if (dm1.zone32 + dm2.zone32 > tt) {
                tt = dm1.zone32 + dm2.zone32;
                index = 3;
            }
            if (dm1.zone42 + dm2.zone42 > tt) {
                tt = dm1.zone42 + dm2.zone42;
                index = 4;
            }
            if (dm1.zone52 + dm2.zone52 > tt) {
                tt = dm1.zone52 + dm2.zone52;
                index = 5;
            }
        }

        int h = tt / 3600;
        int m = (tt % 3600) / 60;
        int sec = (tt % 3600) % 60;
        String hour;
        String mins;
        String seconds;

        if (h > 9)
            hour = "" + h;
        else
            hour = "0" + h;

        if (m > 9)
            mins = "" + m;
        else
            mins = "0" + m;

        if (sec > 9)
            seconds = "" + sec;

        else
            seconds = "0" + sec;
        if (t == 0)
            s = hour + ":" + mins + ":" + seconds;
        else
            s = "Zone " + index;


        return s;
    }

    /**
     * Pools both models' weighted heart rate sums and durations before dividing, rather than
     * averaging the two means. For example, 140 over 3600 s in one model and 100 over 1800 s in
     * the other give "126", not 120. Returns "0" when the combined time is 0.
     */
    public static String getAvgHREx(DataModel dm1, DataModel dm2, int type) {
        String s = "";
        if (type == 0) {
            if (dm1.totleTime1 + dm2.totleTime1 == 0)
                s = "0";
            else {
                float scale = (float) (dm1.avgHrTime1 + dm2.avgHrTime1) / (float) (dm1.totleTime1 + dm2.totleTime1);
                DecimalFormat fnum = new DecimalFormat("##0");
                fnum.setRoundingMode(RoundingMode.FLOOR);
                s = fnum.format(scale);
            }
        } else {
            if (dm1.totleTime2 + dm2.totleTime2 == 0)
                s = "0";
            else {
                float scale = (float) (dm1.avgHrTime2 + dm2.avgHrTime2) / (float) (dm1.totleTime2 + dm2.totleTime2);
                DecimalFormat fnum = new DecimalFormat("##0");
                fnum.setRoundingMode(RoundingMode.FLOOR);
                s = fnum.format(scale);
            }
        }
        return s;
    }

    /**
     * Adds both models' hours, minutes and seconds and carries them in locals, so unlike
     * getTotleTime it leaves the models' fields unchanged. Example: 0:50:40 and 0:30:30 give m =
     * 80 + 70 / 60 = 81 with 10 seconds, then h = 1 and 21 minutes, printed "01:21:10".
     */
    public static String getTotleTimeEx(DataModel dm1, DataModel dm2, int type) {
        String s;
        if (type == 0) {
            // The locals m, s1, h and m1 are plain variables; this static method reaches fields
            // only through dm1 and dm2.
            int m = dm1.m1 + dm2.m1 + (dm1.s1 + dm2.s1) / 60;
            int s1 = (dm1.s1 + dm2.s1) % 60;

            int h = dm1.h1 + dm2.h1 + m / 60;
            int m1 = m % 60;

            String hour = "";
            String mins = "";
            String seconds = "";
            if (h > 9)
                hour = "" + h;
            else
                hour = "0" + h;

            if (m1 > 9)
                mins = "" + m1;
            else
                mins = "0" + m1;

            if (s1 > 9)
                seconds = "" + s1;

            else
                seconds = "0" + s1;
            s = hour + ":" + mins + ":" + seconds;
        } else {
            int m = dm1.m2 + dm2.m2 + (dm1.s2 + dm2.s2) / 60;
            int s1 = (dm1.s2 + dm2.s2) % 60;

            int h = dm1.h2 + dm2.h2 + m / 60;
            int m1 = m % 60;

            String hour = "";
            String mins = "";
            String seconds = "";
            if (h > 9)
                hour = "" + h;
            else
                hour = "0" + h;


            if (m1 > 9)
                mins = "" + m1;
            else
                mins = "0" + m1;

            if (s1 > 9)
                seconds = "" + s1;
            else
                seconds = "0" + s1;

            s = hour + ":" + mins + ":" + seconds;

        }
        return s;
    }

    /**
     * With utype 0, dm1's total is converted with Utils.getResultToMilesEx and dm2's with
     * Utils.getResultToMiles before the sum is divided by 1000. With any other utype the raw
     * totals are summed first, so 8000 and 4500 give 12.5, printed "12.50". Output is truncated to
     * two decimals.
     */
    public static String getDistEx(DataModel dm1, DataModel dm2, int utype, int type) {
        String s;
        if (type == 0) {
            if (utype == 0) {
                float scale = (float) (Utils.getResultToMilesEx(dm1.dist1) + Utils.getResultToMiles(dm2.dist1)) / 1000;
                DecimalFormat fnum = new DecimalFormat("##0.00");
                fnum.setRoundingMode(RoundingMode.FLOOR);
                String dd = fnum.format(scale);
                s = "" + dd;
            } else {
                double scale = (dm1.dist1 + dm2.dist1) * 1.0 / 1000;
                DecimalFormat fnum = new DecimalFormat("##0.00");
                fnum.setRoundingMode(RoundingMode.FLOOR);
                String dd = fnum.format(scale);
                s = "" + dd;
            }
        } else {
            if (utype == 0) {
                float scale = (float) (Utils.getResultToMilesEx(dm1.dist2) + Utils.getResultToMiles(dm2.dist2)) / 1000;
                DecimalFormat fnum = new DecimalFormat("##0.00");
                fnum.setRoundingMode(RoundingMode.FLOOR);
                String dd = fnum.format(scale);
                s = "" + dd;
            } else {
                double scale = (dm1.dist2 + dm2.dist2) * 1.0 / 1000;
                DecimalFormat fnum = new DecimalFormat("##0.00");
                fnum.setRoundingMode(RoundingMode.FLOOR);
                String dd = fnum.format(scale);
                s = "" + dd;
            }
        }
        return s;
    }

    /**
     * Adds both models' calories for the chosen set.
     */
    public static String getCalEx(DataModel dm1, DataModel dm2, int type) {
        String s;

        if (type == 0)
            s = "" + (dm1.cals1 + dm2.cals1);
        else
            s = "" + (dm1.cals2 + dm2.cals2);

        return s;
    }

    /**
     * Uses only dm1's elevation for the chosen set, converted with Utils.getResultToFeet when
     * utype is 0. It is printed with two decimals, truncated, using the default locale's symbols.
     */
    public static String getElevation(DataModel dm1, int utype, int type) {
        DecimalFormat fnum1 = new DecimalFormat("##0.00");
        fnum1.setRoundingMode(RoundingMode.FLOOR);
        float elevation = 0;

        if (type == 0)
            elevation = dm1.elevation1;
        else
            elevation = dm1.elevation2;

        if (utype == 0)
            elevation = Utils.getResultToFeet(elevation);

        return fnum1.format(elevation);
    }

    /**
     * Index-only counterpart of getMostZoneEx: returns 1 to 5 for the zone with the largest
     * combined time, or 0 when none is positive.
     */
    public static int getZoneIndexEx(DataModel dm1, DataModel dm2, int type) {
        int tt = 0;
        int index = 0;
        if (type == 0) {
            if (dm1.zone11 + dm2.zone11 > tt) {
                tt = dm1.zone11 + dm2.zone11;
                index = 1;
            }
            if (dm1.zone21 + dm2.zone21 > tt) {
                tt = dm1.zone21 + dm2.zone21;
                index = 2;
            }

            if (dm1.zone31 + dm2.zone31 > tt) {
                tt = dm1.zone31 + dm2.zone31;
                index = 3;
            }
            if (dm1.zone41 + dm2.zone41 > tt) {
                tt = dm1.zone41 + dm2.zone41;
                index = 4;
            }
            if (dm1.zone51 + dm2.zone51 > tt) {
                tt = dm1.zone51 + dm2.zone51;
                index = 5;
            }
        } else {
            if (dm1.zone12 + dm2.zone12 > tt) {
                tt = dm1.zone12 + dm2.zone12;
                index = 1;
            }
            if (dm1.zone22 + dm2.zone22 > tt) {
                tt = dm1.zone22 + dm2.zone22;
                index = 2;
            }

            if (dm1.zone32 + dm2.zone32 > tt) {
                tt = dm1.zone32 + dm2.zone32;
                index = 3;
            }
            if (dm1.zone42 + dm2.zone42 > tt) {
                tt = dm1.zone42 + dm2.zone42;
                index = 4;
            }
            if (dm1.zone52 + dm2.zone52 > tt) {
                tt = dm1.zone52 + dm2.zone52;
                index = 5;
            }
        }

        return index;
    }

    /**
     * Carries a session's row id, start and end between the two passes of initSleepData. The id is
     * what the child tables refer to.
     */
    private static class SleepSessionDataHolder {
        long id;
        DateTime startTime;
        DateTime endTime;
    }
}
