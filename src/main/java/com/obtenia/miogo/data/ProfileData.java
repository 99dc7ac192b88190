/*
 * Holds one user's profile and device preferences as public int and String fields with defaults,
 * plus setters that write those fields directly. The String setters ignore null, so those fields
 * start as empty strings and keep their last non-null value. getMHR derives a maximum heart rate
 * from birthday and gender through DateUtils and ConfigData, and returns 220 if either step
 * throws. checkLimit uses mhr to fill heart-rate limits that are still 0. When mhr is 0, birthday
 * and gender need to be set before checkLimit runs, or the 220 fallback is used.
 */
package com.obtenia.miogo.data;

import com.obtenia.libs.base.BaseData;
import com.obtenia.libs.base.utils.DateUtils;

import java.util.Calendar;

public class ProfileData extends BaseData {
    public static final int UNIT_IMPERIAL = 0;
    public static final int UNIT_METRIC = 1;

    public int modeType = 1;
    public int limit1 = 0;
    public int limit2 = 0;
    public int limit3 = 0;
    public int limit4 = 0;
    public int limit5 = 0;
    public int lowerLimit = 0;
    public int upperLimit = 0;
    /**
     * Zero means no maximum heart rate is stored, and limit1 to limit5, lowerLimit and upperLimit
     * likewise start at 0, which checkLimit reads as unset; non-zero values are left as given.
     */
    public int mhr = 0;
    public int led = 2;
    public int customizeType = 3;
    public int alphaCustomizeType1 = 0;
    public int alphaCustomizeType2 = 0;
    public int usercreen11 = 3;
    public int usercreen12 = 5;
    public int usercreen13 = 6;
    public int usercreen14 = 7;
    public int usercreen21 = 1;
    public int usercreen22 = 3;
    public int usercreen23 = 4;
    public int usercreen24 = 5;
    public int usercreen25 = 6;
    public int usercreen26 = 9;
    public int alphaLed = 1;
    public int cals = 1;
    public int pace = 1;
    public int distance = 1;
    public int steps = 1;
    public int speed = 1;
    public int goal = 1;
    public int time = 1;
    public int aldcals = 1;
    public int alddistance = 1;
    public int aldsteps = 1;
    public int aldgoal = 1;
    public int goalType = 2;
    public int goalValue = 10000;
    public int goalValue1 = 2;
    public int goalValue2 = 3;
    public int timerType = 1;
    public int timerHour = 0;
    public int timerMins = 30;
    public int recoveryTimer = 0;
    public int arm = 0;
    public int on = 0;
    public int adl = 0;
    public int mhrType = 0;
    public int haptic = 1;
    public int fuseSync = 1;
    public int audioAlert = 0;
    public int veloSync = 1;
    public int isLock = 0;
    public int woLock = 0;
    public int veloMode = 0;
    public int bikeIndex = 0;
    public boolean isSaveName = false;
    public int offerCheck = 0;

    /**
     * Like every int setter in this class, it stores the value with no range check, and the fields
     * are public, so callers can also bypass the setters.
     */
    public void setRecoveryTimer(int recoveryTimer) {
        this.recoveryTimer = recoveryTimer;
    }

    public void setUsercreen11(int usercreen11) {
        this.usercreen11 = usercreen11;
    }

    public void setUsercreen12(int usercreen12) {
        this.usercreen12 = usercreen12;
    }

    public void setUsercreen13(int usercreen13) {
        this.usercreen13 = usercreen13;
    }

    public void setUsercreen14(int usercreen14) {
        this.usercreen14 = usercreen14;
    }

    public void setUsercreen21(int usercreen21) {
        this.usercreen21 = usercreen21;
    }

    public void setUsercreen22(int usercreen22) {
        this.usercreen22 = usercreen22;
    }

    public void setUsercreen23(int usercreen23) {
        this.usercreen23 = usercreen23;
    }

    public void setUsercreen24(int usercreen24) {
        this.usercreen24 = usercreen24;
    }

    public void setUsercreen25(int usercreen25) {
        this.usercreen25 = usercreen25;
    }

    public void setUsercreen26(int usercreen26) {
        this.usercreen26 = usercreen26;
    }

    public void setTimerHour(int timerHour) {
        this.timerHour = timerHour;
    }

    public void setTimerMins(int timerMins) {
        this.timerMins = timerMins;
    }

    public void setAlphaLed(int alphaLed) {
        this.alphaLed = alphaLed;
    }

    public void setGoalValue1(int goalValue1) {
        this.goalValue1 = goalValue1;
    }

    public void setGoalValue2(int goalValue2) {
        this.goalValue2 = goalValue2;
    }

    public void setOfferCheck(int offerCheck) {
        this.offerCheck = offerCheck;
    }

    public void setAudioAlert(int audioAlert) {
        this.audioAlert = audioAlert;
    }

    public void setTimerType(int timerType) {
        this.timerType = timerType;
    }

    public void setAlphaCustomizeType1(int alphaCustomizeType) {
        this.alphaCustomizeType1 = alphaCustomizeType;
    }

    public void setAlphaCustomizeType2(int alphaCustomizeType) {
        this.alphaCustomizeType2 = alphaCustomizeType;
    }

    public void setAldcals(int aldcals) {
        this.aldcals = aldcals;
    }

    public void setAlddistance(int alddistance) {
        this.alddistance = alddistance;
    }

    public void setAldsteps(int aldsteps) {
        this.aldsteps = aldsteps;
    }

    public void setAldgoal(int aldgoal) {
        this.aldgoal = aldgoal;
    }

    public void setBikeIndex(int bikeIndex) {
        this.bikeIndex = bikeIndex;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public void setWoLock(int woLock) {
        this.woLock = woLock;
    }

    public void setVeloMode(int veloMode) {
        this.veloMode = veloMode;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setMhrType(int mhrType) {
        this.mhrType = mhrType;
    }

    public void setLed(int led) {
        this.led = led;
    }

    public void setCustomizeType(int customizeType) {
        this.customizeType = customizeType;
    }

    public void setCals(int cals) {
        this.cals = cals;
    }

    public void setPace(int pace) {
        this.pace = pace;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public void setGoalType(int goalType) {
        this.goalType = goalType;
    }

    public void setGoalValue(int goalValue) {
        this.goalValue = goalValue;
    }

    public void setArm(int arm) {
        this.arm = arm;
    }

    public void setOn(int on) {
        this.on = on;
    }

    public void setAdl(int adl) {
        this.adl = adl;
    }

    public void setHaptic(int haptic) {
        this.haptic = haptic;
    }

    public void setFuseSync(int fuseSync) {
        this.fuseSync = fuseSync;
    }

    public void setVeloSync(int veloSync) {
        this.veloSync = veloSync;
    }

    /**
     * These start empty rather than null and their setters never store null, so gender.equals in
     * getMHR can only hit null if a caller assigns the public field directly.
     */
    public String gender = "";
    public String firstName = "";
    public String lastName = "";
    public String eMail = "";
    public String height = "";
    public String weight = "";
    public String birthday = "";
    /**
     * Defaults to 0, the value of UNIT_IMPERIAL; setUnit accepts any int, not only the two
     * constants.
     */
    public int unit = 0;

    public void setMhr(int mhr) {
        this.mhr = mhr;
    }

    public void setModeType(int modeType) {
        this.modeType = modeType;
    }

    public void setLimit1(int limit1) {
        this.limit1 = limit1;
    }

    public void setLimit2(int limit2) {
        this.limit2 = limit2;
    }

    public void setLimit3(int limit3) {
        this.limit3 = limit3;
    }

    public void setLimit4(int limit4) {
        this.limit4 = limit4;
    }

    public void setLimit5(int limit5) {
        this.limit5 = limit5;
    }

    public void setLowerLimit(int lowerLimit) {
        this.lowerLimit = lowerLimit;
    }

    public void setUpperLimit(int upperLimit) {
        this.upperLimit = upperLimit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    /**
     * A null argument is ignored and the previous value kept; the other String setters below
     * behave the same way.
     */
    public void setFirstName(String firstName) {
        if (firstName != null)
            this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        if (lastName != null)
            this.lastName = lastName;
    }

    public void seteMail(String eMail) {
        if (eMail != null)
            this.eMail = eMail;
    }

    public void setHeight(String height) {
        if (height != null)
            this.height = height;
    }

    public void setWeight(String weight) {
        if (weight != null)
            this.weight = weight;
    }

    public void setBirthday(String birthday) {
        if (birthday != null)
            this.birthday = birthday;
    }

    /**
     * Rewrites the exact input "Famale" as "Female" and stores any other non-null value unchanged;
     * the comparison is case-sensitive, so "famale" is stored as is.
     */
    public void setGender(String gender) {
        if (gender != null) {
            if (gender.equals("Famale")) {
                this.gender = "Female";
            } else {
                this.gender = gender;
            }

        }
    }


    /**
     * Parses birthday with DateUtils.strToDateLong and keeps only the calendar year. It passes
     * ConfigData.getMHR a flag that is true only when gender is exactly "Male", so "Female" and
     * every other string take the false path.
     */
    public int getMHR() {
        Calendar calDate = Calendar.getInstance();
        try {
            calDate.setTime(DateUtils.strToDateLong(birthday));
            int max_hr = ConfigData.getMHR(this.gender.equals("Male"), calDate.get(Calendar.YEAR));
            return max_hr;
        } catch (Exception e) {
            e.printStackTrace();
            return 220;
        }
    }

    /**
     * Works in place in a fixed order: mhr first, then the five limits, then the lower and upper
     * bounds, each step reading what the step before wrote.
     */
    public void checkLimit() {
        if (mhr == 0)
            mhr = getMHR();
        // If any single limit is 0, all five are rewritten and non-zero ones are discarded; with
        // mhr 190 they become 95, 114, 133, 152 and 171, that is 50% to 90% truncated by integer
        // division.
        if (limit1 == 0 || limit2 == 0 || limit3 == 0 || limit4 == 0 || limit5 == 0) {
            limit1 = mhr * 5 / 10;
            limit2 = mhr * 6 / 10;
            limit3 = mhr * 7 / 10;
            limit4 = mhr * 8 / 10;
            limit5 = mhr * 9 / 10;
        }
        // Runs after the limit block, so it sees the recomputed limit3 to limit5; with mhr 190 the
        // bounds become 133 and 152, matching limit3 and limit4.
        if (lowerLimit == 0 || upperLimit == 0 || limit3 == 0 || limit4 == 0 || limit5 == 0) {
            lowerLimit = mhr * 7 / 10;
            upperLimit = mhr * 8 / 10;
        }
    }
}
