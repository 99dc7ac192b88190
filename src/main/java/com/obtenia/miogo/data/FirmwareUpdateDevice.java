/*
 * Serializable description of a device to flash; the constructor derives the OTA name from the
 * model and, in DFU mode, replaces the given name.
 */
package com.obtenia.miogo.data;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class FirmwareUpdateDevice implements Serializable {

    public boolean isInDFUMode;
    public final Model type;
    public final String address;
    @Nullable
    public final String uid;
    public final String otaName;
    public final String name;

    public FirmwareUpdateDevice(String name, String address, @Nullable String uid, Model type, boolean isInDFUMode) {
        this.address = address;
        this.uid = uid;
        this.type = type;
        this.isInDFUMode = isInDFUMode;
        // ALPHA2 gets its own OTA name; the other three models share MIOUP.
        if (type == Model.ALPHA2) otaName = "MIO ALPHA2_OTA";
        else otaName = "MIOUP";

        // A LINK in DFU mode becomes MIO GLOBAL-LINK.
        if (isInDFUMode) this.name = "MIO GLOBAL-" + type.toString();
        else this.name = name;
    }

    public enum Model {FUSE, LINK, VELO, ALPHA2}
}
