// Stand-in for the band SDK's MioDeviceManager (com.renvolix.android.ble.sdk): a simulated band
// radio. It reads the simulated bands from the bands file (system property miogo.bands, default
// stubs/data/bands.json; format in SimBand), reports them to scans and hands out one
// MioDeviceConnection per band. When the property names another file, or the app is another
// Application object (a new test), the next GetMioDeviceManager_MIO drops all state (connections
// end without callbacks) and reads the file again. Callbacks run on the main thread, as on a phone.
// The launcher takes the connected band out of range and back (bandAway, bandsNear); a band out of
// range is not found by scans.
package com.renvolix.android.ble.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MioDeviceManager {

    /** Connection states reported through MioDeviceConnectionCallback.onGetConnectionState. */
    public static final int DISCONNECTED = 0;
    public static final int CONNECTING = 1;
    public static final int CONNECTED = 2;
    public static final int DISCONNECTING = 3;
    public static final int DISCOVERING_SERVICES = 4;
    public static final int GATT_INTERNAL_ERROR = 0x81;

    static final String BANDS_PROPERTY = "miogo.bands";
    static final String DEFAULT_BANDS = "stubs/data/bands.json";
    private static final String TAG = "MioDeviceManager";
    /** Delay between two bands a scan finds. */
    private static final long SCAN_STEP_MS = 300;

    private static MioDeviceManager instance;
    private static Handler mainHandler;

    private final String bandsFile;
    private final Object app;
    final List<SimBand> bands = new ArrayList<>();
    private final Map<String, MioDeviceConnection> connections = new HashMap<>();
    private MioDeviceScanCallback scanCallback;
    /** Counts scans, so a stopped scan reports nothing more. */
    private int scan;

    /** The connection that connected last. */
    public MioDeviceConnection curConnection;

    public interface MioDeviceScanCallback {

        /** A band found: name, address, UID, model, the model when in firmware update mode, RSSI. */
        default void OnDeviceFound_MIO(String name, String address, String uid, String model, String dfuModel, int rssi) {
        }

        default void onDeviceScan(MioDeviceScanData data) {
        }

        default void OnScanCompleted_MIO() {
        }

        default void OnBluetoothClosed_MIO() {
        }
    }

    public static class MioDeviceScanData {
        public String scannedDeviceName;
        public String ScannedDeviceAddress;
        public String scannedDeviceUID;
        public int rssi;
        public MioBikeSensorInterface.BikeNum curBike;
    }

    private MioDeviceManager(String bandsFile, Object app) {
        this.bandsFile = bandsFile;
        this.app = app;
        try {
            bands.addAll(SimBand.load(bandsFile));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "No simulated bands: cannot read " + bandsFile, e);
        }
    }

    public static synchronized MioDeviceManager GetMioDeviceManager_MIO() {
        String file = System.getProperty(BANDS_PROPERTY, DEFAULT_BANDS);
        Object app = currentApplication();
        if (instance == null || !instance.bandsFile.equals(file) || instance.app != app) {
            if (instance != null) {
                for (MioDeviceConnection c : instance.connections.values()) {
                    c.drop();
                }
                instance.scan++;
            }
            instance = new MioDeviceManager(file, app);
        }
        return instance;
    }

    private static Object currentApplication() {
        try {
            return Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** Runs r on the main thread after delayMs. */
    static synchronized void post(Runnable r, long delayMs) {
        Looper main = Looper.getMainLooper();
        if (mainHandler == null || mainHandler.getLooper() != main) {
            mainHandler = new Handler(main);
        }
        mainHandler.postDelayed(r, delayMs);
    }

    static synchronized void cancel(Runnable r) {
        if (mainHandler != null) {
            mainHandler.removeCallbacks(r);
        }
    }

    /** The connection to the band with this address (one per band); name is the name it was found under. */
    public synchronized MioDeviceConnection GetMioDeviceConnection_MIO(String name, String address) {
        String key = address.toUpperCase(Locale.US);
        MioDeviceConnection c = connections.get(key);
        if (c == null) {
            c = new MioDeviceConnection(this, address, band(key));
            connections.put(key, c);
        }
        return c;
    }

    synchronized void forget(MioDeviceConnection c) {
        connections.values().remove(c);
    }

    private SimBand band(String address) {
        for (SimBand b : bands) {
            if (b.address.equalsIgnoreCase(address)) {
                return b;
            }
        }
        return null;
    }

    public void SetMioDeviceScanCallback_MIO(MioDeviceScanCallback callback) {
        scanCallback = callback;
    }

    /** Reports every band in range that is not connected, then, after scanSeconds, the end of the scan. */
    public void StartDeviceScan_MIO(Activity activity, int scanMode, int scanSeconds) {
        int s = ++scan;
        if (!isBluetoothEnabled(activity)) {
            post(() -> {
                if (s == scan && scanCallback != null) {
                    scanCallback.OnBluetoothClosed_MIO();
                }
            }, 0);
            return;
        }
        for (int i = 0; i < bands.size(); i++) {
            SimBand b = bands.get(i);
            post(() -> {
                MioDeviceConnection c = connections.get(b.address.toUpperCase(Locale.US));
                if (s == scan && (c == null || !c.isConnected())) {
                    report(b);
                }
            }, SCAN_STEP_MS * (i + 1));
        }
        post(() -> {
            if (s == scan) {
                scan++;
                if (scanCallback != null) {
                    scanCallback.OnScanCompleted_MIO();
                }
            }
        }, scanSeconds * 1000L);
    }

    public void StopDeviceScan_MIO() {
        scan++;
    }

    /** Looks for a band advertising under this name (or ending in its address) and reports it. */
    public void checkLeDevice(Object device, String name) {
        for (SimBand b : bands) {
            if (name != null && (name.equals(b.advertisedName()) || name.toUpperCase(Locale.US).endsWith(b.address.toUpperCase(Locale.US)))) {
                post(() -> report(b), 0);
            }
        }
    }

    private void report(SimBand b) {
        MioDeviceScanCallback cb = scanCallback;
        if (cb == null || b.away) {
            return;
        }
        MioDeviceScanData d = new MioDeviceScanData();
        d.scannedDeviceName = b.advertisedName();
        d.ScannedDeviceAddress = b.address;
        d.scannedDeviceUID = b.uid;
        d.rssi = b.rssi;
        d.curBike = b.bike;
        cb.onDeviceScan(d);
        cb.OnDeviceFound_MIO(d.scannedDeviceName, b.address, b.uid, b.kind.name(), b.dfu ? b.kind.name() : null, b.rssi);
    }

    // ---- range: the simulation's own control (the launcher's away and near), not the SDK's

    /** Takes the connected band out of range, so it loses its link; false when no band is connected. */
    public synchronized boolean bandAway() {
        MioDeviceConnection c = curConnection;
        if (c == null || !c.isConnected()) {
            return false;
        }
        band(c.getDeviceMac()).away = true;
        c.outOfRange();
        return true;
    }

    /** Brings the bands out of range back; false when none was out of range. */
    public synchronized boolean bandsNear() {
        boolean any = false;
        for (SimBand b : bands) {
            if (b.away) {
                any = true;
                b.away = false;
                MioDeviceConnection c = connections.get(b.address.toUpperCase(Locale.US));
                if (c != null) {
                    c.backInRange();
                }
            }
        }
        return any;
    }

    /** The phone's Bluetooth adapter is on. */
    public boolean isBluetoothEnabled(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Turns the phone's Bluetooth adapter on. */
    public void enableBluetooth(Activity activity) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.enable();
        }
    }
}
