package com.obtenia.miogo;

/**
 * Keys and values the band list screen (DrivceSetupActivity) uses. ConfigData holds the others.
 */
public class Constants {

    /**
     * Name of the shared preferences file the linked Velo UID is kept in (the same file as the
     * help menu's).
     */
    public static final String SHARED_PREFERENCE = "sharePrefs";

    /**
     * Key of the linked Velo UID in SHARED_PREFERENCE.
     */
    public static final String VELO_UID = "veloUID";

    /**
     * Default-preferences key: true once the user has agreed to give the location permission
     * that Bluetooth LE scanning needs.
     */
    public static final String IS_PERMISSION_ACCESS_COARSE_LOCATION = "isPermissionAccessCoarseLocation";

    /**
     * A band restarting into its firmware update (DFU) mode advertises under this prefix followed
     * by its MAC address.
     */
    public static final String DFU_PANIFIX = "DFU_";

    /**
     * Lowest band firmware version number (DeviceData.deviceVersionNumber) that is asked for its
     * bike sensor settings and Velo work mode. 0: every band is asked.
     */
    public static final int BIKE_SETTING_VERSION = 0;
}
