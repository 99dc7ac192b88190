/*
 * Account response holding a nullable list of device entries; with no @SerializedName here, Gson
 * matches the JSON keys to these field names exactly as written.
 */
package com.obtenia.miogo.network.response;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.List;

public class AllowedDevicesResponse extends BaseAccountResponse implements Serializable {

    @Nullable
    public List<AllowedDevice> allowedDevices;

    /**
     * One entry pairs a manufacturer with lists of mios and models; any of the three can be null
     * when the JSON omits it.
     */
    public static class AllowedDevice {
        @Nullable
        public String manufacturer;
        @Nullable
        public List<String> mios;
        @Nullable
        public List<String> models;
    }
}
