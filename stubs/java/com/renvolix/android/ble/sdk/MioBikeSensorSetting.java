// Stand-in for the band SDK's MioBikeSensorSetting (com.renvolix.android.ble.sdk): the bike
// sensors paired to one sensor slot of a Velo band.
package com.renvolix.android.ble.sdk;

public class MioBikeSensorSetting {

    /** Device type and id of each paired sensor: speed, cadence, combined speed/cadence, power. */
    int[] speed, cadence, speedCadence, power;
    MioBikeSensorInterface.BikeNum curBikeNum;
    boolean[] enabledChannels;

    public void setBikeSpeed(int deviceType, int deviceId) {
        speed = new int[]{deviceType, deviceId};
    }

    public void setBikeCandence(int deviceType, int deviceId) {
        cadence = new int[]{deviceType, deviceId};
    }

    public void setBikeSC(int deviceType, int deviceId) {
        speedCadence = new int[]{deviceType, deviceId};
    }

    public void setBikePower(int deviceType, int deviceId) {
        power = new int[]{deviceType, deviceId};
    }

    public void setCurBikeNum(MioBikeSensorInterface.BikeNum bikeNum) {
        curBikeNum = bikeNum;
    }

    public void setEnableBikeChannel(boolean speed, boolean cadence, boolean speedCadence, boolean power) {
        enabledChannels = new boolean[]{speed, cadence, speedCadence, power};
    }
}
