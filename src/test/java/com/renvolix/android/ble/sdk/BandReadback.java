package com.renvolix.android.ble.sdk;

/**
 * Reads back, for the tests, what a simulated band (by its address) holds of what the app wrote to
 * it, and the records it still holds.
 */
public final class BandReadback {

    private BandReadback() {
    }

    private static SimBand band(String mac) {
        for (SimBand b : MioDeviceManager.GetMioDeviceManager_MIO().bands) {
            if (b.address.equalsIgnoreCase(mac)) {
                return b;
            }
        }
        throw new IllegalArgumentException("no simulated band " + mac);
    }

    /** "type T max M 3:L-U 5:a,b,c,d,e audio A led L vibro V hijack H cycle C" (cycle: the LED alert's). */
    public static String zones(String mac) {
        MioDeviceHRZoneSetting z = band(mac).hrZone;
        return "type " + z.zoneType + " max " + z.maxHeartRate + " 3:" + z.low3 + "-" + z.upper3
                + " 5:" + z.limits5[0] + "," + z.limits5[1] + "," + z.limits5[2] + "," + z.limits5[3] + "," + z.limits5[4]
                + " audio " + z.alertAudio + " led " + z.alertLed + " vibro " + z.alertVibro + " hijack " + z.hijack
                + " cycle " + z.ledAlertCycle;
    }

    public static String name(String mac) {
        return band(mac).name;
    }

    public static MioUserSetting.UserInfo userInfo(String mac) {
        return band(mac).userInfo;
    }

    /** "type T value V", or null before a goal is set. */
    public static String goal(String mac) {
        MioUserSetting.GoalData g = band(mac).goal;
        return g == null ? null : "type " + g.goalData.goalType + " value " + g.goalData.goalValue;
    }

    /** "adl C D S G lock L | wo C P D S Sp T lock L", each field 1 or 0; null before it is set. */
    public static String display(String mac) {
        MioUserSetting.FuseDisplay d = band(mac).display;
        if (d == null) {
            return null;
        }
        MioUserSetting.ADLDisPlay a = d.adlDisplay;
        MioUserSetting.WODisplay w = d.woDisplay;
        return "adl " + b(a.dataCalorieEnable) + b(a.dataDistanceEnable) + b(a.dataStepEnable) + b(a.dataGoalEnable)
                + " lock " + d.adlKeyLockTime + " | wo " + b(w.dataCalorieEnable) + b(w.dataPaceEnable)
                + b(w.dataDistanceEnable) + b(w.dataStepEnable) + b(w.dataSpeedEnable) + b(w.dataTimeEnable)
                + " lock " + d.woKeyLockTime;
    }

    private static String b(boolean on) {
        return on ? "1" : "0";
    }

    /** "us1 A,B,C,D us2 E,F,G,H,I,J", or null before any are set. */
    public static String screens(String mac) {
        MioUserSetting.UserScreenData s = band(mac).userScreens;
        return s == null ? null : "us1 " + s.us1_1 + "," + s.us1_2 + "," + s.us1_3 + "," + s.us1_4
                + " us2 " + s.us2_1 + "," + s.us2_2 + "," + s.us2_3 + "," + s.us2_4 + "," + s.us2_5 + "," + s.us2_6;
    }

    /** "up U repeat R H:M recovery N", or null before it is set. */
    public static String timer(String mac) {
        MioUserSetting.ExerciseSetting e = band(mac).exerciseSetting;
        return e == null ? null : "up " + e.is_up_timer + " repeat " + e.repeatFlag + " " + e.timeHour + ":"
                + e.timeMinute + " recovery " + e.recoveryTimeMinute;
    }

    public static byte option(String mac) {
        return band(mac).option;
    }

    /** In metres. */
    public static float wheel(String mac) {
        return band(mac).wheelCircumference;
    }

    public static MioBikeSensorInterface.VeloAppType appType(String mac) {
        return band(mac).veloAppType;
    }

    /** The sensors paired to a bike: {speed, cadence, speed-cadence, power}, each {type, id} or null; null when none. */
    public static int[][] sensors(String mac, MioBikeSensorInterface.BikeNum bike) {
        MioBikeSensorSetting s = band(mac).bikeSettings.get(bike);
        return s == null ? null : new int[][]{s.speed, s.cadence, s.speedCadence, s.power};
    }

    /** The records the band holds: "daily D workouts W sleep S" (S in hours of sleep tracking). */
    public static String records(String mac) {
        SimBand b = band(mac);
        return "daily " + b.daily.size() + " workouts " + (b.workouts.size() + b.exercises.size()) + " sleep " + b.sleep.size();
    }
}
