/*
 * Reacts to connection events from the MIO device connection for the device setup screen, keeping
 * the activity's fields, its views and the app-wide link model in step. On connect it first
 * settles which known device is linked, matching the reported MAC or UID against the known-device
 * list when nothing is linked yet, and copies firmware details onto the pending device. It then
 * posts two UI updates in order and, if a device ends up linked, schedules a one-shot timer that
 * calls GpCmd after 1.5 s. On disconnect it greys out the screen, clears the link and either calls
 * threadLink for a queued willDevice or clears isForceClose. A Bluetooth-closed event logs itself
 * and shows the bltTxt banner, which the next connect hides again.
 */
package com.obtenia.miogo;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceInformation;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.miogo.data.DeviceData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Its only state is the activity reference, so all three callbacks share that activity's fields
 * and views.
 */
class DrivceSetupActivity$11 implements MioDeviceConnection.MioDeviceConnectionCallback {
    final DrivceSetupActivity activity;

    DrivceSetupActivity$11(DrivceSetupActivity activity) {
        this.activity = activity;
    }

    /**
     * Everything before the runOnUiThread posts (flags, list matching, firmware copy) runs on the
     * thread that delivered the callback; only the screen work is moved to the UI thread.
     */
    @Override
    public void OnDeviceConnected_MIO(String deviceAddress, String deviceUID) {


        // Set on every connect, including connects that return early below.
        MiogoApplication.getIntence().isAlphaNew = true;
        System.out.println("OnDeviceConnected_MIO=" + deviceAddress + "-" + deviceUID);
        // Publishes this screen's connection object on the application so other screens use the
        // same connection.
        MiogoApplication.getIntence().deviceConnection = activity.mMIODeviceConnection;
        System.out.println("OnDeviceConnected_MIO1");
        // Cleared before either early return, so a connect that matches no known device still ends
        // the connecting state.
        activity.isConnecting = false;
        // Matching happens only when nothing is linked yet; an already linked device is kept as it
        // is.
        if (MiogoApplication.getIntence().dModel.linkDevice == null) {
            // With adapter type 0 no matching is tried and the method returns, so neither the
            // screen nor the timer is touched.
            if (activity.knowDeviceListAdapter.type == 0)
                return;
            boolean isFind = false;
            // Linear scan in list order; the first match is linked and break stops the scan, so a
            // later duplicate entry is never linked.
            for (int i = 0; i < activity.knowDeviceListData.size(); i++) {
                DeviceData dd = activity.knowDeviceListData.get(i);
                // Entries whose show type is not 1 match by MAC only: an entry of show type 2
                // whose UID equals deviceUID but whose MAC differs is skipped.
                if (dd.getShowType() != 1) {

                    if (dd.deviceMac.equals(deviceAddress)) {
                        MiogoApplication.getIntence().dModel.linkDevice = dd;
                        dd.setLinking(true);
                        dd.setEnable(true);
                        isFind = true;
                        break;
                    }
                } else {                   // show type 1 may also be matched by its UID
                    // Either field matching is enough, so such an entry is found by its UID even
                    // when the reported address differs.
                    if (dd.deviceUID.equals(deviceUID) || dd.deviceMac.equals(deviceAddress)) {
                        MiogoApplication.getIntence().dModel.linkDevice = dd;
                        dd.setLinking(true);
                        dd.setEnable(true);
                        isFind = true;
                        break;
                    }
                }
            }
            // An unmatched device ends the method here, with no UI update and no timer.
            if (!isFind)
                return;
        }


        // When the information or the pending tempDevice is null, the firmware copy is skipped and
        // the rest of the method goes on.
        MioDeviceInformation info = activity.mMIODeviceConnection.GetMioDeviceInformation_MIO();
        if (info != null && activity.tempDevice != null) {
            System.out.println("--------------------");
            System.out.println("-" + info.GetDeviceHardwareRevision_MIO());
            System.out.println("-" + info.GetDeviceOHRFirmwareRevision_MIO());
            System.out.println("-" + info.GetDeviceUIFirmwareRevision_MIO());
            System.out.println("--------------------");
            // The pending device records its name as type, the UI firmware revision as version and
            // its MAC as id; the check below replaces the id with its UID for show type 1, the
            // same type the loop above can match by UID.
            activity.tempDevice.setCurType(activity.tempDevice.deviceName);
            activity.tempDevice.setCurVersion(info.GetDeviceUIFirmwareRevision_MIO());
            activity.tempDevice.setCurDid(activity.tempDevice.deviceMac);
            if (activity.tempDevice.getShowType() == 1)
                activity.tempDevice.setCurDid(activity.tempDevice.deviceUID);

        }

        // First UI post: hides the Bluetooth-off banner, attaches the heart-rate callback 300 ms
        // later, and forwards the same address and UID to DeviceDataActivity when an instance of
        // it exists.
        activity.runOnUiThread(() -> {
            ((TextView) activity.findViewById(R.id.bltTxt)).setVisibility(View.GONE);
            // A Handler built without a Looper uses the current thread's, which here is the UI
            // thread, so the delayed attach also runs there.
            new Handler().postDelayed(() -> {
                activity.mMIODeviceConnection.SetMioDeviceHRMCallback_MIO(activity.hrmStateCallback);
            }, 300L);
            if (DeviceDataActivity.getIntence() != null)
                DeviceDataActivity.getIntence().getMioDeviceConnectionCallback().OnDeviceConnected_MIO(deviceAddress, deviceUID);
        });
        // Posted after the first one, so the banner change and the forwarding come before this
        // screen update.
        activity.runOnUiThread(() -> {
            if (activity.dataActivity != null)
                activity.dataActivity.closeConnect();
            activity.heartTxt.setText("");
            activity.heartImg.setImageResource(R.drawable.heart_w);
            // From here tempDevice is the linked device, not necessarily the one whose firmware
            // was copied above; if nothing is linked, the whole screen update is skipped.
            activity.tempDevice = MiogoApplication.getIntence().dModel.linkDevice;
            if (activity.tempDevice != null) {
                activity.tempDevice.isAnim = false;
                // Only show type 1 shows bikeLayout; 0, 2 and any other type hide it.
                switch (activity.tempDevice.getShowType()) {
                    case 0:
                        activity.bikeLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        activity.bikeLayout.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        activity.bikeLayout.setVisibility(View.GONE);
                        break;
                    default:
                        activity.bikeLayout.setVisibility(View.GONE);
                        break;
                }
                // Speed and cadence return to their white icons, and the speed unit follows the
                // profile: unit 0 gives mph, any other value kph.
                activity.isSpeed = true;
                activity.isCondance = true;
                activity.speedImg.setImageResource(R.drawable.speed_w);
                activity.condanceImg.setImageResource(R.drawable.bpower_w);

                if (MiogoApplication.getIntence().pModel.profileData.unit == 0)
                    activity.speedTxt.setText(R.string.speed_unit_velo_mph);
                else
                    activity.speedTxt.setText(R.string.unit_velo_kph);
                activity.condanceTxt.setText(R.string.unit_velo_rpm);
                activity.tempDevice.setLinking(true);
                activity.knowDeviceListAdapter.notifyDataSetChanged();
                MiogoApplication.getIntence().dModel.linkDevice(activity.tempDevice);
                // Reset to 30 on each connect because show type 3 below shrinks it to 20; without
                // this, a connect that follows a type 3 device would keep the small text.
                activity.rateTxt1.setTextSize(30);
                // Each type picks its own image and label; every case hides rateTxt and shows
                // rateTxt1 and rateTxt2, and rateTxt2 is then set to the connected status.
                switch (activity.tempDevice.getShowType()) {
                    case 0:
                        activity.deviceImg.setImageResource(R.drawable.bc_link);
                        activity.rateTxt.setVisibility(View.GONE);
                        activity.rateTxt1.setVisibility(View.VISIBLE);
                        activity.rateTxt1.setText(R.string.device_link);
                        activity.rateTxt2.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        activity.deviceImg.setImageResource(R.drawable.bc_velo);
                        activity.rateTxt.setVisibility(View.GONE);
                        activity.rateTxt1.setVisibility(View.VISIBLE);
                        activity.rateTxt1.setText(R.string.device_velo);
                        activity.rateTxt2.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        activity.deviceImg.setImageResource(R.drawable.bc_fuse);
                        activity.rateTxt.setVisibility(View.GONE);
                        activity.rateTxt1.setVisibility(View.VISIBLE);
                        activity.rateTxt1.setText(R.string.device_fuse);
                        activity.rateTxt2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        activity.deviceImg.setImageResource(R.drawable.bc_alpha);
                        activity.rateTxt.setVisibility(View.GONE);
                        activity.rateTxt1.setVisibility(View.VISIBLE);
                        activity.rateTxt1.setTextSize(20);
                        activity.rateTxt1.setText(R.string.device_name_alpha2);
                        activity.rateTxt2.setVisibility(View.VISIBLE);
                        break;
                    default:
                        activity.deviceImg.setImageResource(R.drawable.mio_g);
                        activity.rateTxt.setVisibility(View.GONE);
                        activity.rateTxt1.setVisibility(View.VISIBLE);
                        activity.rateTxt1.setText(R.string.device_default_mio);
                        activity.rateTxt2.setVisibility(View.VISIBLE);
                        break;
                }
                activity.rateTxt2.setText(R.string.device_status_connected);
                activity.knowDeviceListAdapter.notifyDataSetChanged();
                // A successful connect clears the force-close and retry flags.
                activity.isForceClose = false;
                activity.isRetry = false;
                activity.isNotTry = false;
                // isUnknowClick forces the else branch: with isClick false, the captured
                // unknowClick there opens the setup screen.
                if (activity.isUnknowClick)
                    activity.isClick = false;
                // Both branches refresh the RTC time and wait 1 s; the isBack check at run time
                // skips navigation if the user has left in the meantime.
                if (activity.isClick) {
                    activity.refreshRTCTime();
                    new Handler().postDelayed(() -> {
                        if (!activity.isBack)
                            activity.openSetupActivity();
                    }, 1000L);
                } else {
                    activity.refreshRTCTime();
                    // Copied into finals because isUnknowClick and tempDevice are reset right
                    // after scheduling; the delayed code, running 1 s later, would otherwise see
                    // false and null.
                    final boolean unknowClick = activity.isUnknowClick;
                    final DeviceData device = activity.tempDevice;
                    new Handler().postDelayed(() -> {
                    if (unknowClick && !activity.isBack)
                        activity.openSetupActivity();
                    else {
                        if (!activity.isBack)
                            switch (device.getShowType()) {
                                case 0:
                                    break;
                                case 1:
                                    break;
                                case 2:
                                    Intent intent;
                                    if (MiogoApplication.getIntence().isReset) {
                                        intent = new Intent(activity, FuseSetupActivity.class);
                                        intent.putExtra("sysc", "1");
                                        MiogoApplication.getIntence().isReset = false;
                                    } else {
                                        intent = new Intent(activity, DeviceDataActivity.class);
                                        intent.putExtra("sysc", "0");
                                    }
                                    activity.startActivity(intent);
                                    break;
                                case 3:
                                    intent = new Intent(activity, AlphaActivity.class);
                                    intent.putExtra("sysc", "0");
                                    activity.startActivity(intent);
                                    break;
                                default:

                                    break;
                            }
                    }
                    }, 1000L);
                }
                // Cleared after scheduling, so the next connect starts without a pending device or
                // an unknown-click flag.
                activity.isUnknowClick = false;
                activity.tempDevice = null;
            }
        });

        // Read on the callback thread, so the UI posts above may not have run yet; the task checks
        // linkDevice again after 1500 ms because a disconnect in between clears it.
        if (MiogoApplication.getIntence().dModel.linkDevice != null) {
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (MiogoApplication.getIntence().dModel.linkDevice != null) {
                        GpCmd.setbluetoothChLeftRight();

                    }
                    // Cancelling after the single run lets the Timer's background thread end.
                    timer.cancel();
                }
            }, 1500);
        }
    }

    /**
     * Runs entirely on the UI thread and returns the screen to its not-connected state, whichever
     * device dropped.
     */
    @Override
    public void OnDeviceDisconnected_MIO(String deviceAddress, String deviceUID) {
        activity.runOnUiThread(() -> {
            // The try keeps an exception from closeConnect from skipping the reset below.
            try {
                if (activity.dataActivity != null)
                    activity.dataActivity.closeConnect();
            } catch (Exception e) {
                e.printStackTrace();
            }

            System.out.println("OnDeviceConnected_MIO=" + deviceAddress + "-" + deviceUID);
            // The linked device, if any, stops animating and linking and gets the white image for
            // its show type; bikeLayout is hidden in every case.
            if (MiogoApplication.getIntence().dModel.linkDevice != null) {
                MiogoApplication.getIntence().dModel.linkDevice.isAnim = false;
                MiogoApplication.getIntence().dModel.linkDevice.isLinking = false;
                switch (MiogoApplication.getIntence().dModel.linkDevice.getShowType()) {
                    case 0:
                        activity.deviceImg.setImageResource(R.drawable.bc_link_w);
                        activity.bikeLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        activity.deviceImg.setImageResource(R.drawable.bc_velo_w);
                        activity.bikeLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        activity.deviceImg.setImageResource(R.drawable.bc_fuse_w);
                        activity.bikeLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        activity.deviceImg.setImageResource(R.drawable.bc_alpha_w);
                        activity.bikeLayout.setVisibility(View.GONE);
                        break;
                    default:
                        activity.bikeLayout.setVisibility(View.GONE);
                        activity.deviceImg.setImageResource(R.drawable.mio_w);
                        break;
                }
            } else {

                activity.bikeLayout.setVisibility(View.GONE);
            }
            // A pending tempDevice is greyed the same way and dropped; if both devices exist, its
            // image is the one left showing because it is set last.
            if (activity.tempDevice != null) {
                activity.tempDevice.isAnim = false;
                switch (activity.tempDevice.getShowType()) {
                    case 0:
                        activity.deviceImg.setImageResource(R.drawable.bc_link_w);
                        activity.bikeLayout.setVisibility(View.GONE);
                        break;
                    case 1:
                        activity.deviceImg.setImageResource(R.drawable.bc_velo_w);
                        activity.bikeLayout.setVisibility(View.GONE);
                        break;
                    case 2:
                        activity.deviceImg.setImageResource(R.drawable.bc_fuse_w);
                        activity.bikeLayout.setVisibility(View.GONE);
                        break;
                    case 3:
                        activity.deviceImg.setImageResource(R.drawable.bc_alpha_w);
                        activity.bikeLayout.setVisibility(View.GONE);
                        break;
                    default:
                        activity.bikeLayout.setVisibility(View.GONE);
                        activity.deviceImg.setImageResource(R.drawable.mio_w);
                        break;
                }
                activity.tempDevice = null;
            }
            activity.isSpeed = true;
            activity.isCondance = true;
            activity.speedImg.setImageResource(R.drawable.speed_w);
            activity.condanceImg.setImageResource(R.drawable.bpower_w);

            if (MiogoApplication.getIntence().pModel.profileData.unit == 0)
                activity.speedTxt.setText(R.string.speed_unit_velo_mph);
            else
                activity.speedTxt.setText(R.string.unit_velo_kph);
            activity.condanceTxt.setText(R.string.unit_velo_rpm);


            // The link is cleared only after both devices were drawn, and the list adapter is then
            // told its data changed.
            MiogoApplication.getIntence().dModel.linkDevice = null;
            activity.knowDeviceListAdapter.notifyDataSetChanged();


            // The heart rate shows the blank text in grey, rateTxt returns, and the connected
            // labels and the battery icon are hidden.
            activity.heartTxt.setText(R.string.blank_heart_rate);
            activity.heartTxt.setTextColor(activity.getResources().getColor(R.color.text_gray));
            activity.heartImg.setImageResource(R.drawable.heart_grey);
            activity.rateTxt.setVisibility(View.VISIBLE);
            activity.rateTxt1.setVisibility(View.GONE);
            activity.rateTxt2.setVisibility(View.GONE);
            activity.battleImg.setVisibility(View.GONE);
            activity.isConnecting = false;
            // With a queued willDevice the screen goes on to threadLink; otherwise isForceClose is
            // reset.
            if (activity.willDevice != null) {
                activity.threadLink();
            } else activity.isForceClose = false;
            System.out.println("OnDeviceDisconnected_MIO");
        });
    }

    /**
     * Logs the event with the current stack trace and the device ids, then shows the bltTxt banner
     * that a connect hides.
     */
    @Override
    public void OnBluetoothClosed_MIO(String deviceAddress, String deviceUID) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), deviceAddress, deviceUID);
        activity.runOnUiThread(() -> {
            ((TextView) activity.findViewById(R.id.bltTxt)).setVisibility(View.VISIBLE);
        });

    }

}
