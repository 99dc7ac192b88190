package com.obtenia.miogo;

/**
 * Default shared preferences keys of the dashboard (DeviceDataActivity).
 */
public class SharedData {

    /**
     * Device type (MioDeviceConnection.getDeviceType) of the band last made ready.
     */
    public static final String DEVICE_TYPE_EX = "deviceTypeEx";

    /**
     * Name the band reported for itself.
     */
    public static final String DEVICE_NAME_EX = "deviceNameEx";

    /**
     * Prefix of a per-band key (followed by the band's name): true, or absent, until the band's
     * first sync has started.
     */
    public static final String FIRST_TIME_TO_SYNC = "firstTimeToSync_";
}
