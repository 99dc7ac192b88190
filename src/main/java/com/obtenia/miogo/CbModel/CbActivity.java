/*
 * Stores one activity record as a Couchbase Lite document under the ActivityRecord type passed to
 * the base class. A record holds daily activity counts, a workout with GPS points and heart-rate
 * zone segments, and a workout summary with laps, while heart-rate samples are kept as a separate
 * binary attachment named hrSamples. Every lookup first runs the private constructor, which builds
 * two shared views the first time it runs. It then asks the base class for a stored document by
 * date, by date and activity name, or by id. A found instance replaces the fresh one and takes the
 * attachment bytes, which getHeartRates decodes.
 */
package com.obtenia.miogo.CbModel;

import android.util.Pair;

import com.couchbase.lite.View;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obtenia.libs.base.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Unknown properties are skipped so stored documents carrying extra fields still map onto this
 * class.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CbActivity extends CbModel {

    public static final String CBFILTER_DATE = "date";
    public static final String CBFILTER_ACTIVITYNAME = "activityName";
    /**
     * Shared by all instances and built once; cDateView being non-null is the only sign that both
     * views exist.
     */
    private static View cDateView;
    private static View cDateActivityView;

    private CbActivity() {
        super(CbManager.CB_ACTIVITY);
        // Checking one view is enough because both are assigned together in this block.
        if (cDateView == null) {
            cDateView = createView(CBFILTER_DATE);
            cDateActivityView = createView(CBFILTER_DATE, CBFILTER_ACTIVITYNAME);
        }
    }


    /**
     * Delegates to the date-only lookup, so any activity name in the data plays no part in the
     * match.
     */
    public static CbActivity factory(BaseData bsData) {
        return factory(bsData.date);
    }

    public static CbActivity factory(String date, String activityName) {
        // Building this instance also runs the view setup, so cDateActivityView is non-null by the
        // time it is passed below.
        CbActivity cbActivity = new CbActivity();
        // The name hrSamples selects the attachment whose bytes come back in the pair's second
        // slot.
        Pair<CbModel, byte[]> savedData = cbActivity.loadBy(
                cDateActivityView,
                "hrSamples",
                date,
                activityName);
        // With no match the fresh instance is returned with default fields; the requested date and
        // activity name are not copied onto it.
        if (savedData!=null) {
            cbActivity = (CbActivity)savedData.first;
            if(savedData.second!=null)
                cbActivity.hrSamplesAttachment = savedData.second;
        }
        return cbActivity;
    }

    public static CbActivity getById(String id) {
        // Same load-or-default pattern as the factories, keyed by document id instead of a view.
        CbActivity cbActivity = new CbActivity();
        Pair<CbModel, byte[]> savedData = cbActivity.loadById(
                id,
                "hrSamples");
        if (savedData!=null) {
            cbActivity = (CbActivity)savedData.first;
            if(savedData.second!=null)
                cbActivity.hrSamplesAttachment = savedData.second;
        }
        return cbActivity;
    }

    public static CbActivity factory(String date) {
        CbActivity cbActivity = new CbActivity();
        Pair<CbModel, byte[]> savedData = cbActivity.loadBy(
                cDateView,
                "hrSamples",
                date);
        if (savedData!=null) {
            cbActivity = (CbActivity)savedData.first;
            if(savedData.second!=null)
                cbActivity.hrSamplesAttachment = savedData.second;
        }
        return cbActivity;
    }

    public String date;
    /**
     * Kept when the stored document has no activityName, because Jackson leaves absent fields at
     * their defaults.
     */
    public String activityName = "Workout";
    public int source;
    public int activity;
    public CbProfile.ZoneSettings hrZones;
    public String workoutUUID;

    /**
     * Filled only by the lookups in this class from the hrSamples attachment; getHeartRates reads
     * it.
     */
    public byte[] hrSamplesAttachment;

    public AdlRecord adlRecord = new AdlRecord();

    public Workout workout = new Workout();
    public WorkoutSummary workoutSummary = new WorkoutSummary();

    /**
     * Returns the loaded instance, or a fresh one if none is stored, never this one.
     */
    @Override
    public CbModel loadBy(BaseData bsData) {
        Pair<CbModel, byte[]> savedData = loadBy(
                cDateView,
                "hrSamples",
                bsData.date);
        if (savedData == null)
            return new CbActivity();
        CbActivity cbActivity = (CbActivity)savedData.first;
        // Unlike the factories, this assigns the attachment even when it is null.
        cbActivity.hrSamplesAttachment = savedData.second;
        return cbActivity;
    }

    // Heart rate samples are 18-byte records; the heart rate is the unsigned byte at offset 8.
    @JsonIgnore
    public List<Integer> getHeartRates() {
        List<Integer> heartRates = new ArrayList<>();
        if (hrSamplesAttachment != null && hrSamplesAttachment.length > 0) {
            // For 36 bytes this reads offsets 8 and 26 and yields two values; for 45 bytes it also
            // reads offset 44, so a trailing partial record of nine or more bytes still adds a
            // value.
            for (int counter = 8; counter < hrSamplesAttachment.length; counter += 18) {
                // Masking turns the signed byte into 0 to 255, so a stored byte of -56 becomes
                // 200.
                heartRates.add(hrSamplesAttachment[counter] & 0xFF);
            }
        }
        return heartRates;
    }

    public static class AdlRecord {
        public int step;
        public int distance;
        public int calories;
        public int year;
        public int month;
        public int dailyGoalValue;
        public int dailyGoalType;
        public int day;
        public int rmr;
        public int actTimeOfRun;
        public int actTimeOfWalk;
    }

    public static class Workout {

        public String uuid;
        public String startDate;
        public String endDate;
        public HrZoneSegments lastSegment;
        public List<Locations> locations = new ArrayList<>();
        public List<HrZoneSegments> hrZoneSegments = new ArrayList<>();

        /**
         * The start and end index fields are plain ints with no range checks in this class.
         */
        public static class HrZoneSegments {
            public int locationStartIndex;
            public int locationEndIndex;
            public int hrSampleStartIndex;
            public int hrSampleEndIndex;
            public int hrZone;
            public String startDate;
            public String endDate;
            public int duration;
            public int avgHR;
            public int distance;
            public int TotalCalorie;
            public long maxLatitude;
            public long minLatitude;
            public long maxLongitude;
            public long minLongitude;

        }

        public static class Locations {
            public double latitude;
            public double longitude;
            public long altitude;
            public int speed;
            public long course;
            public int horizontalAccuracy;
            public int verticalAccuracy;
        }
    }

    /**
     * duration and timeInMostFrequentZone are kept as strings, while the other durations and times
     * are ints.
     */
    public static class WorkoutSummary {
        public String startDate;
        public String endDate;
        public String duration;
        public int distance;
        public int elevationGain;
        public int avgSpeed;
        public int maxSpeed;
        public int avgPace;
        public int mostFrequentZone;
        public String timeInMostFrequentZone;
        public int timeInZone0;
        public int timeInZone1;
        public int timeInZone2;
        public int timeInZone3;
        public int timeInZone4;
        public int timeInZone5;
        public int calories;
        public int maxHR;
        public int avgHR;
        public int steps;
        public int numWorkoutsAggregated;
        public int cycleTime;
        public int totalTime;
        public int timerType;
        public int bestLapTime;
        public CbProfile.ExerciseSettings exerciseSettings;

        public List<Laps> laps = new ArrayList<>();

        public static class Laps {
            public int distance;
            public int lap;
            public int steps;
            public int avgHR;
            public int duration;
            public int maxHR;
            public int timerType;
            public int minHR;
            public int calories;
        }
    }
}
