/*
 * Receives scan events from the device manager and keeps the setup screen's two device lists in
 * step with them. Each callback does its work inside runOnUiThread, reading and writing the
 * activity's fields there. Found devices are split by whether the shared device model already
 * knows them: unknown ones go into the unknown list, and known ones are re-enabled and may be
 * linked automatically once. Scan completion restores the placeholder row, disables known entries
 * whose isCheckExist is false, and clears isScanning; a Bluetooth shutdown stops scanning and asks
 * for Bluetooth to be turned back on.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.Toast;

import com.renvolix.android.ble.sdk.MioDeviceManager;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.BaseData;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.Utils;
import com.obtenia.miogo.data.DeviceData;

class DrivceSetupActivity$9 implements MioDeviceManager.MioDeviceScanCallback {
    final  DrivceSetupActivity activity;

    DrivceSetupActivity$9(DrivceSetupActivity activity) {
        this.activity = activity;
    }

    /**
     * This is called when a Mio device is found.
     *
     * @param deviceName Device name
     * @param macAddress Mac address of scanned device
     */
    @Override
    public void OnDeviceFound_MIO(String deviceName, String macAddress, String deviceUID, String productID, String dfuType, int rssi) {
        // Logs the raw values at once, on the thread that delivered the event, with the current
        // stack as context.
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), deviceName, macAddress, deviceUID, productID, dfuType, rssi);
        this.activity.runOnUiThread(() -> {
            // A fresh DeviceData is built for every report; for known devices it serves only as
            // the lookup key and is then dropped.
            DeviceData dd = new DeviceData();
            dd.setDeviceName(deviceName);
            dd.setDeviceMac(macAddress);
            dd.setDeviceUID(deviceUID);
            dd.setCurType(dfuType);
            dd.signl = rssi;
            dd.isEnable = true;
            // Only reports passing this filter are shown: show type below 5, or a name starting
            // with "MIOUP" or ending with "ALPHA2_OTA". Anything else is ignored silently.
            if (dd.getShowType() < 5 || dd.deviceName.startsWith("MIOUP") || dd.deviceName.endsWith("ALPHA2_OTA")) {
                // A null result means the shared model does not know the device; otherwise the
                // returned object, not dd, is the one updated and linked.
                DeviceData tempData = (DeviceData) MiogoApplication.getIntence().dModel.isExist(this.activity, dd);
                if (tempData == null) {
                    // Adapter type 0 marks the list as holding the placeholder row that
                    // OnScanCompleted_MIO adds, so the first real device clears that row first.
                    // Setting type to 1 afterwards makes later finds skip the clear, so devices
                    // accumulate.
                    if (DrivceSetupActivity$9.this.activity.unknowDeviceListAdapter.type == 0) {
                        DrivceSetupActivity$9.this.activity.unknowDeviceListData.clear();
                        Utils.setListViewHeightBasedOnChildren(DrivceSetupActivity$9.this.activity.unknowDeviceListLayout);
                        DrivceSetupActivity$9.this.activity.unknowDeviceListAdapter.notifyDataSetChanged();
                    }

                    DrivceSetupActivity$9.this.activity.unknowDeviceListAdapter.type = 1;
                    DrivceSetupActivity$9.this.activity.addUnkonwList(dd);
                    DrivceSetupActivity$9.this.activity.unknowDeviceListAdapter.notifyDataSetChanged();
                } else {
                    // Re-enables the stored entry so the redraw below shows it as enabled.
                    tempData.isEnable = true;
                    // Auto-link needs a non-empty known list past its placeholder state, no
                    // connection attempt in progress, and isFirst still true. isFirst is cleared
                    // before linking, so further reports of the same or other known devices do not
                    // start a second link.
                    if (DrivceSetupActivity$9.this.activity.knowDeviceListData.size() > 0 && DrivceSetupActivity$9.this.activity.knowDeviceListAdapter.type != 0 && !DrivceSetupActivity$9.this.activity.isConnecting && DrivceSetupActivity$9.this.activity.isFirst) {
                        DrivceSetupActivity$9.this.activity.isFirst = false;
                        // Links only when there is no connection object or it reports not
                        // connected; if a connection is already up, the single auto-link chance is
                        // still used up.
                        if (DrivceSetupActivity$9.this.activity.mMIODeviceConnection == null || !DrivceSetupActivity$9.this.activity.mMIODeviceConnection.isConnected()) {
                            DrivceSetupActivity$9.this.activity.linkDevice(tempData);
                        }
                    }

                    DrivceSetupActivity$9.this.activity.knowDeviceListAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * This is called when the scanning stops.
     */
    @Override
    public void OnScanCompleted_MIO() {
        this.activity.runOnUiThread(() -> {
            DrivceSetupActivity$9.this.activity.swipeContainer.setRefreshing(false);
            // An empty unknown list gives the cannot-find toast; any other size gives the
            // completed toast.
            if (DrivceSetupActivity$9.this.activity.unknowDeviceListData.size() == 0) {
                Toast.makeText(DrivceSetupActivity$9.this.activity, DrivceSetupActivity$9.this.activity.getString(R.string.toast_scan_completed_cannot_find_devices), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(DrivceSetupActivity$9.this.activity, DrivceSetupActivity$9.this.activity.getString(R.string.toast_scan_completed), Toast.LENGTH_SHORT).show();
            }

            // Type still 0 means no unknown device was added since the list entered its
            // placeholder state. The list is therefore rebuilt as a single BaseData row with a
            // title and a message, and clearing it first keeps repeated scans from stacking
            // placeholders.
            if (DrivceSetupActivity$9.this.activity.unknowDeviceListAdapter.type == 0) {
                DrivceSetupActivity$9.this.activity.unknowDeviceListData.clear();
                DrivceSetupActivity$9.this.activity.unknowDeviceListAdapter.type = 0;
                BaseData bd = new BaseData();
                bd.setName(DrivceSetupActivity$9.this.activity.getString(R.string.title_no_device));
                bd.setValue(DrivceSetupActivity$9.this.activity.getString(R.string.msg_turn_on_mio_device_and_connect));
                DrivceSetupActivity$9.this.activity.unknowDeviceListData.add(bd);
                Utils.setListViewHeightBasedOnChildren(DrivceSetupActivity$9.this.activity.unknowDeviceListLayout);
                DrivceSetupActivity$9.this.activity.unknowDeviceListAdapter.notifyDataSetChanged();
            }

            // Cleanup runs only when the known list holds real entries. Each entry whose
            // isCheckExist is false is disabled; if it was the entry being linked, the connection
            // is dropped and the device panel is reset.
            if (DrivceSetupActivity$9.this.activity.knowDeviceListAdapter.type != 0) {
                for (int i = 0; i < DrivceSetupActivity$9.this.activity.knowDeviceListData.size(); ++i) {
                    DeviceData dd = (DeviceData) DrivceSetupActivity$9.this.activity.knowDeviceListData.get(i);
                    if (!dd.isCheckExist) {
                        dd.setEnable(false);
                        // A disconnect needs both a linking entry and a connection object; without
                        // a connection, the entry's flags are only cleared below.
                        if (dd.isLinking && DrivceSetupActivity$9.this.activity.mMIODeviceConnection != null) {
                            System.out.println("mMIODeviceConnection.Disconnect_MIO1");
                            DrivceSetupActivity$9.this.activity.mMIODeviceConnection.Disconnect_MIO();
                            if (MiogoApplication.getIntence().dModel.linkDevice != null) {
                                MiogoApplication.getIntence().dModel.linkDevice.isAnim = false;
                                MiogoApplication.getIntence().dModel.linkDevice.isLinking = false;
                                // Picks the unlinked icon from the linked device's show type: 0 to
                                // 3 each have their own image, and any other value uses the
                                // generic one. The bike layout is hidden in every case.
                                switch (MiogoApplication.getIntence().dModel.linkDevice.getShowType()) {
                                    case 0:
                                        DrivceSetupActivity$9.this.activity.deviceImg.setImageResource(R.drawable.bc_link_w);
                                        DrivceSetupActivity$9.this.activity.bikeLayout.setVisibility(View.GONE);
                                        break;
                                    case 1:
                                        DrivceSetupActivity$9.this.activity.deviceImg.setImageResource(R.drawable.bc_velo_w);
                                        DrivceSetupActivity$9.this.activity.bikeLayout.setVisibility(View.GONE);
                                        break;
                                    case 2:
                                        DrivceSetupActivity$9.this.activity.deviceImg.setImageResource(R.drawable.bc_fuse_w);
                                        DrivceSetupActivity$9.this.activity.bikeLayout.setVisibility(View.GONE);
                                        break;
                                    case 3:
                                        DrivceSetupActivity$9.this.activity.deviceImg.setImageResource(R.drawable.bc_alpha_w);
                                        DrivceSetupActivity$9.this.activity.bikeLayout.setVisibility(View.GONE);
                                        break;
                                    default:
                                        DrivceSetupActivity$9.this.activity.bikeLayout.setVisibility(View.GONE);
                                        DrivceSetupActivity$9.this.activity.deviceImg.setImageResource(R.drawable.mio_w);
                                }
                            } else {
                                DrivceSetupActivity$9.this.activity.bikeLayout.setVisibility(View.GONE);
                            }

                            DrivceSetupActivity$9.this.activity.isSpeed = true;
                            DrivceSetupActivity$9.this.activity.isCondance = true;
                            DrivceSetupActivity$9.this.activity.speedImg.setImageResource(R.drawable.speed_w);
                            DrivceSetupActivity$9.this.activity.condanceImg.setImageResource(R.drawable.bpower_w);
                            // Profile unit 0 selects the mph label and any other value selects the
                            // kph label; cadence always shows rpm.
                            if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
                                DrivceSetupActivity$9.this.activity.speedTxt.setText(R.string.speed_unit_velo_mph);
                            } else {
                                DrivceSetupActivity$9.this.activity.speedTxt.setText(R.string.unit_velo_kph);
                            }

                            DrivceSetupActivity$9.this.activity.condanceTxt.setText(R.string.unit_velo_rpm);
                            // Clearing linkDevice leaves the shared model with no linked device;
                            // the heart-rate, rate labels and battery icon then return to their
                            // empty state.
                            MiogoApplication.getIntence().dModel.linkDevice = null;
                            DrivceSetupActivity$9.this.activity.knowDeviceListAdapter.notifyDataSetChanged();
                            DrivceSetupActivity$9.this.activity.heartTxt.setText(R.string.blank_heart_rate);
                            DrivceSetupActivity$9.this.activity.heartTxt.setTextColor(DrivceSetupActivity$9.this.activity.getResources().getColor(R.color.text_gray));
                            DrivceSetupActivity$9.this.activity.heartImg.setImageResource(R.drawable.heart_grey);
                            DrivceSetupActivity$9.this.activity.rateTxt.setVisibility(View.VISIBLE);
                            DrivceSetupActivity$9.this.activity.rateTxt1.setVisibility(View.GONE);
                            DrivceSetupActivity$9.this.activity.rateTxt2.setVisibility(View.GONE);
                            DrivceSetupActivity$9.this.activity.battleImg.setVisibility(View.GONE);
                        }

                        // Linking is cleared for every disabled entry, whether or not a disconnect
                        // happened.
                        dd.setLinking(false);
                        // An animating entry marks a connection attempt in progress, so
                        // isConnecting is cleared. This also reopens the auto-link condition in
                        // OnDeviceFound_MIO, which requires isConnecting to be false.
                        if (dd.isAnim) {
                            DrivceSetupActivity$9.this.activity.isConnecting = false;
                        }

                        dd.isAnim = false;
                    }
                }

                DrivceSetupActivity$9.this.activity.knowDeviceListAdapter.notifyDataSetChanged();
            }

            // Cleared last, after both lists are settled, whichever branches ran above.
            DrivceSetupActivity$9.this.activity.isScanning = false;
        });
    }

    /**
     * This is called when Bluetooth is disabled on the device
     */
    @Override
    public void OnBluetoothClosed_MIO() {
        this.activity.runOnUiThread(() -> {
            // Stops scanning first, then tells the user and asks enableBluetooth, with the
            // activity passed in, to turn Bluetooth back on.
            DrivceSetupActivity$9.this.activity.stopScan();
            Toast.makeText(DrivceSetupActivity$9.this.activity, DrivceSetupActivity$9.this.activity.getString(R.string.toast_error_bluetooth_off), Toast.LENGTH_SHORT).show();
            DrivceSetupActivity$9.this.activity.getDeviceManager().enableBluetooth(DrivceSetupActivity$9.this.activity);
        });
    }
}
