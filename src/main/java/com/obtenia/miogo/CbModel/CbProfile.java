/*
 * Holds the user's profile as a "UserProfile" document, made of top-level personal data plus
 * grouped settings, each group a nested class with its own defaults. The no-argument constructor
 * fills every group and list, and Jackson conversion starts from it. A stored document missing a
 * group or field therefore keeps these defaults, while a key present with null overwrites them.
 * Every class here ignores unknown keys, so extra fields in stored documents do not break
 * conversion. factory gets the profile from CbManager by the app's current e-mail.
 */
package com.obtenia.miogo.CbModel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.obtenia.libs.base.BaseData;
import com.obtenia.miogo.MiogoApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.NotImplementedException;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CbProfile extends CbModel {

    /**
     * Reads the e-mail from the application's profile data and lets CbManager return or create the
     * matching profile model.
     */
    public static CbProfile factory() {
        final String email = MiogoApplication.getIntence().pModel.profileData.eMail;
        return CbManager.getInstance().getOrCreateProfileModelForEmail(email);
    }

    /**
     * Equal to the email field's name, so it can serve as a property name for createView.
     */
    public static final String CBFILTER_EMAIL = "email";

    /**
     * Always throws, so profile lookup goes through factory.
     */
    @Override
    protected CbModel loadBy(BaseData baseData) {
        throw new NotImplementedException("Replace this loadBy");
    }

    public String currentGoalType;
    public String dateOfBirth;
    public String email;
    public String familyName;
    public String gender;
    public String givenName;
    public int heightCm;
    public int maxHeartRate;
    public int restingHeartRate;
    public double weightKg;

    // Exercise Settings
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ExerciseSettings {
        /**
         * Public field names are used as JSON keys exactly as written, leading capitals included,
         * so renaming a field changes its stored key.
         */
        public int CountDownTimerHour;
        public int CountDownTimerMinute;
        public int CurrentTimer;
        public int DownCountHour;
        public int DownCountMinute;
        public int RecoveryTimerMinute;
        public int RecoveryTimerSeconds;
        public int RepeatTimerHour;
        public int RepeatTimerMinute;

        public boolean HasRecoveryTimer;
        public boolean IsRepeatTimer;

        /**
         * Both flags would default to false anyway, and all timer values start at 0.
         */
        public ExerciseSettings() {
            HasRecoveryTimer = false;
            IsRepeatTimer = false;
        }
    }
    public ExerciseSettings exerciseSettings;

    // Goal Settings
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class GoalSettings {
        public int Calorie;
        public int Distance;
        public int SelectedGoal;
        public int Steps;
        public int TotalCalorie;

        /**
         * TotalCalorie is the only field left at 0.
         */
        public GoalSettings() {
            Calorie = 300;
            Distance = 3;
            SelectedGoal = 2;
            Steps = 10000;
        }
    }
    public GoalSettings goalSettings;

    // Screen Settings
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ScreenSettings {
        public int PresetAlpha2InWorkout;
        public int PresetAlpha2WorkoutReview;

        public boolean US1Clock;
        public boolean US1LapCals;
        public boolean US1LapDist;
        public boolean US1LapStep;
        public boolean US1LapTime;
        public boolean US1RunCals;
        public boolean US1RunDist;
        public boolean US1RunPace;
        public boolean US1RunSpeed;
        public boolean US1RunSteps;
        public boolean US1TotalLaps;

        public boolean US2AvgHR;
        public boolean US2AvgPace;
        public boolean US2AvgSpeed;
        public boolean US2BestLapTime;
        public boolean US2BestPace;
        public boolean US2BestSpeed;
        public boolean US2InZoneTime;
        public boolean US2TotalCals;
        public boolean US2TotalDist;
        public boolean US2TotalLap;
        public boolean US2TotalSteps;
        public boolean US2TotalTime;

        /**
         * Ten of the 23 flags start on: Clock, RunCals, RunDist and RunSpeed in US1, and AvgHR,
         * AvgSpeed, BestPace, TotalCals, TotalDist and TotalTime in US2. Both preset numbers start
         * at 0.
         */
        public ScreenSettings() {
            US1Clock = true;
            US1LapCals = false;
            US1LapDist = false;
            US1LapStep = false;
            US1LapTime = false;
            US1RunCals = true;
            US1RunDist = true;
            US1RunPace = false;
            US1RunSpeed = true;
            US1RunSteps = false;
            US1TotalLaps = false;

            US2AvgHR = true;
            US2AvgPace = false;
            US2AvgSpeed = true;
            US2BestLapTime = false;
            US2BestPace = true;
            US2BestSpeed = false;
            US2InZoneTime = false;
            US2TotalCals = true;
            US2TotalDist = true;
            US2TotalLap = false;
            US2TotalSteps = false;
            US2TotalTime = true;
        }
    }
    public ScreenSettings screenSettings;

    // Zone settings
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ZoneSettings {
        public boolean ANTPlusTXEnable;
        public boolean HRHijackEnable;
        public int HRResting;
        public int MHR;

        public List<Integer> HR3Zones;
        public List<Integer> HR5Zones;

        public boolean HRAlertAudioEnable;
        public boolean HRAlertVibroEnable;
        public int HRMax;

        public int HRZoneMode;

        public boolean LEDAlert;
        public int LEDAlertCycle;

        /**
         * HRResting, MHR and the two enable flags are not set here, so they start at 0 or false.
         */
        public ZoneSettings() {
            // HR3Zones holds two values and HR5Zones five, ascending in steps of 18. Both are
            // wrapped in ArrayList so they can grow or shrink.
            HR3Zones = new ArrayList<>(Arrays.asList(127,145));
            HR5Zones = new ArrayList<>(Arrays.asList(91,109,127,145,163));

            HRAlertAudioEnable = true;
            HRAlertVibroEnable = true;
            HRMax = 182;
            HRZoneMode = 1;
            LEDAlert = true;
            LEDAlertCycle = 2;
        }
    }
    public ZoneSettings zoneSettings;

    // Display Settings
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DisplaySettings {
        public boolean ADLCalorie;
        public boolean ADLDistance;
        public boolean ADLGoal;
        public boolean ADLSteps;
        public boolean ScreenLock;
        public boolean WOCalorie;
        public boolean WOChrono;
        public boolean WODistance;
        public boolean WOPace;
        public boolean WOSpeed;
        public boolean WOSteps;
        public boolean WorkoutScreenLock;
        public int PresetFUSE;

        /**
         * Every flag starts on except the two screen locks, and PresetFUSE starts at 0.
         */
        public DisplaySettings() {
            ADLCalorie = true;
            ADLDistance = true;
            ADLGoal = true;
            ADLSteps = true;
            ScreenLock = false;
            WOCalorie = true;
            WOChrono = true;
            WODistance = true;
            WOPace = true;
            WOSpeed = true;
            WOSteps = true;
            WorkoutScreenLock = false;
        }
    }
    public DisplaySettings displaySettings;

    /**
     * Unlike the other groups, this is a non-static inner class, so each instance belongs to an
     * enclosing CbProfile.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public class Preferences {

        public static final String UNIT_IMPERIAL = "imperial";
        public static final String UNIT_METRIC = "metric";

        public Preferences() {
            acceptTerms = true;
            receiveOfferConsent = true;
        }

        /**
         * A unit name stored under preferences.displayUnits, separate from the profile's own int
         * displayUnits field.
         */
        public String displayUnits = UNIT_METRIC;
        public boolean acceptTerms;
        public boolean receiveOfferConsent;

    }
    public Preferences preferences;

    public int displayUnits;
    public int selectedALPHA2WOReviewPreset;
    public int selectedALPHA2InWOPreset;
    public int selectedFUSEPreset;
    public int woDisplayMode;
    public boolean emailPermission;
    public String connectedDeviceUUID;

    /**
     * Neither this class nor Device sets defaults, so Sensors and the string fields stay null
     * unless the stored document supplies them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BikeProfile {
        public String Name;
        public int WheelMM;
        public List<Integer> Sensors;
        public String WheelName;
    }
    public List<BikeProfile> bikeProfiles;

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Device {
        public int type;
        public String name;
        public String uuid;

    }
    public List<Device> devices;

    public CbProfile() {
        super("UserProfile");
        bikeProfiles = new ArrayList<>();
        devices = new ArrayList<>();
        displaySettings = new DisplaySettings();
        exerciseSettings = new ExerciseSettings();
        goalSettings = new GoalSettings();
        screenSettings = new ScreenSettings();
        zoneSettings = new ZoneSettings();
        preferences = new Preferences();
    }

}
