/*
 * Shows four on/off toggles for the ADL display items (calories, distance, steps and goal), saves
 * the choices locally and pushes them to a connected device. onCreate takes the shared device
 * connection and profileData from the application object. initView then loads the toggles from
 * profileData, and the listeners only recolour them. The save handler writes the toggles back as
 * 0/1 flags, persists them and mirrors them into CbProfile. If a linked device is connected, it
 * also sends a FuseDisplay. Back is routed through save, so leaving the screen always goes through
 * that handler.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioUserSetting.ADLDisPlay;
import com.renvolix.android.ble.sdk.MioUserSetting.FuseDisplay;
import com.renvolix.android.ble.sdk.MioUserSetting.WODisplay;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ConfigData;
import com.obtenia.miogo.data.ProfileData;

public class AldActivity extends Activity {

	/**
	 * Both objects are taken from the application object rather than created here, so edits to
	 * profileData are visible to any other code holding pModel.profileData even before saveData
	 * runs.
	 */
	private MioDeviceConnection mMIODeviceConnection;
	/**
	 * Index 1 to 4 pairs each toggle with its label in the order calories, distance, steps, goal;
	 * the pairing comes only from the view ids assigned in initView.
	 */
	private ToggleButton tog1, tog2, tog3, tog4;
	private TextView txt1, txt2, txt3, txt4;
	private Button save;
	private ProfileData profileData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adl);
		mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
		profileData = MiogoApplication.getIntence().pModel.profileData;
		Button back = (Button) findViewById(R.id.backBtn);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		save = (Button) findViewById(R.id.saveBtn);
		save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each flag is stored as 1 for checked and 0 otherwise; every later read in this
				// class tests == 1, so any other stored value shows and sends as off.
				try {
					if (tog1.isChecked())
						profileData.aldcals = 1;
					else
						profileData.aldcals = 0;
					if (tog2.isChecked())
						profileData.alddistance = 1;
					else
						profileData.alddistance = 0;
					if (tog3.isChecked())
						profileData.aldsteps = 1;
					else
						profileData.aldsteps = 0;
					if (tog4.isChecked())
						profileData.aldgoal = 1;
					else
						profileData.aldgoal = 0;
					// Local persistence happens before any device call, so the new flags are kept
					// even when the device write fails or no device is linked.
					MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), false);
					CbProfile cbProfile = CbProfile.factory();
					CbProfile.DisplaySettings dSettings = cbProfile.displaySettings;
					dSettings.ADLDistance = profileData.alddistance == 1;
					dSettings.ADLCalorie = profileData.aldcals == 1;
					dSettings.ADLGoal = profileData.aldgoal == 1;
					dSettings.ADLSteps = profileData.aldsteps == 1;
					cbProfile.toDocument();
					// All three checks are needed: the connection must exist and be connected, and
					// linkDevice must be non-null because its curVersion is passed to
					// SetDisplay_MIO.
					if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected() && MiogoApplication.getIntence().dModel.linkDevice!=null) {
						// A FuseDisplay carries the whole display configuration, so the workout
						// flags and both key-lock times are filled from profileData as they stand
						// rather than edited on this screen.
						FuseDisplay fuseDisplay = new FuseDisplay();
						// For example, isLock == 1 sends ConfigData.lockTime, while isLock == 0
						// (or any other value) sends 0; woLock below follows the same rule.
						if (profileData.isLock == 1) {
							fuseDisplay.adlKeyLockTime = ConfigData.lockTime;
						} else {
							fuseDisplay.adlKeyLockTime = 0;
						}
						if (profileData.woLock == 1) {
							fuseDisplay.woKeyLockTime = ConfigData.lockTime;
						} else {
							fuseDisplay.woKeyLockTime = 0;
						}
						fuseDisplay.adlDisplay = new ADLDisPlay();
						fuseDisplay.adlDisplay.dataCalorieEnable = profileData.aldcals == 1;
						fuseDisplay.adlDisplay.dataDistanceEnable = profileData.alddistance == 1;
						fuseDisplay.adlDisplay.dataStepEnable = profileData.aldsteps == 1;
						fuseDisplay.adlDisplay.dataGoalEnable = profileData.aldgoal == 1;
						fuseDisplay.woDisplay = new WODisplay();
						fuseDisplay.woDisplay.dataCalorieEnable = profileData.cals == 1;
						fuseDisplay.woDisplay.dataPaceEnable = profileData.pace == 1;
						fuseDisplay.woDisplay.dataDistanceEnable = profileData.distance == 1;
						fuseDisplay.woDisplay.dataStepEnable = profileData.steps == 1;
						fuseDisplay.woDisplay.dataSpeedEnable = profileData.speed == 1;
						fuseDisplay.woDisplay.dataTimeEnable = profileData.time == 1;
						// The screen closes whatever SetDisplay_MIO returns, and a message is
						// shown for a false result.
						if (mMIODeviceConnection.SetDisplay_MIO(fuseDisplay, MiogoApplication.getIntence().dModel.linkDevice.curVersion)) {
							AldActivity.this.finish();
						} else {
							InfoDialog.showToast(AldActivity.this, AldActivity.this.getString(R.string.dialog_message_set_failed));
							AldActivity.this.finish();
						}
					} else {
						// This path also tells the user about a failure, and the local save above
						// has already been kept.
						InfoDialog.showToast(AldActivity.this, AldActivity.this.getString(R.string.dialog_message_set_failed));
						AldActivity.this.finish();
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
		// Must run before the listeners are attached, because the tog and txt fields are only
		// assigned inside initView and would be null until then.
		initView();
		// The listener only restyles the toggle and its label; the checked state itself is read
		// from the toggles when save runs.
		tog1.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tog1.setBackgroundResource(R.drawable.on);
					txt1.setTextColor(getResources().getColor(R.color.green));
				} else {
					tog1.setBackgroundResource(R.drawable.off);
					txt1.setTextColor(getResources().getColor(R.color.text_gray));
				}
			}
		});
		tog2.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tog2.setBackgroundResource(R.drawable.on);
					txt2.setTextColor(getResources().getColor(R.color.green));
				} else {
					tog2.setBackgroundResource(R.drawable.off);
					txt2.setTextColor(getResources().getColor(R.color.text_gray));
				}
			}
		});
		tog3.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tog3.setBackgroundResource(R.drawable.on);
					txt3.setTextColor(getResources().getColor(R.color.green));
				} else {
					tog3.setBackgroundResource(R.drawable.off);
					txt3.setTextColor(getResources().getColor(R.color.text_gray));
				}
			}
		});
		tog4.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					tog4.setBackgroundResource(R.drawable.on);
					txt4.setTextColor(getResources().getColor(R.color.green));
				} else {
					tog4.setBackgroundResource(R.drawable.off);
					txt4.setTextColor(getResources().getColor(R.color.text_gray));
				}
			}
		});
	}

	private void initView() {
		txt1 = (TextView) findViewById(R.id.calsTxt);
		txt2 = (TextView) findViewById(R.id.distanceTxt);
		txt3 = (TextView) findViewById(R.id.stepTxt);
		txt4 = (TextView) findViewById(R.id.goalTxt);
		tog1 = (ToggleButton) findViewById(R.id.calsTog);
		tog2 = (ToggleButton) findViewById(R.id.distanceTog);
		tog3 = (ToggleButton) findViewById(R.id.stepTog);
		tog4 = (ToggleButton) findViewById(R.id.goalTog);
		// Styling is set here by hand because the checked-change listeners are not attached yet,
		// so setChecked does not trigger them.
		if (profileData.aldcals == 1) {
			tog1.setChecked(true);
			tog1.setBackgroundResource(R.drawable.on);
			txt1.setTextColor(getResources().getColor(R.color.green));
		} else {
			tog1.setChecked(false);
			tog1.setBackgroundResource(R.drawable.off);
			txt1.setTextColor(getResources().getColor(R.color.text_gray));
		}
		if (profileData.alddistance == 1) {
			tog2.setChecked(true);
			tog2.setBackgroundResource(R.drawable.on);
			txt2.setTextColor(getResources().getColor(R.color.green));
		} else {
			tog2.setChecked(false);
			tog2.setBackgroundResource(R.drawable.off);
			txt2.setTextColor(getResources().getColor(R.color.text_gray));
		}
		if (profileData.aldsteps == 1) {
			tog3.setChecked(true);
			tog3.setBackgroundResource(R.drawable.on);
			txt3.setTextColor(getResources().getColor(R.color.green));
		} else {
			tog3.setChecked(false);
			tog3.setBackgroundResource(R.drawable.off);
			txt3.setTextColor(getResources().getColor(R.color.text_gray));
		}
		if (profileData.aldgoal == 1) {
			tog4.setChecked(true);
			tog4.setBackgroundResource(R.drawable.on);
			txt4.setTextColor(getResources().getColor(R.color.green));
		} else {
			tog4.setChecked(false);
			tog4.setBackgroundResource(R.drawable.off);
			txt4.setTextColor(getResources().getColor(R.color.text_gray));
		}
	}

	// Back saves the current settings and closes the screen
	@Override
	public void onBackPressed() {
		// Runs the save handler, which persists the flags and calls finish itself, instead of the
		// default back behaviour.
		save.performClick();
	}

}
