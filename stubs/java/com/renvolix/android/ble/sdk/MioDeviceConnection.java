// Stand-in for the band SDK's MioDeviceConnection (com.renvolix.android.ble.sdk): the connection
// to one simulated band (see SimBand). What the app sets, the band keeps in memory and gives back;
// records it holds are read and deleted; while connected it reports heart rate, RSSI and, with
// bike notifications on, speed and cadence once a second from the bands file. Every answer comes
// through the registered callbacks on the main thread, each event in every form the app's
// callbacks implement; requests while not connected are refused (false, or no answer). A band
// taken out of range loses its link and, while reconnecting is on, connects again once it is back.
package com.renvolix.android.ble.sdk;

import android.app.Activity;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

public class MioDeviceConnection {

    public static final int DEVICE_TYPE_FUSE = 3;
    public static final int DEVICE_TYPE_ALPHA = 4;

    /** First arguments of onProgressNotification_MIO while performBandFWUpgradeOverBT runs. */
    public static final String DFU_CONNECTING_TO_MIO_DEVICE = "DFU_CONNECTING_TO_MIO_DEVICE";
    public static final String DFU_CONNECTED_TO_MIO_DEVICE = "DFU_CONNECTED_TO_MIO_DEVICE";
    public static final String DFU_UPLOADING = "DFU_UPLOADING";
    public static final String DFU_UPLOADING_ERROR = "DFU_UPLOADING_ERROR";
    public static final String DFU_FINISHED = "DFU_FINISHED";
    static final String DFU_PROGRESS = "DFU_PROGRESS";

    /** Bits for disableExperimentalAPI; a disabled request is refused. */
    public static final int DISABLE_API_ADL_TODAY = 1;
    public static final int DISABLE_API_ADL_DAILY = 1 << 1;
    public static final int DISABLE_API_OPTIONS = 1 << 2;
    public static final int DISABLE_API_BL_DEBUG = 1 << 3;
    public static final int DISABLE_API_GET_STRID_CAL = 1 << 4;
    public static final int DISABLE_API_HR_CAL = 1 << 5;
    public static final int DISABLE_API_GET_SLEEP_TRACK_LIST = 1 << 6;
    public static final int DISABLE_API_MISC1 = 1 << 7;

    /** onError_MIO code: the Fuse's master firmware needs performBandFWUpgradeOverBT. */
    public static final int FUSE_MASTER_DFU_ERROR = 0x31;
    public static final boolean IS_IOS = false;
    public static final boolean REQ_FWUP = false;
    public static final String MIO_FUSE_REQUIRED_FIRM_VERSION_STRING = "2.0";
    public static final String MIO_FUSE_SW123_MASTER_HASH = "4d494f2d53573132332d4d4153544552";
    public static final String alpha2_required_version_string = "1.4.14";
    public static final FirmwareVersionData.Version alpha2_required_version =
            FirmwareVersionData.Version.parse(alpha2_required_version_string);

    private static final byte OK = 0;
    private static final byte REFUSED = 1;
    private static final long CONNECT_MS = 300;
    private static final long STEP_MS = 200;
    /** Reason given with DISCONNECTED for a lost link: Bluetooth's link supervision timeout. */
    private static final int LINK_LOST = 0x08;
    private static final Gson GSON = new Gson();
    private static int ids;

    public enum BandDeviceState {MIO_BAND_DEVICE_STATE_APP_MODE, MIO_BAND_DEVICE_STATE_UPDFW}

    /** The step of performBandFWUpgradeOverBT, for onProgressNotification_MIO_RELEASE. */
    public enum ConnectionState {CONNECTING, CONNECTED, UPLOADING, FINISHED}

    /** Only named as a type by the app; the simulated band reports no contact status (null). */
    public enum ContactStatus {}

    public static class BatteryLevel {
        /** Percent. */
        public int level;

        BatteryLevel(int level) {
            this.level = level;
        }
    }

    /** Passed to afterCheckFirmwareVersionUpdate_MIO; the details come with afterFirmwareVersionData. */
    public static class currentVersionStruct {
    }

    public static class FirmwareVersionData {

        public enum UpdateRequirement {OPTIONAL, MANDATORY, CRITICAL}

        /** A dot-separated version such as 1.19.2. */
        public static class Version {
            private final int[] parts;

            private Version(int[] parts) {
                this.parts = parts;
            }

            /** Throws NumberFormatException for anything but digits and dots. */
            static Version parse(String s) {
                String[] p = s.trim().split("\\.");
                int[] parts = new int[p.length];
                for (int i = 0; i < p.length; i++) {
                    if (!p[i].matches("\\d+")) {
                        throw new NumberFormatException("Not a firmware version: " + s);
                    }
                    parts[i] = Integer.parseInt(p[i]);
                }
                return new Version(parts);
            }

            private int part(int i) {
                return i < parts.length ? parts[i] : 0;
            }

            public boolean isLessThan(int major, int minor) {
                return part(0) < major || (part(0) == major && part(1) < minor);
            }

            public boolean isEqualTo(int major, int minor) {
                return part(0) == major && part(1) == minor;
            }

            public boolean isEqualTo(Version other) {
                for (int i = 0; i < Math.max(parts.length, other.parts.length); i++) {
                    if (part(i) != other.part(i)) {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public String toString() {
                StringBuilder sb = new StringBuilder();
                for (int p : parts) {
                    sb.append(sb.length() > 0 ? "." : "").append(p);
                }
                return sb.toString();
            }
        }

        public Version installedVersion;
        public Version availableVersion;
        public UpdateRequirement updateRequirement;
    }

    public static class InvalidFirmwareFileException extends Exception {
        InvalidFirmwareFileException(String message) {
            super(message);
        }
    }

    public static class FirmwareFileNotFoundException extends Exception {
        FirmwareFileNotFoundException(String message) {
            super(message);
        }
    }

    public interface MioDeviceConnectionCallback {

        default void onGetConnectionState(int connectionIdOrReason, int state) {
        }

        default void onStateChange(int state, int reason, byte[] data) {
        }

        default void OnDeviceConnected_MIO(String address, String uid) {
        }

        default void OnDeviceDisconnected_MIO(String address, String uid) {
        }

        default void OnBluetoothClosed_MIO(String address, String uid) {
        }

        default void onMioDeviceConnected_MIO() {
        }

        default void onMioDeviceDisconnected_MIO() {
        }

        default void onMioDeviceReconnecting_MIO() {
        }

        default void onMioDeviceReady_MIO(BandDeviceState state, boolean ready) {
        }

        default void onErrorBluetoothPoweredOff() {
        }

        default void onErrorPairDeviceFailed_MIO() {
        }

        default void onError_MIO(int error) {
        }

        default void onPairResponse_MIO(int result, String message) {
        }

        default void afterCheckFirmwareVersionUpdate_MIO(currentVersionStruct version) {
        }

        /** upgradePossible is false when the band reports an update requirement of its own. */
        default void afterFirmwareVersionData(boolean upgradePossible, FirmwareVersionData data, int result) {
        }

        default void onProgressNotification_MIO(String step, float percent, String text) {
        }

        default void onProgressNotification_MIO_RELEASE(ConnectionState state) {
        }
    }

    public interface MioDeviceHRMCallback {

        void OnDeviceHRMChanged_MIO(int hr);

        /** Heart rate, its 0-based zone, and today's steps and calories. */
        default void onHRDataReport(int hr, int zone, int steps, int calories) {
        }

        /** When the heart rate moves into another zone. */
        default void onHRZoneChange(int zone) {
        }

        default void onHRIntervalChange(int a, int b, int c) {
        }

        default void onNotificationHRM(short hr, ContactStatus contact) {
        }
    }

    public interface MioDeviceBatteryCallback {

        /** Percent. */
        void OnDeviceBatteryChanged_MIO(int level);

        default void onBatteryLevelReceive(int connectionId, BatteryLevel level) {
        }

        /** The level in fifths: 0 below 20 %, ..., 4 from 80 %. */
        default void onBatteryState(int state) {
        }
    }

    public interface MioDeviceHRZoneSettingCallback {

        default void OnSettingSuccess_MIO() {
        }

        default void OnSettingError_MIO(int error) {
        }

        default void onSetHRZoneSetting(byte result) {
        }

        default void onHRAlertMessage(byte index) {
        }
    }

    public interface MioDeviceRSSICallback {

        void OnDeviceRSSIChanged_MIO(int rssi);
    }

    private final MioDeviceManager manager;
    private final String address;
    /** Null when no band with this address is in range: a connect then never completes. */
    private final SimBand band;
    private final int id = ++ids;
    private String uid;
    private boolean enterDFUMode;
    private int disabledApis;
    private volatile boolean connected;
    private volatile boolean connecting;
    /** A disconnect asked for whose DISCONNECTED event is still to come: the link is up until then. */
    private volatile boolean disconnecting;
    private volatile boolean reconnect = true;
    /** Counts connects and disconnects, so events of an earlier connection are dropped. */
    private volatile int session;
    private boolean hrNotify = true;
    private boolean bikeNotify;
    private int tick;
    private int lastZone = -1;
    private final Runnable ticker = this::tick;

    private volatile MioDeviceCallBack deviceCallBack;
    private volatile MioBikeSensorCallBack bikeCallBack;
    private volatile MioDeviceConnectionCallback connectionCallback;
    private volatile MioDeviceHRMCallback hrmCallback;
    private volatile MioDeviceBatteryCallback batteryCallback;
    private volatile MioDeviceHRZoneSettingCallback zoneCallback;
    private volatile MioDeviceRSSICallback rssiCallback;
    private volatile DFUCallbacks dfuCallbacks;

    MioDeviceConnection(MioDeviceManager manager, String address, SimBand band) {
        this.manager = manager;
        this.address = address;
        this.band = band;
    }

    // ---- callbacks and their delivery

    public void setMioDeviceCallBack(MioDeviceCallBack callBack) {
        deviceCallBack = callBack;
    }

    public void SetBikeSensorCallBack_MIO(MioBikeSensorCallBack callBack) {
        bikeCallBack = callBack;
    }

    public void SetMioDeviceConnectionCallback_MIO(MioDeviceConnectionCallback callback) {
        connectionCallback = callback;
    }

    public void SetMioDeviceHRMCallback_MIO(MioDeviceHRMCallback callback) {
        hrmCallback = callback;
    }

    public void SetMioDeviceBatteryCallback_MIO(MioDeviceBatteryCallback callback) {
        batteryCallback = callback;
    }

    public void SetMioDeviceHRZoneSettingCallback_MIO(MioDeviceHRZoneSettingCallback callback) {
        zoneCallback = callback;
    }

    public void SetMioDeviceRSSICallback_MIO(MioDeviceRSSICallback callback) {
        rssiCallback = callback;
    }

    public void SetEnterDFUModeCallback(DFUCallbacks callbacks) {
        dfuCallbacks = callbacks;
    }

    /** Runs r on the main thread after delayMs, unless the band connected or disconnected since. */
    private void later(long delayMs, Runnable r) {
        int s = session;
        MioDeviceManager.post(() -> {
            if (s == session) {
                r.run();
            }
        }, delayMs);
    }

    /** Hands an event to the callback registered when it is delivered. */
    private static <T> void fire(T callback, Consumer<T> event) {
        if (callback != null) {
            event.accept(callback);
        }
    }

    private void device(Consumer<MioDeviceCallBack> event) {
        later(0, () -> fire(deviceCallBack, event));
    }

    private void bike(Consumer<MioBikeSensorCallBack> event) {
        later(0, () -> fire(bikeCallBack, event));
    }

    private void connection(Consumer<MioDeviceConnectionCallback> event) {
        later(0, () -> fire(connectionCallback, event));
    }

    @SuppressWarnings("unchecked")
    private static <T> T copy(T o) {
        return o == null ? null : (T) GSON.fromJson(GSON.toJson(o), o.getClass());
    }

    private String uid() {
        return uid != null ? uid : band != null ? band.uid : null;
    }

    private boolean enabled(int api) {
        return connected && (disabledApis & api) == 0;
    }

    // ---- connection

    public boolean isConnected() {
        return connected;
    }

    public void setDeviceUID(String uid) {
        this.uid = uid;
    }

    /** Whether to connect to the band in firmware update mode (the band answers only in that mode). */
    public void setIsEnterDFUMode(boolean enterDFUMode) {
        this.enterDFUMode = enterDFUMode;
    }

    /** A name the update loader advertises under. */
    public boolean IsDFUMode(String name) {
        String n = name == null ? "" : name.toUpperCase(Locale.US);
        return n.startsWith("MIOUP") || n.endsWith("_OTA") || n.startsWith("MIO GLOBAL-");
    }

    /** Reconnecting after a lost link (on from the start): the app turns it off for a firmware update. */
    public void ReConnectEnable() {
        reconnect = true;
    }

    public void ReConnectDisable() {
        reconnect = false;
    }

    public void Connect_MIO(Activity activity) {
        if (connected || connecting) {
            return;
        }
        if (!manager.isBluetoothEnabled(activity)) {
            MioDeviceManager.post(() -> fire(connectionCallback, c -> {
                c.onGetConnectionState(id, MioDeviceManager.GATT_INTERNAL_ERROR);
                c.OnBluetoothClosed_MIO(address, uid());
                c.onErrorBluetoothPoweredOff();
            }), 0);
            return;
        }
        connecting = true;
        session++;
        connection(c -> c.onGetConnectionState(id, MioDeviceManager.CONNECTING));
        if (band == null || band.dfu != enterDFUMode || band.away) {
            return;
        }
        link();
    }

    /** The band answers a pending connect: connected, its services discovered, then ready. */
    private void link() {
        later(CONNECT_MS, () -> {
            connecting = false;
            connected = true;
            manager.curConnection = this;
            lastZone = -1;
            fire(connectionCallback, c -> {
                c.onGetConnectionState(id, MioDeviceManager.CONNECTED);
                c.onStateChange(MioDeviceManager.CONNECTED, 0, new byte[0]);
                c.OnDeviceConnected_MIO(address, uid());
                c.onMioDeviceConnected_MIO();
            });
        });
        later(CONNECT_MS + STEP_MS, () -> fire(connectionCallback,
                c -> c.onGetConnectionState(id, MioDeviceManager.DISCOVERING_SERVICES)));
        later(CONNECT_MS + 2 * STEP_MS, () -> {
            fire(connectionCallback, c -> c.onMioDeviceReady_MIO(band.dfu
                    ? BandDeviceState.MIO_BAND_DEVICE_STATE_UPDFW : BandDeviceState.MIO_BAND_DEVICE_STATE_APP_MODE, true));
            startTicker();
        });
    }

    public void Disconnect_MIO() {
        disconnect(0, true);
    }

    /** Disconnects and forgets this connection; the manager hands out a new one for the band. */
    public void closeMioDeviceConnection_MIO() {
        disconnect(0, true);
        manager.forget(this);
    }

    private void disconnect(int reason, boolean byApp) {
        if (disconnecting || !connected && !connecting) {
            return;
        }
        boolean resetBluetooth = byApp && connected && band.dfu;
        disconnecting = connected;
        connecting = false;
        session++;
        MioDeviceManager.cancel(ticker);
        MioDeviceManager.post(() -> {
            connected = false;
            disconnecting = false;
            fire(connectionCallback, c -> {
                disconnected(c, reason);
                c.onMioDeviceDisconnected_MIO();
            });
            // Leaving a band in update mode resets the phone's Bluetooth, so the band shows up
            // under its update name.
            if (resetBluetooth) {
                fire(dfuCallbacks, DFUCallbacks::onBTHResetSucceed);
            }
        }, 0);
    }

    /** The DISCONNECTED event in its every form, which an ended and a lost link both send. */
    private void disconnected(MioDeviceConnectionCallback c, int reason) {
        c.onGetConnectionState(reason, MioDeviceManager.DISCONNECTED);
        c.onStateChange(MioDeviceManager.DISCONNECTED, reason, new byte[0]);
        c.OnDeviceDisconnected_MIO(address, uid());
    }

    /**
     * The band has gone out of range (the launcher's away): the link is lost, not ended by the app.
     * With reconnecting on, the SDK says it reconnects and waits for the band; otherwise the
     * connection ends.
     */
    void outOfRange() {
        boolean again = reconnect;
        connected = false;
        connecting = again;
        session++;
        MioDeviceManager.cancel(ticker);
        MioDeviceManager.post(() -> fire(connectionCallback, c -> {
            disconnected(c, LINK_LOST);
            if (again) {
                c.onMioDeviceReconnecting_MIO();
                c.onGetConnectionState(id, MioDeviceManager.CONNECTING);
            } else {
                c.onMioDeviceDisconnected_MIO();
            }
        }), 0);
    }

    /** The band is back in range (the launcher's near): a reconnect or connect under way completes. */
    void backInRange() {
        if (connecting && band.dfu == enterDFUMode) {
            link();
        }
    }

    /** Ends the connection without callbacks (the manager read another bands file). */
    void drop() {
        connected = false;
        disconnecting = false;
        connecting = false;
        session++;
        MioDeviceManager.cancel(ticker);
    }

    // ---- live values

    private void startTicker() {
        if (!band.dfu) {
            MioDeviceManager.cancel(ticker);
            MioDeviceManager.post(ticker, 1000);
        }
    }

    /** Once a second while connected: heart rate, RSSI and, when turned on, speed and cadence. */
    private void tick() {
        if (!connected || band.dfu) {
            return;
        }
        int t = tick++;
        MioDeviceManager.post(ticker, 1000);
        if (hrNotify && !band.heartRates.isEmpty()) {
            int hr = band.heartRates.get(t % band.heartRates.size());
            int zone = band.hrZone.zoneOf(hr);
            boolean zoneChanged = zone != lastZone;
            lastZone = zone;
            int steps = band.today != null ? band.today.step : 0;
            int calories = band.today != null ? band.today.calorie : 0;
            fire(hrmCallback, c -> {
                c.OnDeviceHRMChanged_MIO(hr);
                c.onHRDataReport(hr, zone, steps, calories);
                c.onNotificationHRM((short) hr, null);
                if (zoneChanged) {
                    c.onHRZoneChange(zone);
                }
            });
        }
        fire(rssiCallback, c -> c.OnDeviceRSSIChanged_MIO(band.rssi));
        if (bikeNotify && !band.speeds.isEmpty()) {
            float speed = band.speeds.get(t % band.speeds.size());
            fire(bikeCallBack, c -> c.onNotificationBikeSpeed(speed, t + 1));
        }
        if (bikeNotify && !band.cadences.isEmpty()) {
            int cadence = band.cadences.get(t % band.cadences.size());
            fire(bikeCallBack, c -> c.onNotificationBikeCadence(cadence));
        }
    }

    public void enableHRNotification(boolean enable) {
        hrNotify = enable;
    }

    public void EnableNotificationBikeSensor_MIO(boolean enable) {
        bikeNotify = enable;
    }

    /** The simulated band runs no exercise timer, so no timer data follows. */
    public void enableExerciseTimerSendDataCallBack() {
    }

    public void readBatteryLevel() {
        if (!connected) {
            return;
        }
        int level = band.battery;
        later(0, () -> fire(batteryCallback, c -> {
            c.OnDeviceBatteryChanged_MIO(level);
            c.onBatteryLevelReceive(id, new BatteryLevel(level));
            c.onBatteryState(Math.min(4, level / 20));
        }));
    }

    // ---- device information

    public MioDeviceInformation GetMioDeviceInformation_MIO() {
        return band == null ? null : new MioDeviceInformation(band);
    }

    public int getDeviceType() {
        return band == null ? 0 : band.kind.deviceType;
    }

    public String getDeviceMac() {
        return address;
    }

    /** The simulated bands pair without a reboot. */
    public boolean getNeedPair() {
        return false;
    }

    /** The simulated bands have no slave chip. */
    public String getSlaveHashString() {
        return null;
    }

    /** Turns the given experimental requests off (the others on); turning MISC1 on reads it. */
    public void disableExperimentalAPI(int apis) {
        boolean misc1On = (disabledApis & DISABLE_API_MISC1) != 0 && (apis & DISABLE_API_MISC1) == 0;
        disabledApis = apis;
        if (misc1On && connected) {
            MioUserSetting.MIOMisc1Data misc1 = copy(band.misc1);
            device(c -> c.DidGetMisc1_MIO(misc1, OK));
        }
    }

    public boolean GetDeviceStatus_MIO() {
        if (!connected) {
            return false;
        }
        MioUserSetting.FuseDeviceStatus status = new MioUserSetting.FuseDeviceStatus();
        status.fuseHasRecord = band.hasRecords();
        device(c -> {
            if (band.kind == SimBand.Kind.VELO) {
                c.onGetVeloDeviceStatus(OK, new MioUserSetting.VeloDeviceStatus());
            } else {
                c.onGetDeviceStatus(OK, status);
            }
        });
        return true;
    }

    public void getDeviceStatus() {
        GetDeviceStatus_MIO();
    }

    private FirmwareVersionData firmwareVersionData() {
        FirmwareVersionData d = new FirmwareVersionData();
        d.installedVersion = FirmwareVersionData.Version.parse(band.firmware);
        d.availableVersion = FirmwareVersionData.Version.parse(band.latestFirmware);
        d.updateRequirement = band.updateRequirement != null ? band.updateRequirement
                : FirmwareVersionData.UpdateRequirement.OPTIONAL;
        return d;
    }

    public void checkFirmwareVersionUpdate_MIO() {
        if (!connected) {
            return;
        }
        FirmwareVersionData d = firmwareVersionData();
        boolean upgradePossible = band.updateRequirement == null;
        connection(c -> {
            c.afterCheckFirmwareVersionUpdate_MIO(new currentVersionStruct());
            c.afterFirmwareVersionData(upgradePossible, d, OK);
        });
    }

    public List<FirmwareVersionData> getAllOldFirmwareVersion() {
        return band == null ? null : Collections.singletonList(firmwareVersionData());
    }

    // ---- settings

    public boolean SetUserInfo_MIO(MioUserSetting.UserInfo userInfo, String firmwareVersion) {
        if (!connected) {
            return false;
        }
        band.userInfo = copy(userInfo);
        device(c -> c.onSetUserInfo(OK));
        return true;
    }

    /** Sends the user info last set again. */
    public void setUserInfo() {
        if (connected) {
            byte result = band.userInfo != null ? OK : REFUSED;
            device(c -> c.onSetUserInfo(result));
        }
    }

    public boolean SetDeviceName_MIO(String name) {
        if (!connected || name == null) {
            return false;
        }
        band.name = name;
        device(c -> c.onSetDeviceName(OK));
        return true;
    }

    public void getDeviceName() {
        if (connected) {
            String name = band.name;
            device(c -> c.onGetDeviceName(name, OK));
        }
    }

    public void SetRTCTime_MIO(MioUserSetting.RTCSetting rtc) {
        if (connected) {
            band.rtc = copy(rtc);
            device(c -> c.onSetRTCTime(OK));
        }
    }

    public boolean SetDisplay_MIO(MioUserSetting.FuseDisplay display, String firmwareVersion) {
        if (!connected) {
            return false;
        }
        band.display = copy(display);
        device(c -> c.onSetDisplay(OK));
        return true;
    }

    public Boolean SetDailyGoal_MIO(MioUserSetting.GoalData goal) {
        if (!connected) {
            return false;
        }
        band.goal = copy(goal);
        device(c -> c.onSetDailyGoal(OK));
        return true;
    }

    public boolean SetExerciseSetting_MIO(MioUserSetting.ExerciseSetting setting) {
        if (!connected) {
            return false;
        }
        band.exerciseSetting = copy(setting);
        device(c -> c.onSetExerciseSetting(OK));
        return true;
    }

    public boolean SetUserScreen_MIO(MioUserSetting.UserScreenData screens) {
        if (!connected) {
            return false;
        }
        band.userScreens = copy(screens);
        device(c -> c.onSetUserScreen(OK));
        return true;
    }

    public boolean SetDeviceOption_MIO(byte option) {
        if (!enabled(DISABLE_API_OPTIONS)) {
            return false;
        }
        band.option = option;
        device(c -> c.DidSetDeviceOption_MIO(OK));
        return true;
    }

    public boolean GetDeviceOption_MIO() {
        if (!enabled(DISABLE_API_OPTIONS)) {
            return false;
        }
        byte option = band.option;
        device(c -> c.DidGetDeviceOption_MIO(OK, option));
        return true;
    }

    public void SetMisc1_MIO(MioUserSetting.MIOMisc1Data data) {
        if (!connected) {
            return;
        }
        boolean on = enabled(DISABLE_API_MISC1);
        if (on) {
            band.misc1 = copy(data);
        }
        device(c -> c.DidSetMisc1_MIO(on ? OK : REFUSED));
    }

    /** A copy of the band's zones, or null when not connected. */
    public MioDeviceHRZoneSetting GetHRZoneSetting_MIO() {
        return connected ? copy(band.hrZone) : null;
    }

    public boolean SetMioDeviceHRZoneSetting_MIO(MioDeviceHRZoneSetting setting) {
        if (!connected || setting == null) {
            return false;
        }
        band.hrZone = copy(setting);
        later(0, () -> fire(zoneCallback, c -> {
            c.OnSettingSuccess_MIO();
            c.onSetHRZoneSetting(OK);
        }));
        return true;
    }

    public boolean SendRunCmd_MIO(MioDeviceInterface.RUN_CMD cmd) {
        if (!connected) {
            return false;
        }
        device(c -> c.onSendRunCmd_MIO(OK));
        return true;
    }

    // ---- records

    private interface RecordEvent<T> {
        void fire(MioDeviceCallBack c, T record, short total, short index);
    }

    /** Each record with the number of records and its 1-based index; none: once with null, 0, 0. */
    private <T> void series(List<T> records, RecordEvent<T> event) {
        List<T> all = new ArrayList<>(records);
        short total = (short) all.size();
        if (total == 0) {
            device(c -> event.fire(c, null, (short) 0, (short) 0));
        }
        for (short i = 1; i <= total; i++) {
            T record = all.get(i - 1);
            short index = i;
            device(c -> event.fire(c, record, total, index));
        }
    }

    public boolean GetTodayADLRecord_MIO() {
        if (!enabled(DISABLE_API_ADL_TODAY)) {
            return false;
        }
        MioUserSetting.ADLTodayData today = band.today;
        device(c -> c.onGetTodayADLRecord(today, OK));
        return true;
    }

    /** All daily records the band holds (the flag changes nothing in the simulation). */
    public boolean GetRecordOfDailyADL_MIO(boolean flag) {
        if (!enabled(DISABLE_API_ADL_DAILY)) {
            return false;
        }
        series(band.daily, (c, r, n, i) -> c.onGetRecordOfDailyADL(r, n, i, OK));
        return true;
    }

    /** All workouts the band holds: the Alpha 2's through onGetAlpha2Record (the flag changes nothing). */
    public boolean GetWorkoutRecord_MIO(boolean flag) {
        if (!connected) {
            return false;
        }
        if (band.kind == SimBand.Kind.ALPHA2) {
            series(band.exercises, (c, r, n, i) -> c.onGetAlpha2Record(r, n, i, OK));
        } else {
            short total = (short) band.workouts.size();
            device(c -> c.onGetTotalNumbersOfWorkoutRecord(total, OK));
            series(band.workouts, (c, r, n, i) -> c.onGetWorkoutRecord(r, n, i, OK));
        }
        return true;
    }

    /** The band's sleep tracking, hour by hour. */
    public boolean GetAllRecordOfActivity_MIO() {
        if (!enabled(DISABLE_API_GET_SLEEP_TRACK_LIST)) {
            return false;
        }
        List<MioUserSetting.OneHourSleepTracking> hours = new ArrayList<>(band.sleep);
        device(c -> c.DidGetSleepTrackList_MIO(hours, OK));
        return true;
    }

    /** Deletes every record of the type (daily ADL, sleep tracking or workouts). */
    public boolean DeleteRecord_MIO(MioUserSetting.RType type, MioUserSetting.DelOPType op) {
        if (!connected) {
            return false;
        }
        switch (type) {
            case TYPE_ADL_DAILY:
                band.daily.clear();
                break;
            case TYPE_ACTIVITY:
                band.sleep.clear();
                break;
            case TYPE_WORKOUT_EXERCISE:
                band.workouts.clear();
                band.exercises.clear();
                break;
        }
        device(c -> {
            if (band.kind == SimBand.Kind.ALPHA2 && type == MioUserSetting.RType.TYPE_WORKOUT_EXERCISE) {
                c.onDeleteAlpha2Record(op, OK);
            } else if (band.kind == SimBand.Kind.VELO) {
                c.onDeleteVeloRecord(type, op, OK);
            } else {
                c.onDeleteRecord(type, op, OK);
            }
            if (type == MioUserSetting.RType.TYPE_ACTIVITY) {
                c.DidDeleteAllActivityRecord_MIO(type, op, OK);
            }
        });
        return true;
    }

    /** Asks the app to resume an interrupted record download. */
    public boolean resumeDownLoadRecord() {
        if (!connected) {
            return false;
        }
        device(MioDeviceCallBack::onResumeDownLoadTask);
        return true;
    }

    // ---- bike sensors (Velo)

    /** Reports the sensors near the band one by one, then the end of the pairing scan. */
    public void StartPairBikeSensor_MIO(int timeoutMs) {
        if (!connected) {
            return;
        }
        List<SimBand.BikeSensor> sensors = new ArrayList<>(band.bikeSensors);
        long step = Math.min(1000, timeoutMs / (sensors.size() + 1));
        for (int i = 0; i < sensors.size(); i++) {
            SimBand.BikeSensor s = sensors.get(i);
            later(step * (i + 1), () -> fire(bikeCallBack,
                    c -> c.onBikeSensorScan(s.deviceId, s.deviceType, (short) s.transferType, (short) 1)));
        }
        later(step * (sensors.size() + 1), () -> fire(bikeCallBack,
                c -> c.onBikeSensorScan(0, 0, (short) 0, (short) 0)));
    }

    public void SetBikeSensorSetting_MIO(MioBikeSensorSetting setting) {
        if (connected && setting != null) {
            band.bikeSettings.put(setting.curBikeNum != null ? setting.curBikeNum : band.bike, copy(setting));
            bike(c -> c.onBikeSensorSetting((short) OK));
        }
    }

    public boolean ClearBikeSensorSetting_MIO(boolean activeBike, MioBikeSensorInterface.BikeNum bikeNum) {
        if (!connected) {
            return false;
        }
        band.bikeSettings.remove(bikeNum);
        bike(c -> c.onBikeSensorSetting((short) OK));
        return true;
    }

    /** The sensor setting of the band's active bike. */
    public void GetBikeSensorSettings_MIO() {
        if (connected) {
            MioBikeSensorSetting setting = copy(band.bikeSettings.get(band.bike));
            if (setting == null) {
                setting = new MioBikeSensorSetting();
                setting.curBikeNum = band.bike;
            }
            MioBikeSensorSetting s = setting;
            bike(c -> c.onBikeSensorGetting(s));
        }
    }

    /** In metres. */
    public void SetBikeWheelCircumference_MIO(float metres) {
        if (connected) {
            band.wheelCircumference = metres;
        }
    }

    public boolean SetVeloWorkMode_MIO(MioBikeSensorInterface.VeloAppType appType, MioBikeSensorInterface.BikeNum bikeNum,
                                       MioUserSetting.VeloMemoryState memoryState) {
        if (!connected) {
            return false;
        }
        band.veloAppType = appType;
        band.bike = bikeNum;
        band.veloMemoryState = memoryState;
        bike(c -> c.onVeloWorkModeSet((short) OK));
        return true;
    }

    public void getVeloWorkMode_MIO(MioBikeSensorInterface.VeloAppType appType) {
        if (connected) {
            MioBikeSensorInterface.VeloAppType type = band.veloAppType;
            MioBikeSensorInterface.BikeNum bikeNum = band.bike;
            MioUserSetting.VeloMemoryState memoryState = band.veloMemoryState;
            bike(c -> c.onVeloWorkModeGet(type, bikeNum, memoryState, (short) OK));
        }
    }

    public MioBikeSensorInterface.BikeNum getActiveBikeNum() {
        return band == null ? MioBikeSensorInterface.BikeNum.BIKE_NONE : band.bike;
    }

    // ---- firmware update

    /** Puts the band into firmware update mode; the Fuse then drops the link by itself. */
    public void DeviceUpdate(String name) {
        if (!connected || band.dfu) {
            return;
        }
        band.dfu = true;
        MioDeviceManager.cancel(ticker);
        MioDeviceManager.post(() -> fire(dfuCallbacks, DFUCallbacks::onEnterDFUModeSuccess), 0);
        if (band.kind == SimBand.Kind.FUSE) {
            later(STEP_MS, () -> disconnect(MioUserSetting.MioConstantLibrary.DISCONNECT_REASON_OTA_REQUESTED, false));
        }
    }

    /** The version a firmware image installs: the image's text. */
    private static String imageVersion(String path) throws IOException {
        String version = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).trim();
        FirmwareVersionData.Version.parse(version);
        return version;
    }

    /**
     * Sends the firmware image at path to the band in update mode: transfer, validation, then the
     * band runs the version the image holds.
     */
    public void StartDFU(String otaName, String path) {
        if (!connected || !band.dfu) {
            MioDeviceManager.post(() -> fire(dfuCallbacks, c -> c.onError("Band not in update mode", 1)), 0);
            return;
        }
        String version;
        try {
            version = imageVersion(path);
        } catch (IOException | RuntimeException e) {
            boolean missing = e instanceof IOException || path == null;
            MioDeviceManager.post(() -> fire(dfuCallbacks, c -> c.onError(missing
                    ? "Firmware file not found" : "Invalid firmware file", missing ? 2 : 3)), 0);
            return;
        }
        later(0, () -> fire(dfuCallbacks, DFUCallbacks::onFileTransferStarted));
        for (int p = 0; p <= 100; p += 20) {
            int percent = p;
            later(STEP_MS * (p / 20 + 1), () -> fire(dfuCallbacks, c -> c.onFileTranfering(percent)));
        }
        later(STEP_MS * 7, () -> fire(dfuCallbacks, DFUCallbacks::onFileTransferCompleted));
        later(STEP_MS * 8, () -> fire(dfuCallbacks, DFUCallbacks::onFileTransferValidation));
        later(STEP_MS * 9, () -> {
            band.firmware = version;
            band.dfu = false;
            band.lastFirmwareImage = path;
            fire(dfuCallbacks, DFUCallbacks::onUpdateSuccess);
            startTicker();
        });
    }

    /**
     * Installs the firmware image of the band's last update again over Bluetooth, reporting its
     * steps through onProgressNotification_MIO.
     */
    public void performBandFWUpgradeOverBT() throws InvalidFirmwareFileException, FirmwareFileNotFoundException {
        String path = band == null ? null : band.lastFirmwareImage;
        if (path == null || !Files.isRegularFile(Paths.get(path))) {
            throw new FirmwareFileNotFoundException("No firmware image for " + address);
        }
        String version;
        try {
            version = imageVersion(path);
        } catch (IOException | RuntimeException e) {
            throw new InvalidFirmwareFileException("Invalid firmware image " + path);
        }
        progress(0, DFU_CONNECTING_TO_MIO_DEVICE, 0, "Connecting to " + band.name, ConnectionState.CONNECTING);
        progress(1, DFU_CONNECTED_TO_MIO_DEVICE, 0, band.name, ConnectionState.CONNECTED);
        progress(2, DFU_UPLOADING, 0, "0", ConnectionState.UPLOADING);
        for (int p = 20; p <= 100; p += 20) {
            progress(2 + p / 20, DFU_PROGRESS, p, String.valueOf(p), ConnectionState.UPLOADING);
        }
        later(STEP_MS * 8, () -> band.firmware = version);
        progress(8, DFU_FINISHED, 100, version, ConnectionState.FINISHED);
    }

    private void progress(int step, String s, float percent, String text, ConnectionState state) {
        later(STEP_MS * step, () -> fire(connectionCallback, c -> {
            c.onProgressNotification_MIO(s, percent, text);
            c.onProgressNotification_MIO_RELEASE(state);
        }));
    }
}
