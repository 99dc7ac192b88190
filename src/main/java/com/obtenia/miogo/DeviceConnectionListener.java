/*
 * Reacts to the BLE SDK's connection callbacks by updating DeviceDataActivity and, after a
 * connect, deciding whether to start a firmware update. Each callback logs or posts its view
 * changes to the UI thread with runOnUiThread. On connect, a device in DFU mode goes straight to
 * FirmwareUpdateScanActivity after 3 s. Otherwise the device's current firmware is compared with
 * the latest version that MiogoApplication holds for its family, and an older one triggers a
 * delayed dialog offering to update now or learn more. State is shared through the activity's
 * fields, the MiogoApplication singleton and the static DeviceData.forceTurnOffOTAPopup flag.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.device.FirmwareVersion;

import timber.log.Timber;

class DeviceConnectionListener implements MioDeviceConnection.MioDeviceConnectionCallback{
    final DeviceDataActivity activity;

    DeviceConnectionListener(DeviceDataActivity activity){
       this.activity = activity;
    }

    @Override
    public void OnDeviceDisconnected_MIO(String paramString1, String paramString2) {
        // Logs the current thread's stack trace together with both callback strings before any UI
        // work is queued.
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), paramString1, paramString2);
        activity.runOnUiThread(this::onDisconnectedUi);
    }

    final void onDisconnectedUi() {
        activity.enableButtons(false);
        // Clears the stored heart-rate value so a reading from the lost connection is not kept.
        activity.tempHrmValue = 0;
        activity.closeProgress(false);
    }

    @Override
    public void OnDeviceConnected_MIO(String paramString1, String paramString2) {
        // If the callback is not already on the UI thread, onConnectedUi runs later, so the checks
        // below read the connection from MiogoApplication rather than from
        // activity.mMIODeviceConnection.
        activity.runOnUiThread(this::onConnectedUi);
        MioDeviceConnection deviceConnection = MiogoApplication.getIntence().deviceConnection;
        DeviceData linkDevice = MiogoApplication.getIntence().dModel.linkDevice;
        if (linkDevice != null && deviceConnection != null) {
            // A device in DFU mode skips the version check entirely and opens the update scan
            // screen after a 3000 ms delay.
            if (deviceConnection.IsDFUMode(linkDevice.deviceName)) {
                activity.conHandler.postDelayed(this::startFirmwareUpdateScan, 3000L);
            } else {
                if (linkDevice.isOTLink()) {
                    // The flag is static and nothing in this class sets it back to false, so after
                    // one isOTLink device connects, the popup stays off for later connections as
                    // well.
                    DeviceData.forceTurnOffOTAPopup = true;
                }
                // The popup needs three things: the flag is off, this phone's maker and model are
                // allowed, and updates are allowed for the maker and the device's current type.
                if (!DeviceData.forceTurnOffOTAPopup && MiogoApplication.getIntence().isAllowedDevice(Build.MANUFACTURER,
                        Build.MODEL) && MiogoApplication.getIntence().isOtaAllowed(Build.MANUFACTURER, linkDevice.getCurType())){
                    String updateInfo;
                    String infoUrl;
                    String versionString;
                    // Latest firmware info for the device family: link, velo, fuse, alpha2
                    switch(linkDevice.getShowType()){
                        case 0:
                            updateInfo = MiogoApplication.getIntence().linkUpdateInfo;
                            infoUrl = MiogoApplication.getIntence().linkInfoUrl;
                            versionString = MiogoApplication.getIntence().linkVersion;
                            break;
                        case 1:
                            updateInfo = MiogoApplication.getIntence().veloUpdateInfo;
                            infoUrl = MiogoApplication.getIntence().veloInfoUrl;
                            versionString = MiogoApplication.getIntence().veloVersion;
                            break;
                        case 2:
                            updateInfo = MiogoApplication.getIntence().fuseUpdateInfo;
                            infoUrl = MiogoApplication.getIntence().fuseInfoUrl;
                            versionString = MiogoApplication.getIntence().fuseVersion;
                            break;
                        case 3:
                            updateInfo = MiogoApplication.getIntence().alpha2UpdateInfo;
                            infoUrl = MiogoApplication.getIntence().alpha2InfoUrl;
                            versionString = MiogoApplication.getIntence().alpha2Version;
                            break;
                        default:
                            // An unknown show type leaves the method with no popup.
                            return;
                    }
                    // If any of the three values for the family is missing, no comparison is made
                    // and no popup is shown.
                    if (updateInfo != null && infoUrl != null && versionString != null) {
                        if (linkDevice.getCurFirmwareVersion().isLessThan(FirmwareVersion.valueOf(versionString))) {
                            // The popup is posted 3000 ms later on the activity's handler,
                            // carrying the text and URL chosen above.
                            activity.conHandler.postDelayed(() -> showOtaPopup(updateInfo, infoUrl),3000L);
                        }
                    }

                }
            }
        }
    }

    final void onConnectedUi() {
        // Copies the application's connection into the activity so later callbacks, such as the
        // heart-rate listener, can check it.
        activity.mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
        activity.enableButtons(true);
        activity.setDeviceInfo();
    }

    final void startFirmwareUpdateScan() {
        activity.startActivity(new Intent(activity, FirmwareUpdateScanActivity.class));
    }

    final void showOtaPopup(String updateInfo, String infoUrl) {
        // The dialog is attached to whichever activity the application records as current when the
        // delayed post runs, not necessarily this one.
        Activity currentActivity = MiogoApplication.getIntence().currentActivity;
        if(currentActivity != null) {
            try {
                InfoDialog.creatDialogTwo(currentActivity, activity.getString(R.string.ota_popup_heading), updateInfo, activity.getString(R.string.ota_popup_update_now), (dialog, which) -> onUpdateNowClicked(currentActivity, dialog, which), activity.getString(R.string.ota_learn_more), (dialog, which) -> onLearnMoreClicked(infoUrl, currentActivity, dialog, which)).show();
            } catch (Exception e) {
                // Showing on an activity that is no longer running can throw; the exception is
                // logged at debug level and swallowed, so no popup appears.
                Timber.d(e, "Trying to show message on not running activity");
            }
        }
    }

    final void onUpdateNowClicked(Activity currentActivity, DialogInterface dialog, int which) {
        // The intent uses the dialog's activity as context but is started from DeviceDataActivity.
        activity.startActivity(new Intent(currentActivity, FirmwareUpdateScanActivity.class));
    }

    final void onLearnMoreClicked(String infoUrl, Activity currentActivity, DialogInterface dialog, int which) {
        Intent helpIntent = new Intent(currentActivity, HelpWebViewActivity.class);
        // The URL and the learn-more label are passed as extras under the keys "url" and "name".
        helpIntent.putExtra("url", infoUrl);
        helpIntent.putExtra("name", activity.getString(R.string.ota_learn_more));
        activity.startActivity(helpIntent);
    }

    @Override
    public void OnBluetoothClosed_MIO(String paramString1, String paramString2) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), paramString1, paramString2);
        activity.runOnUiThread(this::onBluetoothClosedUi);
    }

    final void onBluetoothClosedUi() {
        // Unlike a disconnect, this only disables the buttons; it neither clears tempHrmValue nor
        // closes the progress display.
        activity.enableButtons(false);
    }
}
