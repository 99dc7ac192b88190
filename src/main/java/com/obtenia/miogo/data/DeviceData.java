/*
 * Describes one band: the name, UID and MAC seen in a scan, UI state flags for the device list,
 * and the firmware version, id and type reported for updates. getShowType classifies the band from
 * its name, falling back to curType. getFirmwareUpdateInfo uses that class to pick the matching
 * update text held by MiogoApplication. getSqlInsert and getUpdateSqlInsert build the rows for the
 * device list and for the firmware update record.
 */
package com.obtenia.miogo.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.support.annotation.Nullable;

import com.obtenia.libs.base.BaseData;
import com.obtenia.miogo.MiogoApplication;
import com.obtenia.miogo.device.FirmwareVersion;

public class DeviceData extends BaseData {
    /**
     * Matched case-insensitively anywhere in a name by isOTLink.
     */
    public static final String OT_LINK_NAME = "otbeat";
    public static final int TYPE_LINK = 0;
    public static final int TYPE_VELO = 1;
    public static final int TYPE_FUSE = 2;
    public static final int TYPE_ALPHA2 = 3;

    public static final String FIELD_UPDATE_DID = "updatedid";
    public static final String FIELD_UPDATE_TYPE = "updatetype";
    public static final String FIELD_UPDATE_VERSION = "updateversion";
    public static final String FIELD_UPDATE_cur = "updatecur";


    public static boolean forceTurnOffOTA = false;
    public static boolean forceTurnOffOTAPopup = true;
    public static String FIELD_NAME = "name";
    public static String FIELD_MAC = "mac";
    public static String FIELD_UID = "uid";

    public int signl = 0;
    public String deviceName = "";
    public String deviceMac = "";
    public String deviceUID = "";
    public boolean isLinking = false;
    public boolean isEnable = false;
    public boolean isEdit = false;
    public boolean isAnim = false;
    /**
     * Overwritten on every getShowType call before it is read.
     */
    private int type = TYPE_ALPHA2;
    public boolean isCheckExist = false;
    public String curVersion = null;
    public String curDid = null;
    public String curType = null;
    /**
     * Firmware version of the band as a number, compared with Constants.BIKE_SETTING_VERSION; 0
     * while unknown.
     */
    public int deviceVersionNumber = 0;

    public DeviceData() {
    }

    /**
     * A band found by a scan: its advertised name, UID and MAC address.
     */
    public DeviceData(String deviceName, String deviceUID, String deviceMac) {
        this.deviceName = deviceName;
        this.deviceUID = deviceUID;
        this.deviceMac = deviceMac;
    }

    public int getDeviceVersionNumber() {
        return deviceVersionNumber;
    }

    /**
     * Parses curVersion through FirmwareVersion.valueOf; marked Nullable, so callers must handle a
     * null result, such as before a version is known.
     */
    @Nullable
    public FirmwareVersion getCurFirmwareVersion() {
        return FirmwareVersion.valueOf(curVersion);
    }

    public String getCurVersion() {
        return curVersion;
    }

    public void setCurVersion(String curVersion) {
        this.curVersion = curVersion;
    }

    public void setCurDid(String curDid) {
        this.curDid = curDid;
    }

    public String getCurType() {
        return curType;
    }

    /**
     * Normalizes a reported type by case-insensitive substring, testing fuse, link, velo, then
     * alpha2, so the first match wins: "Mio LINK 2" becomes LINK. Other text is stored as given,
     * and null becomes "device".
     */
    @SuppressLint("DefaultLocale")
    public void setCurType(String curType) {
        if(curType != null) {
            if (curType.toLowerCase().contains("fuse")) {
                this.curType = "FUSE";
            } else if (curType.toLowerCase().contains("link")) {
                this.curType = "LINK";
            } else if (curType.toLowerCase().contains("velo")) {
                this.curType = "VELO";
            }else if (curType.toLowerCase().contains("alpha2")) {
                this.curType = "ALPHA2";
            } else {
                this.curType = curType;
            }
        }else{
            this.curType = "device";
        }
    }

    public void setDeviceUID(String deviceUID) {
        this.deviceUID = deviceUID;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    /**
     * Enabling also sets isCheckExist, and disabling clears it.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
        isCheckExist = enable;
    }

    /**
     * Always clears the animation flag. Starting a link also enables the device, but ending one
     * leaves isEnable as it was.
     */
    public void setLinking(boolean linking) {
        isLinking = linking;
        isAnim = false;
        if (linking) isEnable = true;
    }

    @SuppressLint("DefaultLocale")
    public int getShowType() {
        // The name decides first, and a name ending in "otbeat pulse" counts as a link. The values
        // 4 ("mio global") and 5 (anything else) have no constant.
        if(deviceName.toLowerCase().contains("link") || deviceName.toLowerCase().endsWith("otbeat pulse"))
            type = TYPE_LINK;
        else if(deviceName.toLowerCase().contains("velo"))
            type = TYPE_VELO;
        else if(deviceName.toLowerCase().contains("fuse"))
            type = TYPE_FUSE;
        else if(deviceName.toLowerCase().contains("alpha2"))
            type = TYPE_ALPHA2;
        else if(deviceName.toLowerCase().contains("mio global"))
            type = 4;
        else
            type = 5;
        // Only when the name gave 4 or 5 does curType decide, so "MIO GLOBAL" with curType FUSE
        // yields TYPE_FUSE. A curType matching none of the four keeps 4 or 5.
        if(type > TYPE_ALPHA2 && curType != null){
            if(curType.toLowerCase().contains("link"))
                type = TYPE_LINK;
            else if(curType.toLowerCase().contains("velo"))
                type = TYPE_VELO;
            else if(curType.toLowerCase().contains("fuse"))
                type = TYPE_FUSE;
            else if(curType.toLowerCase().contains("alpha2"))
                type = TYPE_ALPHA2;
        }

        return type;
    }

    /**
     * Returns null for types 4 and 5, which have no case.
     */
    public String getFirmwareUpdateInfo() {
        String text = null;
        switch (getShowType()) {
            case TYPE_FUSE:
                text = MiogoApplication.getIntence().fuseUpdateInfo;
                break;
            case TYPE_LINK:
                text = MiogoApplication.getIntence().linkUpdateInfo;
                break;
            case TYPE_VELO:
                text = MiogoApplication.getIntence().veloUpdateInfo;
                break;
            case TYPE_ALPHA2:
                text = MiogoApplication.getIntence().alpha2UpdateInfo;
                break;
        }
        return text;
    }

    public ContentValues getSqlInsert(){
        ContentValues cv = new ContentValues();
        cv.put(FIELD_NAME, deviceName);
        cv.put(FIELD_MAC, deviceMac);
        cv.put(FIELD_UID, deviceUID);
        return cv;
    }

    /**
     * updatecur is always written as 0; curType, curDid and curVersion may still be null here.
     */
    public ContentValues getUpdateSqlInsert(){
        ContentValues cv = new ContentValues();
        cv.put(FIELD_UPDATE_TYPE, curType);
        cv.put(FIELD_UPDATE_DID, curDid);
        cv.put(FIELD_UPDATE_VERSION, curVersion);
        cv.put(FIELD_UPDATE_cur, 0);
        return cv;
    }

    public boolean isOTLink() {
        return isOTLink(deviceName);
    }

    /**
     * A null name counts as not an OT link.
     */
    public static boolean isOTLink(String dName) {
        return dName != null && dName.toLowerCase().contains(OT_LINK_NAME);
    }
}
