/*
 * Drives an over-the-air firmware update of one Bluetooth wearable through a state machine held in
 * mCurrentUpdateState. onCreate reads the device from the intent extras, obtains its connection
 * and fetches the firmware archive, which is either cached or downloaded, then unpacks a .bin file
 * as the update image. onResume registers the connection, device and DFU callbacks and connects.
 * Each callback sets the state and calls handleUpdateState, which performs that state's action:
 * battery check, record sync and deletion for FUSE models, entering DFU mode, disconnecting,
 * rescanning and reconnecting, then the file transfer. A 90-second watchdog timer and several
 * delayed Handler posts pace the steps, and dialogs report the outcome.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvolix.android.ble.sdk.DFUCallbacks;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceManager;
import com.renvolix.android.ble.sdk.MioUserSetting;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.BaseMioDeviceCallback;
import com.obtenia.libs.base.utils.CompressUtil;
import com.obtenia.miogo.data.FirmwareUpdateDevice;
import com.obtenia.miogo.device.FirmwareVersion;
import com.obtenia.miogo.network.OtaClient;
import com.obtenia.miogo.utils.FuseSyncHelper;
import com.obtenia.miogo.utils.SyncHelper;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.lingala.zip4j.exception.ZipException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public class FirmwareUpdateActivity extends Activity {

    // Butterknife bindings
    @BindView(R.id.textview_device_name) TextView mDeviceNameTextView;
    @BindView(R.id.textview_current_firmware) TextView mCurrentFirmwareVersion;
    @BindView(R.id.textview_new_firmware) TextView mNewFirmwareVersion;
    @BindView(R.id.textview_firmware_version_info) TextView mVersionInfo;
    @BindView(R.id.textview_notifications) TextView mNotifications;
    @BindView(R.id.update_progressbar) ProgressBar mProgressBar;
    @BindView(R.id.button_start_update) Button mUpdateFirmwareButton;

    // State regarding updating the firmware
    enum FirmwareUpdateState {
        /**
         * Alpha2DeletingRecords, FileTransferring, FileTransferCompleted and
         * FileTransferValidation have no case in handleUpdateState, so moving into them only
         * produces a log line.
         */
        NeedsConnection,
        NeedsDisconnection,
        Disconnected,
        Connected,
        StartFirmwareUpdate,
        VerifyingBattery,
        FuseDeletingRecords,
        Alpha2DeletingRecords,
        PreconditionsVerified,
        EnterDFUMode,
        NeedsRescan,
        NeedsConnectionInDFUMode,
        ConnectedInDFUMode,
        FileTransferring,
        FileTransferCompleted,
        FileTransferValidation,
        FirmwareUpdateCompleted,
        Error
    }

    /**
     * Starts at NeedsConnection. onResume jumps straight to Connected or ConnectedInDFUMode only
     * when the connection is already up and the state is still this initial value.
     */
    private FirmwareUpdateState mCurrentUpdateState = FirmwareUpdateState.NeedsConnection;
    /**
     * Absolute path of the unpacked .bin. It stays null until extractBinaryFile succeeds, and
     * updateFirmware refuses to start while it is empty.
     */
    private String mOtaFile;
    MioDeviceConnection mDeviceConnection;
    FirmwareUpdateDevice mDeviceInfo;
    /**
     * Drives mConnectionRunnable, which fills or clears the device name, the current version and
     * the button state.
     */
    private boolean mIsConnected = false;
    /**
     * Set when the user confirms and cleared by onUpdateSuccess. It gates EnterDFUMode and decides
     * whether ConnectedInDFUMode starts the transfer.
     */
    private boolean mIsUpdating = false;

    /**
     * Watchdog of 90000 ms whose 30000 ms ticks do nothing. It is started at FuseDeletingRecords,
     * restarted by every syncNext and cancelled at PreconditionsVerified, so any record step that
     * stays silent for 90 s ends in Error.
     */
    CountDownTimer mCountDownTimer = new CountDownTimer(90000, 30000) {

        @Override
        public void onTick(long millisUntilFinished) {}

        @Override
        public void onFinish() {
            // waited 90 seconds without a response, something went wrong
            mCurrentUpdateState = FirmwareUpdateState.Error;
            handleUpdateState();
        }
    };

    @OnClick(R.id.button_back)
    void leaveActivity() {
        finish();
    }

    @OnClick(R.id.button_start_update)
    void updateFirmware() {
        // An empty path means the firmware download or unzip has not produced a .bin yet, so the
        // user only gets a toast.
        if (TextUtils.isEmpty(mOtaFile)) {
            Toast.makeText(this, R.string.ota_no_file_to_update, Toast.LENGTH_LONG).show();
        } else {
            if (!isFinishing()) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getString(R.string.ota_mio_firmware_update));

                // A tap during an update shows only an informational dialog with Cancel.
                if (!mIsUpdating) {
                    alert.setMessage(getString(R.string.ota_confirmation));
                    alert.setPositiveButton(getString(R.string.ok), (dialog, whichButton) -> {
                        mNotifications.setText(getString(R.string.ota_updating_information));
                        mIsUpdating = true;

                        // Only Connected advances here. From any other state, handleUpdateState
                        // reruns the current state: for example ConnectedInDFUMode, now with
                        // mIsUpdating true, starts the DFU transfer.
                        if (mCurrentUpdateState == FirmwareUpdateState.Connected) {
                            // kill off reconnection
                            mDeviceConnection.ReConnectDisable();

                            // Greys out and disables the button so the update cannot be confirmed
                            // twice.
                            mUpdateFirmwareButton.setBackgroundResource(R.drawable.gray_btn);
                            mUpdateFirmwareButton.setEnabled(false);
                            mCurrentUpdateState = FirmwareUpdateState.StartFirmwareUpdate;
                        }
                        handleUpdateState();
                    });
                } else {
                    alert.setMessage(R.string.ota_update_in_progress);
                }

                alert.setNegativeButton(getString(R.string.cancel), (dialog, whichButton) -> { });
                alert.show();
            }
        }
    }

    /**
     * Performs the action for the current state. It is called from dialog buttons, SDK callbacks,
     * Handler posts and the watchdog, which is why view changes go through runOnUiThread. Some
     * cases set the next state themselves and fall through into the following case.
     */
    void handleUpdateState() {
        Timber.d("handleUpdateState -> %s", mCurrentUpdateState.toString().toUpperCase());

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        switch (mCurrentUpdateState) {
            // Clears the DFU flag so the connect is a normal one. The bar spins until
            // OnDeviceConnected_MIO reports.
            case NeedsConnection:
                mDeviceConnection.setIsEnterDFUMode(false);
                mDeviceConnection.Connect_MIO(this);
                runOnUiThread(mSetProgressIndeterminiteRunnable);
                break;

            case NeedsDisconnection:
                // The disconnect callback then chooses NeedsConnectionInDFUMode, because
                // onEnterDFUModeSuccess has already set isInDFUMode.
                mDeviceConnection.Disconnect_MIO();
                break;

            case Disconnected:
                runOnUiThread(mSetProgressNotIndeterminiteRunnable);
                break;

            case Connected:
                runOnUiThread(mSetProgressNotIndeterminiteRunnable);
                break;

            case StartFirmwareUpdate:
                runOnUiThread(mSetProgressIndeterminiteRunnable);
                // The state changes before the fall through so that the battery callback's
                // VerifyingBattery check matches.
                mCurrentUpdateState = FirmwareUpdateState.VerifyingBattery;
                // falls through to the battery check
            case VerifyingBattery:
                verifyBatteryLevel();
                break;

            case FuseDeletingRecords:
                // mDeleteRecords marks the next onGetDeviceStatus as the answer to this request,
                // and the watchdog bounds the whole record phase.
                mCountDownTimer.start();
                mDeleteRecords = true;
                mDeviceConnection.GetDeviceStatus_MIO();
                break;

            case PreconditionsVerified:
                // The record phase is over, so the watchdog stops before the delayed DFU entry.
                mCountDownTimer.cancel();
                mCurrentUpdateState = FirmwareUpdateState.EnterDFUMode;
                // falls through to entering DFU mode
            case EnterDFUMode:
                // DFU entry is only allowed after the user confirmed the update.
                if (!mIsUpdating) {
                    Timber.e("Device is not in updating mode but needs to be");
                    mCurrentUpdateState = FirmwareUpdateState.Error;
                    break;
                }
                startEnterDfuModeThread();
                break;

            case NeedsRescan:
                // Reached after onBTHResetSucceed. startScan looks for the same address again
                // after a 2 s delay.
                startScan();
                break;

            case NeedsConnectionInDFUMode:
                // Reconnecting in DFU mode makes sense only after onEnterDFUModeSuccess set
                // isInDFUMode.
                if (!mDeviceInfo.isInDFUMode) {
                    Timber.e("Device is not in DFU mode but needs to be");
                    mCurrentUpdateState = FirmwareUpdateState.Error;
                    break;
                }
                runOnUiThread(mSetProgressIndeterminiteRunnable);
                try {
                    // Blocks the calling thread for 2 s, then only marks the connection for DFU
                    // mode. No connect call is made here.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                mDeviceConnection.setIsEnterDFUMode(true);
                break;

            case ConnectedInDFUMode:
                // A DFU-mode connection without confirmation just stops the spinner and waits for
                // the user. The later confirmation reruns this case with mIsUpdating true.
                if (!mIsUpdating) {
                    runOnUiThread(mSetProgressNotIndeterminiteRunnable);
                } else {
                    runOnUiThread(() -> {
                        mUpdateFirmwareButton.setBackgroundResource(R.drawable.gray_btn);
                        mUpdateFirmwareButton.setEnabled(false);
                    });
                    runOnUiThread(mSetProgressIndeterminiteRunnable);
                    // Start the DFU in just a bit
                    startDfuThread();
                }
                break;

            case FirmwareUpdateCompleted:
            case Error:
                // Both end states use mAlertRunnable, which picks the dialog from the state.
                runOnUiThread(mAlertRunnable);
                break;
        }

    }

    /**
     * Registers the battery callback, then requests a reading. The callback acts only while the
     * state is still VerifyingBattery, so later battery reports do nothing.
     */
    private void verifyBatteryLevel() {
        // See if the battery is high enough to be updated
        mDeviceConnection.SetMioDeviceBatteryCallback_MIO(batteryLevel -> {
            Timber.d("Battery level - " + batteryLevel);
            if (mCurrentUpdateState == FirmwareUpdateState.VerifyingBattery) {
                // Strictly above 40: a level of 41 continues and a level of 40 goes to Error.
                if (batteryLevel > 40) {
                    // FUSE devices must first sync and clear stored records. Every other model
                    // goes straight to PreconditionsVerified.
                    if (mDeviceInfo.type == FirmwareUpdateDevice.Model.FUSE) {
                        mCurrentUpdateState = FirmwareUpdateState.FuseDeletingRecords;
                    } else if (mDeviceInfo.type == FirmwareUpdateDevice.Model.ALPHA2) {
                        mCurrentUpdateState = FirmwareUpdateState.PreconditionsVerified;
                    } else {
                        // Other devices move ahead without deleting records
                        mCurrentUpdateState = FirmwareUpdateState.PreconditionsVerified;
                    }
                    handleUpdateState();
                } else {
                    mCurrentUpdateState = FirmwareUpdateState.Error;
                    handleUpdateState();
                }
            }
        });
        mDeviceConnection.readBatteryLevel();
    }

    private SyncHelper mSyncHelper;  // The class that will handle syncing
    private boolean mDeleteRecords = false; // Class member used to essentially tell the onGetDeviceStatus callback that we are trying to delete recoreds

    // Update progress bar
    private Handler mHandler = new Handler();
    private int mUpdateProgress = 0;
    /**
     * Starting at -1 makes the first progress report, even 0, reach the bar.
     */
    private int mLastUpdateProgress = -1; // used to capture unique events
    private Runnable mUpdateProgressRunnable = () -> mProgressBar.setProgress(mUpdateProgress);
    private Runnable mSetProgressIndeterminiteRunnable = () -> mProgressBar.setIndeterminate(true);
    private Runnable mSetProgressNotIndeterminiteRunnable = () -> mProgressBar.setIndeterminate(false);

    // Show an alert dialog to inform user about state of update
    private Runnable mAlertRunnable = () -> {
        // Error shows a failure dialog that leaves the activity. EnterDFUMode shows the rescan
        // notice for FUSE devices only. FirmwareUpdateCompleted shows success with a learn-more
        // option. Any other state shows nothing, and no dialog appears while the activity is
        // finishing.
        AlertDialog.Builder alert = new AlertDialog.Builder(FirmwareUpdateActivity.this);

        if (mCurrentUpdateState == FirmwareUpdateState.Error) {
            if (!isFinishing()) {
                alert.setTitle(getString(R.string.ota_error_header));
                alert.setMessage(getString(R.string.ota_error));
                alert.setNegativeButton(getString(R.string.ok), (dialog, whichButton) -> leaveActivity());
                alert.show();
            }
        } else if (mCurrentUpdateState == FirmwareUpdateState.EnterDFUMode) {
            if (mDeviceInfo.type == FirmwareUpdateDevice.Model.FUSE) {
                if (!isFinishing()) {
                    // Tell the user to rescan and reconnect the Fuse
                    alert.setTitle(R.string.ota_update_mode);
                    alert.setMessage(R.string.ota_rescan_reconnect);
                    alert.setNegativeButton(getString(R.string.ota_next), (dialog, whichButton) -> leaveActivity());
                    alert.show();
                }
            }

        } else if (mCurrentUpdateState == FirmwareUpdateState.FirmwareUpdateCompleted) {
            if (!isFinishing()) {
                alert.setTitle(getString(R.string.ota_success_header));
                // The success text is formatted with the model enum's name.
                alert.setMessage(String.format(getString(R.string.ota_success), mDeviceInfo.type.toString()));
                alert.setNegativeButton(getString(R.string.cancel), (dialog, whichButton) -> leaveActivity());
                alert.setPositiveButton(getString(R.string.ota_learn_more),
                        (dialog, whichButton) -> {

                            // Picks the model's info page. A model without a case keeps the empty
                            // string, which is passed on unchanged.
                            String url = "";
                            switch (mDeviceInfo.type) {
                                case ALPHA2:
                                    url = MiogoApplication.getIntence().alpha2InfoUrl;
                                    break;
                                case FUSE:
                                    url = MiogoApplication.getIntence().fuseInfoUrl;
                                    break;
                                case LINK:
                                    url = MiogoApplication.getIntence().linkInfoUrl;
                                    break;
                                case VELO:
                                    url = MiogoApplication.getIntence().veloInfoUrl;
                                    break;
                                default:
                                    break;
                            }

                            Intent intent = new Intent(FirmwareUpdateActivity.this, HelpWebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("name", getString(R.string.ota_learn_more));
                            startActivity(intent);
                            // The help page opens and this activity finishes behind it.
                            leaveActivity();
                        });
                alert.show();
            }
        }
    };

    private MioDeviceConnection.MioDeviceConnectionCallback mConnectionCallback = new MioDeviceConnection.MioDeviceConnectionCallback() {
        @Override
        public void OnDeviceConnected_MIO(String deviceAddress, String deviceUid) {
            Timber.d("Device was connected");
            mIsConnected = true;
            runOnUiThread(mConnectionRunnable);

            // isInDFUMode decides whether this connection continues the transfer path or the
            // normal pre-update path.
            mCurrentUpdateState = mDeviceInfo.isInDFUMode ? FirmwareUpdateState.ConnectedInDFUMode
                    : FirmwareUpdateState.Connected;
            handleUpdateState();
        }

        @Override
        public void OnDeviceDisconnected_MIO(String deviceAddress, String deviceUid) {
            Timber.d("Device was disconnected");

            mIsConnected = false;

            // After DFU entry a drop is expected, so the DFU flag is kept and the machine waits to
            // reconnect in DFU mode. Otherwise it idles in Disconnected.
            if (mDeviceInfo.isInDFUMode) {
                mDeviceConnection.setIsEnterDFUMode(true);
                mCurrentUpdateState = FirmwareUpdateState.NeedsConnectionInDFUMode;
            } else {
                mDeviceConnection.setIsEnterDFUMode(false);
                mCurrentUpdateState = FirmwareUpdateState.Disconnected;
            }

            handleUpdateState();

            // Refreshes the UI after the state step, which clears the device name and greys out
            // the button.
            runOnUiThread(mConnectionRunnable);
        }

        @Override
        public void OnBluetoothClosed_MIO(String deviceAdress, String deviceUid) {
            // LEFT Blank
        }
    };

    // PRAGMA MARK: Update Callback
    private DFUCallbacks mDfuCallback = new DFUCallbacks() {
        /*
         * Ignored once the file transfer has completed
         */
        @Override
        public void onFileTransferStarted() {
            if (mCurrentUpdateState != FirmwareUpdateState.FileTransferCompleted) {
                Timber.d("onFileTransferStarted");
                mProgressBar.setIndeterminate(false);
                // FileTransferring has no case in handleUpdateState, so this call only logs the
                // change.
                mCurrentUpdateState = FirmwareUpdateState.FileTransferring;
                handleUpdateState();
            }
        }

        @Override
        public void onFileTranfering(int b) {
            Timber.d("onFileTranfering progress=" + b);

            // Repeated values are dropped: the reports 37, 37, 38 post two bar updates. The state
            // is set without calling handleUpdateState.
            mUpdateProgress = b;
            if (mUpdateProgress != mLastUpdateProgress) {
                runOnUiThread(mUpdateProgressRunnable);
                mCurrentUpdateState = FirmwareUpdateState.FileTransferring;
                mLastUpdateProgress = mUpdateProgress;
            }
        }

        @Override
        public void onFileTransferCompleted() {
            Timber.d("onFileTransferCompleted");
            mCurrentUpdateState = FirmwareUpdateState.FileTransferCompleted;
            handleUpdateState();
        }

        @Override
        public void onFileTransferValidation() {
            Timber.d("onFileTransferValidation");
            mCurrentUpdateState = FirmwareUpdateState.FileTransferValidation;
            handleUpdateState();
        }

        @Override
        public void onError(String paramString, int b) {
            Timber.e("onError %s %d", paramString,  b);
            mCurrentUpdateState = FirmwareUpdateState.Error;
            handleUpdateState();
        }

        @Override
        public void onUpdateSuccess() {
            Timber.d("onUpdateSuccess");
            mCurrentUpdateState = FirmwareUpdateState.FirmwareUpdateCompleted;
            // Re-enables reconnection, which was disabled at confirmation. It also clears the DFU
            // and updating flags so the device is treated as normal again.
            mDeviceConnection.ReConnectEnable();
            mDeviceInfo.isInDFUMode = false;
            mIsUpdating = false;

            // Resets the bar to 0 before the success dialog.
            mUpdateProgress = 0;
            runOnUiThread(mUpdateProgressRunnable);
            handleUpdateState();
        }

        @Override
        public void onEnterDFUModeSuccess() {
            Timber.d("onEnterDFUModeSuccess");
            mDeviceInfo.isInDFUMode = true;

            if (mDeviceInfo.type == FirmwareUpdateDevice.Model.FUSE) {
                // The Fuse only shows an alert here, the disconnect callback drives the next state
                runOnUiThread(mAlertRunnable);
            } else {
                // Other models disconnect next, and the disconnect callback moves them to
                // NeedsConnectionInDFUMode.
                mCurrentUpdateState= FirmwareUpdateState.NeedsDisconnection;
                handleUpdateState();
            }
        }

        @Override
        public void onBTHResetSucceed() {
            Log.i("", "onBTHResetSucceed");
            // After this reset report, the device is found again by scanning.
            mCurrentUpdateState = FirmwareUpdateState.NeedsRescan;
            handleUpdateState();
        }

        @Override
        public void onBTHResetFailed() {
            Log.i("", "onBTHResetFailed");
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The views are bound right after the layout is set, because mProgressBar is used
        // immediately after.
        setContentView(R.layout.activity_firmware_update);

        // Initialize butterknife
        ButterKnife.bind(this);

        // Change the color of the progress bar to be green
        mProgressBar.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.text_green), android.graphics.PorterDuff.Mode.SRC_IN);
        mProgressBar.getProgressDrawable()
                .setColorFilter(getResources().getColor(R.color.text_green), android.graphics.PorterDuff.Mode.SRC_IN);

        // Get our device object as a Serializable extra
        mDeviceInfo = (FirmwareUpdateDevice) getIntent().getExtras().getSerializable("com.renvolix.android.testapp.device");
        assert mDeviceInfo != null;

        // Initialize the manager / connection class
        Timber.d("Device name in onCreate - " + mDeviceInfo.name + " and isInDFUMode = " + mDeviceInfo.isInDFUMode);
        MioDeviceManager mManager = MioDeviceManager.GetMioDeviceManager_MIO();
        // The connection is looked up by the device's name and address, then given the UID and DFU
        // flag from the intent's device.
        mDeviceConnection = mManager.GetMioDeviceConnection_MIO(mDeviceInfo.name, mDeviceInfo.address);
        mDeviceConnection.setDeviceUID(mDeviceInfo.uid);
        mDeviceConnection.setIsEnterDFUMode(mDeviceInfo.isInDFUMode);

        // The download path completes asynchronously, so mOtaFile may still be null when onResume
        // connects.
        getFirmwareFile(this, mDeviceInfo.type);
    }

    private void updateFirmwareTextViews(FirmwareUpdateDevice.Model deviceType) {
        // Both strings stay empty for a model without a case, which blanks both text views.
        String newFirmwareVersion = "", newFirmwareInfo = "";

        // TODO: Is it possible to determine this purely off of the contents of the ota file?
        switch (deviceType) {
            case ALPHA2:
                newFirmwareVersion = MiogoApplication.getIntence().alpha2Version;
                newFirmwareInfo = MiogoApplication.getIntence().alpha2UpdateInfo;
                break;

            case FUSE:
                newFirmwareVersion = MiogoApplication.getIntence().fuseVersion;
                newFirmwareInfo = MiogoApplication.getIntence().fuseUpdateInfo;
                break;

            case LINK:
                newFirmwareVersion = MiogoApplication.getIntence().linkVersion;
                newFirmwareInfo = MiogoApplication.getIntence().linkUpdateInfo;
                break;

            case VELO:
                newFirmwareVersion = MiogoApplication.getIntence().veloVersion;
                newFirmwareInfo = MiogoApplication.getIntence().veloUpdateInfo;
                break;
        }

        Timber.d("New firmware version: " + newFirmwareVersion);
        Timber.d("New firmware info: " + newFirmwareInfo);

        mNewFirmwareVersion.setText(newFirmwareVersion);
        mVersionInfo.setText(newFirmwareInfo);
    }

    /**
     * Builds the model's update URL, reuses a cached archive with the same file name or downloads
     * it, then extracts the .bin. An empty URL returns early and leaves mOtaFile null.
     */
    private void getFirmwareFile(Context ctx, FirmwareUpdateDevice.Model deviceType) {
        String url = "";
        switch (deviceType) {
            case ALPHA2:
                url = MiogoApplication.getIntence().alpha2UpdateUrl;
                break;
            case FUSE:
                url = MiogoApplication.getIntence().fuseUpdateUrl;
                break;
            case LINK:
                url = MiogoApplication.getIntence().linkUpdateUrl;
                break;
            case VELO:
                url = MiogoApplication.getIntence().veloUpdateUrl;
                break;
            default:
                break;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        String firmwareType = "prod";
        // The type is "test" unless the URL contains "prod" anywhere. A URL with a "/prod/"
        // segment gives "prod".
        if (!url.contains("prod")) {
            firmwareType = "test";
        }

        // Old .bin files are removed before each extraction, so the next .bin found comes from the
        // current archive. Archives are kept as the cache.
        deleteBinaryFiles();

        // The last path segment of the URL names the local archive file, and the existence check
        // uses that name.
        String fileName = Uri.parse(url).getLastPathSegment();
        File file = new File(getFilesDir(), fileName);
        if (file.exists()) {
            extractBinaryFile(deviceType, file);
        } else {
            downloadFirmwareFile(deviceType, firmwareType, fileName);
        }
    }

    private void deleteBinaryFiles() {
        // Matches lowercased names that end in ".bin" and contain any lowercased model name.
        // "FUSE_v2.bin" is deleted, while "notes.bin" and "fuse.zip" are kept.
        File[] fileNames = getFilesDir().listFiles((dir, filename) -> {
            String name = filename.toLowerCase();
            boolean isBinFile = name.endsWith(".bin");
            return (name.contains(FirmwareUpdateDevice.Model.ALPHA2.toString().toLowerCase())
                    || name.contains(FirmwareUpdateDevice.Model.FUSE.toString().toLowerCase())
                    || name.contains(FirmwareUpdateDevice.Model.LINK.toString().toLowerCase())
                    || name.contains(FirmwareUpdateDevice.Model.VELO.toString().toLowerCase())) & isBinFile;
        });

        for (File f : fileNames) {
            f.delete();
        }
    }

    private void extractBinaryFile(FirmwareUpdateDevice.Model deviceType, File file) {
        try {
            // Unzips into the files directory and takes the first returned entry ending in ".bin".
            // On ZipException mOtaFile stays as it was, but the text views are still filled.
            File[] unzippedFiles = CompressUtil.unzip(file, getFilesDir().getAbsolutePath(), "YOUR_ZIP_PASSWORD");
            for (File f : unzippedFiles) {
                if (f.getName().endsWith(".bin")) {
                    mOtaFile = f.getAbsolutePath();
                    break;
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
        }

        updateFirmwareTextViews(deviceType);
    }

    private void downloadFirmwareFile(FirmwareUpdateDevice.Model deviceType, String firmwareType, String fileName) {
        // The request uses the lowercased model name, the firmware type and the file name.
        Call<ResponseBody> result = OtaClient.getOtaApiClient().getOtaFile(deviceType.toString().toLowerCase(),
                firmwareType, fileName);
        result.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-success status or a missing body only logs, so mOtaFile stays unset.
                if (!response.isSuccessful() || response.body() == null) {
                    Timber.e("Firmware download failed with status %d", response.code());
                    return;
                }
                try {
                    OutputStream out = null;
                    try {
                        out = new BufferedOutputStream(openFileOutput(fileName, MODE_PRIVATE));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Try-with-resources closes both streams. The body is copied in 1024-byte
                    // chunks until read returns -1.
                    try (BufferedInputStream in = new BufferedInputStream(response.body().byteStream());
                         OutputStream fileOut = out) {
                        byte[] buf = new byte[1024];
                        int l;
                        while ((l = in.read(buf)) != -1) {
                            fileOut.write(buf, 0, l);
                        }
                    }

                    // openFileOutput writes into getFilesDir, so the same name finds the file just
                    // written.
                    File file = new File(getFilesDir(), fileName);
                    extractBinaryFile(deviceType, file);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only logs, and updateFirmware will show the no-file toast.
                Timber.d("FAILED!!");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Callbacks are registered on every resume because onDestroy clears them.
        mDeviceConnection.SetMioDeviceConnectionCallback_MIO(mConnectionCallback);
        mDeviceConnection.setMioDeviceCallBack(new FWUpdateMioDeviceCallback());
        mDeviceConnection.SetEnterDFUModeCallback(mDfuCallback);

        // When not connected, it connects and spins the bar, and OnDeviceConnected_MIO later sets
        // the state. When already connected, the state is set here without running
        // handleUpdateState.
        if (!mDeviceConnection.isConnected()) {
            Timber.e("Not connected");
            mIsConnected = false;
            mDeviceConnection.Connect_MIO(this);
            mProgressBar.setIndeterminate(true);

        } else {
            Timber.e("Connected");
            mIsConnected = true;
            if (mCurrentUpdateState == FirmwareUpdateState.NeedsConnection) {
                mCurrentUpdateState = mDeviceInfo.isInDFUMode ? FirmwareUpdateState.ConnectedInDFUMode
                        : FirmwareUpdateState.Connected;
            }
            runOnUiThread(mConnectionRunnable);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the watchdog and every pending mHandler post, so no delayed state step runs
        // after destroy.
        mCountDownTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        if (isScaning) {
            stopScan();
        }
        // Unregisters all four callbacks so the connection no longer reaches this activity.
        mDeviceConnection.SetMioDeviceConnectionCallback_MIO(null);
        mDeviceConnection.setMioDeviceCallBack(null);
        mDeviceConnection.SetEnterDFUModeCallback(null);
        mDeviceConnection.SetMioDeviceBatteryCallback_MIO(null);
        super.onDestroy();
    }

    /**
     * Handles the device's record and command callbacks during the FUSE record phase. Each record
     * callback tells mSyncHelper, through syncNext, which step has just finished.
     */
    class FWUpdateMioDeviceCallback extends BaseMioDeviceCallback {

        private FWUpdateMioDeviceCallback() {}

        @Override
        public void onDeleteRecord(MioUserSetting.RType rType,
                                   MioUserSetting.DelOPType delOPType, byte b) {
            Timber.e("onDeleteRecord with type=" + rType.toString() + ", delType=" + delOPType.toString()
                    + ", and response=" + b);
            // Maps the deleted record type to the delete step it completes. Any other type is only
            // logged.
            switch (rType) {
                case TYPE_ACTIVITY:
                    syncNext(SyncHelper.SyncState.DeleteSleep);
                    break;
                case TYPE_WORKOUT_EXERCISE:
                    syncNext(SyncHelper.SyncState.DeleteWorkouts);
                    break;
                case TYPE_ADL_DAILY:
                    syncNext(SyncHelper.SyncState.DeleteDaily);
                    break;
            }
        }

        @Override
        public void onSyncRecordTimeOut(int b) {
            Timber.d("Closing progress - onSyncRecordTimeout - type=" + b);
        }

        @Override
        public void onDeleteAlpha2Record(MioUserSetting.DelOPType delOPType, byte b) {
            Timber.d("onDeleteAlpha2Record delOPType=%s b=%d", delOPType, b);
            syncNext(SyncHelper.SyncState.DeleteWorkouts);
        }

        @Override
        public void DidGetSleepTrackList_MIO(List<MioUserSetting.OneHourSleepTracking> sleepList,
                                             byte b) {
            Timber.d("DidGetSleepTrackList_MIO b=%d", b);
            // Sleep records were read, so they are marked for deletion before the sleep step
            // completes.
            mSyncHelper.setShouldDeleteSleep(true);
            syncNext(SyncHelper.SyncState.Sleep);
        }

        @Override
        public void DidDeleteAllActivityRecord_MIO(MioUserSetting.RType rType,
                                                   MioUserSetting.DelOPType delOPType, byte b) {
            Timber.e("Deleted all activity records");
        }

        @Override
        public void DidSendCMDTimeOut_MIO() {
            Timber.d("DidSendCMDTimeOut_MIO");
        }


        @Override
        public void DidEndSYNC(byte b) {
            Timber.d("DidEndSYNC b=%d", b);
            // After the sync ends, the DFU path resumes 5 s later through the Handler.
            mCurrentUpdateState = FirmwareUpdateState.PreconditionsVerified;
            mHandler.postDelayed(() -> handleUpdateState(), 5000);
        }

        @Override
        public void onGetDeviceStatus(byte b, MioUserSetting.FuseDeviceStatus fuseDeviceStatus) {
            Timber.d("onGetDeviceStatus=" + b);
            // Only the status requested by FuseDeletingRecords is handled. The flag is cleared
            // first, so a repeated status report is ignored.
            if (mDeleteRecords) {
                Timber.d("onGetDeviceStatus mDeleteRecords is true");
                mDeleteRecords = false;

                // Only a zero response byte with a status object continues. Anything else just
                // logs and leaves the watchdog to end the update in Error.
                if ((b == 0) && (fuseDeviceStatus != null)) {
                    Timber.d("FuseStatus is %s", fuseDeviceStatus.toString());
                    if (!fuseDeviceStatus.fuseHasRecord) {
                        // Move onto the firmware update path!
                        mCurrentUpdateState = FirmwareUpdateState.PreconditionsVerified;
                        mHandler.postDelayed(() -> handleUpdateState(), 5000);
                    } else if (mDeviceInfo.type == FirmwareUpdateDevice.Model.FUSE) {
                        // Fuse device should get records before handling
                        mSyncHelper = new FuseSyncHelper(mDeviceConnection, this);

                        String versionString = mDeviceConnection.GetMioDeviceInformation_MIO()
                                .GetDeviceUIFirmwareRevision_MIO();
                        FirmwareVersion version = FirmwareVersion.valueOf(versionString);
                        // A device below firmware 1.19 skips both syncing and deleting sleep
                        // records.
                        if (version.isLessThan(1, 19)) {
                            mSyncHelper.setShouldSyncSleep(false);
                            mSyncHelper.setShouldDeleteSleep(false);
                        } else {
                            mSyncHelper.setShouldSyncSleep(true);
                        }

                        // Stop only sets the state. The step runs when a later callback, such as
                        // DidEndSYNC or onSendRunCmd_MIO, calls handleUpdateState.
                        mSyncHelper.setOnStateChanged(currentSyncState -> {
                            switch (currentSyncState) {
                                case Stop: {
                                    // Go to the next phase!
                                    mCurrentUpdateState = FirmwareUpdateState.PreconditionsVerified;
                                    break;
                                }
                            }
                        });
                        syncNext(SyncHelper.SyncState.Start);
                    }
                } else {
                    Timber.d("No response - Response is %s, FuseStatus is %s", b, fuseDeviceStatus);
                }
            }
        }

        @Override
        public void onSendRunCmd_MIO(byte b) {
            Timber.d("onSendRunCmd_MIO with response " + b);

            // Once the preconditions are verified, continue the update
            if (mCurrentUpdateState == FirmwareUpdateState.PreconditionsVerified) {
                // Once preconditions hold, a command acknowledgement schedules the DFU step after
                // 5 s. In any other state, only the 0x21 response changes anything.
                mHandler.postDelayed(() -> handleUpdateState(), 5000);

            } else if (b == 0x21) {
                Timber.e("Received a failed Stream response, Failing out");
                mCurrentUpdateState = FirmwareUpdateState.Error;
                handleUpdateState();
            }
        }

        @Override
        public void onGetTodayADLRecord(MioUserSetting.ADLTodayData adlTodayData, byte b) {
            Timber.d("onGetTodayADLRecord");
            syncNext(SyncHelper.SyncState.TodayADL);
        }

        @Override
        public void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData adlDailyData, short n, short index, byte b) {
            Timber.d("onGetRecordOfDailyADL - # of records = " + n + " recordIndex = " + index + " resp = " + b);

            // With n records, the step completes on a nonzero response, a returned record, or
            // index == n. For n = 3, indexes 1 and 2 with no record wait, and index 3 advances.
            if (n == 0) {
                mSyncHelper.setShouldDeleteDaily(false);
                syncNext(SyncHelper.SyncState.DailyADL);
            } else {
                mSyncHelper.setShouldDeleteDaily(true);
                if ((b != 0) || (adlDailyData != null) || (index == n)) {
                    Timber.d("onGetRecordOfDailyADL - exiting");
                    // An error, a returned record, or the last record: move on
                    syncNext(SyncHelper.SyncState.DailyADL);
                }
            }
        }

        @Override
        public void onGetWorkoutRecord(MioUserSetting.WorkoutRecord workoutRecord,
                                       short numberOfRecords, short recordIndex, byte b) {
            Timber.d("onGetWorkoutRecord - # of records = " + numberOfRecords + " recordIndex = " + recordIndex + " resp = " + b);

            // Same rule as the daily records: zero records means nothing to delete, otherwise
            // advance on an error, a record or the last index.
            if (numberOfRecords == 0) {
                mSyncHelper.setShouldDeleteWorkouts(false);
                syncNext(SyncHelper.SyncState.Workout);
            } else {
                mSyncHelper.setShouldDeleteWorkouts(true);

                if ((b != 0) || (workoutRecord != null) || (recordIndex == numberOfRecords)) {
                    Timber.d("onGetWorkoutRecord - exiting");
                    // An error, a returned record, or the last record: move on
                    syncNext(SyncHelper.SyncState.Workout);
                }
            }
        }
    }

    /**
     * Each step restarts the 90 s watchdog before handing over to mSyncHelper, which must already
     * exist.
     */
    private void syncNext(SyncHelper.SyncState currentState) {
        Timber.d("SyncNext called with currentState = " + currentState.toString());

        mCountDownTimer.cancel();
        mCountDownTimer.start();

        mSyncHelper.syncNext(currentState);
    }

    void startEnterDfuModeThread() {
        // Try to enter dfu mode in just a bit
        Timber.d("Starting enter DFU thread...");
        // Runs 5 s later on mHandler, so onDestroy cancels it. DeviceUpdate requests DFU entry,
        // and the result returns through onEnterDFUModeSuccess.
        mHandler.postDelayed(() -> {
            Timber.d("Try to enter DFU mode for " + mDeviceInfo.name);

            if (mDeviceInfo.isInDFUMode) {
                Timber.e("Already in DFU mode");
                Toast.makeText(this, R.string.ota_already_dfu_mode, Toast.LENGTH_LONG).show();
            } else {
                mDeviceConnection.DeviceUpdate(mDeviceInfo.name);
            }

        }, 5000);
    }

    void startDfuThread() {
        // Start the DFU in just a bit
        Timber.d("Starting DFU thread...");
        // Runs 2 s later, then starts the transfer of mOtaFile under the device's otaName.
        // Progress and the outcome arrive through mDfuCallback.
        mHandler.postDelayed(() -> {
            if (!mDeviceInfo.isInDFUMode) {
                Timber.e("Not in DFU mode");
                Toast.makeText(getApplicationContext(), R.string.ota_not_dfu_mode, Toast.LENGTH_LONG).show();
            } else {
                Timber.d("Starting DFU for " + mDeviceInfo.otaName);
                mDeviceConnection.StartDFU(mDeviceInfo.otaName, mOtaFile);
            }
        }, 2000);
    }

    /**
     * Shows the device name and current firmware revision with a green, enabled button when
     * connected. Otherwise it blanks the texts and greys out the button.
     */
    private Runnable mConnectionRunnable = () -> {
        if (mIsConnected) {
            mDeviceNameTextView.setText(mDeviceInfo.name);
            mUpdateFirmwareButton.setEnabled(true);
            mUpdateFirmwareButton.setBackgroundResource(R.drawable.green_btn);
            mCurrentFirmwareVersion.setText(mDeviceConnection
                    .GetMioDeviceInformation_MIO().GetDeviceUIFirmwareRevision_MIO());
        } else {
            mDeviceNameTextView.setText("");
            mCurrentFirmwareVersion.setText("");
            mUpdateFirmwareButton.setEnabled(false);
            mUpdateFirmwareButton.setBackgroundResource(R.drawable.gray_btn);
        }
    };

    /*
    ***********  Scanning methods and members ***************
     */
    boolean isScaning = false;
    /**
     * Holds only the 30 s scan timeout, which stopScan and the scan callbacks remove.
     */
    Handler mScanTimerHandler = new Handler();

    Runnable mScanTimeoutThread = () -> runOnUiThread(() -> stopScan());

    /**
     * Does nothing unless Bluetooth is enabled, which leaves the state at NeedsRescan. A one-shot
     * Timer waits 2 s, then arms the 30 s timeout, registers scanCallback and starts the scan.
     */
    private void startScan() {
        if (MioDeviceManager.GetMioDeviceManager_MIO()
                .isBluetoothEnabled(FirmwareUpdateActivity.this)) {


            Timer TimerTmp = new Timer();
            TimerTask taskTmp = new TimerTask() {
                @Override
                public void run() {
                    mScanTimerHandler.removeCallbacks(mScanTimeoutThread);
                    mScanTimerHandler.postDelayed(mScanTimeoutThread, 30000);
                    isScaning = true;
                    MioDeviceManager.GetMioDeviceManager_MIO()
                            .SetMioDeviceScanCallback_MIO(scanCallback);
                    MioDeviceManager.GetMioDeviceManager_MIO()
                            .StartDeviceScan_MIO(FirmwareUpdateActivity.this, 1, 20);
                    // Cancelling the Timer after its single run ends the Timer's thread.
                    TimerTmp.cancel();
                }
            };
            TimerTmp.schedule(taskTmp, 2000);
        }

    }

    /**
     * Clears the flag, removes the timeout, unregisters the callback and stops the scan. Any
     * exception is only printed.
     */
    final void stopScan() {
        isScaning = false;
        try {
            mScanTimerHandler.removeCallbacks(mScanTimeoutThread);
            MioDeviceManager.GetMioDeviceManager_MIO().SetMioDeviceScanCallback_MIO(null);
            MioDeviceManager.GetMioDeviceManager_MIO().StopDeviceScan_MIO();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private MioDeviceManager.MioDeviceScanCallback scanCallback = new MioDeviceManager.MioDeviceScanCallback() {
        @Override
        public void OnDeviceFound_MIO(String mioDeviceName,
                                      String mioDeviceAddress, String mioDeviceUid,
                                      String mioModelName,
                                      String isEnterDFUMode, int rssi) {
            runOnUiThread(() -> {
                System.out.println("OnDeviceFound_MIO--" + isEnterDFUMode + "-" + mioDeviceName + "-" + mioDeviceUid + "-" + mioDeviceAddress + "-" + rssi);

                // Skips results whose DFU field equals "FUSE". Only a result whose address matches
                // mDeviceInfo stops the scan and starts a DFU-mode connect.
                if (isEnterDFUMode == null || !(isEnterDFUMode.equals("FUSE"))) {
                    if ((mDeviceInfo != null) && mDeviceInfo.address.equals(mioDeviceAddress)) {
                        // Great! We found the device !
                        Timber.d("Attempting connection to found device");
                        stopScan();

                        mDeviceConnection.setIsEnterDFUMode(true);
                        mDeviceConnection.Connect_MIO(FirmwareUpdateActivity.this);
                    }
                }
            });

        }

        @Override
        public void OnScanCompleted_MIO() {
            runOnUiThread(new Runnable() {
                public void run() {
                    Log.e("OnScanCompleted_MIO", "OnScanCompleted_MIO");

                    try {
                        mScanTimerHandler.removeCallbacks(mScanTimeoutThread);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    if (isScaning) {
                    }
                    isScaning = false;
                }
            });
        }

        @Override
        public void OnBluetoothClosed_MIO() {
            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        mScanTimerHandler.removeCallbacks(mScanTimeoutThread);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    if (isScaning) {
                        stopScan();
                    }
                }
            });
        }
    };
}
