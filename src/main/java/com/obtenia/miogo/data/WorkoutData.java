/*
 * Holds one workout's timing, distance, heart-rate-zone and pace figures, and turns them into
 * SQLite ContentValues rows or a Couchbase activity document. Heart-rate samples are collected
 * apart from any instance: the addHRSampleRecorder overloads append fixed 18-byte records to a
 * static buffer, and getHRSamples drains it. Those samples are therefore shared by every instance
 * and attach to whichever workout next runs saveToCB. Derived averages come from setHrs, setSpeeds
 * and setPaces, which read fields that must already be set. setPaces reads the maxspeeds value
 * that setSpeeds copies from maxSpeed, so setSpeeds has to run first. The static contains method
 * compares one workout's start-to-end span against every WorkoutData in a list to find overlapping
 * records.
 */
package com.obtenia.miogo.data;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.obtenia.libs.base.BaseData;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.miogo.CbModel.CbActivity;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.GPSTrackerActivity;

import java.math.RoundingMode;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

/**
 * Workout record data class, this class is storing workout entry data. database entry id, activity type, activity date,
 * activity data average hr, max hr, time spent in each hr zone.
 */
public class WorkoutData extends BaseData {
    /**
     * Static, so one buffer serves all instances. Each entry is an 18-byte record built by
     * addHRSampleRecorder, and the whole list is discarded once getHRSamples has read it.
     */
    private static ArrayList<ByteBuffer> workoutHRSamples;
    private static ArrayList<LatLng> workoutLatLng;


    public void setBestTime(int bestTime) {
        // A value of -1 is stored as 0, so bestLapTime in the Couchbase summary never goes
        // negative through this setter.
        if (bestTime == -1) {
            this.bestTime = 0;
        } else {
            this.bestTime = bestTime;
        }
    }

    //变为 couchbase 的model
    public ArrayList<CbActivity.Workout.Locations> getLatLng() {
        // Flattens every polyline segment into a single ordered list of latitude/longitude pairs,
        // so the breaks between segments are lost; no polylines gives an empty list, not null.
        ArrayList<CbActivity.Workout.Locations> locations = new ArrayList<>();
        for (GPSTrackerActivity.PolylineData pd : getGoogleMapsPolylies()
                ) {
            ArrayList<LatLng> llList = pd.getLatLng();
            for (LatLng ll : llList
                    ) {
                CbActivity.Workout.Locations loc = new CbActivity.Workout.Locations();
                loc.latitude = ll.latitude;
                loc.longitude = ll.longitude;
                locations.add(loc);
            }
        }
        return locations;
    }

    /**
     * Non struct data HR field for workout HR Samples data:
     * <p/>
     * Timestamp: UNIX-style timestamp of the hearrate sample in seconds since 1. Jan 1970 (long). TZ=UTC
     * Heartrate: Instantaneous HearRate (byte)
     * IsPaused: If heartrate sample was taken while pause (byte)
     * Speed: Instantaneous speed from GPS (float, stored in 8 bytes)
     * < /p >
     */
    public static void addHRSampleRecorder(int hr, boolean isPaused, float speed) {
        // The timestamp is taken in whole seconds, so samples recorded within the same second
        // share a timestamp.
        addHRSampleRecorder(hr, isPaused, speed, System.currentTimeMillis() / 1000);
    }

    public static void addHRSampleRecorder(int hr, boolean isPaused, float speed, long timestamp) {
        // Lazily created here and set back to null by clearHRSampleRecorder, so recording can
        // always restart after a drain.
        if (workoutHRSamples == null) {
            workoutHRSamples = new ArrayList<ByteBuffer>();
        }

        //timestamp
        //heartrate
        //ispause
        //speed
        ByteBuffer bb = ByteBuffer.allocate(18);
        // Record layout, big-endian by ByteBuffer default: bytes 0-7 hold the timestamp, byte 8
        // the heart rate, byte 9 the pause flag (1 or 0) and bytes 10-17 the speed slot.
        bb.put(ByteBuffer.allocate(8).putLong(timestamp).array());
        // Only the low 8 bits of hr survive. 200 is stored as 0xC8, which reads back as 200 only
        // if treated as unsigned, and 300 wraps to 44.
        bb.put(ByteBuffer.allocate(1).put(Integer.valueOf(hr).byteValue()).array());
        bb.put(ByteBuffer.allocate(1).put(Integer.valueOf(isPaused ? 1 : 0).byteValue()).array());
        // putFloat fills just the first 4 bytes of this 8-byte slot, so bytes 14-17 of every
        // record stay zero.
        bb.put(ByteBuffer.allocate(8).putFloat(speed).array());
        workoutHRSamples.add(bb);
    }

    /**
     * Add hr samples without speed; each sample gets the current time and is marked as not paused.
     * @param heartRates - list of hr samples
     */
    public static void addHRSampleRecorder(List<Integer> heartRates) {
        // A null list adds nothing. Each element is unboxed, so a null element throws before later
        // elements are added.
        if (heartRates != null) {
            if (workoutHRSamples == null) {
                workoutHRSamples = new ArrayList<ByteBuffer>();
            }

            for (Integer heartRate : heartRates) {
                //timestamp
                //heartrate
                //ispause
                //speed
                ByteBuffer bb = ByteBuffer.allocate(18);
                // Every sample in the batch gets the current wall-clock second rather than its own
                // time, so a quick loop stamps them all with the same value.
                bb.put(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 1000).array());
                bb.put(ByteBuffer.allocate(1).put(Integer.valueOf(heartRate).byteValue()).array());
                bb.put(ByteBuffer.allocate(1).put(Integer.valueOf(0).byteValue()).array());
                bb.put(ByteBuffer.allocate(8).putFloat(0).array());
                workoutHRSamples.add(bb);
            }
        }
    }

    /**
     * see addHRSampleRecorder
     */
    public static void clearHRSampleRecorder() {
        // Drops the buffer entirely instead of emptying it, so getHRSamples returns null until a
        // new sample is added.
        if (workoutHRSamples != null) {
            workoutHRSamples = null;
        }
    }

    public static byte[] getHRSamples() {
        byte[] totalByte = null;
        if (workoutHRSamples != null) {
            // Capacity is count times the fixed 18-byte record size, so the result splits back
            // into records at 18-byte boundaries. An empty list yields a zero-length array, not
            // null.
            ByteBuffer totalBB = ByteBuffer.allocate(workoutHRSamples.size() * 18);

            for (ByteBuffer bb : workoutHRSamples) {
                // Copies each record's full backing array, so all 18 bytes are written even though
                // the record's position already sits at its end.
                totalBB.put(bb.array());
            }
            totalByte = totalBB.array();
        }
        // Reading consumes the samples: a second call without new recordings returns null.
        clearHRSampleRecorder();
        return totalByte;
    }

    public void setLapSummary(int lapSummary) {
        this.lapSummary = lapSummary;
    }

    public void setWorkoutType(int workoutType) {
        this.workoutType = workoutType;
    }

    public void setRecordType(int recordType) {
        this.recordType = recordType;
    }

    public void setTotalLapAmount(int totalLapAmount) {
        this.totalLapAmount = totalLapAmount;
    }

    public void setLapIndex(int lapIndex) {
        this.lapIndex = lapIndex;
    }

    public void setWorkOutTypeEx(int workOutTypeEx) {
        this.workOutTypeEx = workOutTypeEx;
    }

    /**
     * Written only by getAlphaSqlInsert, and only lapSummary and bestTime of these have other
     * uses. bestTime becomes bestLapTime in saveToCB.
     */
    public int workoutType, recordType, totalLapAmount, lapIndex, lapSummary, bestTime;
    public int getMaxhrs() {
        return maxhrs;
    }

    public void setMaxhrs(int maxhrs) {
        this.maxhrs = maxhrs;
    }

    public int getAvghrs() {

        return avghrs;
    }

    public void setAvghrs(int avghrs) {
        this.avghrs = avghrs;
    }

    public int getAvgspeeds() {
        return avgspeeds;
    }

    public void setAvgspeeds(int avgspeeds) {
        this.avgspeeds = avgspeeds;
    }

    public int getMaxspeeds() {
        return maxspeeds;
    }

    public void setMaxspeeds(int maxspeeds) {
        this.maxspeeds = maxspeeds;
    }

    public int getAvgpaces() {
        return avgpaces;
    }

    public void setAvgpaces(int avgpaces) {
        this.avgpaces = avgpaces;
    }

    public int getMaxpaces() {
        return maxpaces;
    }

    public void setMaxpaces(int maxpaces) {
        this.maxpaces = maxpaces;
    }

    public int getMaxSpeed() {
        return maxSpeed;
    }

    /**
     * Clamping bounds for both pace values computed in setPaces. A positive pace below 5 is raised
     * to 5 and anything above 5999 is cut to 5999.
     */
    public static final int RUN_MAX_RUNNING_PACE = 5999;
    public static final int RUN_MIN_RUNNING_PACE_KM = 5;


    // all variables default public
    public static String FIELD_ID = "id";
    public static String FIELD_ICONTYPE = "icontype";
    public static String FIELD_SECOND = "second";
    public static String FIELD_MINUTE = "minute";
    public static String FIELD_HOUR = "hour";
    public static String FIELD_DAY = "day";
    public static String FIELD_MONTH = "month";
    public static String FIELD_YEAR = "year";
    public static String FIELD_EXERCISESECOND = "exerciseSecond";
    public static String FIELD_EXERCISEMINUTE = "exerciseMinute";
    public static String FIELD_EXERCISEHOUR = "exerciseHour";
    public static String FIELD_STEP = "step";
    public static String FIELD_DIST = "dist";
    public static String FIELD_CALORIE = "calorie";
    public static String FIELD_MAXSPEED = "maxSpeed";
    public static String FIELD_TIMEINZONE = "timeInZone";
    public static String FIELD_TIMEINZONE1 = "timeInZone1";
    public static String FIELD_TIMEINZONE2 = "timeInZone2";
    public static String FIELD_TIMEINZONE3 = "timeInZone3";
    public static String FIELD_TIMEINZONE4 = "timeInZone4";
    public static String FIELD_TIMEINZONE5 = "timeInZone5";
    public static String FIELD_AHR = "aHR";
    public static String FIELD_AVGHRS = "avghrs";
    public static String FIELD_MAXHRS = "maxhrs";
    public static String FIELD_AVGSPEEDS = "avgspeeds";
    public static String FIELD_MAXSPEEDS = "maxspeeds";
    public static String FIELD_AVGPACES = "avgpaces";
    public static String FIELD_MAXPACES = "maxpaces";
    public static String FIELD_WORKOUTTYPE_EX = "workoutTypeEx";
    //对应的数据库表 alphasense
    public static String FIELD_WORKOUTTYPE = "workoutType";
    public static String FIELD_RECORDTYPE = "recordType";
    public static String FIELD_TOTALLAPAMOUNT = "totalLapAmount";
    public static String FIELD_LAPINDEX = "lapIndex";
    public static String FIELD_LAPSUMMARY = "lapSummary";
    public static String FIELD_BESTTIME = "bestTime";


    /**
     * Column holding the polyline list serialized to JSON by getSqlInsert. It is an empty string
     * if serialization threw.
     */
    public static String FIELD_MAPS_DATA_ARRAY = "mapsTrackData";
    public static String FIELD_ELEVATION = "elevation";
    public static String FIELD_OTHER_ACTIVTY = "otherActivity";

    /**
     * Neither insert builder writes this id, so it is left to the table or the caller.
     */
    public int id;
    /**
     * Defaults to 1 and is stored only by getSqlInsert.
     */
    public int workOutTypeEx = 1;
    public int icontype;
    public int second;
    public int minute;
    public int hour;
    public int day;
    public int month;
    public int year;
    public int exerciseSecond;
    public int exerciseMinute;
    public int exerciseHour;
    public int step;
    public int dist, calorie, maxSpeed, timeInZone, timeInZone1, timeInZone2, timeInZone3, timeInZone4, timeInZone5, aHR;
    public float elevation = 0;
    /**
     * Lower heart-rate bounds for the five zones, written as columns limit1 to limit5. saveToCB
     * treats a zone-1 limit of 0 as the signal to shift the reported zone number by one.
     */
    private int zone1LowerLimit, zone2LowerLimit, zone3LowerLimit, zone4LowerLimit, zone5LowerLimit;
    public String otherActivityDesc = "";

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public void setIcontype(int icontype) {
        this.icontype = icontype;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setHour(int hour) {
        this.hour = hour;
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

    public void setExerciseSecond(int exerciseSecond) {
        this.exerciseSecond = exerciseSecond;
    }

    public void setExerciseMinute(int exerciseMinute) {
        this.exerciseMinute = exerciseMinute;
    }

    public void setExerciseHour(int exerciseHour) {
        this.exerciseHour = exerciseHour;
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

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setTimeInZone(int timeInZone) {
        this.timeInZone = timeInZone;
    }

    public void setTimeInZone1(int timeInZone1) {
        this.timeInZone1 = timeInZone1;
    }

    public void setTimeInZone2(int timeInZone2) {
        this.timeInZone2 = timeInZone2;
    }

    public void setTimeInZone3(int timeInZone3) {
        this.timeInZone3 = timeInZone3;
    }

    public void setTimeInZone4(int timeInZone4) {
        this.timeInZone4 = timeInZone4;
    }

    public void setTimeInZone5(int timeInZone5) {
        this.timeInZone5 = timeInZone5;
    }

    public void setaHR(int aHR) {
        this.aHR = aHR;
    }

    public int getMaxZone() {
        // Picks the zone with the most time using strict greater-than. With zone1=300, zone2=300
        // and zone3=100 it returns 1, because ties keep the lower zone. It returns 0 when no zone
        // has positive time.
        int index = 0;
        int zone = 0;

        if (timeInZone1 > zone) {
            index = 1;
            zone = timeInZone1;
        }
        if (timeInZone2 > zone) {
            index = 2;
            zone = timeInZone2;
        }
        if (timeInZone3 > zone) {
            index = 3;
            zone = timeInZone3;
        }
        if (timeInZone4 > zone) {
            index = 4;
            zone = timeInZone4;
        }
        if (timeInZone5 > zone) {
            index = 5;
            int zone1 = timeInZone5;
        }

        return index;

    }

    public void setHrs(ArrayList<Integer> list) {
        // A null or empty list changes nothing. Otherwise maxhrs is only ever raised from its
        // current value, so repeated calls keep the highest sample seen. avghrs is copied from
        // aHR, not averaged from the list.
        if (list != null && list.size() > 0) {
            int tempTotal = 0;
            for (int i = 0; i < list.size(); i++) {
                tempTotal += list.get(i);
                if (list.get(i) > maxhrs) {
                    maxhrs = list.get(i);
                }
            }
            try {
                avghrs = aHR;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    public void setSpeeds(ArrayList<Float> list) {
        // The list only gates the work; its values are not read. Both results come from fields:
        // maxspeeds from maxSpeed, and avgspeeds from dist and the exercise duration.
        if (list != null && list.size() > 0) {

            maxspeeds = maxSpeed;
            try {


                // Duration in seconds. For 1h 2m 5s: 3600 + 120 + 5 = 3725.
                int time = exerciseHour * 3600 +
                        exerciseMinute * 60 + exerciseSecond;
                if(time==0){
                    avgspeeds = 0;
                }else{
                    // dist*36/time, floored. With dist=5000 and time=1800 this is 180000/1800 =
                    // 100. With dist=1000 and time=700 it is 51.43, which the FLOOR rounding makes
                    // "51" and then 51. A zero duration is handled above to avoid dividing by
                    // zero.
                    float scale = (float) (dist * 36 * 1.0)/ (float) time;
                    DecimalFormat fnum = new DecimalFormat("##0");
                    fnum.setRoundingMode(RoundingMode.FLOOR);
                    String temp = fnum.format(scale);//this should be fine to bruteforce round down
                    avgspeeds = Integer.parseInt(temp);
                }


            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    public void setPaces(ArrayList<Integer> list) {
        // Only a non-empty list triggers the calculation, and its contents are ignored. Both paces
        // are derived from maxspeeds, dist and duration, and a result of 0 means no speed or no
        // distance.
        if (list != null) {

            int size = list.size();
            try {
                if (size > 0) {
                    if (maxspeeds > 0) {
                        // Integer division of 3,600,000 by the maximum speed. maxspeeds=720 gives
                        // 5000, which lies inside the 5..5999 bounds. maxspeeds=500 gives 7200,
                        // which is clamped to 5999.
                        maxpaces = 60 * 60 * 1000 / (maxspeeds);
                        if (maxpaces < RUN_MIN_RUNNING_PACE_KM) {
                            maxpaces = RUN_MIN_RUNNING_PACE_KM;
                        } else if (maxpaces > RUN_MAX_RUNNING_PACE) {
                            maxpaces = RUN_MAX_RUNNING_PACE;
                        }
                    } else {
                        maxpaces = 0;
                    }

                    int time = exerciseHour * 3600 +
                            exerciseMinute * 60 + exerciseSecond;
                    if (dist > 0) {
                        // Seconds per 1000 distance units. time=1800 and dist=5000 give
                        // 1800000/5000 = 360. time*1000 is int arithmetic, so durations above
                        // about 596 hours would overflow.
                        avgpaces = time * 1000 / dist;
                        if (avgpaces < RUN_MIN_RUNNING_PACE_KM) {
                            avgpaces = RUN_MIN_RUNNING_PACE_KM;
                        } else if (avgpaces > RUN_MAX_RUNNING_PACE) {
                            avgpaces = RUN_MAX_RUNNING_PACE;
                        }
                    } else {
                        avgpaces = 0;
                    }

                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public String getExcerciseTime() {
        String s1 = "" + exerciseHour;
        if (exerciseHour <= 9) {
            s1 = "0" + exerciseHour;
        }
        String s2 = "" + exerciseMinute;
        if (exerciseMinute <= 9) {
            s2 = "0" + exerciseMinute;
        }
        String s3 = "" + exerciseSecond;
        if (exerciseSecond <= 9) {
            s3 = "0" + exerciseSecond;
        }
        // Builds the result from %02d formatting. 1h 5m 9s gives "01:05:09", and hours of 100 or
        // more print all their digits.
        return String.format("%02d", exerciseHour) + ":" + String.format("%02d", exerciseMinute) + ":" + String.format("%02d", exerciseSecond);
    }

    public String getMostZone(int type) {
        int index = 0;
        int zone = 0;

        // Same strict-greater selection as getMaxZone: ties go to the lower zone, and no positive
        // time leaves index 0 and zone 0.
        if (timeInZone1 > zone) {
            index = 1;
            zone = timeInZone1;
        }
        if (timeInZone2 > zone) {
            index = 2;
            zone = timeInZone2;
        }
        if (timeInZone3 > zone) {
            index = 3;
            zone = timeInZone3;
        }
        if (timeInZone4 > zone) {
            index = 4;
            zone = timeInZone4;
        }
        if (timeInZone5 > zone) {
            index = 5;
            zone = timeInZone5;
        }

        // Splits the winning zone's seconds into h:m:s. 3725 gives h=1, m=2, s=5, padded below to
        // "01:02:05".
        int h = zone / (60 * 60);
        int m = zone % (60 * 60) / 60;
        int s = zone % (60 * 60) % 60;

        String s1 = "" + h;
        if (h <= 9) {
            s1 = "0" + h;
        }
        String s2 = "" + m;
        if (m <= 9) {
            s2 = "0" + m;
        }
        String s3 = "" + s;
        if (s <= 9) {
            s3 = "0" + s;
        }

        // type 0 returns a time string. If no zone has time it falls back to the total exercise
        // time, otherwise it uses the winning zone's time. Any other type returns a label such as
        // "Zone 3", or "Zone 0" when no zone has time.
        if (type == 0) {
            if (index == 0) {
                s1 = "" + exerciseHour;
                if (exerciseHour <= 9) {
                    s1 = "0" + exerciseHour;
                }
                s2 = "" + exerciseMinute;
                if (exerciseMinute <= 9) {
                    s2 = "0" + exerciseMinute;
                }
                s3 = "" + exerciseSecond;
                if (exerciseSecond <= 9) {
                    s3 = "0" + exerciseSecond;
                }
                s1 = s1 + ":" + s2 + ":" + s3;
            } else {
                s1 = s1 + ":" + s2 + ":" + s3;
            }
        } else {
            s1 = "Zone " + index;
        }
        return s1;
    }

    /**
     * Returns the index of the zone with the most time (0 if none). The h/m/s strings built below
     * do not affect the result.
     */
    public int getMostZone(int type, boolean if3Zone) {
        int index = 0;
        int zone = 0;

        if (timeInZone1 > zone) {
            index = 1;
            zone = timeInZone1;
        }
        if (timeInZone2 > zone) {
            index = 2;
            zone = timeInZone2;
        }
        if (timeInZone3 > zone) {
            index = 3;
            zone = timeInZone3;
        }
        if (timeInZone4 > zone) {
            index = 4;
            zone = timeInZone4;
        }
        if (timeInZone5 > zone) {
            index = 5;
            zone = timeInZone5;
        }

        int h = zone / (60 * 60);
        int m = zone % (60 * 60) / 60;
        int s = zone % (60 * 60) % 60;

        String s1 = "" + h;
        if (h <= 9) {
            s1 = "0" + h;
        }
        String s2 = "" + m;
        if (m <= 9) {
            s2 = "0" + m;
        }
        String s3 = "" + s;
        if (s <= 9) {
            s3 = "0" + s;
        }

        // When if3Zone is true every index moves up by one, so 0 becomes 1 and 5 becomes 6.
        // saveToCB passes true exactly when the zone-1 lower limit is 0.
        if (if3Zone) {
            index = index + 1;

        }
        return index;
    }

    public ContentValues getSqlInsert() {
        // Row for the table keyed by the FIELD_* names. Unlike getAlphaSqlInsert it carries
        // workoutTypeEx, elevation and the JSON map track, and leaves out the lap, record-type and
        // best-time columns.
        ContentValues cv = new ContentValues();
        cv.put(FIELD_ICONTYPE, icontype);
        cv.put(FIELD_SECOND, second);
        cv.put(FIELD_MINUTE, minute);
        cv.put(FIELD_HOUR, hour);
        cv.put(FIELD_DAY, day);
        cv.put(FIELD_MONTH, month);
        cv.put(FIELD_YEAR, year);
        cv.put(FIELD_EXERCISESECOND, exerciseSecond);
        cv.put(FIELD_EXERCISEMINUTE, exerciseMinute);
        cv.put(FIELD_EXERCISEHOUR, exerciseHour);
        cv.put(FIELD_STEP, step);
        cv.put(FIELD_DIST, dist);
        cv.put(FIELD_WORKOUTTYPE_EX, workOutTypeEx);
        cv.put(FIELD_CALORIE, calorie);
        cv.put(FIELD_MAXSPEED, maxSpeed);
        cv.put(FIELD_TIMEINZONE, timeInZone);
        cv.put(FIELD_TIMEINZONE1, timeInZone1);
        cv.put(FIELD_TIMEINZONE2, timeInZone2);
        cv.put(FIELD_TIMEINZONE3, timeInZone3);
        cv.put(FIELD_TIMEINZONE4, timeInZone4);
        cv.put(FIELD_TIMEINZONE5, timeInZone5);
        cv.put(FIELD_AHR, aHR);
        cv.put(FIELD_AVGHRS, avghrs);
        cv.put(FIELD_MAXHRS, maxhrs);
        cv.put(FIELD_AVGSPEEDS, avgspeeds);
        cv.put(FIELD_MAXSPEEDS, maxspeeds);
        cv.put(FIELD_AVGPACES, avgpaces);
        cv.put(FIELD_MAXPACES, maxpaces);
        cv.put(FIELD_ELEVATION, elevation);
        cv.put(FIELD_OTHER_ACTIVTY, otherActivityDesc);

        Gson gson = new Gson();
        String googleMapsTrack = "";
        try {
            // Any exception from Gson is logged and swallowed, and an empty string is stored in
            // its place, so a bad track never blocks the insert.
            googleMapsTrack = gson.toJson(getGoogleMapsPolylies());
            LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), googleMapsTrack);
        } catch (Exception e) {
            LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), e.getMessage());
            e.printStackTrace();
        }
        cv.put(FIELD_MAPS_DATA_ARRAY, googleMapsTrack);
        cv.put("limit1", getZone1LowerLimit());
        cv.put("limit2", getZone2LowerLimit());
        cv.put("limit3", getZone3LowerLimit());
        cv.put("limit4", getZone4LowerLimit());
        cv.put("limit5", getZone5LowerLimit());
        return cv;
    }

    /**
     * The Z pattern ends the string with an offset such as +0100. The first 22 characters run
     * through the offset's sign and hour digits, so inserting ":" there turns +0100 into +01:00.
     * This relies on a four-digit year.
     */
    public static String fromCalendar(Calendar calendar){
        Date date = calendar.getTime();
        String formatted = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").format(date);
        return formatted.substring(0,22) + ":" + formatted.substring(22);
    }

    public ContentValues getAlphaSqlInsert() {
        // Row for the table named in the comment below the FIELD_WORKOUTTYPE_EX constant. It adds
        // workoutType, recordType, the lap fields and bestTime, and omits workoutTypeEx, elevation
        // and the map track.
        ContentValues cv = new ContentValues();
        cv.put(FIELD_ICONTYPE, icontype);
        cv.put(FIELD_SECOND, second);
        cv.put(FIELD_MINUTE, minute);
        cv.put(FIELD_HOUR, hour);
        cv.put(FIELD_DAY, day);
        cv.put(FIELD_MONTH, month);
        cv.put(FIELD_YEAR, year);
        cv.put(FIELD_EXERCISESECOND, exerciseSecond);
        cv.put(FIELD_EXERCISEMINUTE, exerciseMinute);
        cv.put(FIELD_EXERCISEHOUR, exerciseHour);
        cv.put(FIELD_STEP, step);
        cv.put(FIELD_DIST, dist);
        cv.put(FIELD_CALORIE, calorie);
        cv.put(FIELD_MAXSPEED, maxSpeed);
        cv.put(FIELD_TIMEINZONE, timeInZone);
        cv.put(FIELD_TIMEINZONE1, timeInZone1);
        cv.put(FIELD_TIMEINZONE2, timeInZone2);
        cv.put(FIELD_TIMEINZONE3, timeInZone3);
        cv.put(FIELD_TIMEINZONE4, timeInZone4);
        cv.put(FIELD_TIMEINZONE5, timeInZone5);
        cv.put(FIELD_AHR, aHR);
        cv.put(FIELD_AVGHRS, avghrs);
        cv.put(FIELD_MAXHRS, maxhrs);
        cv.put(FIELD_AVGSPEEDS, avgspeeds);
        cv.put(FIELD_MAXSPEEDS, maxspeeds);
        cv.put(FIELD_AVGPACES, avgpaces);
        cv.put(FIELD_MAXPACES, maxpaces);
        cv.put(FIELD_WORKOUTTYPE, workoutType);
        cv.put(FIELD_RECORDTYPE, recordType);
        cv.put(FIELD_TOTALLAPAMOUNT, totalLapAmount);
        cv.put(FIELD_LAPINDEX, lapIndex);
        cv.put(FIELD_LAPSUMMARY, lapSummary);
        cv.put(FIELD_BESTTIME, bestTime);
        cv.put(FIELD_OTHER_ACTIVTY, otherActivityDesc);

        cv.put("limit1", getZone1LowerLimit());
        cv.put("limit2", getZone2LowerLimit());
        cv.put("limit3", getZone3LowerLimit());
        cv.put("limit4", getZone4LowerLimit());
        cv.put("limit5", getZone5LowerLimit());
        return cv;
    }


    /**
     * Order matters. The start date must be fixed before c is moved forward by the duration to get
     * the end date. getHRSamples runs last and empties the shared sample buffer, so saving twice
     * attaches the samples only to the first save.
     */
    public void saveToCB() {
        Calendar c = Calendar.getInstance();

        // Calendar months are zero-based while month is stored one-based, hence month - 1.
        c.set(year, month - 1, day, hour, minute, second);
        this.date = fromCalendar(c);

        CbActivity cbActivity = CbActivity.factory(this);

        cbActivity.source = workoutType;
        cbActivity.activity = icontype;
        if (!TextUtils.isEmpty(this.otherActivityDesc)) {
            cbActivity.activityName = this.otherActivityDesc;
        }
        cbActivity.date = this.date;
        // Only a missing UUID gets a random one, so an existing workoutUUID is kept.
        if (cbActivity.workoutUUID == null) {
            cbActivity.workoutUUID = UUID.randomUUID().toString();
        }

        CbProfile cbProfile = CbProfile.factory();

        cbActivity.hrZones = cbProfile.zoneSettings;

        CbActivity.Workout workout = cbActivity.workout;
        workout.startDate = this.date;
        // Moves the same calendar forward by the total exercise seconds. 0h 45m 30s adds 2730
        // seconds to the start time.
        c.add(Calendar.SECOND, exerciseHour * 3600 + exerciseMinute * 60 + exerciseSecond);
        workout.endDate = fromCalendar(c);
        workout.locations = getLatLng();

        CbActivity.WorkoutSummary workoutSummary = cbActivity.workoutSummary;
        workoutSummary.timeInZone0 = this.timeInZone;
        workoutSummary.timeInZone1 = this.timeInZone1;
        workoutSummary.timeInZone2 = this.timeInZone2;
        workoutSummary.timeInZone3 = this.timeInZone3;
        workoutSummary.timeInZone4 = this.timeInZone4;
        workoutSummary.timeInZone5 = this.timeInZone5;
        workoutSummary.avgHR = this.avghrs;
        workoutSummary.maxHR = this.maxhrs;
        workoutSummary.avgPace = this.avgpaces;
        workoutSummary.avgSpeed = this.avgspeeds;
        workoutSummary.maxSpeed = this.maxspeeds;
        workoutSummary.duration = this.getExcerciseTime();
        workoutSummary.calories = this.calorie;
        workoutSummary.distance = this.dist;
        workoutSummary.steps = this.step;
        // Drops the fractional part of elevation; 12.9 becomes 12.
        workoutSummary.elevationGain = (int) Float.valueOf(this.elevation).intValue();
        // The zone number and the time-in-zone string use the same strict-greater selection, so
        // both describe the same zone. The number is shifted up by one when the zone-1 limit is 0.
        workoutSummary.mostFrequentZone = this.getMostZone(1, this.getZone1LowerLimit() == 0);
        workoutSummary.timeInMostFrequentZone = this.getMostZone(0);

        workoutSummary.exerciseSettings = cbProfile.exerciseSettings;
        workoutSummary.bestLapTime = this.bestTime;

        cbActivity.hrSamplesAttachment = this.getHRSamples();

        cbActivity.toDocument();

        Timber.d("Saved WorkoutData to CouchBase with id: %s", cbActivity.id);

    }


    private ArrayList heartRateArray = new ArrayList();
    /**
     * Starts as an empty list, so getLatLng and Gson serialization in getSqlInsert see no segments
     * rather than null unless a setter passes null.
     */
    private ArrayList<GPSTrackerActivity.PolylineData> googleMapsPolylies = new ArrayList();
    public int avghrs = 0;
    public int maxhrs = 0;
    public int avgspeeds = 0;
    public int maxspeeds = 0;
    public int avgpaces = 0;
    public int maxpaces = 0;

    public ArrayList<Integer> getHeartRateArray() {
        return heartRateArray;
    }

    public void setHeartRateArray(ArrayList heartRateArray) {
        this.heartRateArray = heartRateArray;
    }

    public int getZone1LowerLimit() {
        return zone1LowerLimit;
    }

    public void setZone1LowerLimit(int zone1LowerLimit) {
        this.zone1LowerLimit = zone1LowerLimit;
    }

    public int getZone2LowerLimit() {
        return zone2LowerLimit;
    }

    public void setZone2LowerLimit(int zone2LowerLimit) {
        this.zone2LowerLimit = zone2LowerLimit;
    }

    public int getZone3LowerLimit() {
        return zone3LowerLimit;
    }

    public void setZone3LowerLimit(int zone3LowerLimit) {
        this.zone3LowerLimit = zone3LowerLimit;
    }

    public int getZone4LowerLimit() {
        return zone4LowerLimit;
    }

    public void setZone4LowerLimit(int zone4LowerLimit) {
        this.zone4LowerLimit = zone4LowerLimit;
    }

    public int getZone5LowerLimit() {
        return zone5LowerLimit;
    }

    public void setZone5LowerLimit(int zone5LowerLimit) {
        this.zone5LowerLimit = zone5LowerLimit;
    }


    public static boolean contains(WorkoutData workoutData, ArrayList<BaseData> dataList) {
        // Returns true as soon as any WorkoutData in the list overlaps the given workout's span.
        // Entries of other types are skipped, and an empty list gives false. Touching endpoints
        // count as overlap because both comparisons are strict.
        Calendar calender = Calendar.getInstance();
        for(BaseData data: dataList){
            if(!(data instanceof WorkoutData)){
                continue;
            }
            WorkoutData temp = (WorkoutData)data;
            // One reused, lenient Calendar. All fields are set before getTimeInMillis computes,
            // and the milliseconds from getInstance are the same in every value, so they cancel in
            // the comparisons.
            calender.set(Calendar.DAY_OF_MONTH, (int)temp.day);
            calender.set(Calendar.MONTH, (int)(temp.month - 1));
            calender.set(Calendar.HOUR_OF_DAY, (int)temp.hour);
            calender.set(Calendar.SECOND, (int)temp.second);
            calender.set(Calendar.MINUTE,(int) temp.minute);
            calender.set(Calendar.YEAR, (int)temp.year);
            long startTempTime = calender.getTimeInMillis();
            // Setting SECOND past 59 rolls over through lenient normalization. A 10:00:30 start
            // with a 1h duration sets SECOND to 3630, giving 11:00:30.
            calender.set(Calendar.SECOND, temp.second + temp.exerciseHour*3600+ temp.exerciseMinute*60 + temp.exerciseSecond);
            long endTempTime = calender.getTimeInMillis();

            calender.set(Calendar.DAY_OF_MONTH, (int)workoutData.day);
            calender.set(Calendar.MONTH, (int)(workoutData.month - 1));
            calender.set(Calendar.HOUR_OF_DAY, (int)workoutData.hour);
            calender.set(Calendar.SECOND, (int)workoutData.second);
            calender.set(Calendar.MINUTE,(int) workoutData.minute);
            calender.set(Calendar.YEAR, (int)workoutData.year);
            long startWorkoutTime = calender.getTimeInMillis();
            calender.set(Calendar.SECOND, workoutData.second + workoutData.exerciseHour*3600+ workoutData.exerciseMinute*60 + workoutData.exerciseSecond);
            long endWorkoutTime = calender.getTimeInMillis();

            // Two spans are disjoint only if one ends before the other starts. Any other
            // arrangement, including containment, counts as overlap.
            if(endWorkoutTime < startTempTime || startWorkoutTime > endTempTime){
                continue;
            }else{
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the live list, so changes by the caller show up in getLatLng, getSqlInsert and
     * saveToCB.
     */
    public ArrayList<GPSTrackerActivity.PolylineData> getGoogleMapsPolylies() {
        return googleMapsPolylies;
    }

    public void setGoogleMapsPolylies(ArrayList<GPSTrackerActivity.PolylineData> googleMapsPolylies) {
        this.googleMapsPolylies = googleMapsPolylies;
    }

    public void setElevation(float elev) {
        this.elevation = elev;
    }

    public void setOtherActivity(String string) {
        this.otherActivityDesc = string;
    }
}
