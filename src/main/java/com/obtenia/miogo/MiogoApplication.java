/*
 * Process-wide application object that holds the profile, device and bike models and the band
 * connection state. It also holds firmware and device-permission data filled from the OTA server
 * responses. onCreate stores this object in a static field reached through getIntence, which
 * returns null before that, and then builds the three models. setAllowedDevices fills two maps
 * keyed by lower-cased manufacturer, which isAllowedDevice and both isOtaAllowed overloads read.
 * setOtaInformation sets the OTA switches in DeviceData and the per-device version, file and info
 * fields. Lifecycle callbacks track the activity currently in the foreground.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.renvolix.android.ble.sdk.MioBikeSensorInterface;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.obtenia.libs.base.BaseApplication;
import com.obtenia.libs.base.BaseData;
import com.obtenia.miogo.data.ConfigData;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.data.FirmwareUpdateDevice;
import com.obtenia.miogo.model.BikeModel;
import com.obtenia.miogo.model.DeviceModel;
import com.obtenia.miogo.model.ProfileModel;
import com.obtenia.miogo.network.response.AllowedDevicesResponse;
import com.obtenia.miogo.network.response.OtaInformationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MiogoApplication extends BaseApplication {

    /**
     * Null until onCreate runs; getIntence returns this field as it is.
     */
    private static MiogoApplication sMiogoApplication = null;

    public MioBikeSensorInterface.BikeNum curBike = MioBikeSensorInterface.BikeNum.BIKE_NONE;
    public ProfileModel pModel;
    public DeviceModel dModel;
    public BikeModel bModel;
    public BaseData tempData = null;
    public BaseData todayData = null;

    public boolean isFuseNew = false;
    public boolean isAlphaNew = false;
    public boolean isReset = false;
    public String resetName = "";

    public MioDeviceConnection deviceConnection;
    /**
     * Set when any activity resumes and cleared when any activity pauses, so it is null between a
     * pause and the next resume.
     */
    public Activity currentActivity;

    /**
     * The band's preferences, loaded once from the database by the dashboard; null until then.
     */
    public MioUserPreferences userPreferences = null;
    /**
     * Set once a band reports firmware that must be updated.
     */
    public boolean isTroubleDetected = false;
    /**
     * UID of the linked Velo; scan results of other Velos are shown disabled.
     */
    public String curVeloUID = null;
    public boolean isCycleBike1 = true;
    /**
     * Set while the linked band restarts into firmware update (DFU) mode; it stays linked.
     */
    public boolean isDFU = false;
    /**
     * MioDeviceConnection.getDeviceType of the band last made ready.
     */
    public int deviceType;
    /**
     * Name of the linked band and whether it has not had its first sync yet; both are read
     * again by isNew.
     */
    public String deviceName = null;
    public boolean isFTTS = false;
    /**
     * An inner-class instance, so getDeviceStatus reads this application's deviceConnection field
     * on every call.
     */
    public final MioInfo mioInfo = new MioInfo();

    /**
     * Per-device firmware data, filled by setOtaInformation from entries whose lower-cased type is
     * velo, link, alpha2 or fuse. These stay null until a matching entry arrives.
     */
    public String fuseVersion = null;
    public String linkVersion = null;
    public String alpha2Version = null;
    public String veloVersion = null;
    public String fuseUpdateUrl = null;
    public String linkUpdateUrl = null;
    public String veloUpdateUrl = null;
    public String alpha2UpdateUrl = null;
    public String fuseInfoUrl = null;
    public String linkInfoUrl = null;
    public String veloInfoUrl = null;
    public String alpha2InfoUrl = null;
    public String fuseUpdateInfo = null;
    public String linkUpdateInfo = null;
    public String veloUpdateInfo = null;
    public String alpha2UpdateInfo = null;
    /**
     * setAllowedDevices writes both maps with the same lower-cased manufacturer key in the same
     * step. The lookup methods treat the key "*" as every manufacturer.
     */
    public Map<String, List<String>> allowedDevicesMap;
    public Map<String, List<String>> allowedMiosMap;

    public static String fuseUpdateFile = "fuse_update.zip";
    public static String linkUpdateFile = "link_update.zip";
    public static String veloUpdateFile = "velo_update.zip";
    public static String alpha2UpdateFile = "alpha2_update.zip";

    public MiogoApplication() {
        super();
        // The maps exist from construction, so before any response every lookup finds no list and
        // returns false.
        allowedDevicesMap = new HashMap<>();
        allowedMiosMap = new HashMap<>();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The instance is published before the models are built, so getIntence works while they
        // initialise, but its models are still null then.
        sMiogoApplication = this;

        pModel = new ProfileModel();
        pModel.initData(getApplicationContext());
        dModel = new DeviceModel();
        dModel.initData(getApplicationContext());
        bModel = new BikeModel();
        bModel.initData(getApplicationContext());

        // The application registers itself for activity lifecycle callbacks, which drive
        // onActivityResumed and onActivityPaused below.
        this.registerActivityLifecycleCallbacks(this);
    }

    public void resetProfileData() {
        // The stored profile is deleted first, then pModel is replaced with a freshly initialised
        // model. Code still holding the old pModel keeps the old object.
        pModel.deleteProfileDataInDb(this);
        pModel = new ProfileModel();
        pModel.initData(getApplicationContext());
    }

    public static MiogoApplication getIntence() {
        return sMiogoApplication;
    }

    /**
     * True while a Fuse or Alpha2 band just set up from the band list has not been greeted by the
     * dashboard (isFuseNew, isAlphaNew). Also reads deviceName from the linked band and isFTTS from
     * the FIRST_TIME_TO_SYNC preference of that name (true until the first sync starts).
     */
    public boolean isNew() {
        deviceName = dModel.linkDevice == null ? null : dModel.linkDevice.deviceName;
        isFTTS = PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(SharedData.FIRST_TIME_TO_SYNC + deviceName, true);
        return isFuseNew || isAlphaNew;
    }

    /**
     * State of the band connection.
     */
    public class MioInfo {
        /**
         * ConfigData.DEVICE_STATUS_ONLINE while a band is connected, 0 otherwise.
         */
        public byte getDeviceStatus() {
            return deviceConnection != null && deviceConnection.isConnected() ? ConfigData.DEVICE_STATUS_ONLINE : 0;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        currentActivity = null;
    }

    public void setAllowedDevices(AllowedDevicesResponse allowedDevicesResponse) {
        // A null response or list leaves both maps unchanged. Entries are only added or replaced,
        // never removed, so data from earlier calls stays.
        if (allowedDevicesResponse == null
                || allowedDevicesResponse.allowedDevices == null) {
            return;
        }

        List<AllowedDevicesResponse.AllowedDevice> allowedDevices = allowedDevicesResponse.allowedDevices;

        for (AllowedDevicesResponse.AllowedDevice allowedDevice : allowedDevices) {
            // An entry needs a manufacturer, at least one model and at least one mio. Otherwise it
            // is skipped and neither map changes for it.
            if (TextUtils.isEmpty(allowedDevice.manufacturer)) {
                continue;
            }

            if (allowedDevice.models == null || allowedDevice.models.isEmpty()) {
                continue;
            }

            if (allowedDevice.mios == null || allowedDevice.mios.isEmpty()) {
                continue;
            }

            // Lists are stored lower-cased to match the lower-cased lookups. A repeated
            // manufacturer, in any letter case, replaces the earlier lists. Example: "ABC" with
            // models [X1] and mios [Fuse] gives abc → [x1] and abc → [fuse].
            List<String> lowerCaseModels = new ArrayList<>();
            for (String model : allowedDevice.models) {
                lowerCaseModels.add(model.toLowerCase());
            }

            allowedDevicesMap.put(allowedDevice.manufacturer.toLowerCase(), lowerCaseModels);

            List<String> lowerCaseMios = new ArrayList<>();
            for (String mio : allowedDevice.mios) {
                lowerCaseMios.add(mio.toLowerCase());
            }

            allowedMiosMap.put(allowedDevice.manufacturer.toLowerCase(), lowerCaseMios);
        }
    }

    public boolean isOtaAllowed(String manufacturer, FirmwareUpdateDevice device) {
        List<String> mios;
        // A "*" manufacturer entry overrides the given one, and its mio list decides for every
        // maker. Otherwise manufacturer must be non-null, since it is lower-cased.
        if (allowedDevicesMap.containsKey("*")) {
            mios = allowedMiosMap.get("*");
        } else {
            mios = allowedMiosMap.get(manufacturer.toLowerCase());
        }

        // Example: "*" → [fuse] allows a device whose type prints as FUSE from any maker. A mio
        // "*" allows every type, and an unknown maker gives false.
        return (mios != null) && (mios.contains("*") || mios.contains(device.type.toString().toLowerCase()));
    }

    public boolean isOtaAllowed(String manufacturer, String type) {
        List<String> mios;
        if (allowedDevicesMap.containsKey("*")) {
            mios = allowedMiosMap.get("*");
        } else {
            // Same rule as the overload above, with the type given as text; type must be non-null
            // when the list exists.
            mios = allowedMiosMap.get(manufacturer.toLowerCase());
        }

        return (mios != null) && (mios.contains("*") || mios.contains(type.toString().toLowerCase()));
    }

    public boolean isAllowedDevice(String manufacturer, String model) {
        if (allowedDevicesMap.containsKey("*")) {
            // A "*" manufacturer allows every model at once, without looking at any model list.
            return true;
        }

        List<String> models = allowedDevicesMap.get(manufacturer.toLowerCase());
        // Example: with abc → [x1], ("ABC", "X1") is true, ("abc", "x2") is false, and an unknown
        // maker is false.
        return (models != null) && (models.contains("*") || models.contains(model.toLowerCase()));
    }

    public void setOtaInformation(OtaInformationResponse otaInformation) {

        // The OTA menu switch is forced off on every call. It is turned back on only when
        // disableOtaMenu is exactly "0", so a null or incomplete response leaves it off.
        DeviceData.forceTurnOffOTA = true;
        if (otaInformation == null
                || (otaInformation.otaControl == null
                || otaInformation.otaControl.otaControlLocations == null)
                || otaInformation.firmwareInformations == null) {
            return;
        }

        if (!TextUtils.isEmpty(otaInformation.otaControl.otaControlLocations.disableOtaMenu)
                && otaInformation.otaControl.otaControlLocations.disableOtaMenu.equals("0")) {
            DeviceData.forceTurnOffOTA = false;
        }

        if (!TextUtils.isEmpty(otaInformation.otaControl.otaControlLocations.disableOtaPopup)
                && otaInformation.otaControl.otaControlLocations.disableOtaPopup.equals("0")) {
            // The popup switch is only ever cleared here. A response without "0" leaves its
            // earlier value.
            DeviceData.forceTurnOffOTAPopup = false;
        }

        // Entries with an empty type, or a type other than the four cases, are skipped. A later
        // entry of the same type overwrites the fields set by an earlier one.
        for (OtaInformationResponse.FirmwareInformation firmwareInformation : otaInformation.firmwareInformations) {
            if (TextUtils.isEmpty(firmwareInformation.deviceType)) {
                continue;
            }

            String deviceType = firmwareInformation.deviceType.toLowerCase();
            switch (deviceType) {
                case "velo":
                    veloVersion = firmwareInformation.version;
                    veloUpdateInfo = firmwareInformation.info;
                    veloUpdateUrl = firmwareInformation.fileUrl;
                    veloInfoUrl = firmwareInformation.infoUrl;
                    break;
                case "link":
                    linkVersion = firmwareInformation.version;
                    linkUpdateInfo = firmwareInformation.info;
                    linkUpdateUrl = firmwareInformation.fileUrl;
                    linkInfoUrl = firmwareInformation.infoUrl;
                    break;
                case "alpha2":
                    alpha2Version = firmwareInformation.version;
                    alpha2UpdateInfo = firmwareInformation.info;
                    alpha2UpdateUrl = firmwareInformation.fileUrl;
                    alpha2InfoUrl = firmwareInformation.infoUrl;
                    break;
                case "fuse":
                    fuseVersion = firmwareInformation.version;
                    fuseUpdateInfo = firmwareInformation.info;
                    fuseUpdateUrl = firmwareInformation.fileUrl;
                    fuseInfoUrl = firmwareInformation.infoUrl;
                    break;
            }
        }
    }
}
