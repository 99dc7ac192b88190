/*
 * Firmware update information: Gson maps the JSON keys "bin" and "binTest" to lists of firmware
 * entries, and "OTA" to a control object whose "DisableOTA" part holds separate popup and menu
 * flags. Every level is nullable, so readers must check each step of
 * otaControl.otaControlLocations before reading a flag.
 */
package com.obtenia.miogo.network.response;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OtaInformationResponse extends BaseAccountResponse implements Serializable {

    @Nullable
    @SerializedName("bin")
    public List<FirmwareInformation> firmwareInformations;

    /**
     * Test builds arrive in their own list but use the same entry shape as the regular list.
     */
    @Nullable
    @SerializedName("binTest")
    public List<FirmwareInformation> testFirmwareInformations;

    @Nullable
    @SerializedName("OTA")
    public OtaControl otaControl;

    /**
     * Version and type stay plain strings; nothing here compares versions or checks the URLs.
     */
    public static class FirmwareInformation {
        @Nullable
        @SerializedName("binFile")
        public String fileUrl;
        @Nullable
        @SerializedName("binInfo")
        public String info;
        @Nullable
        @SerializedName("binInfoUrl")
        public String infoUrl;
        @Nullable
        @SerializedName("binType")
        public String deviceType;
        @Nullable
        @SerializedName("binVersion")
        public String version;
    }

    /**
     * Both flags stay strings as sent, and Gson matches keys case-sensitively, so "DisableInPoPup"
     * has to keep this exact spelling to be filled.
     */
    public static class OtaControlLocations {
        @Nullable
        @SerializedName("DisableInPoPup")
        public String disableOtaPopup;
        @Nullable
        @SerializedName("DisableInMenuList")
        public String disableOtaMenu;
    }

    public static class OtaControl {
        @Nullable
        @SerializedName("DisableOTA")
        public OtaControlLocations otaControlLocations;
    }
}
