// Stand-in for the band SDK's MioBikeSensorInterface (com.renvolix.android.ble.sdk): the bike
// numbers and app types of a Velo band's bike-sensor work mode.
package com.renvolix.android.ble.sdk;

public class MioBikeSensorInterface {

    /** BIKE1, BIKE2 and BOTH_BIKES are the bikes a Velo serves; BIKE_TYPE1..4 its four sensor slots. */
    public enum BikeNum {BIKE_NONE, BIKE1, BIKE2, BOTH_BIKES, BIKE_ALL, BIKE_TYPE1, BIKE_TYPE2, BIKE_TYPE3, BIKE_TYPE4}

    public enum VeloAppType {TYPE_MIO, TYPE_WAHOO, VeloAppType_Cycle}
}
