// Stand-in for the band SDK's MioDeviceHRZoneSetting (com.renvolix.android.ble.sdk): a band's
// heart-rate zones and zone alerts. MioDeviceConnection.GetHRZoneSetting_MIO hands out a copy of
// what the band holds; SetMioDeviceHRZoneSetting_MIO stores a copy on the band.
package com.renvolix.android.ble.sdk;

public class MioDeviceHRZoneSetting {

    /** 1: three zones (low and upper limit); 0: five zones (limits 0-4, the top of each zone). */
    int zoneType;
    int maxHeartRate = 190;
    int low3 = 114, upper3 = 152;
    int[] limits5 = {114, 133, 152, 171, 190};
    boolean alertAudio, alertLed, alertVibro, hijack;
    int ledAlertCycle = 1;

    public void SetHRZoneType_MIO(int type) {
        zoneType = type;
    }

    public void setMaxHeartRate(int hr) {
        maxHeartRate = hr;
    }

    public void SetHR3ZoneLowLimit_MIO(int hr) {
        low3 = hr;
    }

    public void SetHR3ZoneUpperLimit_MIO(int hr) {
        upper3 = hr;
    }

    public void SetHR5ZoneLimit0_MIO(int hr) {
        limits5[0] = hr;
    }

    public void SetHR5ZoneLimit1_MIO(int hr) {
        limits5[1] = hr;
    }

    public void SetHR5ZoneLimit2_MIO(int hr) {
        limits5[2] = hr;
    }

    public void SetHR5ZoneLimit3_MIO(int hr) {
        limits5[3] = hr;
    }

    public void SetHR5ZoneLimit4_MIO(int hr) {
        limits5[4] = hr;
    }

    public void setHRAlertAudioEnable_MIO(boolean enable) {
        alertAudio = enable;
    }

    public void setHRAlertLEDEnable_MIO(boolean enable) {
        alertLed = enable;
    }

    public void setHRAlertVibroEnable_MIO(boolean enable) {
        alertVibro = enable;
    }

    public void setHijackEnable_MIO(boolean enable) {
        hijack = enable;
    }

    public void setLEDAlertCycle(int cycle) {
        ledAlertCycle = cycle;
    }

    /** The 0-based zone of a heart rate: 0-2 with three zones, 0-4 with five (above the top: 4). */
    int zoneOf(int hr) {
        if (zoneType == 1) {
            return hr < low3 ? 0 : hr <= upper3 ? 1 : 2;
        }
        for (int i = 0; i < 4; i++) {
            if (hr <= limits5[i]) {
                return i;
            }
        }
        return 4;
    }
}
