package com.renvolix.android.ble.sdk;

/**
 * Reads back, for the Alpha tests, what a simulated band holds of what the app wrote to it: its
 * zones as GetHRZoneSetting_MIO hands them out, and the name, user info, workout screens, timer
 * and option it keeps.
 */
public final class AlphaReadback {

    private AlphaReadback() {
    }

    private static SimBand band(String mac) {
        for (SimBand b : MioDeviceManager.GetMioDeviceManager_MIO().bands) {
            if (b.address.equalsIgnoreCase(mac)) {
                return b;
            }
        }
        throw new IllegalArgumentException("no simulated band " + mac);
    }

    /** "type T max M 3:L-U 5:a,b,c,d,e audio A led L". */
    public static String zones(MioDeviceConnection c) {
        MioDeviceHRZoneSetting z = c.GetHRZoneSetting_MIO();
        return "type " + z.zoneType + " max " + z.maxHeartRate + " 3:" + z.low3 + "-" + z.upper3
                + " 5:" + z.limits5[0] + "," + z.limits5[1] + "," + z.limits5[2] + "," + z.limits5[3] + "," + z.limits5[4]
                + " audio " + z.alertAudio + " led " + z.alertLed;
    }

    public static String name(String mac) {
        return band(mac).name;
    }

    public static MioUserSetting.UserInfo userInfo(String mac) {
        return band(mac).userInfo;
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
}
