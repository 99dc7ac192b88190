/*
 * Settings screen for a linked wearable. Each click or toggle changes a field on the shared
 * profileData, shows a timed progress dialog, and then saves through pModel or writes to the
 * device connection; a device reply or a false return closes the dialog with a toast. Device
 * callbacks are attached in onResume and detached in onPause, so replies reach these views only
 * while the screen is in front. A full sync is a chain driven by isSysc and syscIndex: zone
 * settings first, then the goal reply, then the display reply, and step 3 ends it.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceHRZoneSetting;
import com.renvolix.android.ble.sdk.MioUserSetting;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.BaseMioDeviceCallback;
import com.obtenia.libs.base.DBModel;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.utils.StringUtils;
import com.obtenia.libs.base.utils.Utils;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ConfigData;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.data.ProfileData;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds no device state of its own beyond the connection reference; profile values, the linked
 * device and the connection all come from the application object.
 */
public class FuseSetupActivity extends Activity {
	private static final int DEVICE_NAME_MAX_LENGTH = 12;

	@BindView(R.id.bltTxt)
	TextView ble;
	@BindView(R.id.heartTxt)
	TextView heartTxt;
	@BindView(R.id.img3)
	ImageView heartImg;
	@BindView(R.id.rateTxt)
	TextView rateTxt;
	@BindView(R.id.rateTxt1)
	TextView rateTxt1;
	@BindView(R.id.rateTxt2)
	TextView rateTxt2;
	@BindView(R.id.battleImg)
	ImageView battleImg;
	@BindView(R.id.img2)
	ImageView deviceImg;
	@BindView(R.id.timeTxt)
	TextView timeTxt;
	@BindView(R.id.mhrTxt)
	TextView mhrDiy;
	@BindView(R.id.sycnToggle)
	ToggleButton syscToggle;
	@BindView(R.id.alertToggle)
	ToggleButton alertToggle;
	@BindView(R.id.armTxt)
	TextView armTxt;
	@BindView(R.id.onTxt)
	TextView onTxt;
	@BindView(R.id.modeTxt)
	TextView modeText;
	@BindView(R.id.firmware_version_text)
	TextView firmwareVersionText;
	@BindView(R.id.titleImg)
	ImageView img;
	@BindView(R.id.editTextDeviceName)
	EditText deviceNameEditText;
	@BindView(R.id.textViewDeviceName)
	TextView deviceName;
	@BindView(R.id.lockToggle)
	ToggleButton lockToggle;
	@BindView(R.id.wolockToggle)
	ToggleButton wolockToggle;
	@BindView(R.id.woLayout)
	LinearLayout woLinear;
	@BindView(R.id.onadlTxt)
	TextView onadlTxt;

	/**
	 * Assigned from pModel.profileData in onCreate. While that reference is unchanged, edits here
	 * are what saveData persists and what syscZone, syscGoal and syscDisplay send.
	 */
	ProfileData profileData;
	/**
	 * Set by the Done button when the name changed, so that onSetDeviceName goes back once the
	 * device has replied to the rename.
	 */
	boolean shouldCloseAfterDone;
	/**
	 * Timeout for the progress dialog: showProgress posts conRunnable after the given seconds and
	 * closeProgress removes it. If the device never replies, the dialog closes without a failure
	 * toast.
	 */
	private Handler conHandler = new Handler();
	private Runnable conRunnable = new Runnable() {
		@Override
		public void run() {
			closeProgress(false);
		}
	};
	/**
	 * Only one dialog is kept, because showProgress closes the previous one before it creates a
	 * new one.
	 */
	private Dialog progressDialog;
	/**
	 * True while a sync chain runs; sysc does nothing when it is false, and a failed step or step
	 * 3 clears it.
	 */
	boolean isSysc = false;
	/**
	 * Step whose reply is awaited: 0 zone, 1 goal, 2 display, -1 idle. Callers set 0 before
	 * sysc(0); sysc sets 1 and 2 inside its timer task and -1 at step 3.
	 */
	int syscIndex = -1;
	/**
	 * When false, onResume and noConnect set isReconnect on the setup screen and finish this one.
	 */
	boolean isConnect = true;
	/**
	 * True when the screen was started with a "sysc" extra other than "0"; it makes
	 * onSetDeviceName start the sync chain.
	 */
	private boolean isDownloadData = false;
	/**
	 * Copy of the application's deviceConnection, refreshed in onResume; it may be null, and every
	 * use outside syscZone checks for that.
	 */
	MioDeviceConnection mMIODeviceConnection;

	@OnClick(R.id.backBtn)
	void backClicked() {
		if (isDownloadData) {
			isDownloadData = false;
			this.finish();
		} else {
			this.finish();
		}
	}

	@OnClick(R.id.customizeLayout)
	void customizeLayoutClicked() {
		// noConnect toasts and returns true when there is no connection, no live link or no linked
		// device, so the child screens open only with a live link.
		if (noConnect())
			return;
		Intent intent = new Intent(this, HeartActivity.class);
		startActivity(intent);
	}

	/**
	 * When the name editor is open, the full name is the typed text plus the fuse suffix string,
	 * and it is compared with the label. An unchanged name opens DeviceDataActivity and goes back.
	 * A changed name is shown and saved instead, and the screen goes back only after the device
	 * replies.
	 */
	@OnClick(R.id.doneBtn)
	void doneButtonClicked() {
		Intent Dintent = new Intent(this, DeviceDataActivity.class);
		if (deviceNameEditText.getVisibility()==View.VISIBLE) {
			String deviceNameString = deviceNameEditText.getText().toString() + getString(R.string.set_device_name_fuse);
			if (deviceNameString.equals(deviceName.getText().toString())) {
				startActivity(Dintent);
				this.onBackPressed();
				return;
			}

			deviceName.setText(deviceNameString);
			deviceNameEditText.setVisibility(View.GONE);
			deviceName.setVisibility(View.VISIBLE);
			// Only the typed part, without the suffix, goes to the device; saveDeviceName also
			// cuts it at the first "-".
			saveDeviceName(deviceNameEditText.getText().toString());
			shouldCloseAfterDone = true;

		} else {
			startActivity(Dintent);
			this.onBackPressed();
		}
	}

	@OnClick(R.id.disconnectLayout)
	void disconnectLayoutClicked() {
		// The last argument selects the dialog type. Only which == 0 acts, and only while the
		// setup screen instance exists; otherwise the dialog closes and nothing else happens.
		InfoDialog.showExitDialog(this, getString(R.string.disconnect_dialog_title), getString(R.string.disconnect_dialog_message),
				new OnDialogClickListener() {

					@Override
					public void doThingByView(int which, int position, View view) {
					}

					@Override
					public void doThing(int which, int type, String key) {
						// Flags the setup screen to disconnect and finishes this one; the
						// disconnect itself is left to that screen.
						if (which == 0 && DrivceSetupActivity.getIntence() != null) {
							DrivceSetupActivity.getIntence().shoudDisconnect = true;
							FuseSetupActivity.this.finish();
						}
					}
				}, 1);
	}

	@OnClick(R.id.imgInfo)
	void imageInfoClicked() {
		InfoDialog.infoViewDialog(this, "");
	}

	@OnClick(R.id.woimgInfo)
	void woImageInfoClicked() {
		InfoDialog.infoViewDialog(this, getString(R.string.infoDialog_msg_workout_screen));
	}

	@OnClick(R.id.zoneLayout)
	void zoneLayoutClicked() {
		if (noConnect())
			return;
		Intent intent = new Intent(this, ZoneActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.trainingLayout)
	void trainingLayoutClicked() {
		if (noConnect())
			return;
		Intent intent = new Intent(this, TrainingActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.mhr_layout)
	void mhrLayoutClicked() {
		if (noConnect())
			return;
		// Number picker limited to 80..220 and starting at the current mhr. When which is 0 the
		// picked value arrives in type; for example, picking 180 stores mhr 180 and shows "180"
		// plus the bpm unit.
		InfoDialog.SelectNumberDialog(this, getString(R.string.max_heart_rate), new OnDialogClickListener() {
			@Override
			public void doThingByView(int which, int position, View view) {

			}

			@Override
			public void doThing(int which, int type, String key) {
				if (which == 0) {
					profileData.mhr = type;
					showProgress(false, 5);
					mhrDiy.setText(type + getString(R.string.heart_beats_unit_bpm));
					// A false return from saveData means nothing is waiting for a reply, so the
					// dialog closes at once with the failure toast.
					if (!MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), true)) {
						closeProgress(true);
					}
				}

			}
		}, 80, 220, profileData.mhr);
	}

	@OnClick(R.id.modeLayout)
	void modeLayoutClicked() {
		if (noConnect())
			return;
		// Flips modeType between 0 and 1: 0 gives 1 and 1 gives 0.
		int i = 1 - profileData.modeType;

		if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
			// The mode and label are stored even when no zone-setting object comes back, in which
			// case nothing is sent and no dialog is shown.
			MiogoApplication.getIntence().pModel.profileData.modeType = i;
			MiogoApplication.getIntence().pModel.saveData(getApplicationContext(),false);
			modeText.setText(ConfigData.modes[i]);
			MioDeviceHRZoneSetting hrZoneSetting = mMIODeviceConnection.GetHRZoneSetting_MIO();
			if(hrZoneSetting != null){
				showProgress(false, 5);
				// Mode 0 writes zone type 1 with the three-zone limits; mode 1 writes all five
				// limits with zone type 0. syscZone uses the same mode-to-type mapping.
				if(i==0){
					hrZoneSetting.SetHRZoneType_MIO(1);
					hrZoneSetting.setMaxHeartRate(profileData.mhr);
					hrZoneSetting.SetHR3ZoneLowLimit_MIO(profileData.lowerLimit);
					hrZoneSetting.SetHR3ZoneUpperLimit_MIO(profileData.upperLimit);
				}else{
					hrZoneSetting.setMaxHeartRate(profileData.mhr);
					hrZoneSetting.SetHR5ZoneLimit0_MIO(profileData.limit1);
					hrZoneSetting.SetHR5ZoneLimit1_MIO(profileData.limit2);
					hrZoneSetting.SetHR5ZoneLimit2_MIO(profileData.limit3);
					hrZoneSetting.SetHR5ZoneLimit3_MIO(profileData.limit4);
					hrZoneSetting.SetHR5ZoneLimit4_MIO(profileData.limit5);
					hrZoneSetting.SetHRZoneType_MIO(0);
				}
				// Registered again before the write so that the reply reaches
				// hrZoneSettingCallback, which closes the dialog.
				mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
				// Only an accepted write records the mode in the CbProfile document; a refused
				// write closes the dialog with the failure toast.
				if(mMIODeviceConnection.SetMioDeviceHRZoneSetting_MIO(hrZoneSetting)){
					CbProfile profile = CbProfile.factory();
					profile.zoneSettings.HRZoneMode = i;
					profile.toDocument();
				} else
					runOnUiThread(() -> closeProgress(true));
			}
		}
	}

	@OnClick(R.id.aldLayout)
	void aldLayoutClicked() {
		if (noConnect())
			return;
		Intent intent = new Intent(this, AldActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.goalLayout)
	void goalLayoutClicked() {
		if (noConnect())
			return;
		Intent intent = new Intent(this, GoalActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.armLayout)
	void armLayoutClicked() {
		if (noConnect())
			return;
		// Toggles arm between 0 and 1, and the new value indexes ConfigData.arm for the label.
		profileData.arm = profileData.arm == 0 ? 1 : 0;
		showProgress(false, 5);
		armTxt.setText(ConfigData.arm[profileData.arm]);
		if (!MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), true)) {
			runOnUiThread(() -> closeProgress(true));
		}
	}

	@OnClick(R.id.lockScreenLayout)
	void lockScreenLayoutClicked() {
		if (noConnect())
			return;
		Intent intent = new Intent(this, LockScreenActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.ledLayout)
	void ledLayoutClicked() {
		if (noConnect())
			return;
		// List dialog preselecting the current LED index. A negative which means nothing was
		// picked; otherwise type is the picked index.
		InfoDialog.ListDialog(this, getString(R.string.heading_zone_led_flash_pattern), new OnDialogClickListener() {
			@Override
			public void doThingByView(int which, int type, View clock_image) {

			}

			@Override
			public void doThing(int which, int type, String key) {
				if (which >= 0) {
					profileData.led = type;
					MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), false);
					showProgress(false, 5);
					timeTxt.setText(ConfigData.led[profileData.led]);
					// Sends the whole zone setting, because the LED cycle is part of it; the reply
					// closes the dialog through hrZoneSettingCallback.
					if (!syscZone()) {
						closeProgress(true);
					}
				}
			}
		}, profileData.led, ConfigData.led);
	}

	@OnClick(R.id.onLayout)
	void onLayoutClicked() {
		if (noConnect())
			return;
		profileData.on = profileData.on == 0 ? 1 : 0;
		showProgress(false, 5);
		onTxt.setText(ConfigData.on[profileData.on]);
		// The display mode also goes into the CbProfile document before the profile save.
		CbProfile profile = CbProfile.factory();
		profile.woDisplayMode = profileData.on;
		profile.toDocument();
		if (!MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), true)) {
			closeProgress(true);
		}
	}

	@OnClick(R.id.onadlLayout)
	void onadlLayoutClicked() {
		if (noConnect())
			return;
		// Toggles adl between 0 and 1; ConfigData.adl needs both indices.
		if (profileData.adl == 0) {
			profileData.adl = 1;
		} else {
			profileData.adl = 0;
		}
		showProgress(false, 5);
		onadlTxt.setText(ConfigData.adl[profileData.adl]);
		if (!MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), true)) {
			closeProgress(true);
		}
	}

	@OnClick(R.id.editNameLayout)
	void deviceNameLayoutClicked() {
		// Works only while the label is showing, so a second tap during editing does nothing.
		if (deviceName.getVisibility() != View.VISIBLE) return;
		deviceNameEditText.setVisibility(View.VISIBLE);
		// The editor is seeded with the text before the first "-": for example "Run-7" gives
		// "Run", and a name without "-" is copied whole.
		deviceNameEditText.setText(deviceName.getText().toString().split("-")[0]);
		deviceName.setVisibility(View.GONE);
		deviceNameEditText.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
		imm.showSoftInput(deviceNameEditText, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fuse_setup);
		// Binding after setContentView resolves every @BindView field and attaches the @OnClick
		// methods.
		ButterKnife.bind(this);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
		if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
			img.setImageResource(R.drawable.bc_fuse);
			firmwareVersionText.setText(mMIODeviceConnection.GetMioDeviceInformation_MIO().GetDeviceUIFirmwareRevision_MIO());
		}
		DeviceData deviceData = MiogoApplication.getIntence().dModel.linkDevice;
		// The workout-lock layout is hidden when there is no linked device, no current firmware
		// version, or isLessThan(1, 8) is true.
		if (deviceData == null || deviceData.getCurFirmwareVersion() == null || deviceData.getCurFirmwareVersion().isLessThan(1, 8)) {
			woLinear.setVisibility(View.GONE);
		}
		initDeviceNameLayout();
		profileData = MiogoApplication.getIntence().pModel.profileData;
		// ConfigData arrays are indexed directly with profile values, so each stored value must be
		// within its array or an ArrayIndexOutOfBoundsException follows.
		modeText.setText(ConfigData.modes[profileData.modeType]);
		timeTxt.setText(ConfigData.led[profileData.led]);
		mhrDiy.setText(profileData.mhr + getString(R.string.heart_beats_unit_bpm));
		armTxt.setText(ConfigData.arm[profileData.arm]);
		onTxt.setText(ConfigData.on[profileData.on]);
		onadlTxt.setText(ConfigData.adl[profileData.adl]);
		// The toggles get their states before any listener is attached, so these setChecked calls
		// send nothing to the device.
		alertToggle.setChecked(profileData.haptic == 1 ? true : false);
		alertToggle.setBackgroundResource(profileData.haptic == 1 ? R.drawable.on : R.drawable.off);
		syscToggle.setChecked(profileData.fuseSync == 1 ? true : false);
		syscToggle.setBackgroundResource(profileData.fuseSync == 1 ? R.drawable.on : R.drawable.off);
		lockToggle.setChecked(profileData.isLock == 1 ? true : false);
		lockToggle.setBackgroundResource(profileData.isLock == 1 ? R.drawable.on : R.drawable.off);
		wolockToggle.setChecked(profileData.woLock == 1 ? true : false);
		wolockToggle.setBackgroundResource(profileData.woLock == 1 ? R.drawable.on : R.drawable.off);
		/*
		 * 启动开关监听
		 */
		alertToggle.setOnCheckedChangeListener((v, checked) -> {
			// Profile and CbProfile document are updated first. The device write happens only when
			// a zone-setting object is available, and the pModel save runs in every case with its
			// result ignored.
			alertToggle.setBackgroundResource(checked ? R.drawable.on : R.drawable.off);
			profileData.setHaptic(checked ? 1 : 0);
			CbProfile profile = CbProfile.factory();
			CbProfile.ZoneSettings zoneSettings = profile.zoneSettings;
			zoneSettings.HRAlertVibroEnable = checked;
			profile.toDocument();
			// A null connection gives a null setting, which skips the device write and the dialog.
			MioDeviceHRZoneSetting hrZoneSetting = mMIODeviceConnection == null ? null : mMIODeviceConnection.GetHRZoneSetting_MIO();
			if(hrZoneSetting != null){
				showProgress(false, 5);
				hrZoneSetting.setHRAlertVibroEnable_MIO(profileData.haptic == 1 ? true : false);
				mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
				if (!mMIODeviceConnection.SetMioDeviceHRZoneSetting_MIO(hrZoneSetting)) {
					closeProgress(true);
				}

			}

			MiogoApplication.getIntence().pModel.saveData(getApplicationContext(),false);
		});

		syscToggle.setOnCheckedChangeListener((v, checked) -> {
			// The dialog opens before saving; a false save result closes it with the failure
			// toast.
			showProgress(false, 5);
			syscToggle.setBackgroundResource(checked ? R.drawable.on : R.drawable.off);
			profileData.setFuseSync(checked ? 1 : 0);
			if (!MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), true)) {
				closeProgress(true);
			}
		});

		lockToggle.setOnCheckedChangeListener((v, checked) -> {
			// The lock and workout-lock toggles both resend the full display configuration through
			// updateLock, and onSetDisplay closes the dialog.
			showProgress(true, 5);
			lockToggle.setBackgroundResource(checked ? R.drawable.on : R.drawable.off);
			profileData.setIsLock(checked ? 1 : 0);
			updateLock();
			MiogoApplication.getIntence().pModel.saveData(getApplicationContext(),false);
		});

		wolockToggle.setOnCheckedChangeListener((v, checked) -> {
			showProgress(true, 5);
			wolockToggle.setBackgroundResource(checked ? R.drawable.on : R.drawable.off);
			profileData.setWoLock(checked ? 1 : 0);
			updateLock();
			MiogoApplication.getIntence().pModel.saveData(getApplicationContext(),false);
		});

		// Cleared on every create; only the rename-then-sync branch below sets it again.
		isDownloadData = false;
		// An empty or missing extra only clears a stored entry for the linked device, "0" starts
		// the sync at once, and any other value runs the rename-then-sync path.
		String resetSting = getIntent().getStringExtra("sysc");
		if (!StringUtils.isEmpty(resetSting)) {
			if (resetSting.equals("0")) {
				isSysc = true;
				syscIndex = 0;
				sysc(syscIndex);
			} else {
				// If no live link or linked device exists, nothing is sent and isDownloadData
				// stays true.
				isDownloadData = true;
				if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected() && MiogoApplication.getIntence().dModel.linkDevice != null) {
					MiogoApplication.getIntence().deviceConnection.setMioDeviceCallBack(new FuseSetupMioDeviceCallback());
					// Twenty seconds covers the 2000 ms delay plus the rename and sync replies
					// before the timeout closes the dialog.
					showProgress(false, 20);
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							// Cancelling inside the task ends the Timer thread after this single
							// run.
							timer.cancel();
							MiogoApplication.getIntence().deviceConnection.setMioDeviceCallBack(new FuseSetupMioDeviceCallback());
							// With a reset name, the reply to the rename starts the sync through
							// onSetDeviceName, because isDownloadData is true. A refused rename or
							// an empty reset name starts the sync directly.
							if (!StringUtils.isEmpty(MiogoApplication.getIntence().resetName)) {
								// The stored name is the reset name, a space, and the fuse suffix
								// string.
								MiogoApplication.getIntence().dModel.linkDevice.deviceName = MiogoApplication.getIntence().resetName + " " + getString(R.string.set_device_name_fuse);
								// onSetDeviceName stores the shown name.
								runOnUiThread(() -> deviceName.setText(MiogoApplication.getIntence().dModel.linkDevice.deviceName));
								if (!MiogoApplication.getIntence().deviceConnection.SetDeviceName_MIO(MiogoApplication.getIntence().resetName)) {
									isSysc = true;
									syscIndex = 0;
									sysc(syscIndex);
								}
							} else {
								isSysc = true;
								syscIndex = 0;
								sysc(syscIndex);
							}

						}
					}, 2000);
				}
			}
		} else {
			if (MiogoApplication.getIntence().dModel.linkDevice != null) {
				DBModel dbModel = new DBModel(this);
				// Looks up the value stored under the linked device's MAC and deletes that entry
				// when it is non-empty. Each DBModel is closed right after its single use.
				String name = dbModel.getValueByKey(MiogoApplication.getIntence().dModel.linkDevice.deviceMac);
				dbModel.close();
				if (!StringUtils.isEmpty(name)) {
					DBModel dbDBModel = new DBModel(this);
					dbDBModel.deleteKeyValue(MiogoApplication.getIntence().dModel.linkDevice.deviceMac, "");
					dbDBModel.close();
				}
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		try {
			conHandler.removeCallbacks(conRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Closes the dialog without a toast; after the callbacks are detached, any later reply,
		// including the next step of a running sync, no longer reaches this screen.
		closeProgress(false);
		if (mMIODeviceConnection != null) {
			mMIODeviceConnection.setMioDeviceCallBack(null);
			mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(null);
			mMIODeviceConnection.SetMioDeviceHRMCallback_MIO(null);
			mMIODeviceConnection.SetMioDeviceBatteryCallback_MIO(null);
			mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ble.setVisibility(View.GONE);
		if (!isConnect) {
			DrivceSetupActivity.getIntence().isReconnect = true;
			this.finish();
		} else {
			// modeType is read again on every resume, so a change made to the shared profile while
			// another screen was in front shows on return.
			modeText.setText(ConfigData.modes[profileData.modeType]);
			mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
			if (mMIODeviceConnection != null) {
				// All five callbacks are attached again here, matching the five detached in
				// onPause.
				mMIODeviceConnection.setMioDeviceCallBack(new FuseSetupMioDeviceCallback());
				mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(connectionStateCallback);
				mMIODeviceConnection.SetMioDeviceHRMCallback_MIO(hrmStateCallback);
				mMIODeviceConnection.SetMioDeviceBatteryCallback_MIO(batteryStateCallback);
				mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
				if (mMIODeviceConnection.isConnected()) {
					heartTxt.setText("");
					heartImg.setImageResource(R.drawable.heart_w);
					DeviceData dd = MiogoApplication.getIntence().dModel.linkDevice;
					if (dd != null) {
						// Size 30 is reset on each resume because case 3 shrinks it to 20.
						rateTxt1.setTextSize(30);
						rateTxt.setVisibility(View.GONE);
						rateTxt1.setVisibility(View.VISIBLE);
						rateTxt2.setVisibility(View.VISIBLE);
						// Show types 0 to 3 pick a device image and name; any other value falls
						// back to the default image and name.
						switch (dd.getShowType()) {
							case 0:

								deviceImg.setImageResource(R.drawable.bc_link);
								rateTxt1.setText(R.string.device_link);
								break;
							case 1:

								deviceImg.setImageResource(R.drawable.bc_velo);
								rateTxt1.setText(R.string.device_velo);
								break;
							case 2:

								deviceImg.setImageResource(R.drawable.bc_fuse);
								rateTxt1.setText(R.string.device_fuse);
								break;
							case 3:

								deviceImg.setImageResource(R.drawable.bc_alpha);
								rateTxt1.setTextSize(20);
								rateTxt1.setText(R.string.device_name_alpha2);
								break;
							default: {

								deviceImg.setImageResource(R.drawable.mio_g);
								rateTxt1.setText(R.string.device_default_mio);
							}
							break;
						}
					}
					// The battery reply arrives in onBatteryState, which shows the battery icon.
					mMIODeviceConnection.readBatteryLevel();
				} else {
					// Without a live link the heart reading is blanked and the battery icon
					// hidden.
					heartTxt.setText(R.string.blank_heart_rate);
					heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
					heartImg.setImageResource(R.drawable.heart_grey);
					rateTxt.setVisibility(View.VISIBLE);
					rateTxt1.setVisibility(View.GONE);
					rateTxt2.setVisibility(View.GONE);
					battleImg.setVisibility(View.GONE);
					deviceImg.setImageResource(R.drawable.bc_fuse_w);

				}
			}

		}
	}

	/**
	 * Receives the reply to every zone write: mode change, alert toggle, LED pick and sync step 0.
	 * The chain moves to step 1 whatever the status.
	 */
	MioDeviceConnection.MioDeviceHRZoneSettingCallback hrZoneSettingCallback = new MioDeviceConnection.MioDeviceHRZoneSettingCallback() {

		@Override
		public void onSetHRZoneSetting(byte status) {
			FuseSetupActivity.this.runOnUiThread(() -> {
				// The dialog stays open only while the sync waits on step 0, because the later
				// steps keep using it.
				if (!FuseSetupActivity.this.isSysc || FuseSetupActivity.this.syscIndex != 0)
					closeProgress(false);
				InfoDialog.showToast(FuseSetupActivity.this.getApplicationContext(),
						status == 0 ? FuseSetupActivity.this.getString(R.string.toast_set_success) : FuseSetupActivity.this.getString(R.string.toast_set_failed));
				// During sync step 0 the zone reply starts step 1.
				if (FuseSetupActivity.this.isSysc && FuseSetupActivity.this.syscIndex == 0)
					sysc(1);
			});
		}

		@Override
		public void onHRAlertMessage(byte index) {

		}
	};

	/**
	 * Builds the full display configuration and sends it with the linked device's current version.
	 * All four fields of the idle display are enabled here, whereas syscDisplay reads them from
	 * the profile. The workout fields follow customizeType. If there is no connection, no linked
	 * device or a refused write, the dialog closes with the failure toast. A customizeType outside
	 * 0..3 sends nothing and leaves the dialog until the timeout.
	 */
	private void updateLock() {
		MioUserSetting.FuseDisplay fuseDisplay = new MioUserSetting.FuseDisplay();
		fuseDisplay.adlDisplay = new MioUserSetting.ADLDisPlay();
		fuseDisplay.adlDisplay.dataCalorieEnable = true;
		fuseDisplay.adlDisplay.dataDistanceEnable = true;
		fuseDisplay.adlDisplay.dataStepEnable = true;
		fuseDisplay.adlDisplay.dataGoalEnable = true;
		fuseDisplay.woDisplay = new MioUserSetting.WODisplay();
		// Each lock time is ConfigData.lockTime when its toggle value is 1, otherwise 0.
		fuseDisplay.adlKeyLockTime = profileData.isLock == 1 ? ConfigData.lockTime : 0;
		fuseDisplay.woKeyLockTime = profileData.woLock == 1 ? ConfigData.lockTime : 0;

		// Presets: 0 shows calories, pace, distance and time; 1 drops pace; 2 drops pace and adds
		// steps; 3 copies each profile flag.
		switch (profileData.customizeType) {
			case 0:
				fuseDisplay.woDisplay.dataCalorieEnable = true;
				fuseDisplay.woDisplay.dataPaceEnable = true;
				fuseDisplay.woDisplay.dataDistanceEnable = true;
				fuseDisplay.woDisplay.dataSpeedEnable = false;
				fuseDisplay.woDisplay.dataStepEnable = false;
				fuseDisplay.woDisplay.dataTimeEnable = true;
				if (mMIODeviceConnection != null && MiogoApplication.getIntence().dModel.linkDevice != null) {
					if (!mMIODeviceConnection.SetDisplay_MIO(fuseDisplay, MiogoApplication.getIntence().dModel.linkDevice.curVersion)) {
						closeProgress(true);
					}
				} else {
					closeProgress(true);
				}
				break;
			case 1:
				fuseDisplay.woDisplay.dataCalorieEnable = true;
				fuseDisplay.woDisplay.dataPaceEnable = false;
				fuseDisplay.woDisplay.dataDistanceEnable = true;
				fuseDisplay.woDisplay.dataSpeedEnable = false;
				fuseDisplay.woDisplay.dataStepEnable = false;
				fuseDisplay.woDisplay.dataTimeEnable = true;
				if (mMIODeviceConnection != null && MiogoApplication.getIntence().dModel.linkDevice != null) {
					if (!mMIODeviceConnection.SetDisplay_MIO(fuseDisplay, MiogoApplication.getIntence().dModel.linkDevice.curVersion)) {
						closeProgress(true);
					}
				} else {
					closeProgress(true);
				}
				break;
			case 2:
				fuseDisplay.woDisplay.dataCalorieEnable = true;
				fuseDisplay.woDisplay.dataPaceEnable = false;
				fuseDisplay.woDisplay.dataDistanceEnable = true;
				fuseDisplay.woDisplay.dataSpeedEnable = false;
				fuseDisplay.woDisplay.dataStepEnable = true;
				fuseDisplay.woDisplay.dataTimeEnable = true;
				if (mMIODeviceConnection != null && MiogoApplication.getIntence().dModel.linkDevice != null) {
					if (!mMIODeviceConnection.SetDisplay_MIO(fuseDisplay, MiogoApplication.getIntence().dModel.linkDevice.curVersion)) {
						closeProgress(true);
					}
				} else {
					closeProgress(true);
				}
				break;
			case 3:
				fuseDisplay.woDisplay.dataCalorieEnable = profileData.cals == 1;
				fuseDisplay.woDisplay.dataPaceEnable = profileData.pace == 1;
				fuseDisplay.woDisplay.dataDistanceEnable = profileData.distance == 1;
				fuseDisplay.woDisplay.dataStepEnable = profileData.steps == 1;
				fuseDisplay.woDisplay.dataSpeedEnable = profileData.speed == 1;
				fuseDisplay.woDisplay.dataTimeEnable = profileData.time == 1;
				if (mMIODeviceConnection != null && MiogoApplication.getIntence().dModel.linkDevice != null) {
					if (!mMIODeviceConnection.SetDisplay_MIO(fuseDisplay, MiogoApplication.getIntence().dModel.linkDevice.curVersion)) {
						closeProgress(true);
					}
				} else {
					closeProgress(true);
				}
				break;
			default:
				break;
		}
	}

	private void initDeviceNameLayout() {
		if (MiogoApplication.getIntence().dModel.linkDevice != null) {
			deviceName.setText(MiogoApplication.getIntence().dModel.linkDevice.deviceName);
		}
		// The character filter runs before the length filter, and the length cap is 12, so a 13th
		// character is rejected.
		InputFilter filter = Utils.getAcceptedCharactersRangeInputFilter(this);
		deviceNameEditText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(12)});
		deviceNameEditText.setOnEditorActionListener((textView, i, keyEvent) -> {
			// IME Done works like the Done button, except that it neither navigates nor closes; an
			// unchanged name leaves the editor open.
			if (i == EditorInfo.IME_ACTION_DONE) {
				String deviceNameString = deviceNameEditText.getText().toString() + getString(R.string.set_device_name_fuse);
				if (!deviceNameString.equals(deviceName.getText().toString())) {
					deviceName.setText(deviceNameString);
					deviceNameEditText.setVisibility(View.GONE);
					deviceName.setVisibility(View.VISIBLE);
					saveDeviceName(deviceNameEditText.getText().toString());
				}
			}
			// Returning false lets the editor's default handling of the action run as well.
			return false;
		});
	}

	/**
	 * Sends the name after 200 ms on a Timer thread, cut at the first "-": for example "Run-2"
	 * sends "Run". A success is reported through onSetDeviceName; a missing connection or a
	 * refused send closes the dialog and shows the failure toast on the UI thread.
	 */
	private void saveDeviceName(String deviceNameString) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				MioDeviceConnection connection = MiogoApplication.getIntence().deviceConnection;
				if (connection == null || !connection.SetDeviceName_MIO(deviceNameString.split("-")[0])) {
					FuseSetupActivity.this.runOnUiThread(() -> {
						closeProgress(false);
						InfoDialog.showToast(FuseSetupActivity.this.getApplicationContext(), FuseSetupActivity.this.getString(R.string.toast_set_failed));
					});
				}
			}
		}, 200);
	}

	/**
	 * Replies to device commands; status 0 shows the success toast and any other value the failure
	 * toast. onSetDailyGoal and onSetDisplay also advance the sync chain at steps 1 and 2.
	 */
	class FuseSetupMioDeviceCallback extends BaseMioDeviceCallback {
		private FuseSetupMioDeviceCallback() {
		}

		@Override
		public void onSetDeviceName(final byte status) {
			FuseSetupActivity.this.runOnUiThread(() -> {
				closeProgress(false);
				InfoDialog.showToast(FuseSetupActivity.this.getApplicationContext(),
						status == 0 ? FuseSetupActivity.this.getString(R.string.toast_set_success) : FuseSetupActivity.this.getString(R.string.toast_set_failed));
				if (status == 0 && MiogoApplication.getIntence().dModel.linkDevice != null) {
					// An accepted name is taken from the shown TextView, which already holds the
					// typed text plus suffix.
					MiogoApplication.getIntence().dModel.linkDevice.deviceName = ((TextView) FuseSetupActivity.this.findViewById(R.id.textViewDeviceName)).getText().toString();
					MiogoApplication.getIntence().dModel.updateData(FuseSetupActivity.this, MiogoApplication.getIntence().dModel.linkDevice);
				}
				// The screen goes back after the reply whether or not the status was 0.
				if (shouldCloseAfterDone) {
					FuseSetupActivity.this.onBackPressed();
				}
			});
			// Runs on the callback's own thread, outside the UI block. While isDownloadData is
			// true, each rename reply, success or not, restarts the sync at step 0.
			if (FuseSetupActivity.this.isDownloadData) {
				FuseSetupActivity.this.isSysc = true;
				syscIndex = 0;
				sysc(syscIndex);
			}
		}

		@Override
		public void onSetDisplay(final byte status) {
			FuseSetupActivity.this.runOnUiThread(() -> {
				// During step 2 the dialog is left to sysc(3), which closes it at the end of the
				// chain.
				if (!FuseSetupActivity.this.isSysc || FuseSetupActivity.this.syscIndex != 2)
					closeProgress(false);
				InfoDialog.showToast(FuseSetupActivity.this.getApplicationContext(),
						status == 0 ? FuseSetupActivity.this.getString(R.string.toast_set_success) : FuseSetupActivity.this.getString(R.string.toast_set_failed));
				if (FuseSetupActivity.this.isSysc && FuseSetupActivity.this.syscIndex == 2) {
					sysc(3);
				} else {
					closeProgress(false);
				}
			});
		}

		@Override
		public void onSetRTCTime(final byte status) {
			FuseSetupActivity.this.runOnUiThread(() -> {
				closeProgress(false);
				InfoDialog.showToast(FuseSetupActivity.this.getApplicationContext(),
						status == 0 ? FuseSetupActivity.this.getString(R.string.toast_set_success) : FuseSetupActivity.this.getString(R.string.toast_set_failed));
			});
		}

		@Override
		public void onSetUserInfo(final byte status) {
			FuseSetupActivity.this.runOnUiThread(() -> {
				closeProgress(false);
				InfoDialog.showToast(FuseSetupActivity.this.getApplicationContext(),
						status == 0 ? FuseSetupActivity.this.getString(R.string.toast_set_success) : FuseSetupActivity.this.getString(R.string.toast_set_failed));
			});
		}

		@Override
		public void onSetDailyGoal(final byte status) {
			FuseSetupActivity.this.runOnUiThread(() -> {
				// During step 1 the dialog stays open and the reply moves the chain to step 2,
				// whatever the status.
				if (!FuseSetupActivity.this.isSysc || FuseSetupActivity.this.syscIndex != 1)
					closeProgress(false);
				InfoDialog.showToast(FuseSetupActivity.this.getApplicationContext(),
						status == 0 ? FuseSetupActivity.this.getString(R.string.toast_set_success) : FuseSetupActivity.this.getString(R.string.toast_set_failed));
				if (FuseSetupActivity.this.isSysc && FuseSetupActivity.this.syscIndex == 1) {
					sysc(2);
				}
			});
		}
	}

	private MioDeviceConnection.MioDeviceHRMCallback hrmStateCallback = new MioDeviceConnection.MioDeviceHRMCallback() {
		@Override public void OnDeviceHRMChanged_MIO(int hr) {} // the reading is shown through onHRDataReport

		@Override
		public void onHRDataReport(int hr, int zone, int steps, int calories) {
			FuseSetupActivity.this.runOnUiThread(() -> {
				// A value of 255 blanks the number and shows the red heart; values below 255 show
				// the number; anything above 255 leaves the views unchanged.
				if (hr == 255) {
					heartTxt.setText("");
					heartImg.setImageResource(R.drawable.heart_red);
					rateTxt1.setVisibility(View.GONE);
					rateTxt2.setVisibility(View.GONE);
					rateTxt.setVisibility(View.VISIBLE);
				} else if (hr < 255) {
					heartTxt.setText(hr + "");
					heartTxt.setTextColor(getResources().getColor(R.color.black));
					// A negative zone falls back to index 2; for example hr 72 with zone 3 shows
					// "72" with zoneColorTxt[3]. The zone must be a valid index of that array.
					heartImg.setImageResource(ConfigData.zoneColorTxt[zone >= 0 ? zone : 2]);
					rateTxt.setVisibility(View.GONE);
					rateTxt1.setVisibility(View.VISIBLE);
					rateTxt2.setVisibility(View.VISIBLE);
				}
			});
		}

		@Override
		public void onHRZoneChange(final int index) {
		}

		@Override
		public void onHRIntervalChange(int i, int j, int k) {
			//Not using
		}
	};
	private MioDeviceConnection.MioDeviceBatteryCallback batteryStateCallback = new MioDeviceConnection.MioDeviceBatteryCallback() {
		@Override public void OnDeviceBatteryChanged_MIO(int level) {} // the level is shown through onBatteryState

		@Override
		public void onBatteryState(final int level) {
			FuseSetupActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A negative level falls back to index 4, so -1 shows battleTxt[4]; any other
					// level must be a valid index of battleTxt.
					battleImg.setImageResource(ConfigData.battleTxt[level >= 0 ? level : 4]);
					battleImg.setVisibility(View.VISIBLE);
				}
			});
		}

	};

	private MioDeviceConnection.MioDeviceConnectionCallback connectionStateCallback = new MioDeviceConnection.MioDeviceConnectionCallback() {

		@Override
		public void onStateChange(final int state, final int descriptor, byte[] arrayOfByte) {
			// Raises the priority of the thread that delivered the state change; the state,
			// descriptor and bytes are not used.
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		}
	};

	/**
	 * Removes the pending timeout, dismisses and drops the dialog, and shows the failure toast
	 * when isShow is true. With no dialog open it only removes the timeout and, if asked, toasts.
	 * Exceptions are printed and swallowed.
	 */
	public void closeProgress(boolean isShow) {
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
			if (isShow)
				InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_failed));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showProgress(boolean isHintMessage, int _time) {
		// Closing first keeps at most one dialog and one pending timeout.
		closeProgress(false);
		try {
			// The time is in seconds: 5 gives 5000 ms, after which conRunnable closes the dialog
			// without a failure toast.
			conHandler.postDelayed(conRunnable, _time * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressDialog = InfoDialog.createLoadingDialog(this, getString(R.string.loadingDialog_msg_please_wait), isHintMessage);
		progressDialog.show();
	}

	/**
	 * Runs one step of the chain after 200 ms on a Timer thread; it does nothing unless isSysc is
	 * true. A missing linked device closes the dialog. A step that cannot send clears isSysc and
	 * closes the dialog without a toast. An index outside 0..3 does nothing inside the task.
	 */
	public void sysc(int index) {
		if (isSysc) {
			if (MiogoApplication.getIntence().dModel.linkDevice == null) {
				closeProgress(false);
				return;
			}
			DBModel dbModel = new DBModel(this);
			// The entry stored under the linked device's MAC with "reset" is deleted before each
			// step.
			dbModel.deleteKeyValue(MiogoApplication.getIntence().dModel.linkDevice.deviceMac, "reset");
			dbModel.close();
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					timer.cancel();
					switch (index) {
						// Step 0 leaves syscIndex as set by the caller, which must be 0 for the
						// zone reply to advance the chain.
						case 0:
							if (!syscZone()) {
								isSysc = false;
								closeProgress(false);
							}
							break;
						case 1:
							syscIndex = 1;
							if (!syscGoal()) {
								isSysc = false;
								closeProgress(false);
							}
							break;
						case 2:
							syscIndex = 2;
							if (!syscDisplay()) {
								isSysc = false;
								closeProgress(false);
							}
							break;
						// Final step: resets the chain state, closes the dialog and shows the
						// success toast on the UI thread.
						case 3:
							FuseSetupActivity.this.isSysc = false;
							FuseSetupActivity.this.syscIndex = -1;
							FuseSetupActivity.this.closeProgress(false);
							FuseSetupActivity.this.runOnUiThread(() -> InfoDialog.showToast(FuseSetupActivity.this.getApplicationContext(),  FuseSetupActivity.this.getString(R.string.toast_set_success) ));
							break;
					}
				}
			}, 200);

		}
	}

	/**
	 * Sends the complete zone setting: max rate, zone type, both the three-zone and five-zone
	 * limits, alerts and LED cycle. mMIODeviceConnection must not be null, because it is
	 * dereferenced without a check. The method returns true only when a setting object exists and
	 * the write is accepted; the reply arrives in hrZoneSettingCallback.
	 */
	public boolean syscZone() {
		MioDeviceHRZoneSetting hrZoneSetting = mMIODeviceConnection.GetHRZoneSetting_MIO();
		if (hrZoneSetting != null) {
			hrZoneSetting.setMaxHeartRate(profileData.mhr);
			// Mode 0 maps to zone type 1, and any other mode to 0.
			hrZoneSetting.SetHRZoneType_MIO(profileData.modeType == 0 ? 1 : 0);
			hrZoneSetting.SetHR3ZoneLowLimit_MIO(profileData.lowerLimit);
			hrZoneSetting.SetHR3ZoneUpperLimit_MIO(profileData.upperLimit);
			hrZoneSetting.SetHR5ZoneLimit0_MIO(profileData.limit1);
			hrZoneSetting.SetHR5ZoneLimit1_MIO(profileData.limit2);
			hrZoneSetting.SetHR5ZoneLimit2_MIO(profileData.limit3);
			hrZoneSetting.SetHR5ZoneLimit3_MIO(profileData.limit4);
			hrZoneSetting.SetHR5ZoneLimit4_MIO(profileData.limit5);
			hrZoneSetting.setHRAlertVibroEnable_MIO(profileData.haptic == 1 ? true : false);
			// The vibration alert and the hijack flag both follow haptic.
			hrZoneSetting.setHijackEnable_MIO(profileData.haptic == 1 ? true : false);
			// LED cycle: led 0 gives 3, led 1 gives 2, and any other value gives 1.
			switch (MiogoApplication.getIntence().pModel.profileData.led) {
				case 0: {
					hrZoneSetting.setLEDAlertCycle(3);
				}
				break;
				case 1: {
					hrZoneSetting.setLEDAlertCycle(2);
				}
				break;
				default: {
					hrZoneSetting.setLEDAlertCycle(1);
				}
				break;
			}
			mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
			if (mMIODeviceConnection.SetMioDeviceHRZoneSetting_MIO(hrZoneSetting))
				return true;
		}
		return false;
	}

	/**
	 * Returns true only when connected and the goal write is accepted; the reply arrives in
	 * onSetDailyGoal. A goalType outside 1..3 still sends the GoalStruct as freshly built.
	 */
	public boolean syscGoal() {
		if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
			MioUserSetting.GoalData goalData = new MioUserSetting.GoalData();
			goalData.flags = 0x02;
			goalData.goalData = new MioUserSetting.GoalStruct();
			// Profile goal 1 becomes device type 2, with goalValue1 times 1610 when unit is 0 (5
			// gives 8050) or goalValue2 times 1000 otherwise (5 gives 5000). Profile goal 2
			// becomes device type 1 and profile goal 3 device type 3, both with goalValue.
			switch (profileData.goalType) {
				case 1:
					goalData.goalData.goalType = 2;
					if (profileData.unit == 0) {
						goalData.goalData.goalValue = profileData.goalValue1 * 1610;
					} else {
						goalData.goalData.goalValue = profileData.goalValue2 * 1000;
					}
					break;
				case 2:
					goalData.goalData.goalType = 1;
					goalData.goalData.goalValue = profileData.goalValue;
					break;
				case 3:
					goalData.goalData.goalType = 3;
					goalData.goalData.goalValue = profileData.goalValue;
					break;
				default:
					break;
			}
			if (mMIODeviceConnection.SetDailyGoal_MIO(goalData)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same workout presets as updateLock, but the idle display fields come from the profile's ald
	 * flags. The reply arrives in onSetDisplay, and a customizeType outside 0..3 returns false,
	 * which ends a running sync.
	 */
	public boolean syscDisplay() {
		if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
			MioUserSetting.FuseDisplay fuseDisplay = new MioUserSetting.FuseDisplay();
			fuseDisplay.adlDisplay = new MioUserSetting.ADLDisPlay();
			fuseDisplay.adlDisplay.dataCalorieEnable = profileData.aldcals == 1;
			fuseDisplay.adlDisplay.dataDistanceEnable = profileData.alddistance == 1;
			fuseDisplay.adlDisplay.dataStepEnable = profileData.aldsteps == 1;
			fuseDisplay.adlDisplay.dataGoalEnable = profileData.aldgoal == 1;
			fuseDisplay.adlKeyLockTime = profileData.isLock == 1 ? ConfigData.lockTime : 0;
			fuseDisplay.woDisplay = new MioUserSetting.WODisplay();
			fuseDisplay.woKeyLockTime = profileData.woLock == 1 ? ConfigData.lockTime : 0;
			switch (profileData.customizeType) {
				case 0:
					fuseDisplay.woDisplay.dataCalorieEnable = true;
					fuseDisplay.woDisplay.dataPaceEnable = true;
					fuseDisplay.woDisplay.dataDistanceEnable = true;
					fuseDisplay.woDisplay.dataSpeedEnable = false;
					fuseDisplay.woDisplay.dataStepEnable = false;
					fuseDisplay.woDisplay.dataTimeEnable = true;
					// A refused write breaks out of the switch and the method returns false;
					// otherwise it returns true.
					if (MiogoApplication.getIntence().dModel.linkDevice != null && !mMIODeviceConnection.SetDisplay_MIO(fuseDisplay, MiogoApplication.getIntence().dModel.linkDevice.curVersion))
						break;
					return true;
				case 1:
					fuseDisplay.woDisplay.dataCalorieEnable = true;
					fuseDisplay.woDisplay.dataPaceEnable = false;
					fuseDisplay.woDisplay.dataDistanceEnable = true;
					fuseDisplay.woDisplay.dataSpeedEnable = false;
					fuseDisplay.woDisplay.dataStepEnable = false;
					fuseDisplay.woDisplay.dataTimeEnable = true;
					if (MiogoApplication.getIntence().dModel.linkDevice != null && !mMIODeviceConnection.SetDisplay_MIO(fuseDisplay, MiogoApplication.getIntence().dModel.linkDevice.curVersion))
						break;
					return true;
				case 2:
					fuseDisplay.woDisplay.dataCalorieEnable = true;
					fuseDisplay.woDisplay.dataPaceEnable = false;
					fuseDisplay.woDisplay.dataDistanceEnable = true;
					fuseDisplay.woDisplay.dataSpeedEnable = false;
					fuseDisplay.woDisplay.dataStepEnable = true;
					fuseDisplay.woDisplay.dataTimeEnable = true;
					if (MiogoApplication.getIntence().dModel.linkDevice != null && !mMIODeviceConnection.SetDisplay_MIO(fuseDisplay, MiogoApplication.getIntence().dModel.linkDevice.curVersion))
						break;
					return true;
				case 3:
					fuseDisplay.woDisplay.dataCalorieEnable = profileData.cals == 1;
					fuseDisplay.woDisplay.dataPaceEnable = profileData.pace == 1;
					fuseDisplay.woDisplay.dataDistanceEnable = profileData.distance == 1;
					fuseDisplay.woDisplay.dataStepEnable = profileData.steps == 1;
					fuseDisplay.woDisplay.dataSpeedEnable = profileData.speed == 1;
					fuseDisplay.woDisplay.dataTimeEnable = profileData.time == 1;
					if (MiogoApplication.getIntence().dModel.linkDevice != null && !mMIODeviceConnection.SetDisplay_MIO(fuseDisplay, MiogoApplication.getIntence().dModel.linkDevice.curVersion))
						break;
					return true;
				default:
					break;
			}
		}
		return false;
	}

	public boolean noConnect() {
		// Logs the caller's stack trace on every check, connected or not.
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		// Any one of a missing connection, a dropped link or no linked device counts as
		// disconnected. The disconnected toast is shown even when the screen also finishes.
		if (mMIODeviceConnection == null || !mMIODeviceConnection.isConnected() || MiogoApplication.getIntence().dModel.linkDevice == null) {
			if (!isConnect) {
				DrivceSetupActivity.getIntence().isReconnect = true;
				this.finish();
			}
			InfoDialog.showToast(getApplicationContext(), getString(R.string.device_status_disconnected));
			return true;
		}
		return false;
	}

}
