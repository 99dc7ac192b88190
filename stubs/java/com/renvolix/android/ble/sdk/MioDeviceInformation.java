// Stand-in for the band SDK's MioDeviceInformation (com.renvolix.android.ble.sdk): what a
// connected simulated band tells about itself.
package com.renvolix.android.ble.sdk;

public class MioDeviceInformation {

    private final SimBand band;

    MioDeviceInformation(SimBand band) {
        this.band = band;
    }

    /** The band's firmware version, e.g. "1.19.2". */
    public String GetDeviceUIFirmwareRevision_MIO() {
        return band.firmware;
    }

    /** Every simulated band in app mode takes a new name. */
    public boolean IsSetNameSupported_MIO(String name) {
        return name != null && !band.dfu;
    }
}
