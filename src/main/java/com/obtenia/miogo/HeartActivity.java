/*
 * Lets the user pick one of four workout display presets (run, bike, walk, or a customized set of
 * six field toggles), stores the choice in the shared profile and, when a device connection is up,
 * sends it to the device as a display setting. onCreate takes the connection and profile from the
 * application object, wires the buttons and calls initView to draw the stored choice. Tapping a
 * preset row changes only the local type and redraws the icons through changeView. Nothing is
 * stored until the save handler runs, and back also runs it. That handler writes the preset flags
 * into the profile, saves the profile, sends the display setting, copies the same flags into a
 * CbProfile document and then closes the screen.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioUserSetting;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ConfigData;
import com.obtenia.miogo.data.ProfileData;

public class HeartActivity extends Activity {
    /**
     * Preset being edited, using the codes in the save handler's comment: 0 run, 1 bike, 2 walk, 3
     * customized. It starts from the profile value and is copied back into the profile only when
     * save runs.
     */
    private int type;
    /**
     * Shared profile instance owned by the application's profile model. The save handler writes
     * flags straight into it before saveData stores it, so other users of the model see the
     * change.
     */
    private ProfileData profileData;
    /**
     * Connection taken from the application object. It may be null or disconnected, and the save
     * handler checks both before it writes to the device.
     */
    private MioDeviceConnection mMIODeviceConnection;

    /**
     * Labels for the six workout fields. Each is paired by number with a toggle: 1 calories, 2
     * pace, 3 distance, 4 steps, 5 speed and 7 time. No field uses the number 6.
     */
    private TextView txt1, txt2, txt3, txt4, txt5, txt7;
    /**
     * Checked state of these toggles becomes the profile flags and the device's workout flags, but
     * only for the customized preset.
     */
    private ToggleButton tog1, tog2, tog3, tog4, tog5, tog7;
    private Button save;

    /**
     * Preset icons in the order run, bike, walk, customized. The selected icon shows its drawable
     * with the _g suffix, and the others show the plain drawable.
     */
    private ImageView img1, img2, img3, img4;
    /**
     * Panel holding the six toggle rows. It is visible only while the customized preset is
     * selected.
     */
    private LinearLayout divLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this call has
        // to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.heart);

        // Shared state must be read before initView runs, because initView chooses what to draw
        // from profileData.customizeType.
        mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
        profileData = MiogoApplication.getIntence().pModel.profileData;
        type = profileData.customizeType;

        divLayout = (LinearLayout) findViewById(R.id.divLayout);

        // The on-screen back button goes through onBackPressed, so it saves in the same way as the
        // hardware back key.
        Button back = (Button) findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        save = (Button) findViewById(R.id.saveBtn);
        save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());

                // save cache
                profileData.customizeType = type;
                try {
                    // 0 = run, 1 = bike, 2 = walk, 3 = customized
                    switch (profileData.customizeType) {
                        // The fixed presets ignore the toggles and overwrite seven flags, so any
                        // earlier custom choices for these fields are replaced in the profile. Run
                        // turns on calories, pace, distance, goal and time and turns off speed and
                        // steps.
                        case 0:
                            profileData.cals = 1;
                            profileData.pace = 1;
                            profileData.distance = 1;
                            profileData.speed = 0;
                            profileData.steps = 0;
                            profileData.goal = 1;
                            profileData.time = 1;
                            break;
                        // Bike is the run set with pace swapped for speed.
                        case 1:
                            profileData.cals = 1;
                            profileData.pace = 0;
                            profileData.distance = 1;
                            profileData.speed = 1;
                            profileData.steps = 0;
                            profileData.goal = 1;
                            profileData.time = 1;
                            break;
                        // Walk is the run set with pace swapped for steps.
                        case 2:
                            profileData.cals = 1;
                            profileData.pace = 0;
                            profileData.distance = 1;
                            profileData.speed = 0;
                            profileData.steps = 1;
                            profileData.goal = 1;
                            profileData.time = 1;
                            break;
                        // The customized case copies each toggle into its profile flag as 1 or 0.
                        // It does not assign goal, so goal keeps whatever value was already in the
                        // profile.
                        case 3:
                            // calories
                            if (tog1.isChecked()) {
                                profileData.cals = 1;
                            } else {
                                profileData.cals = 0;
                            }

                            // pace
                            if (tog2.isChecked()) {
                                profileData.pace = 1;
                            } else {
                                profileData.pace = 0;
                            }

                            // distance
                            if (tog3.isChecked()) {
                                profileData.distance = 1;
                            } else {
                                profileData.distance = 0;
                            }

                            // steps
                            if (tog4.isChecked()) {
                                profileData.steps = 1;
                            } else {
                                profileData.steps = 0;
                            }

                            // speed
                            if (tog5.isChecked()) {
                                profileData.speed = 1;
                            } else {
                                profileData.speed = 0;
                            }

                            // time
                            if (tog7.isChecked()) {
                                profileData.time = 1;
                            } else {
                                profileData.time = 0;
                            }
                            break;
                    }
                    // The profile is stored before any device work, so the local choice survives
                    // even when there is no connection or the device write fails.
                    MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), false);

                    // cache done, save into device
                    if (mMIODeviceConnection != null &&
                            mMIODeviceConnection.isConnected()) {
                        // This stays false unless the display call below returns true, and its
                        // value only decides whether a failure toast appears.
                        boolean ret = false;
                        // The setting is built fresh on each save. Every case from 0 to 3 fills in
                        // both lock times and both display blocks, and the CbProfile mapping below
                        // reads those blocks.
                        MioUserSetting.FuseDisplay fdspSetting = new MioUserSetting.FuseDisplay();

                        switch (profileData.customizeType) {
                            // In every case a profile lock flag of 1 selects ConfigData.lockTime
                            // and any other value gives 0. For example, isLock 1 with woLock 0
                            // sends the configured time for the ADL screen and 0 for the workout
                            // screen. The four ADL flags are all true in every preset; only the
                            // workout block differs.
                            case 0:
                                // Setting
                                if (profileData.isLock == 1) {
                                    fdspSetting.adlKeyLockTime = ConfigData.lockTime;
                                } else {
                                    fdspSetting.adlKeyLockTime = 0;
                                }

                                if (profileData.woLock == 1) {
                                    fdspSetting.woKeyLockTime = ConfigData.lockTime;
                                } else {
                                    fdspSetting.woKeyLockTime = 0;
                                }

                                // ADL
                                fdspSetting.adlDisplay = new MioUserSetting.ADLDisPlay();
                                fdspSetting.adlDisplay.dataCalorieEnable = true;
                                fdspSetting.adlDisplay.dataDistanceEnable = true;
                                fdspSetting.adlDisplay.dataStepEnable = true;
                                fdspSetting.adlDisplay.dataGoalEnable = true;

                                // WO
                                fdspSetting.woDisplay = new MioUserSetting.WODisplay();
                                fdspSetting.woDisplay.dataCalorieEnable = true;
                                fdspSetting.woDisplay.dataPaceEnable = true;
                                fdspSetting.woDisplay.dataDistanceEnable = true;
                                fdspSetting.woDisplay.dataSpeedEnable = false;
                                fdspSetting.woDisplay.dataStepEnable = false;
                                fdspSetting.woDisplay.dataTimeEnable = true;
                                break;

                            case 1:
                                // Setting
                                if (profileData.isLock == 1) {
                                    fdspSetting.adlKeyLockTime = ConfigData.lockTime;
                                } else {
                                    fdspSetting.adlKeyLockTime = 0;
                                }

                                if (profileData.woLock == 1) {
                                    fdspSetting.woKeyLockTime = ConfigData.lockTime;
                                } else {
                                    fdspSetting.woKeyLockTime = 0;
                                }

                                // ADL
                                fdspSetting.adlDisplay = new MioUserSetting.ADLDisPlay();
                                fdspSetting.adlDisplay.dataCalorieEnable = true;
                                fdspSetting.adlDisplay.dataDistanceEnable = true;
                                fdspSetting.adlDisplay.dataStepEnable = true;
                                fdspSetting.adlDisplay.dataGoalEnable = true;

                                // WO
                                fdspSetting.woDisplay = new MioUserSetting.WODisplay();
                                fdspSetting.woDisplay.dataCalorieEnable = true;
                                fdspSetting.woDisplay.dataPaceEnable = false;
                                fdspSetting.woDisplay.dataDistanceEnable = true;
                                fdspSetting.woDisplay.dataSpeedEnable = true;
                                fdspSetting.woDisplay.dataStepEnable = false;
                                fdspSetting.woDisplay.dataTimeEnable = true;
                                break;

                            case 2:
                                // Setting
                                if (profileData.isLock == 1) {
                                    fdspSetting.adlKeyLockTime = ConfigData.lockTime;
                                } else {
                                    fdspSetting.adlKeyLockTime = 0;
                                }

                                if (profileData.woLock == 1) {
                                    fdspSetting.woKeyLockTime = ConfigData.lockTime;
                                } else {
                                    fdspSetting.woKeyLockTime = 0;
                                }

                                // ADL
                                fdspSetting.adlDisplay = new MioUserSetting.ADLDisPlay();
                                fdspSetting.adlDisplay.dataCalorieEnable = true;
                                fdspSetting.adlDisplay.dataDistanceEnable = true;
                                fdspSetting.adlDisplay.dataStepEnable = true;
                                fdspSetting.adlDisplay.dataGoalEnable = true;

                                // WO
                                fdspSetting.woDisplay = new MioUserSetting.WODisplay();
                                fdspSetting.woDisplay.dataCalorieEnable = true;
                                fdspSetting.woDisplay.dataPaceEnable = false;
                                fdspSetting.woDisplay.dataDistanceEnable = true;
                                fdspSetting.woDisplay.dataSpeedEnable = false;
                                fdspSetting.woDisplay.dataStepEnable = true;
                                fdspSetting.woDisplay.dataTimeEnable = true;
                                break;

                            // The lock times and ADL block are built as in the presets. The
                            // workout block is read from the toggles themselves rather than from
                            // the profile, and the two agree because the profile flags were just
                            // set from the same toggles.
                            case 3:
                                // Setting
                                if (profileData.isLock == 1) {
                                    fdspSetting.adlKeyLockTime = ConfigData.lockTime;
                                } else {
                                    fdspSetting.adlKeyLockTime = 0;
                                }

                                if (profileData.woLock == 1) {
                                    fdspSetting.woKeyLockTime = ConfigData.lockTime;
                                } else {
                                    fdspSetting.woKeyLockTime = 0;
                                }

                                // ADL
                                fdspSetting.adlDisplay = new MioUserSetting.ADLDisPlay();
                                fdspSetting.adlDisplay.dataCalorieEnable = true;
                                fdspSetting.adlDisplay.dataDistanceEnable = true;
                                fdspSetting.adlDisplay.dataStepEnable = true;
                                fdspSetting.adlDisplay.dataGoalEnable = true;

                                // WO
                                fdspSetting.woDisplay = new MioUserSetting.WODisplay();
                                // calories
                                if (tog1.isChecked()) {
                                    fdspSetting.woDisplay.dataCalorieEnable = true;
                                } else {
                                    fdspSetting.woDisplay.dataCalorieEnable = false;
                                }

                                // pace
                                if (tog2.isChecked()) {
                                    fdspSetting.woDisplay.dataPaceEnable = true;
                                } else {
                                    fdspSetting.woDisplay.dataPaceEnable = false;
                                }

                                // distance
                                if (tog3.isChecked()) {
                                    fdspSetting.woDisplay.dataDistanceEnable = true;
                                } else {
                                    fdspSetting.woDisplay.dataDistanceEnable = false;
                                }

                                // steps
                                if (tog4.isChecked()) {
                                    fdspSetting.woDisplay.dataStepEnable = true;
                                } else {
                                    fdspSetting.woDisplay.dataStepEnable = false;
                                }

                                // speed
                                if (tog5.isChecked()) {
                                    fdspSetting.woDisplay.dataSpeedEnable = true;
                                } else {
                                    fdspSetting.woDisplay.dataSpeedEnable = false;
                                }

                                // time
                                if (tog7.isChecked()) {
                                    fdspSetting.woDisplay.dataTimeEnable = true;
                                } else {
                                    fdspSetting.woDisplay.dataTimeEnable = false;
                                }
                                break;
                        }

                        // The current version from the linked device record is passed when one
                        // exists; otherwise the display call receives null for it. The call's
                        // boolean result becomes ret.
                        if (MiogoApplication.getIntence().dModel.linkDevice != null) {
                            ret = mMIODeviceConnection.SetDisplay_MIO(fdspSetting, MiogoApplication.getIntence().dModel.linkDevice.curVersion);
                        } else {
                            ret = mMIODeviceConnection.SetDisplay_MIO(fdspSetting, null);
                        }

                        // CB
                        CbProfile cbProfile = CbProfile.factory();
                        CbProfile.DisplaySettings dSettings = cbProfile.displaySettings;
                        dSettings.ADLSteps = fdspSetting.adlDisplay.dataStepEnable;
                        dSettings.ADLGoal = fdspSetting.adlDisplay.dataGoalEnable;
                        dSettings.ADLDistance = fdspSetting.adlDisplay.dataDistanceEnable;
                        dSettings.ADLCalorie = fdspSetting.adlDisplay.dataCalorieEnable;
                        dSettings.WOCalorie = fdspSetting.woDisplay.dataCalorieEnable;
                        dSettings.WOChrono = fdspSetting.woDisplay.dataTimeEnable;
                        dSettings.WODistance = fdspSetting.woDisplay.dataDistanceEnable;
                        dSettings.WOPace = fdspSetting.woDisplay.dataPaceEnable;
                        dSettings.WOSpeed = fdspSetting.woDisplay.dataSpeedEnable;
                        dSettings.WOSteps = fdspSetting.woDisplay.dataStepEnable;
                        // Lock flags become booleans in the same way as the lock times: 1 is true
                        // and any other value is false.
                        dSettings.ScreenLock = (profileData.isLock == 1) ? true:false;
                        dSettings.WorkoutScreenLock = (profileData.woLock == 1) ? true:false;
                        cbProfile.toDocument();
                        // check save result
                        if (ret) {
                            finish();
                        } else {
                            InfoDialog.showToast(HeartActivity.this, getString(R.string.toast_set_failed));
                            finish();
                        }
                    } else {
                        // save cache done
                        InfoDialog.showToast(HeartActivity.this, getString(R.string.toast_set_failed));
                        finish();
                    }
                } catch (NumberFormatException nfe) {
                    finish();
                    nfe.printStackTrace();
                }
            }
        });

        // initView assigns the toggle and label fields, so it must run before the listeners below
        // are attached to them. It also means the setChecked calls inside initView happen before
        // any listener exists, so those calls do not fire the listeners.
        initView();

        // Keeps each toggle's background and its paired label colour in step with the checked
        // state: on with green, off with text_gray. The other five listeners do the same for their
        // own pairs.
        tog1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    tog1.setBackgroundResource(R.drawable.on);
                    txt1.setTextColor(getResources().getColor(R.color.green));
                } else {
                    tog1.setBackgroundResource(R.drawable.off);
                    txt1.setTextColor(getResources().getColor(R.color.text_gray));
                }
            }
        });

        tog2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    tog2.setBackgroundResource(R.drawable.on);
                    txt2.setTextColor(getResources().getColor(R.color.green));
                } else {
                    tog2.setBackgroundResource(R.drawable.off);
                    txt2.setTextColor(getResources().getColor(R.color.text_gray));
                }
            }
        });

        tog3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    tog3.setBackgroundResource(R.drawable.on);
                    txt3.setTextColor(getResources().getColor(R.color.green));
                } else {
                    tog3.setBackgroundResource(R.drawable.off);
                    txt3.setTextColor(getResources().getColor(R.color.text_gray));
                }
            }
        });

        tog4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    tog4.setBackgroundResource(R.drawable.on);
                    txt4.setTextColor(getResources().getColor(R.color.green));
                } else {
                    tog4.setBackgroundResource(R.drawable.off);
                    txt4.setTextColor(getResources().getColor(R.color.text_gray));
                }
            }
        });

        tog5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    tog5.setBackgroundResource(R.drawable.on);
                    txt5.setTextColor(getResources().getColor(R.color.green));
                } else {
                    tog5.setBackgroundResource(R.drawable.off);
                    txt5.setTextColor(getResources().getColor(R.color.text_gray));
                }
            }
        });

        tog7.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    tog7.setBackgroundResource(R.drawable.on);
                    txt7.setTextColor(getResources().getColor(R.color.green));
                } else {
                    tog7.setBackgroundResource(R.drawable.off);
                    txt7.setTextColor(getResources().getColor(R.color.text_gray));
                }
            }
        });

        // Preset rows only set the local type and redraw the icons. The profile and the device are
        // left unchanged until save.
        LinearLayout runLayout = (LinearLayout) findViewById(R.id.runLayout);
        LinearLayout bikeLayout = (LinearLayout) findViewById(R.id.bikeLayout);
        LinearLayout walkerLayout = (LinearLayout) findViewById(R.id.walkerLayout);
        LinearLayout customizeLayout = (LinearLayout) findViewById(R.id.customizeLayout);

        runLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                type = 0;
                changeView();
            }
        });

        bikeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                type = 1;
                changeView();
            }
        });

        walkerLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                type = 2;
                changeView();
            }
        });

        customizeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                type = 3;
                changeView();
            }
        });
    }

    /**
     * Binds the icon, label and toggle views, then draws the preset stored in
     * profileData.customizeType, which equals type at this point. For presets 0 to 2 only the icon
     * is highlighted and the panel is hidden, so the toggles keep the state the layout gives them.
     */
    private void initView() {
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
        img1 = (ImageView) findViewById(R.id.runImg);
        img2 = (ImageView) findViewById(R.id.bikeImg);
        img3 = (ImageView) findViewById(R.id.walkerImg);
        img4 = (ImageView) findViewById(R.id.diyImg);

        txt1 = (TextView) findViewById(R.id.calsTxt);
        txt2 = (TextView) findViewById(R.id.paceTxt);
        txt3 = (TextView) findViewById(R.id.distanceTxt);
        txt4 = (TextView) findViewById(R.id.stepTxt);
        txt5 = (TextView) findViewById(R.id.speedTxt);
        txt7 = (TextView) findViewById(R.id.timeTxt);

        tog1 = (ToggleButton) findViewById(R.id.calsTog);
        tog2 = (ToggleButton) findViewById(R.id.paceTog);
        tog3 = (ToggleButton) findViewById(R.id.distanceTog);
        tog4 = (ToggleButton) findViewById(R.id.stepTog);
        tog5 = (ToggleButton) findViewById(R.id.speedTog);
        tog7 = (ToggleButton) findViewById(R.id.timeTog);

        // No icon is reset here; only the stored preset's icon is switched to its highlighted
        // drawable, and the other icons keep the images the layout gives them.
        switch (profileData.customizeType) {
            case 0:
                img1.setImageResource(R.drawable.run_round_g);
                divLayout.setVisibility(View.GONE);
                break;
            case 1:
                img2.setImageResource(R.drawable.bike_round_g);
                divLayout.setVisibility(View.GONE);
                break;
            case 2:
                img3.setImageResource(R.drawable.walker_round_g);
                divLayout.setVisibility(View.GONE);
                break;
            case 3:
                img4.setImageResource(R.drawable.diy_g);
                divLayout.setVisibility(View.VISIBLE);

                // The background and label colour are set by hand along with the checked state,
                // because the change listeners are not attached yet and cannot apply them. Only a
                // stored value of exactly 1 turns a toggle on.
                if (profileData.cals == 1) {
                    tog1.setChecked(true);
                    tog1.setBackgroundResource(R.drawable.on);
                    txt1.setTextColor(getResources().getColor(R.color.green));
                } else {
                    tog1.setChecked(false);
                    tog1.setBackgroundResource(R.drawable.off);
                    txt1.setTextColor(getResources().getColor(R.color.text_gray));
                }

                if (profileData.pace == 1) {
                    tog2.setChecked(true);
                    tog2.setBackgroundResource(R.drawable.on);
                    txt2.setTextColor(getResources().getColor(R.color.green));
                } else {
                    tog2.setChecked(false);
                    tog2.setBackgroundResource(R.drawable.off);
                    txt2.setTextColor(getResources().getColor(R.color.text_gray));
                }

                if (profileData.distance == 1) {
                    tog3.setChecked(true);
                    tog3.setBackgroundResource(R.drawable.on);
                    txt3.setTextColor(getResources().getColor(R.color.green));
                } else {
                    tog3.setChecked(false);
                    tog3.setBackgroundResource(R.drawable.off);
                    txt3.setTextColor(getResources().getColor(R.color.text_gray));
                }

                if (profileData.steps == 1) {
                    tog4.setChecked(true);
                    tog4.setBackgroundResource(R.drawable.on);
                    txt4.setTextColor(getResources().getColor(R.color.green));
                } else {
                    tog4.setChecked(false);
                    tog4.setBackgroundResource(R.drawable.off);
                    txt4.setTextColor(getResources().getColor(R.color.text_gray));
                }

                if (profileData.speed == 1) {
                    tog5.setChecked(true);
                    tog5.setBackgroundResource(R.drawable.on);
                    txt5.setTextColor(getResources().getColor(R.color.green));
                } else {
                    tog5.setChecked(false);
                    tog5.setBackgroundResource(R.drawable.off);
                    txt5.setTextColor(getResources().getColor(R.color.text_gray));
                }

                if (profileData.time == 1) {
                    tog7.setChecked(true);
                    tog7.setBackgroundResource(R.drawable.on);
                    txt7.setTextColor(getResources().getColor(R.color.green));
                } else {
                    tog7.setChecked(false);
                    tog7.setBackgroundResource(R.drawable.off);
                    txt7.setTextColor(getResources().getColor(R.color.text_gray));
                }
                break;
        }
    }

    /**
     * Clears every highlight and hides the panel, then highlights the icon for type and shows the
     * panel only for 3. For example, type 1 leaves bike_round_g on the bike icon and the panel
     * hidden. The toggles are not reloaded, so switching to customized shows whatever state they
     * currently hold.
     */
    private void changeView() {
        divLayout.setVisibility(View.GONE);
        img1.setImageResource(R.drawable.run_round);
        img2.setImageResource(R.drawable.bike_round);
        img3.setImageResource(R.drawable.walker_round);
        img4.setImageResource(R.drawable.diy);

        switch (type) {
            case 0:
                img1.setImageResource(R.drawable.run_round_g);
                break;
            case 1:
                img2.setImageResource(R.drawable.bike_round_g);
                break;
            case 2:
                img3.setImageResource(R.drawable.walker_round_g);
                break;
            case 3:
                img4.setImageResource(R.drawable.diy_g);
                divLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the save handler rather than the default back handling. The save
        // handler's finish call is what closes the screen, so leaving by back always stores the
        // profile and, when connected, writes the setting to the device.
        save.performClick();
    }
}
