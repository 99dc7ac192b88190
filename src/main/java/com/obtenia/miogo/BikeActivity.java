/*
 * Edits one of four bike slots on a connected Mio device: the bike's name, its wheel size in
 * millimetres and the speed, cadence or combined sensors paired to it. The slot number comes from
 * the launching intent and selects a BikeData record from the application's bike model. onResume
 * binds the screen to the application's device connection and finishes it if none is connected.
 * Pairing starts a 30 second device scan and a matching on-screen countdown. Scan callbacks fill
 * both a MioBikeSensorSetting, written to the device when the scan ends, and the record's
 * devicetype and deviceid strings, which review() turns into visible sensor panels; saving,
 * unpairing and leaving all go through doSave.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.renvolix.android.ble.sdk.MioBikeSensorCallBack;
import com.renvolix.android.ble.sdk.MioBikeSensorInterface;
import com.renvolix.android.ble.sdk.MioBikeSensorInterface.BikeNum;
import com.renvolix.android.ble.sdk.MioBikeSensorSetting;
import com.renvolix.android.ble.sdk.MioDeviceCallBack;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceInterface;
import com.renvolix.android.ble.sdk.MioDeviceManager;
import com.renvolix.android.ble.sdk.MioUserSetting.ADLDailyData;
import com.renvolix.android.ble.sdk.MioUserSetting.ADLTodayData;
import com.renvolix.android.ble.sdk.MioUserSetting.DelOPType;
import com.renvolix.android.ble.sdk.MioUserSetting.ExerciseRecord;
import com.renvolix.android.ble.sdk.MioUserSetting.ExerciseSetting;
import com.renvolix.android.ble.sdk.MioUserSetting.ExerciseTimerSyncData;
import com.renvolix.android.ble.sdk.MioUserSetting.FuseDeviceStatus;
import com.renvolix.android.ble.sdk.MioUserSetting.FuseDisplay;
import com.renvolix.android.ble.sdk.MioUserSetting.GoalSetting;
import com.renvolix.android.ble.sdk.MioUserSetting.MIOMisc1Data;
import com.renvolix.android.ble.sdk.MioUserSetting.OneHourSleepTracking;
import com.renvolix.android.ble.sdk.MioUserSetting.RTCSetting;
import com.renvolix.android.ble.sdk.MioUserSetting.RType;
import com.renvolix.android.ble.sdk.MioUserSetting.StridCaliData;
import com.renvolix.android.ble.sdk.MioUserSetting.UserInfo;
import com.renvolix.android.ble.sdk.MioUserSetting.UserScreenData;
import com.renvolix.android.ble.sdk.MioUserSetting.VeloDeviceStatus;
import com.renvolix.android.ble.sdk.MioUserSetting.VeloMemoryState;
import com.renvolix.android.ble.sdk.MioUserSetting.VeloRecordData;
import com.renvolix.android.ble.sdk.MioUserSetting.WorkoutRecord;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.utils.StringUtils;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.data.BikeData;
import com.obtenia.miogo.data.ConfigData;

import java.util.List;

/**
 * Implements both the bike sensor and the general device callback interfaces, but only the scan
 * and sensor-setting replies do work here; every other interface callback is left empty, and
 * connection state changes arrive through the separate connectionStateCallback object.
 */
public class BikeActivity extends Activity implements MioBikeSensorCallBack, MioDeviceCallBack {

    // MIO device Setup
    MioDeviceManager deviceManager = MioDeviceManager.GetMioDeviceManager_MIO();

    /**
     * Panels for a combined speed/cadence sensor, a speed-only sensor and a cadence-only sensor;
     * review() shows either the combined panel alone or any mix of the other two.
     */
    private LinearLayout scLayout;
    private LinearLayout speedLayout;
    private LinearLayout cadenceLayout;
    /**
     * Serves as the pair button, the unpair button and the countdown label, depending on whether
     * the record already names a sensor.
     */
    private Button pair;
    private EditText bike;
    /**
     * Holds the wheel size in millimetres as text; doSave parses it with Integer.parseInt, so it
     * must contain only digits.
     */
    private TextView whellTxt;

    // Count Down
    private TimeCount time;
    /**
     * Non-null only while a device write is pending; closeProgress dismisses it and sets it back
     * to null.
     */
    private Dialog progressDialog;
    /**
     * Re-read from the application in every onResume, so it is null before the first resume.
     */
    private MioDeviceConnection mMIODeviceConnection;
    /**
     * Built up across the callbacks of one scan and reset to null at each new pair click.
     */
    private MioBikeSensorSetting sensorSetting = null;
    /**
     * Record for the slot in bikeNum, taken from the application's bike model in onCreate; doSave
     * persists it through the same model.
     */
    private BikeData bikeData;
    /**
     * Becomes true on the first scan callback of this screen, and gates the exclusive-connect step
     * in doSave and the selectBike call in onPause.
     */
    private boolean isPair = false;
    private boolean isSave = false;
    /**
     * Zero-based slot, 0 to 3, matching BIKE_TYPE1 to BIKE_TYPE4; VeloSetupActivity.selectBike
     * receives it plus one.
     */
    private int bikeNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //this is must to hide the window title
        setContentView(R.layout.bike);

        // Keeps the keyboard hidden when the screen opens, even though the bike name field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        scLayout = (LinearLayout) findViewById(R.id.layout1);
        speedLayout = (LinearLayout) findViewById(R.id.layout2);
        cadenceLayout = (LinearLayout) findViewById(R.id.layout3);

        //timer
        time = new TimeCount(30000, 1000);

        // Pair
        pair = (Button) this.findViewById(R.id.pairBtn);
        pair.setEnabled(true);
        pair.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // An empty devicetype means no sensor is paired, so the click starts a scan;
                // otherwise the click unpairs.
                if (StringUtils.isEmpty(bikeData.devicetype)) {
                    // Drops the previous scan's setting so this scan starts a fresh object in
                    // onBikeSensorScan.
                    sensorSetting = null;
                    time.start();
                    pair.setEnabled(false);
                    pair.setText(R.string.button_bike_pairing);
                    // Registers this screen for scan results again before starting; onResume does
                    // the same on every resume.
                    mMIODeviceConnection.SetBikeSensorCallBack_MIO(BikeActivity.this);
                    mMIODeviceConnection.StartPairBikeSensor_MIO(30000);
                } else {
                    if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
                        boolean result = false;
                        // Non-cancellable wait with a 5 second timeout; it ends on the
                        // onBikeSensorSetting reply or when conRunnable fires.
                        showProgress(false, 5);
                        // The cases differ only in the BikeNum passed, and the first argument is
                        // true only when the profile's bikeIndex is 0. A false return means the
                        // request was not sent, so the progress dialog is closed at once with the
                        // failure toast.
                        switch (bikeNum) {
                            case 0:
                                if (MiogoApplication.getIntence().pModel.profileData.bikeIndex == 0) {
                                    result = mMIODeviceConnection.ClearBikeSensorSetting_MIO(true, MioBikeSensorInterface.BikeNum.BIKE_TYPE1);
                                    if (!result) {
                                        closeProgress(true);
                                    }
                                } else {
                                    result = mMIODeviceConnection.ClearBikeSensorSetting_MIO(false, MioBikeSensorInterface.BikeNum.BIKE_TYPE1);
                                    if (!result) {
                                        closeProgress(true);
                                    }
                                }
                                break;
                            case 1:
                                if (MiogoApplication.getIntence().pModel.profileData.bikeIndex == 0) {
                                    result = mMIODeviceConnection.ClearBikeSensorSetting_MIO(true, MioBikeSensorInterface.BikeNum.BIKE_TYPE2);
                                    if (!result) {
                                        closeProgress(true);
                                    }
                                } else {
                                    result = mMIODeviceConnection.ClearBikeSensorSetting_MIO(false, MioBikeSensorInterface.BikeNum.BIKE_TYPE2);
                                    if (!result) {
                                        closeProgress(true);
                                    }
                                }
                                break;
                            case 2:
                                if (MiogoApplication.getIntence().pModel.profileData.bikeIndex == 0) {
                                    result = mMIODeviceConnection.ClearBikeSensorSetting_MIO(true, MioBikeSensorInterface.BikeNum.BIKE_TYPE3);
                                    if (!result) {
                                        closeProgress(true);
                                    }
                                } else {
                                    result = mMIODeviceConnection.ClearBikeSensorSetting_MIO(false, MioBikeSensorInterface.BikeNum.BIKE_TYPE3);
                                    if (!result) {
                                        closeProgress(true);
                                    }
                                }
                                break;
                            case 3:
                                if (MiogoApplication.getIntence().pModel.profileData.bikeIndex == 0) {
                                    result = mMIODeviceConnection.ClearBikeSensorSetting_MIO(true, MioBikeSensorInterface.BikeNum.BIKE_TYPE4);
                                    if (!result) {
                                        closeProgress(true);
                                    }
                                } else {
                                    result = mMIODeviceConnection.ClearBikeSensorSetting_MIO(false, MioBikeSensorInterface.BikeNum.BIKE_TYPE4);
                                    if (!result) {
                                        closeProgress(true);
                                    }
                                }
                                break;
                        }
                    }
                    // The local record is cleared straight away, without waiting for the device
                    // reply, and also when the device was not connected and no clear was sent.
                    pair.setText(R.string.button_bike_pair);
                    pair.setEnabled(true);
                    pair.setClickable(true);
                    bikeData.setDevicetype("");
                    bikeData.setDeviceid("");
                    if (bikeData.isConnect == true) {
                        bikeData.isConnect = false;
                    }
                    // Persists the cleared record without sending the wheel size and without
                    // closing the screen.
                    doSave(false);
                    review();
                }
            }
        });
        whellTxt = (TextView) findViewById(R.id.whellTxt);

        // back
        Button back = (Button) findViewById(R.id.backBtn);
        back.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                // When the profile's bikeIndex is 0 and this slot connected during a pairing on
                // this screen, every one of the four slots is marked not connected and then this
                // one is set back, leaving it as the only connected bike.
                if (MiogoApplication.getIntence().pModel.profileData.bikeIndex == 0 && bikeData.isConnect == true && isPair == true && !StringUtils.isEmpty(bikeData.devicetype)) {
                    BikeData btmp = (BikeData) MiogoApplication.getIntence().bModel.GetData(0);
                    btmp.isConnect = false;

                    btmp = (BikeData) MiogoApplication.getIntence().bModel.GetData(1);
                    btmp.isConnect = false;

                    btmp = (BikeData) MiogoApplication.getIntence().bModel.GetData(2);
                    btmp.isConnect = false;

                    btmp = (BikeData) MiogoApplication.getIntence().bModel.GetData(3);
                    btmp.isConnect = false;

                    bikeData.isConnect = true;
                }
                // A slot left without a connection or sensor is reset in VeloSetupActivity;
                // doSave(true) makes the same check again after saving.
                if (bikeData.isConnect == false || StringUtils.isEmpty(bikeData.devicetype)) {
                    VeloSetupActivity.getInstance().resetModel(bikeNum);
                }
                // onBackPressed is overridden to call doSave(true), so this saves the record and
                // closes the screen.
                onBackPressed();
            }
        });

        // save
        Button save = (Button) this.findViewById(R.id.saveBtn);
        save.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                isSave = true;
                // Saves the record, sends the wheel size if the device is connected, and closes
                // the screen.
                doSave(true);
            }
        });

        ImageView whellImg = (ImageView) findViewById(R.id.whellImg);
        OnClickListener whellinputListener = new OnClickListener() {
            public void onClick(View v) {
                // The wheel dialog takes a 1-based position, so a match at whellVlue[2] opens it
                // at 3; when there is no record or the current size is not in the table, it opens
                // at 1.
                int tVlue = 1;
                if (bikeData != null) {
                    for (int i = 0; i < ConfigData.whellVlue.length; i++) {
                        if (ConfigData.whellVlue[i] == bikeData.bikeround) {
                            tVlue = i + 1;
                            break;
                        }
                    }
                }
                InfoDialog.SelectWheelDialogEx(BikeActivity.this, "", new OnDialogClickListener() {
                    @Override
                    public void doThing(int value, int index, String obj) {
                        // The dialog's index is 1-based, so index 3 shows whellVlue[2]; only the
                        // text changes here, and the record is updated later in doSave.
                        whellTxt.setText("" + ConfigData.whellVlue[index - 1]);
                    }

                    @Override
                    public void doThingByView(int value, int index, View obj) {

                    }
                }, tVlue);
            }
        };
        whellTxt.setOnClickListener(whellinputListener);
        whellImg.setOnClickListener(whellinputListener);

        TextView txt = (TextView) findViewById(R.id.whellTxt1);
        txt.setText(R.string.bike_wheel_size_mm);

        Intent intent = getIntent();
        try {
            // The "index" extra is a decimal string; a missing or non-numeric value makes parseInt
            // throw NumberFormatException, and the catch below finishes the screen.
            int tmp = Integer.parseInt(intent.getStringExtra("index"));
            bikeNum = tmp;
            bikeData = (BikeData) MiogoApplication.getIntence().bModel.GetData(tmp);

            // The type is trimmed first, so a type made only of spaces counts as no sensor.
            if (!StringUtils.isEmpty(bikeData.devicetype.trim())) {
                pair.setText(R.string.button_bike_unpair);
            } else {
                pair.setText(R.string.button_bike_pair);
            }
            bike = (EditText) findViewById(R.id.bikeTxt);
            bike.setText(bikeData.bikename);
            bike.setOnEditorActionListener(new OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Enter key events are consumed so the name stays on one line; editor actions
                    // that come without a key event get the default handling.
                    if (event != null) {
                        switch (event.getKeyCode()) {
                            case KeyEvent.KEYCODE_ENTER://回车
                                return true;
                            default:
                                return false;
                        }
                    } else {
                        return false;
                    }
                }
            });
            whellTxt.setText("" + bikeData.bikeround);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            finish();
        }
        // Shows the panels for whatever sensors the stored record already names.
        review();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connection belongs to the application, so it is fetched again on every resume in
        // case it has changed or gone.
        mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
        if (mMIODeviceConnection == null || !mMIODeviceConnection.isConnected()) {
            finish();
        } else {
            mMIODeviceConnection.SetBikeSensorCallBack_MIO(this);
            // Heart-rate notifications stay off while this screen is shown; onPause turns them
            // back on.
            mMIODeviceConnection.enableHRNotification(false);
            // Routes connect and disconnect events to this screen's forwarding callback.
            mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(connectionStateCallback);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog and removes a pending timeout without showing the failure toast.
        closeProgress(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeProgress(false);
        if (mMIODeviceConnection != null) {
            mMIODeviceConnection.enableHRNotification(true);
        }
        // Stops the countdown so its callbacks don't change the button after the screen is left.
        time.cancel();

        // selectBike takes a 1-based number, so bikeNum 2 selects bike 3.
        if (bikeData.isConnect == true && isPair) {
            VeloSetupActivity.getInstance().selectBike(bikeNum + 1);
        }
    }

    @Override
    public void onBikeSensorGetting(MioBikeSensorSetting arg0) {
    }

    @Override
    public void onBikeSensorScan(final int deviceID, final int deviceType, final short transferType, final short status) {//transferType 1:speed,2:cadence,3:sc,4:powerMeter
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), deviceID, deviceType, transferType, status);

        // Set on every callback, including the end-of-scan callback with status 0.
        isPair = true;
        // sensorSetting is kept for the whole scan, so speed and cadence sensors
        // reported in separate callbacks end up in the same setting object that is sent when the
        // scan ends.
        if (sensorSetting == null) {
            sensorSetting = new MioBikeSensorSetting();
        }

        // A non-zero status reports a found sensor; status 0 marks the end of the scan.
        if (status != 0) {
            if (transferType == 1) {
                sensorSetting.setBikeSpeed(deviceType, deviceID);
            } else if (transferType == 2) {
                sensorSetting.setBikeCandence(deviceType, deviceID);
            } else if (transferType == 3) {
                sensorSetting.setBikeSC(deviceType, deviceID);
            } else if (transferType == 4) {
                sensorSetting.setBikePower(deviceType, deviceID);
            }
            // Each report sets the slot number again and turns on all four channels.
            switch (bikeNum) {
                case 0:
                    sensorSetting.setCurBikeNum(MioBikeSensorInterface.BikeNum.BIKE_TYPE1);
                    sensorSetting.setEnableBikeChannel(true, true, true, true);
                    break;
                case 1:
                    sensorSetting.setCurBikeNum(MioBikeSensorInterface.BikeNum.BIKE_TYPE2);
                    sensorSetting.setEnableBikeChannel(true, true, true, true);
                    break;
                case 2:
                    sensorSetting.setCurBikeNum(MioBikeSensorInterface.BikeNum.BIKE_TYPE3);
                    sensorSetting.setEnableBikeChannel(true, true, true, true);
                    break;
                case 3:
                    sensorSetting.setCurBikeNum(MioBikeSensorInterface.BikeNum.BIKE_TYPE4);
                    sensorSetting.setEnableBikeChannel(true, true, true, true);
                    break;
            }

            // Marks the slot connected as soon as any sensor, power meters included, is reported.
            bikeData.setConnect(true);
            // Types combine in the order found: cadence id 123 and then speed id 456 give
            // "cadence|speed" and "123|456". A second speed report while the type is already
            // "speed" or combined leaves the record unchanged, though sensorSetting is still
            // updated.
            if (transferType == 1) {
                if (StringUtils.isEmpty(bikeData.devicetype)) {
                    bikeData.setDevicetype("speed");
                    bikeData.setDeviceid("" + deviceID);
                } else if (bikeData.devicetype.equals("cadence")) {
                    bikeData.setDevicetype(bikeData.devicetype + "|speed");
                    bikeData.setDeviceid(bikeData.deviceid + "|" + deviceID);
                }
            } else if (transferType == 2) {
                if (StringUtils.isEmpty(bikeData.devicetype)) {
                    bikeData.setDevicetype("cadence");
                    bikeData.setDeviceid("" + deviceID);
                } else if (bikeData.devicetype.equals("speed")) {
                    bikeData.setDevicetype(bikeData.devicetype + "|cadence");
                    bikeData.setDeviceid(bikeData.deviceid + "|" + deviceID);
                }
            } else if (transferType == 3) {
                // A combined sensor replaces any type found earlier; power meter reports change
                // only sensorSetting, never the record.
                bikeData.setDevicetype("sc");
                bikeData.setDeviceid("" + deviceID);
            }
        } else {
            // The end-of-scan work touches views and the countdown, so it is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    time.cancel();
                    if (StringUtils.isEmpty(bikeData.devicetype)) {
                        pair.setText(R.string.button_bike_pair);
                    } else {
                        pair.setText(R.string.button_bike_unpair);
                        doSave(false);
                        // The setting is written, and the record saved, only when the scan found
                        // something; the device answers through onBikeSensorSetting.
                        mMIODeviceConnection.SetBikeSensorSetting_MIO(sensorSetting);
                    }
                    pair.setEnabled(true);
                    pair.setClickable(true);
                    review();
                }
            });
        }
    }

    /**
     * A reply to a sensor setting write or clear ends the progress dialog and its timeout; a
     * refusal shows the failure toast.
     */
    @Override
    public void onBikeSensorSetting(short status) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), status);
        // A non-zero status is treated as a failure.
        closeProgress(status != 0);
    }

    @Override
    public void onNotificationBikeCadence(int arg0) {
    }

    @Override
    public void onNotificationBikeSpeed(float arg0, float arg1) {
    }

    @Override
    public void onNotificationSensorData(short arg0, int arg1, int arg2) {
    }

    @Override
    public void onVeloWorkModeSet(short arg0) {
    }

    @Override
    public void onVeloWorkModeGet(MioBikeSensorInterface.VeloAppType arg0, BikeNum arg1, VeloMemoryState arg2, short arg3) {
    }

    private void review() {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        // Every panel and icon is reset to hidden, grey-white and unlinked first, so panels for a
        // cleared sensor don't stay visible.
        scLayout.setVisibility(View.GONE);
        speedLayout.setVisibility(View.GONE);
        cadenceLayout.setVisibility(View.GONE);
        ((ImageView) findViewById(R.id.imgSpeedEx)).setImageResource(R.drawable.speed_w);
        ImageView img = (ImageView) findViewById(R.id.imgSpeed);
        img.setImageResource(R.drawable.unlinking);

        ((ImageView) findViewById(R.id.imgCadenceEx)).setImageResource(R.drawable.bpower_w);
        img = (ImageView) findViewById(R.id.imgCadence);
        img.setImageResource(R.drawable.unlinking);

        ((ImageView) findViewById(R.id.imgSCSpeed)).setImageResource(R.drawable.speed_w);
        ((ImageView) findViewById(R.id.imgSCCadence)).setImageResource(R.drawable.bpower_w);
        img = (ImageView) findViewById(R.id.imgSC);
        img.setImageResource(R.drawable.unlinking);

        // An exact "sc" takes priority. Otherwise substring checks let "speed|cadence" show both
        // panels, and an empty type shows none.
        if (bikeData.devicetype.equals("sc")) {
            scLayout.setVisibility(View.VISIBLE);
            ((ImageView) findViewById(R.id.imgSCSpeed)).setImageResource(R.drawable.speed_g);
            ((ImageView) findViewById(R.id.imgSCCadence)).setImageResource(R.drawable.bpower_g);
            img = (ImageView) findViewById(R.id.imgSC);
            img.setImageResource(R.drawable.linking);
        } else {
            if (bikeData.devicetype.indexOf("speed") > -1) {
                speedLayout.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.imgSpeedEx)).setImageResource(R.drawable.speed_g);
                img = (ImageView) findViewById(R.id.imgSpeed);
                img.setImageResource(R.drawable.linking);
            }
            if (bikeData.devicetype.indexOf("cadence") > -1) {
                cadenceLayout.setVisibility(View.VISIBLE);
                ((ImageView) findViewById(R.id.imgCadenceEx)).setImageResource(R.drawable.bpower_g);
                img = (ImageView) findViewById(R.id.imgCadence);
                img.setImageResource(R.drawable.linking);
            }
        }
    }

    private void doSave(boolean isClose) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), isClose);
        try {
            // The name is set first, but a non-numeric wheel text throws before updateData, so in
            // that case nothing is persisted and the screen finishes.
            bikeData.setBikename(bike.getText().toString());
            bikeData.setBikeround(Integer.parseInt(whellTxt.getText().toString()));
            // Persists the record through the application's model, using the application context
            // rather than this activity.
            MiogoApplication.getIntence().bModel.updateData(getApplicationContext(), bikeData);

            if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected() && isClose == true) {
                // The device takes metres, so 2096 mm is sent as 2.096f; this only happens when
                // closing with a live connection.
                float wheel = bikeData.bikeround / 1000f;
                mMIODeviceConnection.SetBikeWheelCircumference_MIO(wheel);
            }
            // Same exclusive-connect step as the back button: all four slots are marked not
            // connected, and then only this one is set back.
            if (MiogoApplication.getIntence().pModel.profileData.bikeIndex == 0 && bikeData.isConnect == true && isPair == true) {
                BikeData btmp = (BikeData) MiogoApplication.getIntence().bModel.GetData(0);
                btmp.isConnect = false;

                btmp = (BikeData) MiogoApplication.getIntence().bModel.GetData(1);
                btmp.isConnect = false;

                btmp = (BikeData) MiogoApplication.getIntence().bModel.GetData(2);
                btmp.isConnect = false;

                btmp = (BikeData) MiogoApplication.getIntence().bModel.GetData(3);
                btmp.isConnect = false;

                bikeData.isConnect = true;
            }
            if (isClose) {
                // On close, a slot left without a connection or sensor is reset in
                // VeloSetupActivity before the screen finishes.
                if (bikeData.isConnect == false || StringUtils.isEmpty(bikeData.devicetype)) {
                    VeloSetupActivity.getInstance().resetModel(bikeNum);
                }
                finish();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * Device callbacks from here on are required by MioDeviceCallBack; this screen ignores them.
     */
    @Override
    public void onAirplaneModeEnable(byte arg0) {
    }

    @Override
    public void onDeleteAlpha2Record(DelOPType arg0, byte arg1) {
    }

    @Override
    public void onDeleteRecord(RType arg0, DelOPType arg1, byte arg2) {
    }

    @Override
    public void onGetAlpha2Record(ExerciseRecord arg0, short arg1, short arg2, byte arg3) {
    }

    @Override
    public void onGetDailyGoal(GoalSetting arg0, byte arg1) {
    }

    @Override
    public void onGetDeviceName(String arg0, byte arg1) {
    }

    @Override
    public void onGetDeviceStatus(byte arg0, FuseDeviceStatus arg1) {
    }

    @Override
    public void onGetDisplay(FuseDisplay arg0, byte arg1) {
    }

    @Override
    public void onGetExerciseSetting(ExerciseSetting arg0, byte arg1) {
    }

    @Override
    public void onGetRTCTime(RTCSetting arg0, byte arg1) {
    }

    @Override
    public void onGetRecordOfDailyADL(ADLDailyData arg0, short arg1, short arg2, byte arg3) {
    }

    @Override
    public void onGetTodayADLRecord(ADLTodayData arg0, byte arg1) {
    }

    @Override
    public void onGetTotalNumbersOfWorkoutRecord(short arg0, byte arg1) {
    }

    @Override
    public void onGetUserInfo(UserInfo arg0, byte arg1) {
    }

    @Override
    public void onGetUserScreen(UserScreenData arg0, byte arg1) {
    }

    @Override
    public void onGetWorkoutRecord(WorkoutRecord arg0, short arg1, short arg2, byte arg3) {
    }

    @Override
    public void onResetTodayADLRecord(byte arg0) {
    }

    @Override
    public void onSendGpsData(byte arg0) {
    }

    @Override
    public void onSendRunCmd_MIO(byte arg0) {
    }

    @Override
    public void onSetDailyGoal(byte arg0) {
    }

    @Override
    public void onSetDeviceName(byte arg0) {
    }

    @Override
    public void onSetDisplay(byte arg0) {
    }

    @Override
    public void onSetExerciseSetting(byte arg0) {
    }

    @Override
    public void onSetRTCTime(byte arg0) {
    }

    @Override
    public void onSetUserInfo(byte arg0) {
    }

    @Override
    public void onSetUserScreen(byte arg0) {
    }

    /**
     * Drives the on-screen countdown that runs alongside the device's own scan timeout; it is
     * created in onCreate, so its callbacks run on the main thread.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // On expiry only the button and toast change; the scan end itself arrives through
            // onBikeSensorScan with status 0, which also cancels this timer.
            if (StringUtils.isEmpty(bikeData.devicetype.trim())) {
                pair.setText(R.string.button_bike_pair);
                pair.setEnabled(true);
                pair.setClickable(true);
                InfoDialog.showToast(BikeActivity.this, getString(R.string.taost_msg_no_ant_bike_sensor_found));
            } else {
                pair.setText(R.string.button_bike_unpair);
                pair.setEnabled(true);
                pair.setClickable(true);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Integer division rounds down, so 29999 ms left shows as "(29)".
            pair.setText(getString(R.string.button_bike_pairing) + "(" + millisUntilFinished / 1000 + ")");
            pair.setClickable(false);
            pair.setEnabled(false);
        }
    }

    @Override
    public void onResumeDownLoadTask() {
    }

    @Override
    public void onSyncRecordTimeOut(int syncRecordtime) {
    }

    @Override
    public void onBackPressed() {
        // Both the normal path and the parse-failure path of doSave(true) end in finish().
        doSave(true);
    }

    @Override
    public void onGetStrideCali(byte status, StridCaliData caliData) {

    }

    @Override
    public void onGetVeloDeviceStatus(byte status, VeloDeviceStatus deviceStatus) {

    }

    @Override
    public void onGetVeloRecord(VeloRecordData veloRecordData, short numOfRecords, short packCurrentCount, byte status) {

    }

    @Override
    public void onDeleteVeloRecord(RType rType, DelOPType delOPType, byte status) {

    }

    @Override
    public void DidGetSleepTrackList_MIO(List<OneHourSleepTracking> list, byte status) {

    }

    @Override
    public void DidDeleteAllActivityRecord_MIO(RType rType, DelOPType delOPType, byte status) {

    }

    @Override
    public void DidSetDeviceOption_MIO(byte status) {

    }

    @Override
    public void DidGetDeviceOption_MIO(byte PowerOffTime, byte OnOff) {

    }

    @Override
    public void DidSendCMDTimeOut_MIO() {

    }

    @Override
    public void DidEndSYNC(byte status) {

    }

    @Override
    public void onSendCMD(MioDeviceInterface.CMD_TYPE cmdType, byte status) {

    }

    @Override
    public void DidSetMisc1_MIO(byte status) {

    }

    @Override
    public void DidGetMisc1_MIO(MIOMisc1Data misc1Data, byte status) {

    }

    @Override
    public void onSetStrideCali(byte status) {

    }

    /**
     * It can be called when nothing is showing: it still removes any pending timeout and, if
     * asked, shows the failure toast.
     */
    public void closeProgress(boolean isShowError) {
        try {
            conHandler.removeCallbacks(conRunnable);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                // Clearing the field lets the next showProgress create a fresh dialog.
                progressDialog = null;
            }
            if (isShowError) {
                InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_failed));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void showProgress(boolean canBack, int timerOut) {
        // Closes any earlier dialog and timeout first, so at most one of each is pending.
        closeProgress(false);
        try {
            // The timeout is given in seconds, so 5 becomes 5000 ms.
            conHandler.postDelayed(conRunnable, timerOut * 1000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        progressDialog = InfoDialog.createLoadingDialog(BikeActivity.this, getString(R.string.loadingDialog_msg_please_wait), canBack);
        progressDialog.show();
    }

    /**
     * Created when the activity object is constructed, and bound to the looper of that thread.
     */
    private Handler conHandler = new Handler();
    // timeout of the progress dialog: close it and report failure
    private Runnable conRunnable = new Runnable() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    closeProgress(true);
                }
            });
        }
    };

    @Override
    public void OnSyscDeviceSensorData_MIO(int objectID, ExerciseTimerSyncData timerSyncData) {

    }

    @Override
    public void onSyscTimerSenserData_MIO(int arg0, ExerciseTimerSyncData arg1) {

    }

    /**
     * Forwards every connection event to VeloSetupActivity's callback; a disconnect also closes
     * this screen, since it needs a live connection to pair, clear or send the wheel size.
     */
    private MioDeviceConnection.MioDeviceConnectionCallback connectionStateCallback = new MioDeviceConnection.MioDeviceConnectionCallback() {
        @Override
        public void OnDeviceConnected_MIO(String deviceName, String deviceAddress) {
            VeloSetupActivity.getInstance().connectionStateCallback.OnDeviceConnected_MIO(deviceName, deviceAddress);
        }

        @Override
        public void OnDeviceDisconnected_MIO(String deviceName, String deviceAddress) {
            VeloSetupActivity.getInstance().connectionStateCallback.OnDeviceDisconnected_MIO(deviceName, deviceAddress);
            closeProgress(false);
            finish();
        }

        @Override
        public void OnBluetoothClosed_MIO(String deviceName, String deviceAddress) {
            VeloSetupActivity.getInstance().connectionStateCallback.OnBluetoothClosed_MIO(deviceName, deviceAddress);
        }

    };
}
