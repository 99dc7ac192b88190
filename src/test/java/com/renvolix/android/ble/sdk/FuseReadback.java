package com.renvolix.android.ble.sdk;

/**
 * Reads back, for the tests, what a simulated band holds of what the app wrote to it: its zones as
 * GetHRZoneSetting_MIO hands them out, and the name, user info and display it keeps.
 */
public final class FuseReadback {

    private FuseReadback() {
    }

    private static SimBand band(String mac) {
        for (SimBand b : MioDeviceManager.GetMioDeviceManager_MIO().bands) {
            if (b.address.equalsIgnoreCase(mac)) {
                return b;
            }
        }
        throw new IllegalArgumentException("no simulated band " + mac);
    }

    /** "type T max M 3:L-U 5:a,b,c,d,e vibro V hijack H led C". */
    public static String zones(MioDeviceConnection c) {
        MioDeviceHRZoneSetting z = c.GetHRZoneSetting_MIO();
        return "type " + z.zoneType + " max " + z.maxHeartRate + " 3:" + z.low3 + "-" + z.upper3
                + " 5:" + z.limits5[0] + "," + z.limits5[1] + "," + z.limits5[2] + "," + z.limits5[3] + "," + z.limits5[4]
                + " vibro " + z.alertVibro + " hijack " + z.hijack + " led " + z.ledAlertCycle;
    }

    public static String name(String mac) {
        return band(mac).name;
    }

    public static MioUserSetting.UserInfo userInfo(String mac) {
        return band(mac).userInfo;
    }

    public static MioUserSetting.GoalData goal(String mac) {
        return band(mac).goal;
    }

    /** "adl C D S G lock L | wo C P D S Sp T lock L", each field 1 or 0. */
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
}
