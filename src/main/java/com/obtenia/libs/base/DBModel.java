/*
 * SQLite helper that creates and upgrades the app database and wraps query, insert, update and
 * delete, with a key/value store kept in the baseDB table. onCreate builds each table with CREATE
 * TABLE IF NOT EXISTS, and onUpgrade reruns onCreate and then adds newer columns step by step, so
 * an older install gains the tables and columns it lacks. insert, update and delete each run in
 * their own transaction and report failure as -1 or false instead of throwing; insert and update
 * also empty the ContentValues passed in. The key/value helpers build on these: updateKeyValue
 * tries an update and falls back to an insert, and the getters scan the whole baseDB table.
 */
package com.obtenia.libs.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.miogo.data.RestingHRDataPoint;
import com.obtenia.miogo.data.SleepDataPoint;
import com.obtenia.miogo.data.SleepSessionData;
import com.obtenia.miogo.data.WorkoutData;

import timber.log.Timber;

public class DBModel extends SQLiteOpenHelper {

    /**
     * Table names used by the methods below; BaseDB is the key/value table whose two data columns
     * are FIELD_KEY and FIELD_VALUE.
     */
    public static final String BaseDB = "baseDB";
    public static final String DeviceDB = "devices";
    public static final String BikeDB = "bikes";
    public static final String UpdateDB = "dUpdate";
    public static final String DailyDB = "daily";
    public static final String WorkOutDB = "workout";
    public static final String AlphaDB = "alpha";
    public static final String FIELD_KEY = "key";
    public static final String FIELD_VALUE = "value";

    private static final String DATABASE_NAME = "mio_db";

    /**
     * On open, a stored database version below this value makes SQLiteOpenHelper call onUpgrade,
     * so a schema change needs both a new step in onUpgrade and a higher number here.
     */
    private static final int DATABASE_VERSION = 20;

    /**
     * Several of these strings, such as KEY_HR_ARRAY and KEY_LIMIT1 to KEY_LIMIT5, are the same as
     * column names in the workout and alpha tables.
     */
    public static final String KEY_FIRSTNAME = "firstname";
    public static final String KEY_LASTNAME = "lastname";
    public static final String KEY_GENDER = "gender";
    public static final String KEY_BIRTHDAY = "birthday";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_WEIGHT = "weight";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_BIKEINDEX = "bikeIndex";
    public static final String KEY_WOLOCK = "wolock";
    public static final String KEY_HR_ARRAY = "hrArray";
    public static final String KEY_LIMIT1 = "limit1";
    public static final String KEY_LIMIT2 = "limit2";
    public static final String KEY_LIMIT3 = "limit3";
    public static final String KEY_LIMIT4 = "limit4";
    public static final String KEY_LIMIT5 = "limit5";

    public static final String KEY_VELOSYNC = "veloSync";
    public static final String KEY_LOCK = "lock";
    public static final String KEY_ADL = "adl";
    public static final String KEY_SPEED = "speed";
    public static final String KEY_DISTANCE = "distance";
    public static final String KEY_STEPS = "steps";
    public static final String KEY_UNIT = "unit";
    public static final String KEY_MHR = "mhr";
    public static final String KEY_MHRTYPE = "mhrtype";
    public static final String KEY_FUSESYNC = "fuseSync";
    public static final String KEY_CUSTOMIZETYPE = "customizeType";
    public static final String KEY_ALPHA_CUSTOMIZETYPE1 = "alphaCustomizeType1";
    public static final String KEY_ALPHA_CUSTOMIZETYPE2 = "alphaCustomizeType2";
    public static final String KEY_RECOVERYTIMER = "recoveryTimer";
    public static final String KEY_TIMERTYPE = "timerType";
    public static final String KEY_TIMERHOUR = "timerHour";
    public static final String KEY_TIMERMINS = "timerMins";
    public static final String KEY_GOALTYPE = "goalType";
    public static final String KEY_GOALVALUE = "goalValue";
    public static final String KEY_LOWERLIMIT = "lowerLimit";
    public static final String KEY_UPPERLIMIT = "upperLimit";
    public static final String KEY_MODETYPE = "modeType";
    public static final String KEY_GOALVALUE1 = "goalValue1";
    public static final String KEY_GOALVALUE2 = "goalValue2";

    public static final String KEY_TODAY = "today";
    public static final String KEY_TIME = "time";
    public static final String KEY_CALS = "cals";
    public static final String KEY_GOAL = "goal";
    public static final String KEY_ALD_STEPS = "ald_steps";
    public static final String KEY_ALD_DISTANCE = "ald_distance";
    public static final String KEY_ALD_CALS = "ald_cals";
    public static final String KEY_ALD_GOAL = "ald_goal";

    public static final String KEY_VELOMODE = "velomode";

    public static final String KEY_OFFERCHECK = "offerCheck";
    public static final String KEY_HELP_ITEMS = "helpListItems";
    public static final String KEY_HAPTIC = "haptic";
    public static final String KEY_AUDIO = "audio";
    public static final String KEY_ON = "on";
    public static final String KEY_ALPHALED = "alphaled";
    public static final String KEY_LED = "led";

    public static final String KEY_ALPHA_USERSCREEN11 = "usercreen11";
    public static final String KEY_ALPHA_USERSCREEN12 = "usercreen12";
    public static final String KEY_ALPHA_USERSCREEN13 = "usercreen13";
    public static final String KEY_ALPHA_USERSCREEN14 = "usercreen14";
    public static final String KEY_ALPHA_USERSCREEN21 = "usercreen21";
    public static final String KEY_ALPHA_USERSCREEN22 = "usercreen22";
    public static final String KEY_ALPHA_USERSCREEN23 = "usercreen23";
    public static final String KEY_ALPHA_USERSCREEN24 = "usercreen24";
    public static final String KEY_ALPHA_USERSCREEN25 = "usercreen25";
    public static final String KEY_ALPHA_USERSCREEN26 = "usercreen26";

    public static final String KEY_PACE = "pace";
    public static final String KEY_ARM = "arm";

    /**
     * The null CursorFactory gives default cursors; the database file is only opened, created or
     * upgraded on the first getReadableDatabase or getWritableDatabase call, not in this
     * constructor.
     */
    public DBModel(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    /**
     * The column names for these tables come from constants in the sleep and resting heart rate
     * data classes, so those constants and this schema must stay in step.
     */
    public static final String SleepSessionTable = "sleepSession";
    public static final String SleepDataPointsTable = "sleepDataPoint";
    public static final String RestingHRDataPointsTable = "restingHRDataPoint";

    /**
     * SQLiteOpenHelper calls this only when the database file is new, but onUpgrade also calls it
     * on an existing database, which is why every statement uses IF NOT EXISTS so tables already
     * present keep their rows.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        Timber.d("onCreate - Creating new SQL DB " + db.toString());

        // This table has no primary key, so rows can only be matched by their name, mac or uid
        // values.
        db.execSQL("CREATE TABLE IF NOT EXISTS devices (name varchar(50),mac varchar(255),uid varchar(255))");
        // key is not declared unique, so the same key can appear in several rows; updateKeyValue
        // then changes all of them and the getters return whichever comes first.
        db.execSQL("CREATE TABLE IF NOT EXISTS baseDB (id integer primary key autoincrement,key varchar(50),value varchar(255))");
        db.execSQL("CREATE TABLE IF NOT EXISTS bikes (id integer primary key autoincrement,name varchar(50),deviceid varchar(25),devicetype varchar(25),bikeround integer)");
        db.execSQL("CREATE TABLE IF NOT EXISTS daily (id integer primary key autoincrement,day integer,month integer,year integer,step integer,dist integer,calorie integer,rmr integer,actTimeOfWalk integer,actTimeOfRun integer,dailyGoalType integer,dailyGoalValue integer)");
        // A fresh workout table already has every column that onUpgrade adds, so on a new install
        // those ALTER statements have nothing to do.
        db.execSQL("CREATE TABLE IF NOT EXISTS workout (id integer primary key autoincrement,icontype integer,second integer,minute integer,hour integer,day integer,month integer,year integer,exerciseSecond integer,exerciseMinute integer,exerciseHour integer,step integer,dist integer,calorie integer,maxSpeed integer,timeInZone integer,timeInZone1 integer,timeInZone2 integer,timeInZone3 integer,timeInZone4 integer,timeInZone5 integer,aHR integer,avghrs integer,maxhrs integer,avgspeeds integer,maxspeeds integer,avgpaces integer,maxpaces integer, hrArray text, limit1 integer, limit2 integer, limit3 integer, limit4 integer, limit5 integer, workoutTypeEx integer, mapsTrackData text, elevation real, otherActivity varchar(255))");
        // Unlike workout, alpha has no workoutTypeEx, mapsTrackData or elevation column, and
        // onUpgrade never adds them here.
        db.execSQL("CREATE TABLE IF NOT EXISTS alpha (id integer primary key autoincrement,icontype integer,second integer,minute integer,hour integer,day integer,month integer,year integer,exerciseSecond integer,exerciseMinute integer,exerciseHour integer,step integer,dist integer,calorie integer,maxSpeed integer,timeInZone integer,timeInZone1 integer,timeInZone2 integer,timeInZone3 integer,timeInZone4 integer,timeInZone5 integer,aHR integer,avghrs integer,maxhrs integer,avgspeeds integer,maxspeeds integer,avgpaces integer,maxpaces integer,workoutType integer,recordType integer,totalLapAmount integer,lapIndex integer,lapSummary integer,bestTime integer, hrArray text, limit1 integer, limit2 integer, limit3 integer, limit4 integer, limit5 integer, otherActivity varchar(255))");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SleepSessionTable + " ("
                        + SleepSessionData.FIELD_ID + " integer primary key autoincrement, "
                        + SleepSessionData.FIELD_TOTAL_TIME_MINUTES + " integer, "
                        + SleepSessionData.FIELD_TOTAL_TIME_AWAKEMINUTES+ " integer, "
                        + SleepSessionData.FIELD_TOTAL_TIME_IN_LIGHT_SLEEP_MINUTES + " integer, "
                        + SleepSessionData.FIELD_TOTAL_TIME_IN_DEEP_SLEEP_MINUTES + " integer, "
                        + SleepSessionData.FIELD_AVERAGE_RESTING_HEARTRATE + " integer, "
                        + SleepSessionData.FIELD_START_SLEEP_TIME_YEAR + " integer, "
                        + SleepSessionData.FIELD_START_SLEEP_TIME_MONTH + " integer, "
                        + SleepSessionData.FIELD_START_SLEEP_TIME_DAY + " integer, "
                        + SleepSessionData.FIELD_START_SLEEP_TIME_HOUR + " integer, "
                        + SleepSessionData.FIELD_START_SLEEP_TIME_MINUTE + " integer, "
                        + SleepSessionData.FIELD_START_SLEEP_TIME_SECOND + " integer, "
                        + SleepSessionData.FIELD_END_SLEEP_TIME_YEAR + " integer, "
                        + SleepSessionData.FIELD_END_SLEEP_TIME_MONTH + " integer, "
                        + SleepSessionData.FIELD_END_SLEEP_TIME_DAY + " integer, "
                        + SleepSessionData.FIELD_END_SLEEP_TIME_HOUR + " integer, "
                        + SleepSessionData.FIELD_END_SLEEP_TIME_MINUTE + " integer, "
                        + SleepSessionData.FIELD_END_SLEEP_TIME_SECOND + " integer)");
        // The session id column refers to a sleepSession row id, but no foreign key is declared,
        // so removing a session leaves its data points in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + SleepDataPointsTable + " ("
                        + SleepDataPoint.FIELD_ID + " integer primary key autoincrement, "
                        + SleepDataPoint.FIELD_SLEEP_SESSION_ID + " integer, "
                        + SleepDataPoint.FIELD_SLEEP_TYPE + " integer, "
                        + SleepDataPoint.FIELD_DURATION_MINUTES + " integer)");
        // Each resting heart rate sample stores its own timestamp split into separate integer
        // fields, next to the session id it belongs to.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + RestingHRDataPointsTable + " ("
                        + RestingHRDataPoint.FIELD_ID + " integer primary key autoincrement, "
                        + RestingHRDataPoint.FIELD_SLEEP_SESSION_ID + " integer, "
                        + RestingHRDataPoint.FIELD_YEAR + " integer, "
                        + RestingHRDataPoint.FIELD_MONTH + " integer, "
                        + RestingHRDataPoint.FIELD_DAY + " integer, "
                        + RestingHRDataPoint.FIELD_HOUR + " integer, "
                        + RestingHRDataPoint.FIELD_MINUTE + " integer, "
                        + RestingHRDataPoint.FIELD_SECOND + " integer, "
                        + RestingHRDataPoint.FIELD_HR + " integer)");

        db.execSQL("CREATE TABLE IF NOT EXISTS dUpdate (id integer primary key autoincrement,updatetype varchar(50),updatedid varchar(255),updateversion varchar(255),updatecur integer)");
    }

    /**
     * oldVersion and newVersion are only logged: every step below runs whatever version the
     * database comes from, and each sits in its own try so that a failing step is logged and the
     * next one still runs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), oldVersion, newVersion);
        Timber.d("onUpgrade - Upgrading to new SQL DB... Old: " + oldVersion + " New: " + newVersion);

        try {
            // Runs first so that tables missing from older versions exist before the ALTER
            // statements; a table created here already has the new columns, so the later ALTER
            // steps on it fail and are only logged.
            onCreate(db);
        } catch (Exception e) {
            Timber.e("onUpgrade - onCreate(db) exception - " + e.toString());
        }

        // Each step adds columns; a step fails harmlessly when its columns already exist
        try {
            // Within this one try, the first statement that throws skips every statement after it,
            // so these twelve additions stop together at that point.
            db.execSQL("ALTER TABLE workout ADD COLUMN hrArray TEXT");
            db.execSQL("ALTER TABLE workout ADD COLUMN limit1 INTEGER");
            db.execSQL("ALTER TABLE workout ADD COLUMN limit2 INTEGER");
            db.execSQL("ALTER TABLE workout ADD COLUMN limit3 INTEGER");
            db.execSQL("ALTER TABLE workout ADD COLUMN limit4 INTEGER");
            db.execSQL("ALTER TABLE workout ADD COLUMN limit5 INTEGER");
            db.execSQL("ALTER TABLE alpha ADD COLUMN hrArray TEXT");
            db.execSQL("ALTER TABLE alpha ADD COLUMN limit1 INTEGER");
            db.execSQL("ALTER TABLE alpha ADD COLUMN limit2 INTEGER");
            db.execSQL("ALTER TABLE alpha ADD COLUMN limit3 INTEGER");
            db.execSQL("ALTER TABLE alpha ADD COLUMN limit4 INTEGER");
            db.execSQL("ALTER TABLE alpha ADD COLUMN limit5 INTEGER");
        } catch (Exception e) {
            Timber.e("DB Version 15 exception: " + e.toString());
        }

        try {
            // Only workout receives this column.
            db.execSQL("ALTER TABLE workout ADD COLUMN " + WorkoutData.FIELD_WORKOUTTYPE_EX + " INTEGER");
        } catch (Exception e) {
            Timber.e("DB Version 16 exception: " + e.toString());
        }

        try {
            db.execSQL("ALTER TABLE workout ADD COLUMN " + WorkoutData.FIELD_MAPS_DATA_ARRAY + " TEXT");
        } catch (Exception e) {
            Timber.e("DB Version 17 exception: " + e.toString());
        }

        try {
            db.execSQL("ALTER TABLE workout ADD COLUMN " + WorkoutData.FIELD_ELEVATION + " REAL");
        } catch (Exception e) {
            Timber.e("DB Version 18 exception: " + e.toString());
        }

        try {
            // If the workout statement throws, the alpha statement on the next line is skipped as
            // well.
            db.execSQL("ALTER TABLE workout ADD COLUMN " + WorkoutData.FIELD_OTHER_ACTIVTY + " VARCHAR(255)");
            db.execSQL("ALTER TABLE alpha ADD COLUMN " + WorkoutData.FIELD_OTHER_ACTIVTY + " VARCHAR(255)");
        } catch (Exception e) {
            Timber.e("DB Version 19 exception: " + e.toString());
        }

    }

    /**
     * Returns an open cursor that the caller must close; the database itself stays open. A null
     * columns array selects every column and a null where selects every row.
     */
    public Cursor select(String tableName, String[] columns, String where, String[] whereValue) {

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.query(tableName, columns, where, whereValue, null, null, null);

        return cursor;
    }

    /**
     * Returns the new row id; SQLiteDatabase.insert gives -1 on its own failure, and an exception
     * also gives -1. Returning from the catch still runs finally, which ends the transaction
     * without it being marked successful, so nothing is kept.
     */
    public long insert(String tableName, ContentValues cv) {

        SQLiteDatabase db = getWritableDatabase();

        long row;
        db.beginTransaction();
        try {
            row = db.insert(tableName, null, cv);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
            // Clearing here happens on success and on failure alike, so the caller's ContentValues
            // are always empty afterwards and cannot be passed to a second call.
            cv.clear();
        }
        return row;
    }

    /**
     * Returns the number of rows changed; 0 means no row matched where, and updateKeyValue relies
     * on that, while -1 means an exception was caught and the transaction rolled back.
     */
    public int update(String tableName, ContentValues cv, String where, String[] whereValue) {
        SQLiteDatabase db = getWritableDatabase();
        int returnFlag;
        db.beginTransaction();
        try {
            returnFlag = db.update(tableName, cv, where, whereValue);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            db.endTransaction();
            cv.clear();
        }
        return returnFlag;
    }

    /**
     * The row count from db.delete is dropped, so the result is true even when no row matched and
     * false only when an exception was caught.
     */
    public boolean delete(String tableName, String where, String[] whereValue) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), tableName, where, whereValue);
        SQLiteDatabase db = getWritableDatabase();
        boolean returnFlag = true;
        db.beginTransaction();
        try {
            db.delete(tableName, where, whereValue);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
        }
        return returnFlag;
    }

    /**
     * getWritableDatabase opens the database if it is not already open before it is closed here; a
     * later getReadableDatabase or getWritableDatabase call opens it again.
     */
    @Override
    public void close() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.close();
    }

    /**
     * Adds a row without checking for the key, so two calls with the same key leave two rows; the
     * insert result is not checked.
     */
    public void insertKeyValue(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put(FIELD_KEY, key);
        cv.put(FIELD_VALUE, value);
        insert(BaseDB, cv);
    }

    /**
     * Acts as an upsert on baseDB. For example, updating "unit" when no such row exists gets 0
     * from update and so inserts it; an update that fails with -1 does not insert. The update and
     * the insert run as separate transactions.
     */
    public void updateKeyValue(String key, String value) {
        System.out.println(key + "=" + value);
        String where = "key = ?";
        String[] whereValue = {key};
        ContentValues cv = new ContentValues();
        cv.put(FIELD_VALUE, value);
        int v = update(BaseDB, cv, where, whereValue);
        if (v == 0) {
            insertKeyValue(key, value);
        }
    }

    /**
     * Removes every baseDB row with this key, whatever its value.
     */
    public boolean deleteKeyValue(String key, String value) {

        String where = "key = ?";
        String[] whereValue = {key};
        return delete(BaseDB, where, whereValue);

    }

    /**
     * Reads the whole table and compares keys in Java instead of using a where clause, returning
     * the first match in cursor order or null when the key is absent.
     */
    public String getValueByKey(String key) {
        String value = null;

        Cursor myCursor = select(BaseDB, null, null, null);

        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {
                    // A null key throws NullPointerException here, and a row whose stored key is
                    // null never matches.
                    if (key.equals(myCursor.getString(myCursor.getColumnIndex(FIELD_KEY)))) {
                        value = myCursor.getString(myCursor.getColumnIndex(FIELD_VALUE));
                        break;
                    }
                } while (myCursor.moveToNext());
            }
            myCursor.close();
        }
        System.out.println(key + "-" + value);
        return value;

    }

    /**
     * Returns 0 when the key is absent, which cannot be told apart from a stored 0. The value
     * column holds text, so getInt relies on SQLite's conversion: "12" reads as 12, and text that
     * does not start with a number reads as 0.
     */
    public int getIntValueByKey(String key) {
        int value = 0;
        Cursor myCursor = select(BaseDB, null, null, null);

        if (myCursor != null) {
            if (myCursor.moveToFirst()) {
                do {
                    if (key.equals(myCursor.getString(myCursor.getColumnIndex(FIELD_KEY)))) {
                        value = myCursor.getInt(myCursor.getColumnIndex(FIELD_VALUE));
                        break;
                    }
                } while (myCursor.moveToNext());
            }
            myCursor.close();
        }
        return value;

    }

}
