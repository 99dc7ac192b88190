// Stand-in for the band SDK's MioBikeSensorCallBack (com.renvolix.android.ble.sdk): what a Velo
// band reports about its bike sensors.
package com.renvolix.android.ble.sdk;

public interface MioBikeSensorCallBack {

    /**
     * One sensor found while pairing (transferType 1 speed, 2 cadence, 3 speed and cadence, 4
     * power; status 1); status 0 ends the pairing scan.
     */
    void onBikeSensorScan(int deviceId, int deviceType, short transferType, short status);

    void onBikeSensorGetting(MioBikeSensorSetting setting);

    /** 0: the sensor setting was stored or cleared. */
    void onBikeSensorSetting(short result);

    /** Speed in km/h and the seconds since notifications were turned on. */
    void onNotificationBikeSpeed(float speed, float time);

    void onNotificationBikeCadence(int cadence);

    void onNotificationSensorData(short timeStamp, int data, int cycleLength);

    void onVeloWorkModeGet(MioBikeSensorInterface.VeloAppType appType, MioBikeSensorInterface.BikeNum bikeNum,
                           MioUserSetting.VeloMemoryState memoryState, short result);

    void onVeloWorkModeSet(short result);
}
