// Stand-in for the band SDK's MioDeviceInterface (com.renvolix.android.ble.sdk): command codes.
package com.renvolix.android.ble.sdk;

public class MioDeviceInterface {

    /** Only named as a type by the app. */
    public enum CMD_TYPE {}

    public enum RUN_CMD {CMD_StreamModeDisable}
}
