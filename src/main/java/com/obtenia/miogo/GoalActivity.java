/*
 * Lets the user choose one daily goal (steps, distance, or total or active calories) and save it.
 * Each layout tap sets type, redraws the fields through changeView and opens a number picker that
 * only writes into the visible text field. The save button reads that field back into the shared
 * ProfileData, applying defaults. It then stores the goal locally, in today's daily data and in a
 * CbProfile document, and sends it to the device when one is connected. Switching between total
 * and active calories also pushes the profile at once through saveProfileData, whose progress
 * dialog is closed by the device callback or by a five-second timeout.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioUserSetting;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.BaseMioDeviceCallback;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.utils.StringUtils;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.model.DataModel;

public class GoalActivity extends Activity {
    /**
     * Intent extra key; when the extra is true, the title names ALPHA2 instead of FUSE and
     * initView accepts an older firmware before hiding the total-calories goal.
     */
    public static final String ALPHA2_CALLER = "Alpha2";
    @BindView(R.id.caloriesIcon_1) ImageView img1;
    @BindView(R.id.img11) ImageView img11;
    @BindView(R.id.img2) ImageView img2;
    @BindView(R.id.img3) ImageView img3;
    @BindView(R.id.caloriseTxt) TextView editTotalCals;
    @BindView(R.id.activeCaloriseTxt) TextView editActivCals;
    @BindView(R.id.distanceTxt) TextView editDistance;
    @BindView(R.id.stepTxt) TextView editSteps;
    @BindView(R.id.unitTotalCal) View unitTotalCal;
    @BindView(R.id.unitActiveCal) View unitActiveCal;
    @BindView(R.id.unitTxt) TextView unitTxt;
    @BindView(R.id.textView1) TextView textView1;
    @BindView(R.id.textSteps) View textSteps;

    /**
     * Total calories are the type-3 goal with adl 0. adl is changed and pushed before changeView,
     * because changeView picks the total or active field from adl. The picker runs from 100 to
     * 4975 in steps of 25 and starts at the value changeView just wrote: the saved goal, e.g.
     * 1200, when calories are already the goal, otherwise 300.
     */
    @OnClick(R.id.caloriesLayout) void caloriesLayoutClicked() {
        type = 3;
        if (profileData.adl != 0) {
            profileData.adl = 0;
            saveProfileData();
        }
        changeView();

        int start = 100, end = 4975, step = 25, value = 0;
        value = editTotalCals.getText().toString().isEmpty() ? 0 : Integer.parseInt(editTotalCals.getText().toString());
        InfoDialog.SelectNumberDialogWithStep(GoalActivity.this, "",
                new OnDialogClickListener() {

                    @Override
                    public void doThing(int from, int position, String parm) {
                        // The chosen value is only written into the text field; nothing is stored
                        // until save reads the field back.
                        editTotalCals.setText(parm);
                    }

                    @Override
                    public void doThingByView(int from, int position, View parm) {
                    }

                }, start, end, value, step);

    }

    @OnClick(R.id.backBtn) void performBackClick() {
        onBackPressed();
    }

    /**
     * Same flow as caloriesLayoutClicked but for active calories, adl 1, writing into
     * editActivCals; this layout is never hidden by the firmware check in initView.
     */
    @OnClick(R.id.activeCaloriesLayout) void activeCaloriesLayoutClicked() {
        type = 3;
        if (profileData.adl != 1) {
            profileData.adl = 1;
            saveProfileData();
        }
        changeView();

        int start = 100, end = 4975, step = 25, value = 0;
        value = editActivCals.getText().toString().isEmpty() ? 0 : Integer.parseInt(editActivCals.getText().toString());
        InfoDialog.SelectNumberDialogWithStep(GoalActivity.this, "",
                new OnDialogClickListener() {

                    @Override
                    public void doThing(int from, int position, String parm) {
                        editActivCals.setText(parm);
                    }

                    @Override
                    public void doThingByView(int from, int position, View parm) {
                    }

                }, start, end, value, step);
    }

    /**
     * Distance goal, type 2, with adl left unchanged. The picker offers 1 to 98 whole units, miles
     * or km by profileData.unit, starting from that unit's stored goal.
     */
    @OnClick(R.id.distanceLayout) void distanceLayoutClicked() {
        type = 2;
        changeView();
        int start = 1, end = 98, step = 1, value = 0;
        value = editDistance.getText().toString().isEmpty() ? 0 : Integer.parseInt(editDistance.getText().toString());
        InfoDialog.SelectNumberDialogWithStep(GoalActivity.this, "",
                new OnDialogClickListener() {

                    @Override
                    public void doThing(int from, int position, String parm) {
                        editDistance.setText(parm);
                    }

                    @Override
                    public void doThingByView(int from, int position, View parm) {
                    }

                }, start, end, value, step);
    }

    /**
     * Step goal, type 1, picked from 1000 to 24900 in steps of 100; the start is the saved goal if
     * steps are already the goal, otherwise 10000.
     */
    @OnClick(R.id.stepLayout) void stepLayoutClicked() {
        type = 1;
        changeView();
        int start = 1000, end = 24900, step = 100, value = 0;
        value = editSteps.getText().toString().isEmpty() ? 0 : Integer.parseInt(editSteps.getText().toString());
        InfoDialog.SelectNumberDialogWithStep(GoalActivity.this, "",
                new OnDialogClickListener() {

                    @Override
                    public void doThing(int from, int position, String parm) {
                        editSteps.setText(parm);
                    }

                    @Override
                    public void doThingByView(int from, int position, View parm) {
                    }

                }, start, end, value, step);
    }

    @BindView(R.id.caloriesLayout) View caloriesLayout;
    @BindView(R.id.saveBtn) Button save;

    /**
     * Goal type being edited: 1 steps, 2 distance, 3 calories. Copied from the profile in onCreate
     * and changed by layout taps; profileData.goalType changes only when save is pressed.
     */
    private int type = -1;
    private MioDeviceConnection mMIODeviceConnection;
    private ProfileData profileData;
    private boolean calledFromAlpha2;
    private Dialog progressDialog;
    /**
     * Built on the UI thread together with the activity, so the timeout runnable posted to it runs
     * on that thread's looper.
     */
    private Handler conHandler = new Handler();

    /**
     * Timeout for an unanswered device push: closes the progress dialog and shows the failure
     * toast.
     */
    private Runnable conRunnable = () -> runOnUiThread(() -> closeProgress(true));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.goal);
        ButterKnife.bind(this);
        LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());

        if (getIntent().getBooleanExtra(ALPHA2_CALLER, false))
            calledFromAlpha2 = true;

        // Takes over the shared connection's callback so device replies close this screen's
        // dialog; with a null connection every device step below is skipped.
        mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
        if (mMIODeviceConnection != null) {
            mMIODeviceConnection.setMioDeviceCallBack(new GoaMioDeviceCallback());
        }
        profileData = MiogoApplication.getIntence().pModel.profileData;
        // Starting from the stored goal type means pressing save without tapping a layout keeps
        // the current goal.
        type = profileData.goalType;

        textView1.setText(calledFromAlpha2 ? getString(R.string.goal_screen_title_tap_on_a_goal, "ALPHA2") : getString(R.string.goal_screen_title_tap_on_a_goal, "FUSE"));

        // Save copies the edited type into the profile, reads the visible field into the goal
        // values and then persists the goal everywhere in turn.
        save.setOnClickListener((View v) -> {
            profileData.goalType = type;
            CbProfile.GoalSettings gSettings = new CbProfile.GoalSettings();
            gSettings.SelectedGoal = type;
            try {
                switch (profileData.goalType) {
                    case 1:
                        // Steps: non-integer text falls back to 10000 and anything below 100 is
                        // raised to 100, e.g. "50" is stored as 100.
                        if (StringUtils.isInteger(editSteps.getText().toString())) {
                            profileData.goalValue = Integer
                                .parseInt(editSteps.getText().toString());
                        } else {
                            profileData.goalValue = 10000;
                        }
                        if (profileData.goalValue < 100) {
                            profileData.goalValue = 100;
                        }
                        gSettings.Steps = profileData.goalValue;
                        break;
                    case 2:
                        // Distance keeps separate values per unit: goalValue1 for unit 0,
                        // goalValue2 otherwise, and only the current unit's value changes. Empty
                        // text keeps the stored value; non-integer text resets it to 2 for unit 0
                        // or 3 otherwise.
                        if (!StringUtils
                            .isEmpty(editDistance.getText().toString())) {
                            if (StringUtils.isInteger(editDistance
                                .getText().toString())) {
                                if (profileData.unit == 0) {
                                    profileData.goalValue1 = Integer
                                        .parseInt(editDistance.getText()
                                            .toString());
                                } else {
                                    profileData.goalValue2 = Integer
                                        .parseInt(editDistance.getText()
                                            .toString());
                                }
                            } else {
                                if (profileData.unit == 0)
                                    profileData.goalValue1 = 2;
                                else
                                    profileData.goalValue2 = 3;
                            }
                        }

                        gSettings.Distance = profileData.unit == 0 ? profileData.goalValue1 : profileData.goalValue2;
                        break;
                    case 3:
                        // Calories read the total or active field according to adl; non-integer
                        // text gives 1000 and values below 100 become 100.
                        if (profileData.adl == 0) {
                            if (StringUtils.isInteger(editTotalCals.getText()
                                .toString())) {
                                profileData.goalValue = Integer
                                    .parseInt(editTotalCals
                                        .getText().toString());
                            } else {
                                profileData.goalValue = 1000;
                            }
                        } else {
                            if (StringUtils.isInteger(editActivCals.getText()
                                .toString())) {
                                profileData.goalValue = Integer
                                    .parseInt(editActivCals
                                        .getText().toString());
                            } else {
                                profileData.goalValue = 1000;
                            }

                        }

                        if (profileData.goalValue < 100) {
                            profileData.goalValue = 100;
                        }
                        gSettings.Calorie = profileData.goalValue;
                        break;
                }
                // Saved with false here, while saveProfileData passes true and treats a false
                // result as failure; this call's result is not checked.
                MiogoApplication.getIntence().pModel.saveData(
                    getApplicationContext(), false);
                // Distance becomes units times 1610 for unit 0 or times 1000 otherwise, e.g. 5
                // gives 8050 or 5000; other goal types pass goalValue unchanged.
                DataModel model = new DataModel();
                // A distance goal is stored in metres, as the dashboard stores today's goal.
                model.updateTodayDailyDataGoal(getApplicationContext(), profileData.goalType,
                    profileData.goalType != 2 ? profileData.goalValue
                        : profileData.unit == 0 ? profileData.goalValue1 * 1610 : profileData.goalValue2 * 1000);

                // gSettings carries SelectedGoal plus only the value field of that type.
                CbProfile cbProfile = CbProfile.factory();
                cbProfile.goalSettings = gSettings;
                cbProfile.toDocument();

                // save to device
                Boolean bRet = false;
                // Without a connected device bRet stays false, so the failure toast below appears
                // even though the local saves above went through.
                if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
                    MioUserSetting.GoalData goalData = new MioUserSetting.GoalData();
                    goalData.flags = 2;
                    goalData.goalData = new MioUserSetting.GoalStruct();
                    // The device gets the same per-unit conversion as the daily data above.
                    switch (profileData.goalType) {
                        case 1:
                            goalData.goalData.goalType = 1;
                            goalData.goalData.goalValue = profileData.goalValue;
                            break;
                        case 2:
                            goalData.goalData.goalType = 2;
                            if (profileData.unit == 0) /* imperial */ {
                                goalData.goalData.goalValue = profileData.goalValue1 * 1610;
                            } else
                                goalData.goalData.goalValue = profileData.goalValue2 * 1000;
                            break;
                        case 3:
                            goalData.goalData.goalType = 3;
                            goalData.goalData.goalValue = profileData.goalValue;
                            break;
                    }
                    bRet = mMIODeviceConnection.SetDailyGoal_MIO(goalData);
                }

                if (!bRet) {
                    InfoDialog.showToast(GoalActivity.this, getString(R.string.toast_set_failed));
                }

                // The screen closes whether or not the device accepted the goal.
                finish();
            } catch (NumberFormatException e1) {
                e1.printStackTrace();
            }

        });

        // Runs last because it reads calledFromAlpha2 and profileData, both set above.
        initView();

    }

    /**
     * Draws the stored goal when the screen opens. The total-calories layout is hidden when there
     * is no linked device, no firmware version, or the version isLessThan major 1 and minor 4 for
     * Alpha2 or minor 8 otherwise. In that case a total-calories setting is switched to active
     * calories and pushed.
     */
    private void initView() {
        unitTxt.setText(profileData.unit == 0 ? R.string.unit_miles : R.string.unit_km);

        int minimumSupportedMajorVersion = calledFromAlpha2 ? 1 : 1;
        int minimumSupportedMinorVersion = calledFromAlpha2 ? 4 : 8;
        DeviceData dDeviceData = MiogoApplication.getIntence().dModel.linkDevice;

        if (dDeviceData == null || dDeviceData.getCurFirmwareVersion() == null || dDeviceData.getCurFirmwareVersion().isLessThan(
            minimumSupportedMajorVersion,
            minimumSupportedMinorVersion)) {
            caloriesLayout.setVisibility(View.GONE);
            if (profileData.adl == 0) {
                profileData.adl = 1;
                saveProfileData();
            }
        }

        // Every value field and unit label starts hidden; the switch shows only the pair for the
        // stored goal type, and an unknown type leaves all hidden.
        editTotalCals.setVisibility(View.INVISIBLE);
        editActivCals.setVisibility(View.INVISIBLE);
        editDistance.setVisibility(View.INVISIBLE);
        editSteps.setVisibility(View.INVISIBLE);
        unitActiveCal.setVisibility(View.INVISIBLE);
        unitTotalCal.setVisibility(View.INVISIBLE);
        unitTxt.setVisibility(View.INVISIBLE);
        textSteps.setVisibility(View.INVISIBLE);
        switch (profileData.goalType) {
            case 1:
                img3.setImageResource(R.drawable.step_g);
                editSteps.setVisibility(View.VISIBLE);
                textSteps.setVisibility(View.VISIBLE);
                editSteps.setText("" + profileData.goalValue);
                break;
            case 2:
                img2.setImageResource(R.drawable.distance_g);
                editDistance.setVisibility(View.VISIBLE);
                unitTxt.setVisibility(View.VISIBLE);
                if (profileData.unit == 0)
                    editDistance.setText("" + profileData.goalValue1);
                else
                    editDistance.setText("" + profileData.goalValue2);
                break;
            case 3:
                if (profileData.adl == 0) {
                    img1.setImageResource(R.drawable.cal_g);
                    editTotalCals.setVisibility(View.VISIBLE);
                    unitTotalCal.setVisibility(View.VISIBLE);
                    editTotalCals.setText("" + profileData.goalValue);
                } else {
                    img11.setImageResource(R.drawable.cal_g);
                    editActivCals.setVisibility(View.VISIBLE);
                    unitActiveCal.setVisibility(View.VISIBLE);
                    editActivCals.setText("" + profileData.goalValue);
                }
                break;

        }
    }

    /**
     * Resets every field, label and icon to the idle state, then shows the one matching type;
     * callers set type, and for calories adl, first. editActivCals is not cleared here, but case 3
     * with adl 1 overwrites it before showing it.
     */
    private void changeView() {
        editTotalCals.setVisibility(View.INVISIBLE);
        editActivCals.setVisibility(View.INVISIBLE);
        editDistance.setVisibility(View.INVISIBLE);
        editSteps.setVisibility(View.INVISIBLE);
        unitActiveCal.setVisibility(View.INVISIBLE);
        unitTotalCal.setVisibility(View.INVISIBLE);
        unitTxt.setVisibility(View.INVISIBLE);
        textSteps.setVisibility(View.INVISIBLE);

        editTotalCals.setText("");
        editDistance.setText("");
        editSteps.setText("");

        img1.setImageResource(R.drawable.cal);
        img11.setImageResource(R.drawable.cal);
        img2.setImageResource(R.drawable.distance);
        img3.setImageResource(R.drawable.step);

        switch (type) {
            case 1: {
                // The saved value is shown only when the tapped type is already the stored goal
                // type, e.g. tapping steps while distance is the goal shows 10000.
                editSteps.setText(profileData.goalType == type ? "" + profileData.goalValue : "10000");
                img3.setImageResource(R.drawable.step_g);
                editSteps.setVisibility(View.VISIBLE);
                textSteps.setVisibility(View.VISIBLE);
            }
            break;
            case 2: {
                // Distance always shows the stored value for the current unit, since goalValue1
                // and goalValue2 are kept apart from goalValue.
                editDistance.setText(profileData.unit == 0 ? String.valueOf(profileData.goalValue1) : String.valueOf(profileData.goalValue2));
                img2.setImageResource(R.drawable.distance_g);
                editDistance.setVisibility(View.VISIBLE);
                unitTxt.setVisibility(View.VISIBLE);
            }
            break;
            case 3:
                if (profileData.adl == 0) {
                    // goalType equal to 3 is enough to show the saved goalValue, so switching
                    // between total and active calories carries the same number into the other
                    // field.
                    editTotalCals.setText(profileData.goalType == type ? "" + profileData.goalValue : "300");
                    img1.setImageResource(R.drawable.cal_g);
                    editTotalCals.setVisibility(View.VISIBLE);
                    unitTotalCal.setVisibility(View.VISIBLE);
                } else {
                    editActivCals.setText(profileData.goalType == type ? "" + profileData.goalValue : "300");
                    img11.setImageResource(R.drawable.cal_g);
                    editActivCals.setVisibility(View.VISIBLE);
                    unitActiveCal.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    // Pushes the profile to the linked device, showing a progress dialog with a timeout
    private void saveProfileData() {
        // Without a connected, linked device nothing is shown or saved here; the adl change stays
        // in profileData until save.
        if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()
            && MiogoApplication.getIntence().dModel.linkDevice != null) {
            showProgress(false, 5);
            // A false result is treated as failure: the dialog closes at once with the failure
            // toast instead of waiting for the timeout.
            if (!MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), true)) {
                closeProgress(true);
            }
        }
    }

    /**
     * Cancels the pending timeout first so it cannot fire after this close, then dismisses the
     * dialog if shown; isshow adds the failure toast. With no dialog it only cancels the timeout.
     */
    @SuppressWarnings("deprecation") public void closeProgress(boolean isshow) {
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
            if (isshow) {
                InfoDialog.showToast(
                    getApplicationContext(), getString(R.string.toast_set_failed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes any earlier dialog and timeout first so at most one of each is pending, then
     * schedules conRunnable after timeout seconds, e.g. 5 gives 5000 ms.
     */
    @SuppressWarnings("deprecation") public void showProgress(boolean iscancle, int timeout) {
        closeProgress(false);
        try {
            conHandler.postDelayed(conRunnable,
                timeout * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = InfoDialog.createLoadingDialog(GoalActivity.this,
            getString(R.string.loadingDialog_msg_please_wait),
            iscancle);
        progressDialog.show();
    }

    /**
     * Device callback installed in onCreate; replies move to the UI thread before the dialog is
     * closed or toasts shown.
     */
    class GoaMioDeviceCallback extends BaseMioDeviceCallback {

        private GoaMioDeviceCallback() {
        }

        @Override
        public void onSetUserInfo(byte status) {
            LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), status);
            GoalActivity.this.runOnUiThread(() -> {
                closeProgress(false);
                // status 0 counts as success and any other value as failure; either way the dialog
                // closes without the timeout toast.
                if (status == 0)
                    InfoDialog.showToast(getApplicationContext(),
                        getString(R.string.toast_set_success));
                else
                    InfoDialog.showToast(getApplicationContext(),
                        getString(R.string.toast_set_failed));

            });

        }

    }
}
