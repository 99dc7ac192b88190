/*
 * Runs the device screen. It scans for nearby devices over Bluetooth through MioDeviceManager and
 * keeps two lists: known devices, loaded from the application's dModel and saved there when one is
 * added, and devices newly found by the current scan. It connects one device at a time and shows
 * that device's heart rate, speed, cadence and battery. A tap on a row goes through linkDevice,
 * which opens a MioDeviceConnection on a background thread; connection events then arrive in
 * connectionStateCallback, whose CONNECTED case makes the device the model's linkDevice and calls
 * threadLink to finish the link on a timer. The UI thread, timer threads and SDK callbacks all
 * share flags such as isConnecting, isForceClose, isBack and tempDevice, so their order of change
 * decides each path.
 */
package com.obtenia.miogo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvolix.android.ble.sdk.MioBikeSensorCallBack;
import com.renvolix.android.ble.sdk.MioBikeSensorInterface;
import com.renvolix.android.ble.sdk.MioBikeSensorSetting;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceManager;
import com.renvolix.android.ble.sdk.MioUserSetting;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.BaseActivity;
import com.obtenia.libs.base.BaseData;
import com.obtenia.libs.base.BaseMioDeviceCallback;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.utils.StringUtils;
import com.obtenia.libs.base.utils.Utils;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.data.DeviceData;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the bike sensor callback. linkDevice and onResume register it on the
 * connection, so speed, cadence and sensor-setting results arrive in the onBikeSensor and
 * onNotificationBike methods below.
 */
public class DrivceSetupActivity extends BaseActivity implements MioBikeSensorCallBack {

    TextView condanceTxt, heartTxt, speedTxt;
    ImageView speedImg, heartImg, condanceImg, battleImg, deviceImg;
    MioDeviceConnection mMIODeviceConnection;
    /**
     * tempDevice is the device a connect was started for. linkDevice sets it, and threadLink and
     * the DISCONNECTED case clear it; many click handlers refuse to act while it is non-null.
     * willDevice records the device tapped while another one was connected, and is cleared when a
     * connect starts or a link completes.
     */
    DeviceData tempDevice, willDevice;
    LinearLayout bikeLayout;
    /**
     * The device of the latest connect that linkDevice actually started; reConnect looks it up
     * again in the known list.
     */
    private DeviceData reDevice;
    TextView rateTxt1, rateTxt2, rateTxt;
    public TextView scaning;
    /**
     * Rows of the lower list: either DeviceData entries found by the current scan, or one
     * placeholder BaseData while unknowDeviceListAdapter.type is 0.
     */
    public ArrayList<BaseData> unknowDeviceListData = new ArrayList<>();
    /**
     * Set when a device was taken from the unknown list; the next linking CONNECTED event opens
     * that device's setup screen and clears it.
     */
    boolean isUnknowClick = false;
    public DeviceAdapter unknowDeviceListAdapter;
    private Dialog progressDialog;
    /**
     * Rows of the upper list: DeviceData entries while knowDeviceListAdapter.type is 1, or one
     * placeholder BaseData while the type is 0.
     */
    public ArrayList<BaseData> knowDeviceListData = new ArrayList<>();
    public DeviceAdapter knowDeviceListAdapter;
    public Button edit;
    public ListView unknowDeviceListLayout;
    private ListView knowDeviceListLayout;
    /**
     * The instance set by the latest onCreate, returned by getIntence.
     */
    private static DrivceSetupActivity deviceActivity = null;
    /**
     * Static, so it outlives a single instance: the first onPause only sets it, and from then on
     * each onPause stops the scan and onResume no longer starts one.
     */
    private static boolean shouldStopScanOnPause = false;
    /**
     * When set, the next onResume disconnects the current device once and clears it.
     */
    protected boolean shoudDisconnect = false;
    public boolean isEdit = false, isScanning = false;
    /**
     * True from linkDevice until chandler handles the connect thread's message, a disconnect path
     * clears it, or onResume finds no open connection; linkDevice refuses a second connect while
     * it is set.
     */
    boolean isConnecting = false;
    public MioDeviceManager mMIODeviceManager = MioDeviceManager.GetMioDeviceManager_MIO();
    /**
     * Set by stopConnect when it closes a connection; consumed by the next CONNECTED event or
     * cleared by DISCONNECTED.
     */
    public boolean isForceClose = false;
    public boolean isFirst = true, isRetry = false;
    public DeviceDataActivity dataActivity;
    boolean isSpeed = true, isCondance = true;
    /**
     * Set by stopConnect and cleared by the CONNECTING event; while set, a DISCONNECTED event does
     * not call threadLink.
     */
    public boolean isNotTry = false;
    /**
     * True from onPause until the next onResume, the end of an open-connection threadLink, or a
     * DISCONNECTED while paused; while set, refreshRTCTime, onResumeDownLoadTask and onSetUserInfo
     * do nothing and setup screens are not opened.
     */
    public boolean isBack = false;
    /**
     * When set, onResume clears it and closes the connection one second later through stopConnect.
     */
    public boolean isDisconnect = false;
    private DownloadReceiver downloaderReceiver;
    private DownloadManager manager = null;
    /**
     * The DownloadManager task id that DownloadReceiver compares with each broadcast's
     * EXTRA_DOWNLOAD_ID.
     */
    private long downloadTaskId = -12306;
    /**
     * When set, onResume clears it and drops the link 100 ms later if a device is linked and the
     * connection is open.
     */
    public boolean isReconnect = false;
    /**
     * False until the end of the first onResume; scanList prompts to enable Bluetooth only while
     * it is false.
     */
    private boolean isResume = false;
    /**
     * Makes refreshRTCTime show a progress dialog. It is set by a tap on a known device and by
     * CONNECTED for show types 0 and 1, and cleared by onSetRTCTime and DISCONNECTED.
     */
    boolean isClick = false;
    /**
     * Set to 0 to 3 after a firmware update; the next onResume shows the update-complete dialog
     * for that type and resets it to -1.
     */
    public int updataDeviceType = -1;
    public long curTime = 0;
    SwipeRefreshLayout swipeContainer;
    /**
     * Looper of the latest connect thread. A new linkDevice quits the previous one under the
     * activity's monitor, so only the newest connect thread keeps looping.
     */
    private Looper linkLooper;
    /**
     * Broadcasts sent by the dashboard: the firmware check's result (extra fw_required, a
     * boolean) and Bluetooth turned off (extra isPowerOffEx, true).
     */
    public static final String UPDATE_TROUBLE = "com.obtenia.miogo.action.UPDATE_TROUBLE";
    public static final String bluetooth_poweroff = "com.obtenia.miogo.action.BLUETOOTH_POWEROFF";
    public static final String fw_required = "fw_required";
    public static final String isPowerOffEx = "isPowerOffEx";

    /**
     * Handles a tap on a found device: moves it into the known list, which also stores it in the
     * model, and starts a connect to it.
     */
    private AdapterView.OnItemClickListener unknowDeviceClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            if (isEdit)
                return;
            // Type 0 means the only row is the placeholder, so the tap restarts the scan instead.
            if (unknowDeviceListAdapter.type == 0) {
                scanList();
                return;
            }
            // Any pending connect or open connection is closed first; disconnectMioDevice acts
            // only on an enabled tempDevice or linked device.
            if (isConnecting || mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
                disconnectMioDevice();
            }
            // The previously linked device loses its linking mark so that the known list no longer
            // draws it as active.
            if (MiogoApplication.getIntence().dModel.linkDevice != null) {
                MiogoApplication.getIntence().dModel.linkDevice.setLinking(false);
                MiogoApplication.getIntence().dModel.linkDevice = null;
            }
            // The row is removed by object rather than by position, and the device is enabled
            // before it moves to the known list.
            DeviceData dd = (DeviceData) unknowDeviceListData.get(position);
            unknowDeviceListData.remove(dd);
            Utils.setListViewHeightBasedOnChildren(unknowDeviceListLayout);
            unknowDeviceListAdapter.notifyDataSetChanged();
            dd.setEnable(true);
            // The known list may still hold its "no known devices" placeholder. It is emptied and
            // switched to type 1 first, because addkonwList adds nothing while the type is not 1.
            if (knowDeviceListAdapter.type == 0) {
                knowDeviceListData.clear();
                knowDeviceListAdapter.type = 1;
                knowDeviceListAdapter.notifyDataSetChanged();
                Utils.setListViewHeightBasedOnChildren(knowDeviceListLayout);
            }
            // true also inserts the device into the stored model.
            addkonwList(dd, true);
            // Once the last found device has moved, the placeholder returns, reading "scanning"
            // while a scan runs and "no device" otherwise.
            if (unknowDeviceListData.size() == 0) {
                unknowDeviceListAdapter.type = 0;
                BaseData bd = new BaseData();
                if (!isScanning) {
                    bd.setName(getString(R.string.title_no_device));
                } else {
                    bd.setName(getString(R.string.title_scanning_devices));
                }
                bd.setValue(getString(R.string.msg_turn_on_mio_device_and_connect));
                unknowDeviceListData.add(bd);
                Utils.setListViewHeightBasedOnChildren(unknowDeviceListLayout);
                unknowDeviceListAdapter.notifyDataSetChanged();
            }
            // If the connection still reports open and no connect is pending, the device only goes
            // into willDevice and stopConnect closes the link; no connect starts on this path.
            // Otherwise linkDevice starts the connect.
            if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected() && !isConnecting) {
                willDevice = dd;
                stopConnect();
            } else {
                linkDevice(dd);
            }
            knowDeviceListAdapter.notifyDataSetChanged();
            unknowDeviceListAdapter.notifyDataSetChanged();
            // Set after the connect has started; CONNECTED reads it to open the new device's setup
            // screen.
            isUnknowClick = true;
        }
    };

    /**
     * Handles a tap on a known device: the linked device opens its settings screen, and any other
     * enabled device becomes the connection target.
     */
    private AdapterView.OnItemClickListener knowDeviceClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            if (isEdit)
                return;
            // Type 0 means the only row is the placeholder, and an empty model means no stored
            // device can be tapped.
            if (knowDeviceListAdapter.type == 0)
                return;
            if (MiogoApplication.getIntence().dModel.DatasCount() <= 0)
                return;
            DeviceData dd = (DeviceData) knowDeviceListData.get(position);
            // A tap on any device other than the linked one closes the current connection or
            // pending connect first, even when the tapped row then turns out to be disabled.
            if (!dd.isLinking && (isConnecting
                    || mMIODeviceConnection != null && mMIODeviceConnection.isConnected())) {
                disconnectMioDevice();
            }
            // Rows disabled by the scan callback, such as a second-bike entry or a type-1 device
            // whose UID differs from curVeloUID, take no action.
            if (!dd.isEnable)
                return;
            if (dd.isLinking) {
                // The show type picks the settings screen: 0 LinkSetupActivity, 1
                // VeloSetupActivity, 2 FuseSetupActivity, 3 AlphaActivity, and any other value
                // LinkSetupActivity.
                switch (dd.getShowType()) {
                    case 0:
                        Intent intent = new Intent(DrivceSetupActivity.this,
                                LinkSetupActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(DrivceSetupActivity.this,
                                VeloSetupActivity.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(DrivceSetupActivity.this,
                                FuseSetupActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(DrivceSetupActivity.this,
                                AlphaActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        intent = new Intent(DrivceSetupActivity.this,
                                LinkSetupActivity.class);
                        startActivity(intent);
                        break;
                }
            } else {
                if (MiogoApplication.getIntence().dModel.linkDevice != null) {
                    MiogoApplication.getIntence().dModel.linkDevice.setLinking(false);
                    MiogoApplication.getIntence().dModel.linkDevice = null;
                }
                // isClick makes refreshRTCTime show its progress dialog once this connect
                // succeeds.
                isClick = true;
                if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
                    willDevice = dd;
                    stopConnect();
                } else {
                    linkDevice(dd);
                }
                knowDeviceListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Returns the instance set by the latest onCreate, or null before any onCreate has run.
     */
    public static DrivceSetupActivity getIntence() {
        return deviceActivity;
    }

    /**
     * Binds the dashboard views, builds both lists, and wires the pull-to-refresh, back,
     * disconnect, heart-rate and Edit controls; the first scan starts from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.drvices_activity);
        //set soft keyboard not pop up automatically
        this.getWindow().setSoftInputMode(
                LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Published before the lists are built so that getIntence already returns this instance.
        deviceActivity = this;
        heartImg = (ImageView) findViewById(R.id.img3);
        speedImg = (ImageView) findViewById(R.id.speedImg);
        condanceImg = (ImageView) findViewById(R.id.candanceImg);
        heartTxt = (TextView) findViewById(R.id.heartTxt);
        scaning = (TextView) findViewById(R.id.txtScaning);
        rateTxt = (TextView) findViewById(R.id.rateTxt);
        rateTxt1 = (TextView) findViewById(R.id.rateTxt1);
        rateTxt2 = (TextView) findViewById(R.id.rateTxt2);
        battleImg = (ImageView) findViewById(R.id.battleImg);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        condanceTxt = (TextView) findViewById(R.id.condanceTxt);
        speedTxt = (TextView) findViewById(R.id.speedTxt);
        deviceImg = (ImageView) findViewById(R.id.img2);
        unknowDeviceListLayout = (ListView) findViewById(R.id.unknowDeviceList);
        knowDeviceListLayout = (ListView) findViewById(R.id.knowDeviceList);
        swipeContainer.setColorScheme(R.color.gray1, R.color.black,
                R.color.gray1, R.color.black);
        // Profile unit 0 shows the mph label; every other value shows kph.
        if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
            speedTxt.setText(R.string.speed_unit_velo_mph);
        } else {
            speedTxt.setText(R.string.unit_velo_kph);
        }
        swipeContainer.setOnRefreshListener(() -> scanList());
        condanceTxt.setText(R.string.unit_velo_rpm);
        // The adapters must exist before the loop below, because addkonwList reads
        // knowDeviceListAdapter.type. With stored devices initKonwDeviceList picks type 1, so each
        // add below is accepted; with none it picks type 0, and the placeholder row goes in
        // instead.
        initUnkonwDeviceList();
        initKonwDeviceList();
        if (MiogoApplication.getIntence().dModel.DatasCount() == 0) {
            BaseData bd = new BaseData();
            bd.setName(getString(R.string.msg_no_known_devices));
            bd.setValue(getString(R.string.msg_turn_on_mio_device_and_connect));
            knowDeviceListData.add(bd);
            Utils.setListViewHeightBasedOnChildren(knowDeviceListLayout);
            knowDeviceListAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < MiogoApplication.getIntence().dModel.DatasCount(); i++) {
                DeviceData dd = (DeviceData) MiogoApplication.getIntence().dModel.GetData(i);
                // false keeps these devices from being inserted into the model a second time.
                addkonwList(dd, false);
            }
        }
        // Back opens the data screen rather than finishing this one.
        Button btn = (Button) findViewById(R.id.backBtn);
        btn.setOnClickListener(v -> {
            Intent intent = new Intent(DrivceSetupActivity.this,
                    DeviceDataActivity.class);
            startActivity(intent);
        });
        // The disconnect area asks for confirmation and disconnects on button index 0. It does
        // nothing with no linked or pending device, with a disabled pending device, in edit mode,
        // or while the known list holds only its placeholder.
        findViewById(R.id.disconnectLayout).setOnClickListener(v -> {
            if (MiogoApplication.getIntence().dModel.linkDevice == null && tempDevice == null) {
                return;
            }
            if (tempDevice != null && !tempDevice.isEnable)
                return;
            if (isEdit) {
                return;
            }
            if (knowDeviceListAdapter.type == 0) {
                return;
            }
            InfoDialog.showExitDialog(DrivceSetupActivity.this,
                    getString(R.string.disconnect_dialog_title),
                    getString(R.string.disconnect_dialog_message),
                    new OnDialogClickListener() {
                        public void doThing(int index, int type, String paren) {
                            if (index == 0) {
                                disconnectMioDevice();
                            }
                        }

                        @Override
                        public void doThingByView(int index, int type,
                                                  View parm) {
                        }
                    }, 1);
        });

        // The heart-rate area opens the linked device's settings screen, using the same type
        // mapping as a tap on a known device, but only when the connection is open and no connect
        // or edit is under way.
        findViewById(R.id.heartrateLayout).setOnClickListener(v -> {
            if (isConnecting)
                return;
            if (isEdit)
                return;
            if (tempDevice != null)
                return;
            if (mMIODeviceConnection == null)
                return;
            if (!mMIODeviceConnection.isConnected())
                return;
            if (MiogoApplication.getIntence().dModel.linkDevice == null)
                return;
            switch (MiogoApplication.getIntence().dModel.linkDevice
                    .getShowType()) {
                case 0:
                    Intent intent = new Intent(DrivceSetupActivity.this,
                            LinkSetupActivity.class);
                    startActivity(intent);
                    break;
                case 1:
                    intent = new Intent(DrivceSetupActivity.this,
                            VeloSetupActivity.class);
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(DrivceSetupActivity.this,
                            FuseSetupActivity.class);
                    startActivity(intent);
                    break;
                case 3:
                    intent = new Intent(DrivceSetupActivity.this,
                            AlphaActivity.class);
                    startActivity(intent);
                    break;
                default:
                    intent = new Intent(DrivceSetupActivity.this,
                            LinkSetupActivity.class);
                    startActivity(intent);
                    break;
            }
        });
        // Edit toggles the edit mode of the known list. Only rows whose name is empty get the
        // isEdit flag, and only those rows are cast to DeviceData.
        edit = (Button) findViewById(R.id.doneBtn);
        edit.setOnClickListener(v -> {
            if (!isEdit) {
                if (knowDeviceListData.size() == 0)
                    return;
                if (knowDeviceListAdapter.type == 0)
                    return;
                // While a connect is pending, entering edit mode flags nothing and the mode does
                // not change.
                if (tempDevice == null) {
                    for (int i = 0; i < knowDeviceListData.size(); i++) {
                        BaseData bd = knowDeviceListData.get(i);
                        if (StringUtils.isEmpty(bd.name)) {
                            DeviceData dd = (DeviceData) bd;
                            dd.isEdit = true;
                        }
                    }
                }
            } else {
                for (int i = 0; i < knowDeviceListData.size(); i++) {
                    BaseData bd = knowDeviceListData.get(i);
                    if (StringUtils.isEmpty(bd.name)) {
                        DeviceData dd = (DeviceData) bd;
                        dd.isEdit = false;
                    }
                }
            }
            // Leaving edit mode restarts the scan; the flags above were cleared whether or not the
            // mode changes.
            if (tempDevice == null) {
                isEdit = !isEdit;
                if (isEdit) {
                    edit.setText(R.string.button_text_done);
                } else {
                    edit.setText(R.string.button_edit);
                    scanList();
                }
            }
            knowDeviceListAdapter.notifyDataSetChanged();
        });
        bikeLayout = (LinearLayout) findViewById(R.id.bikeLayout);
    }

    /**
     * Closes the pending or open connection of tempDevice if one is set, else of the model's
     * linked device, and clears its linking mark and isConnecting. It returns without action when
     * the model holds no devices, no such device exists, or the device is disabled. Both branches
     * below end in stopConnect.
     */
    private void disconnectMioDevice() {
        DeviceData data = null;
        if (tempDevice == null) {
            data = MiogoApplication.getIntence().dModel.linkDevice;
        } else {
            data = tempDevice;
        }
        if (MiogoApplication.getIntence().dModel.DatasCount() <= 0)
            return;
        if (data == null) {
            return;
        }
        if (!data.isEnable) {
            return;
        }
        if (data.isLinking && !isConnecting) {
            stopConnect();
            data.isLinking = false;
            isConnecting = false;
            knowDeviceListAdapter.notifyDataSetChanged();
        } else if (isConnecting || data != null) {
            stopConnect();
            data.isLinking = false;
            isConnecting = false;
            knowDeviceListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates the unknown-list adapter once with type 1 and attaches the click listener; later
     * calls only redraw.
     */
    private void initUnkonwDeviceList() {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        if (unknowDeviceListAdapter == null) {
            unknowDeviceListAdapter = new DeviceAdapter(this,
                    unknowDeviceListData, 1);
            unknowDeviceListLayout.setAdapter(unknowDeviceListAdapter);
            unknowDeviceListLayout
                    .setOnItemClickListener(unknowDeviceClickListener);
        }
        unknowDeviceListAdapter.notifyDataSetChanged();
    }

    /**
     * Creates the known-list adapter once. Type 0 (placeholder) is chosen when the model holds no
     * devices and type 1 otherwise, and both the click and long-click listeners are attached.
     */
    private void initKonwDeviceList() {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        if (knowDeviceListAdapter == null) {
            if (MiogoApplication.getIntence().dModel.DatasCount() == 0) {
                knowDeviceListAdapter = new DeviceAdapter(this,
                        knowDeviceListData, 0);
            } else {
                knowDeviceListAdapter = new DeviceAdapter(this,
                        knowDeviceListData, 1);
            }
            knowDeviceListLayout.setAdapter(knowDeviceListAdapter);
            knowDeviceListLayout
                    .setOnItemClickListener(knowDeviceClickListener);
            // A long press disconnects the device being linked or connected, but only on that
            // device's own row. It consumes the press on every path except the placeholder row,
            // whose cast to DeviceData throws, so the handler returns false there.
            knowDeviceListLayout
                    .setOnItemLongClickListener((av, v, position, id) -> {
                        boolean flag = false;
                        DeviceData dd = null;
                        try {
                            dd = (DeviceData) knowDeviceListData.get(position);
                        } catch (Exception e) {
                            return flag;
                        }
                        if (MiogoApplication.getIntence().dModel.linkDevice == null
                                && tempDevice == null) {
                            return true;
                        } else if (!dd.isEnable) {
                            return true;
                        } else if (isEdit) {
                            return true;
                        } else if (knowDeviceListAdapter.type == 0) {
                            return true;
                        }
                        // The pressed row must be the pending device and, if one is linked, also
                        // the linked device. Two type-1 rows compare by UID; all others compare by
                        // MAC.
                        if (tempDevice != null) {
                            if (dd.getShowType() == 1) {
                                if (!dd.deviceUID.equals(tempDevice.deviceUID)) {
                                    return true;
                                }
                            } else {
                                if (!dd.deviceMac.equals(tempDevice.deviceMac)) {
                                    return true;
                                }
                            }
                        }
                        if (MiogoApplication.getIntence().dModel.linkDevice != null) {
                            if (dd.getShowType() == 1) {
                                if (!dd.deviceUID
                                        .equals(MiogoApplication.getIntence().dModel.linkDevice.deviceUID)) {
                                    return true;
                                }
                            } else {
                                if (!dd.deviceMac
                                        .equals(MiogoApplication.getIntence().dModel.linkDevice.deviceMac)) {
                                    return true;
                                }
                            }
                        }
                        if (MiogoApplication.getIntence().dModel.DatasCount() <= 0) {
                            flag = true;
                            return flag;
                        }
                        if (!dd.isEnable) {
                            return true;
                        }
                        // Both branches stop the connection and clear the row's linking mark; they
                        // differ only in when they apply.
                        if (dd.isLinking && !isConnecting) {
                            stopConnect();
                            dd.isLinking = false;
                            knowDeviceListAdapter.notifyDataSetChanged();
                        } else if (isConnecting || tempDevice != null) {
                            stopConnect();
                            dd.isLinking = false;
                            knowDeviceListAdapter.notifyDataSetChanged();
                        }
                        flag = true;
                        return flag;
                    });
        }
        knowDeviceListAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the screen on each resume. It refreshes the OTA reminder flag, redraws the idle or
     * connected dashboard, registers this activity's callbacks on the connection again, runs
     * pending disconnect and reconnect requests, and shows the update-complete dialog when a
     * firmware update has finished.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // OTA_POPUP_REMINDER_EXTRA holds a time in milliseconds. When missing, the default is now,
        // so the first test fails and the second turns reminders on. A stored future time turns
        // them off until it passes, and a stored 0 leaves the flag unchanged.
        SharedPreferences sharePrefs = PreferenceManager
                .getDefaultSharedPreferences(this);
        long reminderTimeInMilli = sharePrefs.getLong(
                "OTA_POPUP_REMINDER_EXTRA", Calendar.getInstance()
                        .getTimeInMillis());
        if (Calendar.getInstance().getTimeInMillis() < reminderTimeInMilli) {
            MainActivity.isOTAReminderEnable = false;
        } else if (reminderTimeInMilli != 0) {
            MainActivity.isOTAReminderEnable = true;
        }

        isBack = false;
        // A disconnect requested while the screen was away runs once here.
        if (shoudDisconnect) {
            disconnectMioDevice();
            shoudDisconnect = false;
        }
        // An open connection starts with a blank heart value and the white icon until the next HRM
        // notification; a closed one shows the grey blank state.
        if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
            heartTxt.setText("");
            heartImg.setImageResource(R.drawable.heart_w);
            mMIODeviceConnection
                    .SetMioDeviceHRMCallback_MIO(hrmStateCallback);
        } else {
            heartTxt.setText(getString(R.string.blank_heart_rate));
            heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
            heartImg.setImageResource(R.drawable.heart_grey);
        }
        // Speed and cadence go back to their unit labels and white icons; the next notifications
        // redraw them.
        isSpeed = true;
        isCondance = true;
        speedImg.setImageResource(R.drawable.speed_w);
        condanceImg.setImageResource(R.drawable.bpower_w);
        if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
            speedTxt.setText(R.string.speed_unit_velo_mph);
        } else {
            speedTxt.setText(R.string.unit_velo_kph);
        }
        condanceTxt.setText(R.string.unit_velo_rpm);
        // The scan starts on resume only until the first onPause has set the static flag.
        if (!shouldStopScanOnPause) {
            scanList();
        }
        isResume = true;
        if (unknowDeviceListAdapter != null) {
            unknowDeviceListAdapter.notifyDataSetChanged();
        }
        if (knowDeviceListAdapter != null) {
            knowDeviceListAdapter.notifyDataSetChanged();
        }
        Button button=(Button)findViewById(R.id.backBtn);
        // With no open connection, the previously linked device is unmarked, its type shows in the
        // light icon variant, the model's link is cleared, and the header returns to idle.
        if ((mMIODeviceConnection == null || !mMIODeviceConnection.isConnected())) {
            if (MiogoApplication.getIntence().dModel.linkDevice != null) {
                MiogoApplication.getIntence().dModel.linkDevice.isAnim = false;
                MiogoApplication.getIntence().dModel.linkDevice.isLinking = false;
                switch (MiogoApplication.getIntence().dModel.linkDevice
                        .getShowType()) {
                    case 0:
                        deviceImg.setImageResource(R.drawable.bc_link_w);
                        bikeLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        deviceImg.setImageResource(R.drawable.bc_velo_w);
                        bikeLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        deviceImg.setImageResource(R.drawable.bc_fuse_w);
                        bikeLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        deviceImg.setImageResource(R.drawable.bc_alpha_w);
                        bikeLayout.setVisibility(View.GONE);
                        break;
                    default:
                        bikeLayout.setVisibility(View.GONE);
                        deviceImg.setImageResource(R.drawable.mio_w);
                        break;
                }
            } else {
                bikeLayout.setVisibility(View.GONE);
            }
            MiogoApplication.getIntence().dModel.linkDevice = null;
            knowDeviceListAdapter.notifyDataSetChanged();
            rateTxt.setVisibility(View.VISIBLE);
            rateTxt1.setVisibility(View.GONE);
            rateTxt2.setVisibility(View.GONE);
            battleImg.setVisibility(View.GONE);
            isConnecting = false;
        }

        // All callbacks are registered again on every resume so that connection, HRM, battery and
        // bike sensor events come back to this activity.
        if (mMIODeviceConnection != null) {
            mMIODeviceConnection.setMioDeviceCallBack(new DeviceSetupMioDeviceConnectionCallback());
            mMIODeviceConnection.SetBikeSensorCallBack_MIO(DrivceSetupActivity.this);
            mMIODeviceConnection.EnableNotificationBikeSensor_MIO(true);
            mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(connectionStateCallback);
            mMIODeviceConnection.SetMioDeviceHRMCallback_MIO(hrmStateCallback);
            mMIODeviceConnection.SetMioDeviceBatteryCallback_MIO(batteryStateCallback);
            // A requested disconnect runs one second later on a timer thread through stopConnect.
            if (isDisconnect) {
                isDisconnect = false;
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        stopConnect();
                    }
                }, 1000);
            } else {
                // With the link open, the battery level is read now. Three seconds later, if the
                // link is still open, types 2 and 3 re-enable bike notifications, reload their
                // settings and show the bike row; the checks repeat because the link may end
                // during the wait.
                if (mMIODeviceConnection.isConnected()) {
                    mMIODeviceConnection.readBatteryLevel();
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            timer.cancel();
                            if (mMIODeviceConnection == null)
                                return;
                            if (!mMIODeviceConnection.isConnected())
                                return;
                            DeviceData linked = MiogoApplication.getIntence().dModel.linkDevice;
                            if (linked == null)
                                return;
                            switch (linked.getShowType()) {
                                case 2:
                                    mMIODeviceConnection
                                            .EnableNotificationBikeSensor_MIO(true);
                                    mMIODeviceConnection
                                            .getVeloWorkMode_MIO(MioBikeSensorInterface.VeloAppType.VeloAppType_Cycle);
                                    mMIODeviceConnection.GetBikeSensorSettings_MIO();
                                    runOnUiThread(() -> {
                                        rateTxt2.setVisibility(View.VISIBLE);
                                        bikeLayout.setVisibility(View.VISIBLE);
                                    });
                                    break;
                                case 3:
                                    mMIODeviceConnection
                                            .EnableNotificationBikeSensor_MIO(true);
                                    mMIODeviceConnection.GetBikeSensorSettings_MIO();
                                    runOnUiThread(() -> {
                                        rateTxt2.setVisibility(View.VISIBLE);
                                        bikeLayout.setVisibility(View.VISIBLE);
                                    });
                                    break;
                            }
                        }
                    }, 3000);
                    // The header shows the linked device's type in the dark icon variant. rateTxt1
                    // uses size 30, except type 3, which uses 20.
                    DeviceData dd = MiogoApplication.getIntence().dModel.linkDevice;
                    if (dd != null) {
                        rateTxt1.setTextSize(30);
                        switch (dd.getShowType()) {
                            case 0:
                                deviceImg.setImageResource(R.drawable.bc_link);
                                rateTxt.setVisibility(View.GONE);
                                rateTxt1.setVisibility(View.VISIBLE);
                                rateTxt1.setText(R.string.device_link);
                                rateTxt2.setVisibility(View.VISIBLE);
                                break;
                            case 1:
                                deviceImg.setImageResource(R.drawable.bc_velo);
                                rateTxt.setVisibility(View.GONE);
                                rateTxt1.setVisibility(View.VISIBLE);
                                rateTxt1.setText(R.string.device_velo);
                                rateTxt2.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                deviceImg.setImageResource(R.drawable.bc_fuse);
                                rateTxt.setVisibility(View.GONE);
                                rateTxt1.setVisibility(View.VISIBLE);
                                rateTxt1.setText(R.string.device_fuse);
                                rateTxt2.setVisibility(View.VISIBLE);
                                break;
                            case 3:
                                deviceImg.setImageResource(R.drawable.bc_alpha);
                                rateTxt.setVisibility(View.GONE);
                                rateTxt1.setVisibility(View.VISIBLE);
                                rateTxt1.setTextSize(20);
                                rateTxt1
                                        .setText(R.string.device_name_alpha2);
                                rateTxt2.setVisibility(View.VISIBLE);
                                break;
                            default:
                                deviceImg.setImageResource(R.drawable.mio_g);
                                rateTxt.setVisibility(View.GONE);
                                rateTxt1.setVisibility(View.VISIBLE);
                                rateTxt1.setText(R.string.device_default_mio);
                                rateTxt2.setVisibility(View.VISIBLE);
                                break;
                        }
                    }

                }
            }
        }
        // A requested reconnect drops the open link 100 ms later; the DISCONNECTED event then
        // takes over.
        if (mMIODeviceConnection != null && isReconnect) {
            isReconnect = false;
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    if (MiogoApplication.getIntence().dModel.linkDevice != null
                            && mMIODeviceConnection != null
                            && mMIODeviceConnection.isConnected()) {
                        curTime = 0;
                        mMIODeviceConnection
                                .Disconnect_MIO();
                    }
                }
            }, 100);
        }
        // updataDeviceType 0 to 3 picks the device name and a message built from string resources;
        // a non-null info URL on the application replaces that message. Each of the four cases
        // sets url, so the dialog appears for every valid type.
        if (updataDeviceType > -1 && updataDeviceType < 4) {
            String url = null;
            String deviceName = null;
            String webViewTitle = getString(R.string.title_support);
            switch (updataDeviceType) {
                case 0:
                    url = getString(R.string.device_link)
                            + " "
                            + getString(R.string.msg_update_completed_link);
                    deviceName = "LINK";
                    if (MiogoApplication.getIntence().linkInfoUrl != null) {
                        url = MiogoApplication.getIntence().linkInfoUrl;
                    }
                    break;
                case 1:
                    deviceName = "VELO";
                    url = getString(R.string.device_velo)
                            + " "
                            + getString(R.string.msg_update_completed_velo);
                    if (MiogoApplication.getIntence().veloInfoUrl != null) {
                        url = MiogoApplication.getIntence().veloInfoUrl;
                    }
                    break;
                case 2:
                    deviceName = "FUSE";
                    url = getString(R.string.device_fuse)
                            + " "
                            + getString(R.string.msg_update_completed_reconnect);
                    if (MiogoApplication.getIntence().fuseInfoUrl != null) {
                        url = MiogoApplication.getIntence().fuseInfoUrl;
                    }
                    break;
                case 3:
                    deviceName = "ALPHA2";
                    url = getString(R.string.device_name_alpha2)
                            + " "
                            + getString(R.string.msg_update_completed_reconnect);
                    if (MiogoApplication.getIntence().alpha2InfoUrl != null) {
                        url = MiogoApplication.getIntence().alpha2InfoUrl;
                    }
                    break;
            }
            String urlPreMsg = getString(R.string.pre_msg_to_find_what_new,
                    deviceName);
            if (url != null) {
                InfoDialog.showDeviceUpdateComplete(this,
                        getString(R.string.msg_title_is_now_updated, deviceName),
                        urlPreMsg, url, webViewTitle, new OnDialogClickListener() {
                            @Override
                            public void doThingByView(int index, int type,
                                                      View parm) {
                            }

                            @Override
                            public void doThing(int index, int type,
                                                String parm) {
                                if (index == 0) {
                                    // Index 0 restarts the scan with isFirst set again. The 500
                                    // ms sleep runs on the UI thread between stop and start.
                                    stopScan();
                                    isFirst = true;
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    scanList();
                                }
                            }
                        },
                        1);
            }
        }
        // Reset after each resume so that the dialog shows only once per update.
        updataDeviceType = -1;
    }

    /**
     * isBack marks the screen as away. The first pause of the process only sets the static flag;
     * later pauses stop the scan.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isBack = true;
        if (shouldStopScanOnPause) {
            stopScan();
        } else {
            shouldStopScanOnPause = true;
        }
    }

    /**
     * Unregisters the download receiver if one exists, closes an open connection and stops the
     * scan.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (downloaderReceiver != null)
                unregisterReceiver(downloaderReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
            mMIODeviceConnection.Disconnect_MIO();
        }
        stopScan();
    }

    /**
     * Starts connecting to dd. If Bluetooth is off it asks to enable it and stops. It refuses
     * while a connect is pending, and with an open connection it only records dd in willDevice and
     * disconnects. Only a device already in the known list is connected. The header then shows
     * "waiting", tempDevice becomes dd, and a new thread opens the connection.
     */
    public void linkDevice(DeviceData dd) {
        // -1 hides the battery icon until a new level is known.
        deviceBattle = -1;
        if (!getDeviceManager().isBluetoothEnabled(this)) {
            getDeviceManager().enableBluetooth(this);
            return;
        } else {
            runOnUiThread(() -> {
                ((TextView) findViewById(R.id.bltTxt))
                        .setVisibility(View.GONE);
            });
        }
        if (dd == null)
            return;
        if (isConnecting) {
            return;
        }
        if (mMIODeviceConnection != null
                && mMIODeviceConnection.isConnected()) {
            willDevice = dd;
            mMIODeviceConnection.Disconnect_MIO();
            return;
        } else {
            reDevice = dd;
            isConnecting = true;
            willDevice = null;
        }
        boolean flag = true;
        // The known-list check applies only while the list holds devices. Two type-1 entries match
        // by a non-empty UID, falling back to MAC, and all other pairs match by MAC; no match
        // means dd is not connected.
        if (knowDeviceListData != null && knowDeviceListAdapter.type == 1) {
            for (int i = 0; i < knowDeviceListData.size(); i++) {
                DeviceData d = (DeviceData) knowDeviceListData.get(i);
                if (d.getShowType() == 1 && dd.getShowType() == 1) {
                    boolean isEquale = false;
                    if (dd.deviceUID != null && dd.deviceUID.length() > 0
                            && dd.deviceUID.equals(d.deviceUID)) {
                        isEquale = true;
                    } else if (dd.deviceMac.equals(d.deviceMac)) {
                        isEquale = true;
                    }
                    if (isEquale) {
                        flag = false;
                        break;
                    }
                } else {
                    if (dd.deviceMac.equals(d.deviceMac)) {
                        flag = false;
                        break;
                    }
                }
            }
            // only devices already in the known list are connected
            if (flag)
                return;
        }
        // Header icon and name in the light variant while connecting; type 3 shrinks the name to
        // size 20.
        rateTxt1.setTextSize(30);
        switch (dd.getShowType()) {
            case 0:
                deviceImg.setImageResource(R.drawable.bc_link_w);
                rateTxt1.setText(R.string.device_link);
                break;
            case 1:
                deviceImg.setImageResource(R.drawable.bc_velo_w);
                rateTxt1.setText(R.string.device_velo);
                break;
            case 2:
                deviceImg.setImageResource(R.drawable.bc_fuse_w);
                rateTxt1.setText(R.string.device_fuse);
                break;
            case 3:
                deviceImg.setImageResource(R.drawable.bc_alpha_w);
                rateTxt1.setTextSize(20);
                rateTxt1.setText(R.string.device_name_alpha2);
                break;
            default:
                deviceImg.setImageResource(R.drawable.mio_w);
                rateTxt1.setText(R.string.device_default_mio);
                break;
        }
        rateTxt.setVisibility(View.GONE);
        rateTxt1.setVisibility(View.VISIBLE);
        rateTxt2.setVisibility(View.VISIBLE);
        rateTxt2.setText(R.string.text_waiting);
        battleImg.setVisibility(View.GONE);
        tempDevice = dd;
        // Every stored device is unmarked, and only dd animates in the known list while the
        // connect runs.
        for (int i = 0; i < MiogoApplication.getIntence().dModel.DatasCount(); i++) {
            DeviceData ddd = (DeviceData) MiogoApplication.getIntence().dModel
                    .GetData(i);
            ddd.setLinking(false);
            ddd.isAnim = false;
        }
        dd.isAnim = true;
        knowDeviceListAdapter.notifyDataSetChanged();
        // Copied into final locals because the thread reads them after this method has returned.
        final String name = dd.deviceName;
        final String address = dd.deviceMac;
        final String uid = dd.deviceUID;
        // The thread prepares a Looper and loops at the end, so it stays alive and handles
        // messages posted to it until a later linkDevice quits that looper.
        new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                synchronized (DrivceSetupActivity.this) {
                    if (linkLooper != null) {
                        linkLooper.quit();
                    }
                    linkLooper = Looper.myLooper();
                }
                if (!DrivceSetupActivity.this.getDeviceManager().isBluetoothEnabled(
                        DrivceSetupActivity.this)) {
                    chandler.sendEmptyMessage(99);
                } else {
                    // Clearing the manager makes getDeviceManager fetch a fresh one from
                    // GetMioDeviceManager_MIO before the connection is created.
                    mMIODeviceManager = null;
                    mMIODeviceConnection = getDeviceManager()
                            .GetMioDeviceConnection_MIO(name, address);
                    // An empty UID is stored as null; DFU mode is decided from the device name.
                    if (!StringUtils.isEmpty(uid) && mMIODeviceConnection != null) {
                        mMIODeviceConnection.setDeviceUID(uid);
                    } else {
                        mMIODeviceConnection.setDeviceUID(null);
                    }
                    mMIODeviceConnection.setIsEnterDFUMode(mMIODeviceConnection
                            .IsDFUMode(name));
                    mMIODeviceConnection.setMioDeviceCallBack(new DeviceSetupMioDeviceConnectionCallback());
                    mMIODeviceConnection
                            .SetBikeSensorCallBack_MIO(DrivceSetupActivity.this);
                    mMIODeviceConnection
                            .SetMioDeviceConnectionCallback_MIO(connectionStateCallback);
                    mMIODeviceConnection
                            .SetMioDeviceHRMCallback_MIO(hrmStateCallback);
                    mMIODeviceConnection
                            .SetMioDeviceBatteryCallback_MIO(batteryStateCallback);
                    // chandler was created on the UI thread, so its message is handled there;
                    // message 1 clears isConnecting right after Connect_MIO is called, not after
                    // the link is up.
                    mMIODeviceConnection.Connect_MIO(DrivceSetupActivity.this);
                    chandler.sendEmptyMessage(1);
                }
                Looper.loop();
            }
        }.start();
    }

    /**
     * Opens the setup screen matching tempDevice's type with extra sysc "0"; types 2 and 3 also
     * set the application's isFuseNew or isAlphaNew. The default case opens LinkSetupActivity with
     * no extra. tempDevice must be non-null.
     */
    final void openSetupActivity() {
        switch (tempDevice.getShowType()) {
            case 0:
                Intent intent = new Intent(DrivceSetupActivity.this,
                        LinkSetupActivity.class);
                intent.putExtra("sysc", "0");
                startActivity(intent);
                break;
            case 1:
                intent = new Intent(DrivceSetupActivity.this,
                        VeloSetupActivity.class);
                intent.putExtra("sysc", "0");
                startActivity(intent);
                break;
            case 2:
                MiogoApplication.getIntence().isFuseNew = true;
                intent = new Intent(DrivceSetupActivity.this,
                        FuseSetupActivity.class);
                intent.putExtra("sysc", "0");
                startActivity(intent);
                break;
            case 3:
                MiogoApplication.getIntence().isAlphaNew = true;
                intent = new Intent(DrivceSetupActivity.this,
                        AlphaActivity.class);
                intent.putExtra("sysc", "0");
                startActivity(intent);
                break;
            default:
                intent = new Intent(DrivceSetupActivity.this,
                        LinkSetupActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Starts a scan once the coarse-location permission check calls back. A second call while
     * isScanning is set returns at once. Starting a scan resets the unknown list to the "scanning"
     * placeholder and sets isCheckExist on each known device to its isLinking value, so scan
     * results can mark the ones seen again.
     */
    public void scanList() {
        checkPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, (isGranted) -> {
            if (getDeviceManager().isBluetoothEnabled(this)) {
                runOnUiThread(() -> {
                    ((TextView) findViewById(R.id.bltTxt)).setVisibility(View.GONE);
                });
            } else {
                // The enable-Bluetooth prompt appears only while isResume is still false, which is
                // up to the end of the first onResume. After that, a disabled adapter just ends
                // the scan request, and its pull, so that a later pull can scan.
                if (!isResume) {
                    getDeviceManager().enableBluetooth(this);
                }
                swipeContainer.setRefreshing(false);
                return;
            }
            if (!isScanning) {
                isScanning = true;
                swipeContainer.setRefreshing(true);
            } else {
                return;
            }
            // The callback is set before the scan starts so that the first results are not lost.
            getDeviceManager().SetMioDeviceScanCallback_MIO(scanCallback);
            getDeviceManager().StartDeviceScan_MIO(this, 1, 20);
            unknowDeviceListData.clear();
            BaseData bd = new BaseData();
            bd.setName(getString(R.string.title_scanning_devices));
            bd.setValue(getString(R.string.msg_turn_on_mio_device_and_connect));
            unknowDeviceListData.add(bd);
            unknowDeviceListAdapter.type = 0;
            Utils.setListViewHeightBasedOnChildren(unknowDeviceListLayout);
            unknowDeviceListAdapter.notifyDataSetChanged();
            if (knowDeviceListAdapter.type != 0) {
                for (int i = 0; i < knowDeviceListData.size(); i++) {
                    DeviceData dd = (DeviceData) knowDeviceListData.get(i);
                    if (dd.isLinking) {
                        dd.isCheckExist = true;
                    } else {
                        dd.isCheckExist = false;
                    }
                }
            }
        });

    }

    /**
     * Clears the scan callback before stopping, so late results are dropped; onDeviceScan also
     * checks isScanning. An empty unknown list then gets the "no device" placeholder with type 0.
     * Errors are printed, not thrown.
     */
    public void stopScan() {
        try {
            if (isScanning) {
                swipeContainer.setRefreshing(false);
                isScanning = false;
                getDeviceManager().SetMioDeviceScanCallback_MIO(null);
                getDeviceManager().StopDeviceScan_MIO();
            }
            if (unknowDeviceListData.size() == 0) {
                unknowDeviceListAdapter.type = 0;
                BaseData bd = new BaseData();
                bd.setName(getString(R.string.title_no_device));
                bd.setValue(getString(R.string.msg_turn_on_mio_device_and_connect));
                unknowDeviceListData.add(bd);
                Utils.setListViewHeightBasedOnChildren(unknowDeviceListLayout);
                unknowDeviceListAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the dashboard back to its idle state, stops the battery blink and closes the
     * connection. isNotTry keeps the following DISCONNECTED event from retrying through
     * threadLink.
     */
    public void stopConnect() {
        isNotTry = true;
        deviceBattle = -1;
        // Stops mRunnable from redrawing the battery icon after the link is gone.
        mHandler.removeCallbacks(mRunnable);
        rateTxt.setVisibility(View.VISIBLE);
        rateTxt1.setVisibility(View.GONE);
        rateTxt2.setVisibility(View.GONE);
        battleImg.setVisibility(View.GONE);
        heartTxt.setText("--");
        heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
        heartImg.setImageResource(R.drawable.heart_grey);
        deviceImg.setImageResource(R.drawable.mio_w);
        bikeLayout.setVisibility(View.GONE);
        isSpeed = true;
        isCondance = true;
        speedImg.setImageResource(R.drawable.speed_w);
        condanceImg.setImageResource(R.drawable.bpower_w);
        if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
            speedTxt.setText(R.string.speed_unit_velo_mph);
        } else {
            speedTxt.setText(R.string.unit_velo_kph);
        }
        condanceTxt.setText(R.string.unit_velo_rpm);
        if (mMIODeviceConnection != null) {
            mMIODeviceConnection.Disconnect_MIO();
            // A CONNECTED event before the DISCONNECTED one is consumed without linking; see the
            // flag check in connectionStateCallback.
            isForceClose = true;
        }
    }

    /**
     * Timeout for the progress dialog: showProgress posts conRunnable m seconds ahead, it closes
     * the dialog on the UI thread, and closeProgress cancels it.
     */
    private Handler conHandler = new Handler();
    private Runnable conRunnable = () -> runOnUiThread(() -> closeProgress(true));

    /**
     * Adds dd to the known list unless an entry already matches, in which case dd is only marked
     * isCheckExist. Two type-1 devices match by a non-empty UID or by MAC, and all other pairs by
     * MAC. Nothing happens unless the list is type 1. flag true also inserts dd into the stored
     * model; callers redraw the list.
     */
    private void addkonwList(DeviceData dd, boolean flag) {
        if (dd == null || knowDeviceListData == null
                || knowDeviceListAdapter.type != 1)
            return;
        for (int i = 0; i < knowDeviceListData.size(); i++) {
            DeviceData d = (DeviceData) knowDeviceListData.get(i);
            if (d.getShowType() == 1 && dd.getShowType() == 1) {
                boolean isEquale = false;
                if (dd.deviceUID != null && dd.deviceUID.length() > 0
                        && dd.deviceUID.equals(d.deviceUID)) {
                    isEquale = true;
                }
                if (dd.deviceMac.equals(d.deviceMac)) {
                    isEquale = true;
                }
                if (isEquale) {
                    dd.isCheckExist = true;
                    return;
                }
            } else {
                if (dd.deviceMac.equals(d.deviceMac)) {
                    dd.isCheckExist = true;
                    return;
                }
            }
        }
        knowDeviceListData.add(dd);
        // Both list heights are recomputed because the lists share one scrolling page.
        Utils.setListViewHeightBasedOnChildren(unknowDeviceListLayout);
        Utils.setListViewHeightBasedOnChildren(knowDeviceListLayout);
        if (flag) {
            MiogoApplication.getIntence().dModel.insertData(getApplicationContext(), dd);
        }
    }

    /**
     * Adds a found device to the unknown list unless it is already there: two type-1 devices match
     * by UID, all others by MAC. Nothing happens unless the list is type 1; callers redraw it.
     */
    public void addUnkonwList(DeviceData dd) {
        if (dd == null || unknowDeviceListData == null
                || unknowDeviceListAdapter.type != 1)
            return;
        for (int i = 0; i < unknowDeviceListData.size(); i++) {
            DeviceData d = (DeviceData) unknowDeviceListData.get(i);
            if (d.getShowType() == 1 && dd.getShowType() == 1) {
                if (dd.deviceUID.equals(d.deviceUID)) {
                    return;
                }
            } else {
                if (dd.deviceMac.equals(d.deviceMac)) {
                    return;
                }
            }
        }
        unknowDeviceListData.add(dd);
        Utils.setListViewHeightBasedOnChildren(unknowDeviceListLayout);
        Utils.setListViewHeightBasedOnChildren(knowDeviceListLayout);
    }

    /**
     * Recomputes the height of both lists after rows change outside the add methods.
     */
    public void resetList() {
        Utils.setListViewHeightBasedOnChildren(unknowDeviceListLayout);
        Utils.setListViewHeightBasedOnChildren(knowDeviceListLayout);
    }

    /**
     * Shows the idle light icon in the header.
     */
    public void changeDeviceImg() {
        deviceImg.setImageResource(R.drawable.mio_w);
    }

    /**
     * Receives scan results and the scan's end from the device manager.
     */
    private MioDeviceManager.MioDeviceScanCallback scanCallback = new MioDeviceManager.MioDeviceScanCallback() {

        // Each result is logged, turned into a DeviceData by the first name check below that its
        // advertised name contains, and then either replaces a matching known entry or joins the
        // unknown list. Because the first match wins, the order of the checks decides the outcome
        // whenever one resource name is contained in another.
        @Override
        public void onDeviceScan(MioDeviceManager.MioDeviceScanData deviceScanData) {
            LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
            StringBuffer sb = new StringBuffer();
            sb.append("name:");
            sb.append(deviceScanData.scannedDeviceName);
            sb.append(", rssi:");
            sb.append(deviceScanData.rssi);
            sb.append(", ScannedDeviceAddress:");
            sb.append(deviceScanData.ScannedDeviceAddress);
            sb.append(", scannedDeviceUID:");
            sb.append(deviceScanData.scannedDeviceUID);
            LoggingHelper.logMsg(sb.toString());
            // Results that arrive after stopScan are dropped.
            if (!isScanning)
                return;
            DeviceData bd = null;
            int showType = 1;
            if (deviceScanData.scannedDeviceName != null) {
                if (deviceScanData.scannedDeviceName
                        .contains(getString(R.string.device_name_link))) {
                    bd = new DeviceData(
                            getString(R.string.device_name_link),
                            deviceScanData.scannedDeviceUID,
                            deviceScanData.ScannedDeviceAddress);
                    bd.isEnable = true;
                    showType = 0;
                } else if (deviceScanData.scannedDeviceName
                        .contains(getString(R.string.device_link))) {
                    bd = new DeviceData(
                            getString(R.string.device_link),
                            deviceScanData.scannedDeviceUID,
                            deviceScanData.ScannedDeviceAddress);
                    bd.isEnable = true;
                    showType = 0;
                } else if (deviceScanData.scannedDeviceName
                        .contains(getString(R.string.device_default_mio))) {
                    bd = new DeviceData(getString(R.string.device_default_mio),
                            deviceScanData.scannedDeviceUID,
                            deviceScanData.ScannedDeviceAddress);
                    bd.isEnable = true;
                    showType = 9;
                } else if (deviceScanData.scannedDeviceName
                        .contains(getString(R.string.device_alpha))) {
                    bd = new DeviceData(getString(R.string.device_alpha),
                            deviceScanData.scannedDeviceUID,
                            deviceScanData.ScannedDeviceAddress);
                    bd.isEnable = true;
                    showType = 1;
                } else if (deviceScanData.scannedDeviceName
                        .contains(getString(R.string.device_alpha2))) {
                    bd = new DeviceData(getString(R.string.device_alpha2),
                            deviceScanData.scannedDeviceUID,
                            deviceScanData.ScannedDeviceAddress);
                    bd.isEnable = true;
                    showType = 1;
                } else if (deviceScanData.scannedDeviceName
                        .contains(getString(R.string.device_name_alpha2))) {
                    bd = new DeviceData(getString(R.string.device_name_alpha2),
                            deviceScanData.scannedDeviceUID,
                            deviceScanData.ScannedDeviceAddress);
                    bd.isEnable = true;
                    showType = 1;
                } else if (deviceScanData.scannedDeviceName
                        .contains(getString(R.string.device_fuse))) {
                    bd = new DeviceData(getString(R.string.device_fuse),
                            deviceScanData.scannedDeviceUID,
                            deviceScanData.ScannedDeviceAddress);
                    bd.isEnable = true;
                    showType = 0;
                } else if (deviceScanData.scannedDeviceName
                        .contains(getString(R.string.device_velo))) {
                    // The bike slot chooses the entry: BIKE2 gives a disabled "2" entry, while
                    // BIKE1, BOTH_BIKES and any other value give an enabled "1" entry.
                    if (MioBikeSensorInterface.BikeNum.BIKE1 == deviceScanData.curBike) {
                        bd = new DeviceData(getString(R.string.device_velo) + " 1", // 1
                                deviceScanData.scannedDeviceUID,
                                deviceScanData.ScannedDeviceAddress);
                        bd.isEnable = true;
                        showType = 2;
                    } else if (MioBikeSensorInterface.BikeNum.BIKE2 == deviceScanData.curBike) {
                        bd = new DeviceData(getString(R.string.device_velo) + " 2", // 2
                                deviceScanData.scannedDeviceUID,
                                deviceScanData.ScannedDeviceAddress);
                        bd.isEnable = false;
                        showType = 3;
                    } else if (MioBikeSensorInterface.BikeNum.BOTH_BIKES == deviceScanData.curBike) {
                        bd = new DeviceData(getString(R.string.device_velo) + " 1", // 1
                                deviceScanData.scannedDeviceUID,
                                deviceScanData.ScannedDeviceAddress);
                        bd.isEnable = true;
                        showType = 2;
                    } else {
                        bd = new DeviceData(getString(R.string.device_velo) + " 1", // 1
                                deviceScanData.scannedDeviceUID,
                                deviceScanData.ScannedDeviceAddress);
                        bd.isEnable = true;
                        showType = 2;
                    }

                } else if (deviceScanData.scannedDeviceName
                        .contains(getString(R.string.device_mio))) {
                    bd = new DeviceData(getString(R.string.device_default_mio),
                            deviceScanData.scannedDeviceUID,
                            deviceScanData.ScannedDeviceAddress);
                    bd.isEnable = true;
                    showType = 3;
                } else if (deviceScanData.scannedDeviceName
                        .contains(getString(R.string.device_mio_2))) {
                    bd = new DeviceData(getString(R.string.device_mio),
                            deviceScanData.scannedDeviceUID,
                            deviceScanData.ScannedDeviceAddress);
                    bd.isEnable = true;
                    showType = 3;
                } else if (deviceScanData.scannedDeviceName
                        .contains(getString(R.string.device_name_mio))) {
                    bd = new DeviceData(getString(R.string.device_mio),
                            deviceScanData.scannedDeviceUID,
                            deviceScanData.ScannedDeviceAddress);
                    bd.isEnable = true;
                    showType = 3;
                } else {
                    // Names matching none of the checks appear only in debug builds; otherwise bd
                    // stays null and the result is dropped.
                    if (MainActivity.isDebug) {
                        bd = new DeviceData(getString(R.string.device_velo),
                                deviceScanData.scannedDeviceUID,
                                deviceScanData.ScannedDeviceAddress);
                        bd.isEnable = true;
                        showType = 1;
                    }
                }
            }
            if (bd == null)
                return;
            // With no linked device, found devices do not animate.
            if (MiogoApplication.getIntence().dModel.linkDevice == null) {
                bd.isAnim = false;
            }
            DeviceData dd = (DeviceData) bd;

            // The local showType only decides this filter: a type-1 result must carry a UID, and
            // when the application has a curVeloUID, only the device with that UID stays enabled.
            if (showType == 1) {
                if (StringUtils.isEmpty(dd.deviceUID))
                    return;
                else {
                    if (MiogoApplication.getIntence().curVeloUID != null) {
                        if (MiogoApplication.getIntence().curVeloUID
                                .equals(dd.deviceUID)) {
                            dd.isEnable = true;
                        } else {
                            dd.isEnable = false;
                        }
                    }
                }
            }
            // A scan result that matches a known entry replaces it. The result takes over the
            // entry's edit, linking and animation flags and is marked as seen in this scan. Type 1
            // (Velo) entries match by UID; all others match by MAC. The known list's placeholder
            // (type 0) holds no band.
            boolean isEquale = false;
            for (int i = 0; knowDeviceListAdapter.type == 1 && i < knowDeviceListData.size(); i++) {
                DeviceData d = (DeviceData) knowDeviceListData.get(i);
                if (dd.getShowType() == 1 && d.getShowType() == 1) {
                    if (dd.deviceUID.equals(d.deviceUID)) {
                        isEquale = true;
                        dd.isEdit = d.isEdit;
                        dd.isLinking = d.isLinking;
                        dd.isCheckExist = true;
                        dd.isAnim = d.isAnim;
                        knowDeviceListData.set(i, dd);
                        break;
                    }
                } else {
                    if (dd.deviceMac.equals(d.deviceMac)) {
                        isEquale = true;
                        dd.isEdit = d.isEdit;
                        dd.isLinking = d.isLinking;
                        dd.isCheckExist = true;
                        dd.isAnim = d.isAnim;
                        knowDeviceListData.set(i, dd);
                        break;
                    }
                }
            }
            // A band not known yet goes to the unknown list; its placeholder row gives way to the
            // first one.
            if (!isEquale) {
                LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
                if (unknowDeviceListAdapter.type == 0) {
                    unknowDeviceListData.clear();
                    unknowDeviceListAdapter.type = 1;
                }
                addUnkonwList(dd);
                Utils.setListViewHeightBasedOnChildren(unknowDeviceListLayout);
                unknowDeviceListAdapter.notifyDataSetChanged();
            }
            // The known list is redrawn for each result because an entry may have been replaced
            // above.
            knowDeviceListAdapter.notifyDataSetChanged();
        }

        /** The scan's end: with nothing found, the "scanning" row gives way to the "no band" one. */
        @Override
        public void OnScanCompleted_MIO() {
            // Runs on the UI thread because it changes the list and the refresh spinner; clearing
            // the placeholder first lets stopScan add the "no device" row.
            runOnUiThread(() -> {
                if (unknowDeviceListAdapter.type == 0) {
                    unknowDeviceListData.clear();
                }
                stopScan();
            });
        }
    };

    /**
     * Sends the phone's current time to the connected device 100 ms later on a timer thread, with
     * day-month date order and the phone's 12 or 24 hour setting. It does nothing while the screen
     * is away; with isClick set, a 20-second progress dialog covers the wait.
     */
    final void refreshRTCTime() {
        if (isBack)
            return;
        if (isClick) {
            System.out.println("refreshRTCTime");
            showProgress(false, 20);
        }
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (mMIODeviceConnection != null
                        && mMIODeviceConnection.isConnected()) {
                    boolean is24 = DateFormat
                            .is24HourFormat(DrivceSetupActivity.this);
                    Calendar c = Calendar.getInstance();
                    MioUserSetting.RTCSetting rtcSetting = new MioUserSetting.RTCSetting();
                    rtcSetting.dateFormat = MioUserSetting.DATEFORMAT.DATEFORMAT_DDMM;
                    if (is24) {
                        rtcSetting.timeFormat = MioUserSetting.TIMEFORMAT.TIMEFORMAT_24H;
                    } else {
                        rtcSetting.timeFormat = MioUserSetting.TIMEFORMAT.TIMEFORMAT_12H;
                    }
                    rtcSetting.timeData = new MioUserSetting.TimeData();
                    // The year is sent as an offset from 1900, and the month is made 1-based:
                    // Calendar's MONTH 0 becomes 1.
                    rtcSetting.timeData.year = (short) (c.get(Calendar.YEAR) - 1900);
                    rtcSetting.timeData.month = (byte) (c.get(Calendar.MONTH) + 1);
                    rtcSetting.timeData.day = (byte) c.get(Calendar.DAY_OF_MONTH);
                    rtcSetting.timeData.hour = (byte) c.get(Calendar.HOUR_OF_DAY);
                    rtcSetting.timeData.minute = (byte) c.get(Calendar.MINUTE);
                    rtcSetting.timeData.second = (byte) c.get(Calendar.SECOND);
                    mMIODeviceConnection
                            .SetRTCTime_MIO(rtcSetting);
                }
            }
        }, 100);
    }

    /**
     * Only for type-2 devices: it shows a 10-second progress and, 5 seconds later, if the
     * connection is still closed, closes it and calls linkDevice(dd) again. The retry runs
     * directly when the location-permission preference is set; otherwise it waits for the
     * permission dialogs below.
     */
    public void reset(final DeviceData dd) {
        if (dd == null)
            return;
        if (dd.getShowType() != 2)
            return;
        showProgress(false, 10);
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void run() {
                runOnUiThread(() -> {
                if (mMIODeviceConnection == null
                        || !mMIODeviceConnection.isConnected()) {
                    closeProgress(false);
                    SharedPreferences prefs = PreferenceManager
                            .getDefaultSharedPreferences(DrivceSetupActivity.this);
                    // The preference IS_PERMISSION_ACCESS_COARSE_LOCATION is false until the user
                    // agrees in one of these dialogs.
                    if (!prefs.getBoolean(Constants.IS_PERMISSION_ACCESS_COARSE_LOCATION,
                            false)) {
                        InfoDialog
                                .showPermissionDialog(
                                        DrivceSetupActivity.this,
                                        getString(R.string.location_dialog_title),
                                        getString(R.string.location_dialog_message),
                                        Constants.IS_PERMISSION_ACCESS_COARSE_LOCATION,
                                        new OnDialogClickListener() {

                                            @Override
                                            public void doThingByView(
                                                    int index, int type,
                                                    View parm) {
                                                // Button 0 retries only if the preference has become
                                                // true by now; button 1 opens a second dialog
                                                // explaining that devices cannot be found without
                                                // location.
                                                if (index == 0) {
                                                    SharedPreferences prefs = PreferenceManager
                                                            .getDefaultSharedPreferences(DrivceSetupActivity.this);
                                                    if (prefs
                                                            .getBoolean(
                                                                    Constants.IS_PERMISSION_ACCESS_COARSE_LOCATION,
                                                                    false)) {
                                                        checkPermissions(
                                                                new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, (isGranted) -> {
                                                                    linkDevice(dd);
                                                                });
                                                    }
                                                } else if (index == 1) {
                                                    InfoDialog
                                                            .showDialogFloat(
                                                                    DrivceSetupActivity.this,
                                                                    getString(R.string.location_dialog_title),
                                                                    getString(R.string.msg_mio_store_cannot_disconver_devices),
                                                                    new OnDialogClickListener() {

                                                                        @Override
                                                                        public void doThingByView(
                                                                                int index,
                                                                                int type,
                                                                                View parm) {
                                                                        }

                                                                        @Override
                                                                        public void doThing(
                                                                                int index,
                                                                                int type,
                                                                                String parm) {
                                                                            switch (index) {
                                                                                case 0:
                                                                                    // "Try again" stores the preference, and the check
                                                                                    // below reads the value just committed before
                                                                                    // retrying the connect; "Skip" does nothing.
                                                                                    SharedPreferences.Editor editor = PreferenceManager
                                                                                            .getDefaultSharedPreferences(
                                                                                                    DrivceSetupActivity.this)
                                                                                            .edit();
                                                                                    editor.putBoolean(Constants.IS_PERMISSION_ACCESS_COARSE_LOCATION,
                                                                                            true);
                                                                                    editor.commit();
                                                                                    if (prefs
                                                                                            .getBoolean(
                                                                                                    Constants.IS_PERMISSION_ACCESS_COARSE_LOCATION,
                                                                                                    false)) {
                                                                                        checkPermissions(
                                                                                                new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, (isGranted) -> {
                                                                                                    linkDevice(dd);
                                                                                                });
                                                                                    }
                                                                                    break;
                                                                                case 1:
                                                                                    break;
                                                                            }
                                                                        }
                                                                    },
                                                                    InfoDialog.DIALOG_BUTTON_TWO,
                                                                    getString(R.string.button_text_try_again),
                                                                    getString(R.string.button_text_skip));
                                                }
                                            }

                                            @Override
                                            public void doThing(int index,
                                                                int type, String parm) {
                                            }
                                        }, InfoDialog.DIALOG_BUTTON_THREE,
                                        getString(R.string.text_open_location_setting),
                                        getString(R.string.button_text_dont_allow));
                    } else {
                        linkDevice(dd);
                    }
                }
                });
            }
        }, 5 * 1000);
    }

    /**
     * Cancels a pending timeout and dismisses the dialog if it is showing. Errors are printed, not
     * thrown, so it can be called in any state.
     */
    public void closeProgress(boolean flag) {
        try {
            conHandler.removeCallbacks(conRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any earlier dialog first so that only one exists. m greater than 0 arms the timeout
     * in seconds, for example 20 gives 20000 ms; flag is passed on to createLoadingDialog.
     */
    public void showProgress(boolean flag, int m) {
        closeProgress(false);
        if (m > 0) {
            try {
                conHandler.postDelayed(conRunnable, m * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progressDialog = InfoDialog.createLoadingDialog(this, getString(R.string.loadingDialog_msg_please_wait), flag);
        progressDialog.show();
    }

    /**
     * Handles download-complete broadcasts while manager is set. The task whose id equals
     * downloadTaskId is queried; on success the APK at its local URI is installed if the file
     * exists, and otherwise a toast reports the missing file or the failed download.
     */
    class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (manager != null) {
                long completeId = intent.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (completeId == downloadTaskId) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadTaskId);
                    Cursor cur = manager.query(query);
                    if (cur.moveToFirst()) {
                        int columnIndex = cur.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == cur.getInt(columnIndex)) {
                            String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            File apkFile = new File(Uri.parse(uriString).getPath());
                            if (apkFile.exists()) {
                                Utils.installAPKFile(DrivceSetupActivity.this, apkFile);
                            } else {
                                Toast.makeText(DrivceSetupActivity.this,
                                        getString(R.string.apk_file_not_exists),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(DrivceSetupActivity.this,
                                    getString(R.string.download_failure),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    cur.close();
                }
            }
        }
    }

    public void setDataActivity(DeviceDataActivity data) {
        this.dataActivity = data;
    }

    /**
     * Reconnects to reDevice through its current entry in the known list, matched by UID for type
     * 1 and by MAC otherwise, so the connect uses the listed object. Returns false when the list
     * holds only its placeholder, no connect was started before, or the device is no longer
     * listed.
     */
    public boolean reConnect() {
        if (knowDeviceListAdapter.type == 0)
            return false;
        if (reDevice == null)
            return false;
        for (int i = 0; i < knowDeviceListData.size(); i++) {
            DeviceData dd = (DeviceData) knowDeviceListData.get(i);
            if (dd.getShowType() == 1) {
                if (dd.deviceUID.equals(reDevice.deviceUID)) {
                    linkDevice(dd);
                    return true;
                }
            } else {
                if (dd.deviceMac.equals(reDevice.deviceMac)) {
                    linkDevice(dd);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBikeSensorScan(int connectionid, int order, short rssi,
                                 short channel) {
    }

    @Override
    public void onBikeSensorGetting(MioBikeSensorSetting mioBikeSensorSetting) {
    }

    /**
     * Result 0 means the sensor setting was applied; any other value shows the failure toast.
     */
    @Override
    public void onBikeSensorSetting(short result) {
        runOnUiThread(() -> {
            if (result == 0) {
                InfoDialog.showToast(getApplicationContext(),
                        getString(R.string.toast_set_success));
            } else {
                InfoDialog.showToast(getApplicationContext(),
                        getString(R.string.toast_set_failed));
            }
        });
    }

    /**
     * Speed above 0 is clamped to 255 and shown with one decimal. In mph mode it is divided by
     * 1.609344, so 32.0 shows as 19.9 mph. Zero or less restores the unit label and the white
     * icon. The green icon is set only on the first value of a run, or when the text contains
     * "---".
     */
    @Override
    public void onNotificationBikeSpeed(float speed, float time) {
        runOnUiThread(() -> {
            if (speed > 0 && isShowData()) {
                float temp = speed;
                if (temp > 255) {
                    temp = 255;
                }
                if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
                    double dd = temp / 1.609344;
                    speedTxt.setText(String.format("%.1f", dd)
                            + getString(R.string.text_mph));
                } else {
                    speedTxt.setText(String.format("%.1f", temp)
                            + getString(R.string.text_kph));
                }
                if (isSpeed || speedTxt.getText().toString().indexOf("---")
                        > -1) {
                    speedImg.setImageResource(R.drawable.speed_g);
                    isSpeed = false;
                }
            } else {
                if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
                    speedTxt.setText(R.string.speed_unit_velo_mph);
                } else {
                    speedTxt.setText(R.string.unit_velo_kph);
                }
                speedImg.setImageResource(R.drawable.speed_w);
                isSpeed = true;
            }

        });
    }

    /**
     * Cadence is clamped to 255 before display, so 300 shows as 255 rpm; the test for a positive
     * value uses the raw cadence. Zero or less restores the unit label and the white icon.
     */
    @Override
    public void onNotificationBikeCadence(int cadence) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), cadence);
        runOnUiThread(() -> {
            int temp = cadence;
            if (temp > 255) {
                temp = 255;
            }
            if (cadence > 0 && isShowData()) {
                condanceTxt.setText(String.format("%d", temp) + getString(R.string.text_rpm));
                if (isCondance || condanceTxt.getText().toString().indexOf("---") > -1) {
                    condanceImg.setImageResource(R.drawable.bpower_g);
                    isCondance = false;
                }
            } else {
                condanceTxt.setText(getString(R.string.unit_velo_rpm));
                condanceImg.setImageResource(R.drawable.bpower_w);
                isCondance = true;
            }
        });
    }

    /**
     * Every value passes this check.
     */
    private boolean isShowData() {
        return true;
    }

    @Override
    public void onNotificationSensorData(short timeStamp,
                                          int unknownData, int cycleLength) {
    }

    /**
     * The current bike is stored on the application; the battery callback draws levels only while
     * it is BIKE1.
     */
    @Override
    public void onVeloWorkModeGet(MioBikeSensorInterface.VeloAppType vappTypee,
                                   MioBikeSensorInterface.BikeNum curbike,
                                   MioUserSetting.VeloMemoryState veloMemoryState, short reason) {
        MiogoApplication.getIntence().curBike = curbike;
    }

    @Override
    public void onVeloWorkModeSet(short reason) {
    }

    /**
     * Created on the UI thread, so messages from the connect thread are handled there. Message 99
     * means Bluetooth was off when the thread started: a toast shows and the pending device stops
     * animating. Every message clears isConnecting and redraws the known list.
     */
    private Handler chandler = new Handler() {// 连接中

        @Override
        public void handleMessage(Message msg) {
            LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(),
                    msg.what);
            isConnecting = false;
            if (msg.what == 99) {
                Toast.makeText(DrivceSetupActivity.this,
                        getString(R.string.toast_error_bluetooth_off),
                        Toast.LENGTH_SHORT).show();
                if (tempDevice != null) {
                    tempDevice.isAnim = false;
                }
                knowDeviceListAdapter.notifyDataSetChanged();
            } else {
                knowDeviceListAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Lazily fetches the manager again after linkDevice has cleared it.
     */
    public MioDeviceManager getDeviceManager() {
        if (mMIODeviceManager == null) {
            mMIODeviceManager = MioDeviceManager
                    .GetMioDeviceManager_MIO();
        }
        return mMIODeviceManager;
    }

    /**
     * Redraws the known list on the UI thread so other threads can call it.
     */
    public void refreshList() {
        runOnUiThread(knowDeviceListAdapter::notifyDataSetChanged);
    }

    /**
     * Back also opens the data screen, and the super call then applies the default key handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(this,
                    DeviceDataActivity.class);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        // toggles between the two battery icons so the low battery indicator blinks
        private boolean isAlpha = true, isFuse = true;

        // deviceBattle -1 hides the icon and the status text. Below 10 the icon blinks between the
        // two empty icons. The exact values 10, 25, 50, 75 and 100 blink the matching level, and
        // any other value leaves the icon as it is. Each run reposts itself one second later until
        // stopConnect or DISCONNECTED removes it.
        @Override
        public void run() {
            if(deviceBattle==-1){
                rateTxt2.setVisibility(View.INVISIBLE);
                battleImg.setVisibility(View.GONE);
            }else if (deviceBattle < 10) {
                if (isFuse) {
                    battleImg.setImageResource(R.drawable.battley_0);
                    isFuse = false;
                } else {
                    battleImg.setImageResource(R.drawable.battle_0);
                    isFuse = true;
                }
            }else {
                rateTxt2.setVisibility(View.VISIBLE);
                battleImg.setVisibility(View.VISIBLE);
                switch (deviceBattle) {
                    case 10:
                        if (isAlpha) {
                            battleImg.setImageResource(R.drawable.battley_0);
                            isAlpha = false;
                        } else {
                            battleImg.setImageResource(R.drawable.battle_0);
                            isAlpha = true;
                        }
                        break;
                    case 25:
                        if (isAlpha) {
                            battleImg.setImageResource(R.drawable.battley_1);
                            isAlpha = false;
                        } else {
                            battleImg.setImageResource(R.drawable.battle_1);
                            isAlpha = true;
                        }
                        break;
                    case 50:
                        if (isAlpha) {
                            battleImg.setImageResource(R.drawable.battley_2);
                            isAlpha = false;
                        } else {
                            battleImg.setImageResource(R.drawable.battle_2);
                            isAlpha = true;
                        }
                        break;
                    case 75:
                        if (isAlpha) {
                            battleImg.setImageResource(R.drawable.battley_3);
                            isAlpha = false;
                        } else {
                            battleImg.setImageResource(R.drawable.battle_3);
                            isAlpha = true;
                        }
                        break;
                    case 100:

                        if (isAlpha) {
                            battleImg.setImageResource(R.drawable.battley_4);
                            isAlpha = false;
                        } else {
                            battleImg.setImageResource(R.drawable.battle_4);
                            isAlpha = true;
                        }
                        break;
                }
            }
            mHandler.postDelayed(mRunnable, 1000);
        }
    };
    /**
     * Battery level used by the blink runnable; -1 means unknown and is set again on each connect
     * attempt, stopConnect and disconnect.
     */
    int deviceBattle = -1;

    public MioDeviceConnection.MioDeviceConnectionCallback connectionStateCallback = new MioDeviceConnection.MioDeviceConnectionCallback() {

        /**
         * The band being connected gets its type and firmware version, which the settings screens
         * read from the linked band (the Alpha's modes need firmware 1.4.14), and its id.
         */
        @Override
        public void OnDeviceConnected_MIO(String deviceAddress, String deviceUID) {
            if (tempDevice != null && mMIODeviceConnection.GetMioDeviceInformation_MIO() != null) {
                tempDevice.setCurType(tempDevice.deviceName);
                tempDevice.setCurVersion(mMIODeviceConnection.GetMioDeviceInformation_MIO().GetDeviceUIFirmwareRevision_MIO());
                tempDevice.setCurDid(tempDevice.getShowType() == 1 ? tempDevice.deviceUID : tempDevice.deviceMac);
            }
        }

        // Drives the link's state machine: errors and disconnects undo the link, CONNECTED makes
        // tempDevice the linked device, and the flags set elsewhere decide which of these paths
        // runs.
        @Override
        public void onGetConnectionState(int connectionid, int connectionState) {
            LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(),
                    connectionid, connectionState);
            switch (connectionState) {
                // An internal GATT error closes the progress, reports Bluetooth off, and unmarks
                // the linked device, which is copied into tempDevice when no connect is pending.
                // Unlike DISCONNECTED, the model's link is not cleared here.
                case MioDeviceManager.GATT_INTERNAL_ERROR:
                    curTime = 0;
                    closeProgress(true);
                    runOnUiThread(() -> {
                        InfoDialog.showToast(getApplicationContext(),
                                getString(R.string.toast_error_bluetooth_off));
                    });
                    DeviceData linkDevice = MiogoApplication.getIntence().dModel.linkDevice;
                    if (linkDevice != null) {
                        linkDevice.setLinking(false);
                        linkDevice.isAnim = false;
                        if (tempDevice == null) {
                            tempDevice = linkDevice;
                        }
                        if (tempDevice != null) {
                            tempDevice.isLinking = false;
                            tempDevice.isAnim = false;
                        }
                        if (MiogoApplication.getIntence().dModel.DatasCount() > 0) {
                            runOnUiThread(() -> {
                                knowDeviceListAdapter.notifyDataSetChanged();
                            });
                        }
                        runOnUiThread(() -> {
                            changeDeviceImg();
                        });
                    }
                    break;
                // A new connect attempt allows DISCONNECTED to retry through threadLink again.
                case MioDeviceManager.CONNECTING:
                    isNotTry = false;
                    break;
                case MioDeviceManager.CONNECTED:
                    LoggingHelper.logMsg("isForceClose: " + isForceClose
                            + ", isRetry: " + isRetry + ", isFirst: " + isFirst);
                    // isForceClose or isRetry makes this CONNECTED event do nothing except clear
                    // the flags; no device gets linked. stopConnect sets isForceClose, so a connect
                    // still under way when it was closed is consumed this way until its
                    // DISCONNECTED event clears the flag.
                    if (isForceClose || isRetry) {
                        isForceClose = false;
                        isRetry = false;
                        isFirst = false;
                    } else if (tempDevice != null) {
                        // Bike notifications and settings are requested at once; the work mode is
                        // requested only when the device's version number reaches
                        // BIKE_SETTING_VERSION.
                        mMIODeviceConnection.EnableNotificationBikeSensor_MIO(true);
                        mMIODeviceConnection.GetBikeSensorSettings_MIO();
                        if (tempDevice.deviceVersionNumber >= Constants.BIKE_SETTING_VERSION) {
                            mMIODeviceConnection.getVeloWorkMode_MIO(MioBikeSensorInterface.VeloAppType.VeloAppType_Cycle);
                        }
                        // the connected device becomes the linked one
                        DeviceData connected = tempDevice;
                        willDevice = null;
                        connected.setLinking(true);
                        connected.isAnim = false;
                        MiogoApplication.getIntence().dModel.linkDevice = connected;
                        // the other screens reach the band through the application
                        MiogoApplication.getIntence().deviceConnection = mMIODeviceConnection;
                        // Types 0 and 1 set isClick so that refreshRTCTime shows its progress
                        // dialog. The other types hide the bike row until threadLink shows it
                        // again for types 2 and 3.
                        switch (connected.getShowType()) {
                            case 0:
                                isClick = true;
                                runOnUiThread(() -> {
                                    deviceImg.setImageResource(R.drawable.bc_link);
                                });
                                break;
                            case 1:
                                isClick = true;
                                runOnUiThread(() -> {
                                    deviceImg.setImageResource(R.drawable.bc_velo);
                                });
                                break;
                            case 2:
                                runOnUiThread(() -> {
                                    deviceImg.setImageResource(R.drawable.bc_fuse);
                                    bikeLayout.setVisibility(View.GONE);
                                    rateTxt2.setVisibility(View.GONE);
                                });
                                break;
                            case 3:
                                runOnUiThread(() -> {
                                    deviceImg.setImageResource(R.drawable.bc_alpha);
                                    bikeLayout.setVisibility(View.GONE);
                                    rateTxt2.setVisibility(View.GONE);
                                });
                                break;
                            default:
                                runOnUiThread(() -> {
                                    deviceImg.setImageResource(R.drawable.mio_g);
                                    bikeLayout.setVisibility(View.GONE);
                                    rateTxt2.setVisibility(View.GONE);
                                });
                                break;
                        }
                        // The band's clock is set; a band just picked from the unknown list opens
                        // its setup screen.
                        runOnUiThread(() -> {
                            refreshRTCTime();
                            if (isUnknowClick && !isBack)
                                openSetupActivity();
                            isUnknowClick = false;
                        });
                        // threadLink finishes the link 200 ms later: it stores the UID, adds the
                        // device to the known list and reads the battery.
                        threadLink();
                    }
                    // Cleared after every CONNECTED event, including those consumed by the flag
                    // check.
                    MiogoApplication.getIntence().isCycleBike1 = false;
                    break;
                case MioDeviceManager.DISCOVERING_SERVICES:
                    break;
                // Clears the per-connection flags and puts the dashboard back to idle before
                // deciding between DFU and a retry.
                case MioDeviceManager.DISCONNECTED:
                    curTime = 0;
                    isForceClose = false;
                    isDisconnect = false;
                    deviceBattle = -1;
                    isClick = false;
                    rateTxt.setVisibility(View.VISIBLE);
                    rateTxt1.setVisibility(View.GONE);
                    rateTxt2.setVisibility(View.GONE);
                    battleImg.setVisibility(View.GONE);
                    heartTxt.setText("--");
                    heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
                    heartImg.setImageResource(R.drawable.heart_grey);
                    deviceImg.setImageResource(R.drawable.mio_w);
                    bikeLayout.setVisibility(View.GONE);
                    // A disconnect whose reason, carried in connectionid, is an OTA request puts
                    // the connection into DFU mode and asks the manager to look for the device
                    // under DFU_PANIFIX plus its MAC. No retry runs, and the model keeps its link
                    // because isDFU is now true.
                    if (MioUserSetting.MioConstantLibrary.DISCONNECT_REASON_OTA_REQUESTED == connectionid) {
                        MiogoApplication.getIntence().isDFU = true;
                        mMIODeviceConnection.setIsEnterDFUMode(true);
                        closeProgress(false);
                        runOnUiThread(() -> {
                            getDeviceManager().checkLeDevice(
                                    null,
                                    Constants.DFU_PANIFIX
                                            + mMIODeviceConnection.getDeviceMac());
                        });
                    } else {
                        // Otherwise threadLink checks the connection again 200 ms later unless a
                        // scan is running or stopConnect set isNotTry. The linked device is
                        // unmarked, copied into tempDevice when no connect is pending, and the
                        // battery blink stops.
                        runOnUiThread(() -> {
                            if (!isBack) {
                                closeProgress(false);
                            }
                            if (!isScanning && !isNotTry) {
                                threadLink();
                            }
                        });
                        DeviceData ldevice = MiogoApplication.getIntence().dModel.linkDevice;
                        if (ldevice != null) {
                            ldevice.setLinking(false);
                            ldevice.isAnim = false;
                            if (tempDevice == null) {
                                tempDevice = ldevice;
                            }
                            if (tempDevice != null) {
                                tempDevice.isLinking = false;
                                tempDevice.isAnim = false;
                            }
                            runOnUiThread(() -> {
                                changeDeviceImg();
                            });
                        }
                        if (mHandler != null && mRunnable != null) {
                            mHandler.removeCallbacks(mRunnable);
                        }
                    }
                    runOnUiThread(() -> {
                        if (MiogoApplication.getIntence().dModel.DatasCount() > 0) {
                            knowDeviceListAdapter.notifyDataSetChanged();
                        }
                    });
                    // While the screen is away, the link and tempDevice are cleared on the UI
                    // thread and isBack is reset there; otherwise they are cleared at once. In
                    // both cases the model keeps its link during DFU.
                    if (isBack) {
                        runOnUiThread(() -> {
                            if (!MiogoApplication.getIntence().isDFU) {
                                MiogoApplication.getIntence().dModel.linkDevice = null;
                            }
                            MiogoApplication.getIntence().isCycleBike1 = true;
                            tempDevice = null;
                            isBack = false;
                        });
                    } else {
                        if (!MiogoApplication.getIntence().isDFU) {
                            MiogoApplication.getIntence().dModel.linkDevice = null;
                        }
                        MiogoApplication.getIntence().isCycleBike1 = true;
                        tempDevice = null;
                    }
                    break;
                // The progress dialog closes as soon as the link starts closing.
                case MioDeviceManager.DISCONNECTING:
                    curTime = 0;
                    closeProgress(true);
                    break;
            }
        }
    };

    MioDeviceConnection.MioDeviceHRMCallback hrmStateCallback = new MioDeviceConnection.MioDeviceHRMCallback() {
        @Override public void OnDeviceHRMChanged_MIO(int hr) {} // the reading is shown through onNotificationHRM
        // Rates strictly between 30 and 219 show in white with the red icon, so 72 shows as 72
        // bpm, and an in-range rate with a closed connection shows the grey blank state. 25 or 230
        // shows the blank text with the white icon.
        public void onNotificationHRM(short HR, MioDeviceConnection.ContactStatus contactState) {
            LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), HR,
                    contactState);
            runOnUiThread(() -> {                          //成人正常范围60~100 儿童注意不能太大
                if (HR > 30 && HR < 219 && isShowData()) {
                    if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
                        heartTxt.setText(String.format("%d", HR) + getString(R.string.text_bpm));
                        heartImg.setImageResource(R.drawable.heart_r);
                        heartTxt.setTextColor(getResources().getColor(R.color.device_white));
                    }else {
                        heartTxt.setText(getString(R.string.blank_heart_rate));
                        heartImg.setImageResource(R.drawable.heart_grey);
                        heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
                    }
                } else {
                    heartTxt.setText(getString(R.string.blank_heart_rate));
                    heartImg.setImageResource(R.drawable.heart_w);
                    heartTxt.setTextColor(getResources().getColor(R.color.device_white));
                }
            });
        }
    };

    private MioDeviceConnection.MioDeviceBatteryCallback batteryStateCallback = new MioDeviceConnection.MioDeviceBatteryCallback() {
        @Override public void OnDeviceBatteryChanged_MIO(int level) {} // the level is shown through onBatteryLevelReceive

        @SuppressLint("NewApi")
        @Override
        public void onBatteryLevelReceive(int devID, MioDeviceConnection.BatteryLevel level) {
            // The level picks an icon in steps of 10 as the background: 47 gives battle_4,
            // anything below 10 gives battle_0, and exactly 100 gives battle_10. The icon becomes
            // visible for every level, but the background changes only while curBike is BIKE1, and
            // a level above 100 changes nothing else.
            final int batteryLevel = (int) level.level;
            DrivceSetupActivity.this.runOnUiThread(() -> battleImg.setVisibility(View.VISIBLE));
            if (batteryLevel < 10) {
                DrivceSetupActivity.this.runOnUiThread(() -> {
                    if (MiogoApplication.getIntence().curBike == MioBikeSensorInterface.BikeNum.BIKE1) {
                        battleImg.setBackground(getResources().getDrawable(
                                R.drawable.battle_0));
                    }
                });
            } else if (batteryLevel >= 10 && batteryLevel < 20) {
                DrivceSetupActivity.this.runOnUiThread(() -> {
                    if (MiogoApplication.getIntence().curBike == MioBikeSensorInterface.BikeNum.BIKE1) {
                        battleImg.setBackground(getResources().getDrawable(
                                R.drawable.battle_1));
                    }
                });
            } else if (batteryLevel >= 20 && batteryLevel < 30) {
                DrivceSetupActivity.this.runOnUiThread(() -> {
                    if (MiogoApplication.getIntence().curBike == MioBikeSensorInterface.BikeNum.BIKE1) {
                        battleImg.setBackground(getResources().getDrawable(
                                R.drawable.battle_2));
                    }
                });
            } else if (batteryLevel >= 30 && batteryLevel < 40) {
                DrivceSetupActivity.this.runOnUiThread(() -> {
                    if (MiogoApplication.getIntence().curBike == MioBikeSensorInterface.BikeNum.BIKE1) {
                        battleImg.setBackground(getResources().getDrawable(
                                R.drawable.battle_3));
                    }
                });
            } else if (batteryLevel >= 40 && batteryLevel < 50) {
                DrivceSetupActivity.this.runOnUiThread(() -> {
                    if (MiogoApplication.getIntence().curBike == MioBikeSensorInterface.BikeNum.BIKE1) {
                        battleImg.setBackground(getResources().getDrawable(
                                R.drawable.battle_4));
                    }
                });
            } else if (batteryLevel >= 50 && batteryLevel < 60) {
                DrivceSetupActivity.this.runOnUiThread(() -> {
                    if (MiogoApplication.getIntence().curBike == MioBikeSensorInterface.BikeNum.BIKE1) {
                        battleImg.setBackground(getResources().getDrawable(
                                R.drawable.battle_5));
                    }
                });
            } else if (batteryLevel >= 60 && batteryLevel < 70) {
                DrivceSetupActivity.this.runOnUiThread(() -> {
                    if (MiogoApplication.getIntence().curBike == MioBikeSensorInterface.BikeNum.BIKE1) {
                        battleImg.setBackground(getResources().getDrawable(
                                R.drawable.battle_6));
                    }
                });
            } else if (batteryLevel >= 70 && batteryLevel < 80) {
                DrivceSetupActivity.this.runOnUiThread(() -> {
                    if (MiogoApplication.getIntence().curBike == MioBikeSensorInterface.BikeNum.BIKE1) {
                        battleImg.setBackground(getResources().getDrawable(
                                R.drawable.battle_7));
                    }
                });
            } else if (batteryLevel >= 80 && batteryLevel < 90) {
                DrivceSetupActivity.this.runOnUiThread(() -> {
                    if (MiogoApplication.getIntence().curBike == MioBikeSensorInterface.BikeNum.BIKE1) {
                        battleImg.setBackground(getResources().getDrawable(
                                R.drawable.battle_8));
                    }
                });
            } else if (batteryLevel >= 90 && batteryLevel < 100) {
                DrivceSetupActivity.this.runOnUiThread(() -> {
                    if (MiogoApplication.getIntence().curBike == MioBikeSensorInterface.BikeNum.BIKE1) {
                        battleImg.setBackground(getResources().getDrawable(
                                R.drawable.battle_9));
                    }
                });
            } else if (batteryLevel == 100) {
                DrivceSetupActivity.this.runOnUiThread(() -> {
                    if (MiogoApplication.getIntence().curBike == MioBikeSensorInterface.BikeNum.BIKE1) {
                        battleImg.setBackground(getResources().getDrawable(
                                R.drawable.battle_10));
                    }
                });
            }
        }
    };

    /**
     * Finishes or undoes a link 200 ms later on a timer thread, choosing by whether the connection
     * is open. Open: it stops the scan, stores the UID, lists and marks the device, shows
     * "connected", reads battery and settings, and draws the header. Closed: it passes the pending
     * device to reset and returns the header to idle. Nothing runs without a connection object.
     */
    final void threadLink() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void run() {
                if (mMIODeviceConnection != null) {
                    if (mMIODeviceConnection.isConnected()) {
                        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
                        if (isScanning)
                            runOnUiThread(() -> stopScan());
                        DeviceData ddd = MiogoApplication.getIntence().dModel.linkDevice;
                        if (ddd != null) {
                            // The linked device's UID becomes curVeloUID both in memory and in the
                            // shared preferences, so the scan callback enables only that type-1
                            // device.
                            MiogoApplication.getIntence().curVeloUID = ddd.deviceUID;
                            MiogoApplication
                                    .getIntence()
                                    .getSharedPreferences(
                                            Constants.SHARED_PREFERENCE, 0)
                                    .edit()
                                    .putString(Constants.VELO_UID,
                                            ddd.deviceUID).commit();
                            ddd.isAnim = true;
                            willDevice = null;
                        }
                        // With no stored devices, the device is appended straight to the model's
                        // list through getDataList() instead of insertData. addkonwList below can
                        // still persist it.
                        if (MiogoApplication.getIntence().dModel.DatasCount() > 0) {
                            runOnUiThread(() -> {
                                knowDeviceListAdapter.notifyDataSetChanged();
                            });
                        } else {
                            DeviceData dd = tempDevice;
                            if (dd == null)
                                dd = ddd;
                            if (dd == null)
                                return;
                            MiogoApplication.getIntence().dModel.getDataList().add(dd);
                            runOnUiThread(() -> {
                                knowDeviceListAdapter.notifyDataSetChanged();
                            });
                        }
                        // With no connect pending, the linked device stands in, so addkonwList
                        // still has a device; it adds nothing when the device is already listed.
                        if (tempDevice == null) {
                            tempDevice = ddd;
                        }
                        // true also inserts the device into the stored model when it was not
                        // listed yet.
                        addkonwList(tempDevice, true);

                        if (tempDevice != null) {
                            tempDevice.setLinking(true);
                            tempDevice.isAnim = false;
                            tempDevice = null;
                        }
                        runOnUiThread(() -> {
                            rateTxt.setVisibility(View.GONE);
                            rateTxt1.setVisibility(View.VISIBLE);
                            rateTxt2.setVisibility(View.VISIBLE);
                            rateTxt2.setText(R.string.device_status_connected);
                            battleImg.setVisibility(View.GONE);
                        });
                        // the battery icon shows once the band answers
                        mMIODeviceConnection.readBatteryLevel();
                        // Bike settings are read only from devices whose version number reaches
                        // BIKE_SETTING_VERSION.
                        if (MiogoApplication.getIntence().dModel.linkDevice != null) {
                            if (MiogoApplication.getIntence().dModel.linkDevice
                                    .getDeviceVersionNumber() >= Constants.BIKE_SETTING_VERSION) {
                                mMIODeviceConnection
                                        .GetBikeSensorSettings_MIO();
                            }
                        }
                        runOnUiThread(() -> {
                            closeProgress(false);
                        });
                        // tempDevice was cleared just above, so this normally runs: types 2 and 3
                        // re-enable notifications, reload settings and show the bike row while the
                        // link is open.
                        if (tempDevice == null) {
                            if (MiogoApplication.getIntence().dModel.linkDevice != null) {
                                switch (MiogoApplication.getIntence().dModel.linkDevice
                                        .getShowType()) {
                                    case 2:
                                        if (mMIODeviceConnection.isConnected()) {
                                            mMIODeviceConnection
                                                    .EnableNotificationBikeSensor_MIO(true);
                                            mMIODeviceConnection
                                                    .getVeloWorkMode_MIO(MioBikeSensorInterface.VeloAppType.VeloAppType_Cycle);
                                            mMIODeviceConnection
                                                    .GetBikeSensorSettings_MIO();
                                            runOnUiThread(() -> {
                                                rateTxt2.setVisibility(View.VISIBLE);
                                                bikeLayout.setVisibility(View.VISIBLE);
                                            });
                                        }
                                        break;
                                    case 3:
                                        if (mMIODeviceConnection.isConnected()) {
                                            mMIODeviceConnection
                                                    .EnableNotificationBikeSensor_MIO(true);
                                            mMIODeviceConnection
                                                    .GetBikeSensorSettings_MIO();
                                            runOnUiThread(() -> {
                                                rateTxt2.setVisibility(View.VISIBLE);
                                                bikeLayout.setVisibility(View.VISIBLE);
                                            });
                                        }
                                        break;
                                }
                            }
                        }
                        // The header shows the linked device's type in the dark icon variant,
                        // matching onResume's connected drawing.
                        runOnUiThread(() -> {
                            if (ddd != null) {
                                rateTxt1.setTextSize(30);
                                switch (ddd.getShowType()) {
                                    case 0:
                                        deviceImg.setImageResource(R.drawable.bc_link);
                                        rateTxt.setVisibility(View.GONE);
                                        rateTxt1.setVisibility(View.VISIBLE);
                                        rateTxt1.setText(R.string.device_link);
                                        rateTxt2.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        deviceImg.setImageResource(R.drawable.bc_velo);
                                        rateTxt.setVisibility(View.GONE);
                                        rateTxt1.setVisibility(View.VISIBLE);
                                        rateTxt1.setText(R.string.device_velo);
                                        rateTxt2.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        deviceImg.setImageResource(R.drawable.bc_fuse);
                                        rateTxt.setVisibility(View.GONE);
                                        rateTxt1.setVisibility(View.VISIBLE);
                                        rateTxt1.setText(R.string.device_fuse);
                                        rateTxt2.setVisibility(View.VISIBLE);
                                        break;
                                    case 3:
                                        deviceImg.setImageResource(R.drawable.bc_alpha);
                                        rateTxt.setVisibility(View.GONE);
                                        rateTxt1.setVisibility(View.VISIBLE);
                                        rateTxt1.setTextSize(20);
                                        rateTxt1.setText(R.string.device_name_alpha2);
                                        rateTxt2.setVisibility(View.VISIBLE);
                                        break;
                                    default:
                                        deviceImg.setImageResource(R.drawable.mio_g);
                                        rateTxt.setVisibility(View.GONE);
                                        rateTxt1.setVisibility(View.VISIBLE);
                                        rateTxt1.setText(R.string.device_default_mio);
                                        rateTxt2.setVisibility(View.VISIBLE);
                                        break;
                                }
                            }
                        });
                        // A completed link counts as the screen being present again.
                        isBack = false;
                    } else {
                        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
                        // The pending device is captured before the UI block below clears
                        // tempDevice, so reset still gets it.
                        final DeviceData pending = tempDevice;
                        runOnUiThread(() -> reset(pending));
                        runOnUiThread(() -> {
                            if (MiogoApplication.getIntence().dModel.DatasCount() > 0) {
                                knowDeviceListAdapter.notifyDataSetChanged();
                            }
                            if (tempDevice != null) {
                                tempDevice.setLinking(false);
                                tempDevice.isAnim = false;
                                tempDevice = null;
                            }
                            rateTxt.setVisibility(View.GONE);
                            rateTxt1.setVisibility(View.VISIBLE);
                            rateTxt2.setVisibility(View.VISIBLE);
                            battleImg.setVisibility(View.GONE);
                            changeDeviceImg();
                        });
                    }
                }
            }
        }, 200);
    }

    /**
     * Receives results of commands sent to the connected device; each setter's result 0 shows the
     * success toast and any other value the failure toast.
     */
    class DeviceSetupMioDeviceConnectionCallback extends BaseMioDeviceCallback {

        private DeviceSetupMioDeviceConnectionCallback() {
        }

        @Override
        public void onSyncRecordTimeOut(int connectID) {
            closeProgress(true);
        }

        /**
         * Opens the data screen with extra download "0" unless the screen is away.
         */
        @Override
        public void onResumeDownLoadTask() {
            if (isBack) {
                return;
            }
            Intent intent = new Intent(DrivceSetupActivity.this,
                    DeviceDataActivity.class);
            intent.putExtra("download", "0");
            startActivity(intent);
        }

        /**
         * After user info is set, type 2 opens FuseSetupActivity with sysc "1" when the
         * application's isReset is set, clearing it, and otherwise the data screen. Type 3 opens
         * the data screen; other types do nothing.
         */
        @Override
        public void onSetUserInfo(byte result) {
            if (isBack)
                return;
            DeviceData dde = MiogoApplication.getIntence().dModel.linkDevice;
            if (dde == null)
                return;
            switch (dde.getShowType()) {
                case 0:

                    break;
                case 1:

                    break;
                case 2:
                    if (MiogoApplication.getIntence().isReset) {
                        Intent intent = new Intent(DrivceSetupActivity.this,
                                FuseSetupActivity.class);
                        intent.putExtra("sysc", "1");
                        startActivity(intent);
                        MiogoApplication.getIntence().isReset = false;
                    } else {
                        Intent intent = new Intent(DrivceSetupActivity.this,
                                DeviceDataActivity.class);
                        intent.putExtra("sysc", "0");
                        startActivity(intent);
                    }
                    break;
                case 3:
                    Intent intent = new Intent(DrivceSetupActivity.this,
                            DeviceDataActivity.class);
                    intent.putExtra("sysc", "0");
                    startActivity(intent);
                    break;
                default:

                    break;
            }
        }

        @Override
        public void onSetDeviceName(byte result) {
            runOnUiThread(() -> {
                if (result == 0) {
                    InfoDialog.showToast(getApplicationContext(),
                            getString(R.string.toast_set_success));
                } else {
                    InfoDialog.showToast(getApplicationContext(),
                            getString(R.string.toast_set_failed));
                }
            });
        }

        @Override
        public void onSetDisplay(byte result) {
            runOnUiThread(() -> {
                if (result == 0) {
                    InfoDialog.showToast(getApplicationContext(),
                            getString(R.string.toast_set_success));
                } else {
                    InfoDialog.showToast(getApplicationContext(),
                            getString(R.string.toast_set_failed));
                }
            });
        }

        /**
         * Any RTC result ends the click-started sequence by clearing isClick.
         */
        @Override
        public void onSetRTCTime(byte result) {
            if (isClick) {
                isClick = false;
            }
        }

        @Override
        public void onSendGpsData(byte result) {
            runOnUiThread(() -> {
                if (result == 0) {
                    InfoDialog.showToast(getApplicationContext(),
                            getString(R.string.toast_set_success));
                } else {
                    InfoDialog.showToast(getApplicationContext(),
                            getString(R.string.toast_set_failed));
                }
            });
        }

        @Override
        public void onSetDailyGoal(byte result) {
            runOnUiThread(() -> {
                if (result == 0) {
                    InfoDialog.showToast(getApplicationContext(),
                            getString(R.string.toast_set_success));
                } else {
                    InfoDialog.showToast(getApplicationContext(),
                            getString(R.string.toast_set_failed));
                }
            });
        }

    }
}
