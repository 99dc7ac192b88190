package com.renvolix.android.ble.sdk;

/**
 * Reads back, for the tests, what a simulated band holds of the settings the app wrote to it.
 */
public final class BandReadback {

    private BandReadback() {
    }

    private static SimBand band(MioDeviceConnection c) {
        try {
            java.lang.reflect.Field f = MioDeviceConnection.class.getDeclaredField("band");
            f.setAccessible(true);
            return (SimBand) f.get(c);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The band's zones, as GetHRZoneSetting_MIO hands them out: {zone type, max HR, LED cycle, vibration 0/1}. */
    public static int[] zones(MioDeviceConnection c) {
        MioDeviceHRZoneSetting z = c.GetHRZoneSetting_MIO();
        return new int[]{z.zoneType, z.maxHeartRate, z.ledAlertCycle, z.alertVibro ? 1 : 0};
    }

    /** The band's zone limits: {3-zone low, 3-zone upper, 5-zone limits 0 to 4}. */
    public static int[] limits(MioDeviceConnection c) {
        MioDeviceHRZoneSetting z = c.GetHRZoneSetting_MIO();
        return new int[]{z.low3, z.upper3, z.limits5[0], z.limits5[1], z.limits5[2], z.limits5[3], z.limits5[4]};
    }

    public static String name(MioDeviceConnection c) {
        return band(c).name;
    }

    public static float wheel(MioDeviceConnection c) {
        return band(c).wheelCircumference;
    }

    public static MioBikeSensorInterface.VeloAppType appType(MioDeviceConnection c) {
        return band(c).veloAppType;
    }

    /** The sensors paired to a slot: {speed, cadence, speed-cadence, power}, each {type, id} or null; null when none. */
    public static int[][] sensors(MioDeviceConnection c, MioBikeSensorInterface.BikeNum slot) {
        MioBikeSensorSetting s = band(c).bikeSettings.get(slot);
        return s == null ? null : new int[][]{s.speed, s.cadence, s.speedCadence, s.power};
    }
}
