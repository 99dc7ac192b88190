/*
 * Collects one workout lap sample by sample. Each addHeartRate call records the heart rate
 * alongside the current speed and pace fields, then recomputes the average heart rate and
 * calories. The overload that takes a zone also counts one second in that zone. The number of
 * samples also serves as elapsed seconds, feeding the duration string and the calorie formula.
 * Weight, age and maximum heart rate start at fixed defaults and are replaced in the constructor
 * from the profile when usable, and the getters format values by the profile's unit setting, where
 * 0 means miles and feet.
 */
package com.obtenia.miogo;

import android.graphics.Color;

import com.obtenia.libs.base.utils.DateUtils;
import com.obtenia.libs.base.utils.Utils;
import com.obtenia.miogo.data.ConfigData;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

class GPSWorkoutData {

    /**
     * These are defaults used when the profile gives no usable value; the constructor replaces
     * each one separately.
     */
    private int WEIGHT = 60;
    private int AGE = 23;
    private int MAX_HR = 190;

    private int averageHR;

    public int timeInZone;

    public int timeInZone1;

    public int timeInZone2;

    public int timeInZone3;

    public int timeInZone4;

    public int timeInZone5;

    protected float totalDistance;

    protected int pace;

    protected float speed;

    private float cals;

    protected float elevation;

    private int zoneColor = Color.BLACK;

    private ArrayList<Integer> heartRateArray = new ArrayList<Integer>();

    private ArrayList<Float> speedArray = new ArrayList<Float>();

    private ArrayList<Float> pacesArray = new ArrayList<Float>();

    public GPSWorkoutData() {
        try {
            // If the formatted weight is not a plain integer, for example "72.5", parseInt throws
            // and WEIGHT stays 60.
            WEIGHT = Integer.parseInt(Utils.getFormatedWeight(false));
        } catch (NumberFormatException e) {

        }

        Calendar calDate = Calendar.getInstance();
        int yearPresent = calDate.get(Calendar.YEAR);
        calDate.setTime(DateUtils.strToDateLong(MiogoApplication.getIntence().pModel.profileData.birthday));
        int yearBirth = calDate.get(Calendar.YEAR);
        // Age is only the difference of calendar years, ignoring month and day: someone born in
        // December of year Y reads 30 on January 1 of Y+30. A birth year equal to or after the
        // current year leaves AGE at 23.
        if (yearPresent - yearBirth > 0) {
            AGE = yearPresent - yearBirth;
        }

        // An mhr of 0 keeps the default 190.
        if (MiogoApplication.getIntence().pModel.profileData.mhr != 0) {
            MAX_HR = MiogoApplication.getIntence().pModel.profileData.mhr;
        }
    }

    public void addHeartRate(int heartRate) {
        this.heartRateArray.add(heartRate);
        // Speed and pace are read from the fields at the moment a heart rate arrives, so the three
        // lists stay the same length and index-aligned; set speed and pace before calling.
        this.speedArray.add(speed);
        this.pacesArray.add((float) pace);
        calAverageHR();
        caculateCals();
    }

    public void addHeartRate(int heartRate, int zone) {
        this.heartRateArray.add(heartRate);
        this.speedArray.add(speed);
        this.pacesArray.add((float) pace);
        calAverageHR();
        caculateCals();
        calculateTimeInZones(zone);
    }

    private void calculateTimeInZones(int zone) {
        // A zone outside 0 to 5 matches no case and is counted in no zone, although the sample was
        // still added to the lists.
        switch (zone) {
            case 0: {
                timeInZone++;
                break;
            }
            case 1: {
                timeInZone1++;
                break;
            }
            case 2: {
                timeInZone2++;
                break;
            }
            case 3: {
                timeInZone3++;
                break;
            }
            case 4: {
                timeInZone4++;
                break;
            }
            case 5: {
                timeInZone5++;
                break;
            }
        }

    }

    private void calAverageHR() {
        int totalHR = 0;
        for (Integer hr : heartRateArray) {
            totalHR += hr;
        }
        // Integer division truncates: 120, 121 and 121 sum to 362 and average 120. It is only
        // reached after an add, so the list is never empty here.
        averageHR = totalHR / heartRateArray.size();
    }

    public String getFormatedElevation() {
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        nf.setMaximumFractionDigits(1);
        nf.setMinimumFractionDigits(1);
        String result = "";
        if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
            // 3.28084 converts metres to feet; abs shows a descent as a positive number.
            result = "" + nf.format(Math.abs(elevation * 3.28084f));
        } else {
            result = "" + nf.format(Math.abs(elevation));
        }
        return result;
    }

    public int getAverageSpeed() {
        if (speedArray.size() == 0) {
            return 0;
        }
        float totalSpeed = 0;
        for (Float speed : speedArray) {
            totalSpeed += speed;
        }
        // With sampled speeds 2.0 and 3.0, the result is 2.5 * 3600 = 9000.
        return (int) ((totalSpeed / speedArray.size()) * 3600);
    }

    public String getSpeed() {
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        String result = "";
        if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
            // Multiplying by 3.6 converts metres per second to kilometres per hour; the imperial
            // branch then scales the result by getResultToMiles(1).
            result = nf.format((speed * 3.6f) * Utils.getResultToMiles(1));
            result = "" + result;
        } else {
            result = nf.format(speed * 3.6f);
            result = "" + result;
        }
        return result;
    }

    public String getPace() {
        float pace = this.pace;
        if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
            pace = (this.pace) / Utils.getResultToMiles(1);
        }
        // A pace of 325 gives 5 minutes and 25 seconds, shown as 5:25; 305 shows as 5:05 because
        // seconds under 10 get a leading zero, while minutes are never padded.
        int totalSecs = (int) (pace % 60);
        int totalMins = (int) (pace / 60);

        String s = "";
        if (totalSecs % 60 < 10) {
            s = "0" + (totalSecs % 60);
        } else {
            s = "" + (totalSecs % 60);
        }

        String mis = "" + totalMins;
        return mis + ":" + s;
    }

    public int getAveragePace() {
        if (pacesArray.size() == 0) {
            return 0;
        }
        int totalPace = 0;
        for (Float pace : pacesArray) {
            // The compound assignment casts the running sum back to int; the samples come from the
            // int pace field, so no fraction is lost before the truncating division.
            totalPace += pace;
        }
        return totalPace / pacesArray.size();
    }

    public int getMaxPace() {
        if (pacesArray.size() == 0) {
            return 0;
        }

        // the fastest pace is the smallest non-zero value
        float maxPace = Float.MAX_VALUE;
        for (Float pace : pacesArray) {
            if ((pace < maxPace) && (pace != 0)) {
                maxPace = pace;
            }
        }

        // If every sample is 0, maxPace stays at Float.MAX_VALUE and 0 is returned; paces 0, 300
        // and 280 give 280.
        return (maxPace < Float.MAX_VALUE ? (int) maxPace : 0);
    }

    public void addDistance(float distance) {
        this.totalDistance += distance;
    }

    public void setZoneColor(int zone) {
        this.zoneColor = zone;
    }

    public int getZoneColor() {
        return this.zoneColor;
    }

    public int getTotalDistance() {
        return (int) this.totalDistance;
    }

    public String getDistanceInFormat() {
        String result = "";
        NumberFormat nf = NumberFormat.getInstance(Locale.getDefault());
        nf.setMaximumFractionDigits(2);
        nf.setMinimumFractionDigits(2);
        if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
            // The imperial branch truncates distance to whole metres before converting, while the
            // metric branch keeps fractions; both divide by 1000 and show two decimals.
            result = nf.format(Utils.getResultToMiles((int) totalDistance) / 1000f);
            result = "" + result;
        } else {
            result = nf.format(totalDistance / 1000f);
            result = "" + result;
        }
        return result;
    }

    public ArrayList<Integer> getHeartRateArray() {
        return heartRateArray;
    }

    public ArrayList<Float> getSpeedArray() {
        return speedArray;
    }

    public ArrayList<Float> getPacesArray() {
        return pacesArray;
    }

    public int getCals() {
        return (int) cals;
    }

    public int getAverageHR() {
        return averageHR;
    }

    public String getToatlTimeDuration() {
        // One sample counts as one second: 3725 samples give 62 minutes and 5 seconds, then 1 hour
        // and 2 minutes, formatted 01:02:05. Hours are padded to two digits but can grow past 99.
        int timeInSecs = heartRateArray.size();
        int totalmins = timeInSecs / 60;
        int intTotalHrs = totalmins / 60;

        String secs = "";
        if (timeInSecs % 60 < 10) {
            secs = "0" + (timeInSecs % 60);
        } else {
            secs = "" + (timeInSecs % 60);
        }

        String mins = "";
        if (totalmins % 60 < 10) {
            mins = "0" + (totalmins % 60);
        } else {
            mins = "" + (totalmins % 60);
        }

        String hours = "";
        if (intTotalHrs < 10) {
            hours = "0" + intTotalHrs;
        } else {
            hours = "" + intTotalHrs;
        }

        return hours + ":" + mins + ":" + secs;
    }

    public int gettotalTimeInSecs() {
        return heartRateArray.size();
    }

    private void caculateCals() {
        float HR = getAverageHR();
        int time = heartRateArray.size();

        if (MiogoApplication.getIntence().pModel.profileData.gender.equalsIgnoreCase(ConfigData.sex[1])) {
            // Calories are recomputed from the current average heart rate and elapsed minutes
            // (time / 60) on every sample, not accumulated. Dividing by 4.184 converts kilojoules
            // to kilocalories, and the first formula applies when gender equals ConfigData.sex[1],
            // ignoring case.
            cals = ((-55.0969f + (0.6309f * HR) + (0.1988f * WEIGHT) + (0.2017f * AGE)) / 4.184f * time) / 60;
        } else {
            cals = ((-20.4022f + (0.4472f * HR) - (0.1263f * WEIGHT) + (0.074f * AGE)) / 4.184f * time) / 60;
        }
    }

    public int getMaxSpeedInKPH() {
        // Since the maximum starts at 0, an empty list or all-negative speeds give 0.
        float maxSpeed = 0.0f;
        for (Float speed : speedArray) {
            if (speed > maxSpeed) {
                maxSpeed = speed;
            }

        }

        return (int) (maxSpeed * 36);
    }

    public int getMaxHR() {
        // Starts at 0, so a lap with no samples returns 0.
        int maxHR = 0;
        for (Integer hr : heartRateArray) {
            if (hr > maxHR) {
                maxHR = hr;
            }

        }
        return maxHR;
    }

}
