/*
 * Shows a connected heart-rate device's live status and lets the user change its settings. The
 * live status is the heart rate coloured by zone, the battery level and the device type. The
 * settings are the device name, three- or five-zone mode, maximum heart rate and LED pattern, and
 * the screen also opens the zone and training screens. Each change is saved to the shared profile
 * model and then written to the device, either through syscData or by a direct HR-zone write. A
 * loading dialog covers each write; the SDK result callback closes it, or a Handler timeout closes
 * it with a failure toast. Device events arrive on SDK callbacks that are registered in onResume
 * and cleared in onPause. They post their view work with runOnUiThread and forward connection
 * changes to DrivceSetupActivity, while isConnect, isSysc and shouldCloseAfterDone carry state
 * between those callbacks and the click handlers.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvolix.android.ble.sdk.MioDeviceCallBack;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceHRZoneSetting;
import com.renvolix.android.ble.sdk.MioDeviceInterface;
import com.renvolix.android.ble.sdk.MioUserSetting;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.utils.StringUtils;
import com.obtenia.libs.base.utils.Utils;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ConfigData;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.data.ProfileData;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements MioDeviceCallBack so it can be registered through setMioDeviceCallBack in onResume;
 * of those handlers only onSetDeviceName does any work, while the HR-zone, HRM, battery, RSSI and
 * connection callbacks are held in separate fields below.
 */
public class LinkSetupActivity extends Activity implements MioDeviceCallBack{


	private ImageView battleImg, deviceImg;
	private TextView rateTxt,  rateTxt1, rateTxt2, modeText, mhrDiy;
	private TextView heartTxt, timeTxt, deviceName;
	ProfileData profileData;
	MioDeviceConnection mMIODeviceConnection;
	private ImageView heartImg;
	/**
	 * isSysc is set when the launching intent has a non-empty "sysc" extra and is cleared after
	 * the first successful zone write. isConnect starts true and turns false once a disconnect or
	 * Bluetooth-off event arrives, which makes onResume and noConnect hand control back to
	 * DrivceSetupActivity. shouldCloseAfterDone makes the rename result leave the screen.
	 */
	private boolean isSysc = false, isConnect = true, shouldCloseAfterDone;

	private EditText deviceNameEditText;

	View deviceNameLayout, deviceSettingLayout;

	/**
	 * Only one loading dialog is held; showProgress replaces it and closeProgress dismisses it and
	 * sets it to null.
	 */
	private Dialog progressDialog;

	private Handler conHandler = new Handler();

	/**
	 * Timeout for the loading dialog, posted by showProgress and removed by closeProgress. If it
	 * fires, the device gave no result in time: it clears shouldCloseAfterDone so a pending rename
	 * does not leave the screen, then closes the dialog with the failure toast.
	 */
	private Runnable conRunnable = new Runnable () {
		@Override
		public void run() 
		{
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					shouldCloseAfterDone = false;
					closeProgress(true);
				}
			});

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.link_setup);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// This first call runs while otbeatLink is still false, so the name editor gets only the
		// character filter here; the second call near the end of onCreate sets it up again once
		// otbeatLink is known.
		initDeviceNameLayout();

		mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
		LinearLayout deviceLayout = (LinearLayout) findViewById(R.id.deviceLayout);
		LinearLayout ledLayout = (LinearLayout) findViewById(R.id.ledLayout);

		DeviceData deviceData = MiogoApplication.getIntence().dModel.linkDevice;
		// The device and LED rows are hidden when there is no linked device, its firmware version
		// is unknown, or isLessThan(1, 13) reports it as older.
		if(deviceData == null || deviceData.getCurFirmwareVersion() == null || deviceData.getCurFirmwareVersion().isLessThan(1, 13))
		{
			deviceLayout.setVisibility(View.GONE);
			ledLayout.setVisibility(View.GONE);
		}
		// The firmware text and the rename row are filled only with a live connection; otherwise
		// the rename row keeps its layout default.
		if(mMIODeviceConnection != null && mMIODeviceConnection.isConnected()){
			ImageView img = (ImageView) findViewById(R.id.titleImg);
			img.setImageResource(R.drawable.bc_link);
			((TextView) findViewById(R.id.firmware_version_text)).setText(mMIODeviceConnection.GetMioDeviceInformation_MIO().GetDeviceUIFirmwareRevision_MIO());
			if(mMIODeviceConnection.GetMioDeviceInformation_MIO().IsSetNameSupported_MIO(MiogoApplication.getIntence().dModel.linkDevice.deviceName))
				deviceNameLayout.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
				Intent intent = new Intent(LinkSetupActivity.this, DeviceDataActivity.class);
				// The editor is visible only while a rename is in progress; otherwise Done just
				// opens DeviceDataActivity and leaves.
				if(deviceNameEditText.getVisibility() == View.VISIBLE)
				{
					String editedName;
					// Builds the full name the same way as the editor's Done action. For an otbeat
					// link it is the typed text plus " otbeat", trimmed, so "RUN" becomes "RUN
					// otbeat". For other devices it is the typed text plus the
					// set_device_name_link string.
					if(otbeatLink)
					{
						editedName = deviceNameEditText.getText().toString() + " otbeat";
						editedName = editedName.trim();
					}
					else
					{
						editedName = deviceNameEditText.getText().toString() + getString(R.string.set_device_name_link);
					}

					// An unchanged name needs no device write, so the screen moves on at once.
					if(editedName.equals(deviceName.getText().toString()))
					{
						startActivity(intent);
						onBackPressed();
					}
					else
					{
						deviceName.setText(editedName);
						deviceNameEditText.setVisibility(View.GONE);
						deviceName.setVisibility(View.VISIBLE);
						// Only the typed part is sent to the device; the label keeps the full
						// name, and onSetDeviceName stores that label text once the device reports
						// success. shouldCloseAfterDone defers leaving until that result arrives,
						// and the 10-second timeout clears it if no result comes.
						saveDeviceName(deviceNameEditText.getText().toString());
						shouldCloseAfterDone = true;
					}
				}
				else
				{
					startActivity(intent);
					onBackPressed();
				}
			}
		});
		findViewById(R.id.disconnectLayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InfoDialog.showExitDialog(LinkSetupActivity.this,
						getString(R.string.disconnect_dialog_title),
						getString(R.string.disconnect_dialog_message),
						new OnDialogClickListener() {

					@Override
					public void doThingByView(int index, int type, View parm) {

					}

					@Override
					public void doThing(int index, int type, String parm) {
						// Index 0 is taken as confirmation. The flag on DrivceSetupActivity is set
						// before finishing; if that activity has no live instance, nothing happens
						// and this screen stays open.
						if(index == 0)
						{
							if(DrivceSetupActivity.getIntence() != null)
							{
								DrivceSetupActivity.getIntence().shoudDisconnect = true;
								LinkSetupActivity.this.finish();
							}
						}
					}
				}, 1);
			}
		});
		Button back = (Button) findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LinkSetupActivity.this.finish();

			}
		});

		heartImg = (ImageView) findViewById(R.id.img3);
		profileData = MiogoApplication.getIntence().pModel.profileData;
		heartTxt = (TextView) findViewById(R.id.heartTxt);
		rateTxt = (TextView) findViewById(R.id.rateTxt);
		rateTxt1 = (TextView) findViewById(R.id.rateTxt1);
		rateTxt2 = (TextView) findViewById(R.id.rateTxt2);
		battleImg = (ImageView) findViewById(R.id.battleImg);
		deviceImg = (ImageView) findViewById(R.id.img2);
		timeTxt = (TextView) findViewById(R.id.timeTxt);
		// profileData.led and profileData.modeType are used directly as array indexes, so they
		// must stay inside the bounds of ConfigData.led and ConfigData.modes.
		timeTxt.setText(ConfigData.led[profileData.led]);
		modeText = (TextView) findViewById(R.id.modeTxt);
		modeText.setText(ConfigData.modes[profileData.modeType]);
		LinearLayout zoneLayout = (LinearLayout) findViewById(R.id.zoneLayout);
		LinearLayout trainingLayout = (LinearLayout) findViewById(R.id.trainingLayout);

		zoneLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// When noConnect returns true it has already shown the disconnected toast and may
				// have finished the screen, so no setting row opens anything without a live
				// connection.
				if(!noConnect())
				{
					Intent intent = new Intent(LinkSetupActivity.this, ZoneActivity.class);
					startActivity(intent);
				}
			}
		});

		trainingLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!noConnect())
				{
					Intent intent = new Intent(LinkSetupActivity.this, TrainingActivity.class);
					startActivity(intent);
				}
			}
		});
		mhrDiy = (TextView) findViewById(R.id.mhrTxt);
		mhrDiy.setText(profileData.mhr + " " + getString(R.string.heart_beats_unit_bpm));
		LinearLayout inputMhr = (LinearLayout) findViewById(R.id.mhr_layout);
		inputMhr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!noConnect())
				{
					InfoDialog.SelectNumberDialog(LinkSetupActivity.this,
							getString(R.string.max_heart_rate),
							new OnDialogClickListener() {

						@Override
						public void doThing(int index, int type, String parm) {
							// The value must parse as an integer in the range 80 to 220 inclusive,
							// matching the range given to the dialog; for example 220 is saved and
							// pushed, while 221 or 79 is dropped without a message.
							if(!StringUtils.isEmpty(parm) && StringUtils.isInteger(parm))
							{
								int temp = Integer.parseInt(parm);
								if(temp < 221 && temp > 79)
								{
									mhrDiy.setText(parm + getString(R.string.heart_beats_unit_bpm));
									profileData.mhr = temp;
									// The profile is saved locally first; syscData then reads
									// profileData.mhr when it builds the device write.
									MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), false);
									syscData();
								}
							}


						}

						@Override
						public void doThingByView(int index, int type, View parm) {

						}
					}, 80, 220, profileData.mhr);
				}
			}
		});

		LinearLayout modeLayout = (LinearLayout) findViewById(R.id.modeLayout);
		modeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!noConnect())
				{
					// Toggles between three-zone (0) and five-zone (1); any stored value other
					// than 0 becomes 0.
					int index = profileData.modeType == 0 ? 1 : 0;
					if(mMIODeviceConnection != null && mMIODeviceConnection.isConnected())
					{
						MiogoApplication.getIntence().pModel.profileData.modeType = index;
						modeText.setText(ConfigData.modes[index]);
						MiogoApplication.getIntence().pModel.saveData(LinkSetupActivity.this, false);
						syscData();
					}
				}
			}
		});
		LinearLayout ledLayoutView = (LinearLayout) findViewById(R.id.ledLayout);
		ledLayoutView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(!noConnect())
				{
					InfoDialog.ListDialog(LinkSetupActivity.this, 
							getString(R.string.heading_zone_led_flash_pattern),
							new OnDialogClickListener() {

						@Override
						public void doThing(int index, int type, String parm) {
							// The choice is saved and displayed before the connection is checked;
							// without a connection only the local profile changes.
							MiogoApplication.getIntence().pModel.profileData.led = index;
							MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), false);
							timeTxt.setText(ConfigData.led[profileData.led]);
							if(mMIODeviceConnection != null && mMIODeviceConnection.isConnected())
							{
								MioDeviceHRZoneSetting zoneSetting = mMIODeviceConnection.GetHRZoneSetting_MIO();
								if (zoneSetting != null){
									// The 5-second timeout starts before the write, so a device
									// that never answers ends with the failure toast.
									showProgress(false, 5);
									// The list index maps to the LED alert cycle: index 0 gives 3,
									// index 1 gives 2, and any other index gives 1.
									switch (index)
									{
										case 0:zoneSetting.setLEDAlertCycle(3);
											break;
										case 1:zoneSetting.setLEDAlertCycle(2);
											break;
										default:zoneSetting.setLEDAlertCycle(1);
									}
									mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
									// A false return means the write was not sent, so the dialog
									// closes at once with the failure toast instead of waiting for
									// the timeout.
									if(!mMIODeviceConnection.SetMioDeviceHRZoneSetting_MIO(zoneSetting)){
										closeProgress(true);
									}
								}
							}
						}

						@Override
						public void doThingByView(int index, int type, View parm) {

						}
					}, profileData.led, ConfigData.led);
				}

			}


		});
		// A non-empty "sysc" extra pushes the stored zone profile to the device as soon as the
		// screen opens, and marks isSysc for the extra save done in hrZoneSettingCallback.
		String sysc = getIntent().getStringExtra("sysc");
		if(!StringUtils.isEmpty(sysc))
		{
			isSysc = true;
			syscData();
		}

		if(MiogoApplication.getIntence().dModel.linkDevice != null && MiogoApplication.getIntence().dModel.linkDevice.isOTLink())
		{
			otbeatLink = true;
		}

		// Runs again now that otbeatLink is known, so an otbeat link gets the four-character
		// length limit; the listeners from the first call are replaced by identical ones.
		initDeviceNameLayout();

		// For an otbeat link the training images use the cyan, blue, green, orange steps that
		// hrmStateCallback uses for that device's five-zone colours.
		if (otbeatLink){
			((ImageView) findViewById(R.id.trainingImage1)).setImageResource(R.drawable.cyan);
			((ImageView) findViewById(R.id.trainingImage2)).setImageResource(R.drawable.blue);
			((ImageView) findViewById(R.id.trainingImage3)).setImageResource(R.drawable.green);
			((ImageView) findViewById(R.id.trainingImage4)).setImageResource(R.drawable.orange);
		}

	}

	/**
	 * Set in onCreate from linkDevice.isOTLink(); it switches the name suffix, the editor length
	 * limit and the training images.
	 */
	private boolean otbeatLink;

	/**
	 * Looks up the rename views and wires the tap-to-edit and editor Done handlers; because it
	 * reads otbeatLink, the filters it sets depend on when it is called.
	 */
	private void initDeviceNameLayout() {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());

		deviceNameLayout = findViewById(R.id.editNameLayout);
		deviceSettingLayout = findViewById(R.id.deviceSettingLayout);

		deviceName = (TextView) findViewById(R.id.textViewDeviceName);
		if(MiogoApplication.getIntence().dModel.linkDevice != null)
			deviceName.setText(MiogoApplication.getIntence().dModel.linkDevice.deviceName);
		deviceNameEditText = (EditText) findViewById(R.id.editTextDeviceName);
		InputFilter filter = Utils.getAcceptedCharactersRangeInputFilter(this);
		if(otbeatLink)
		{
			// An otbeat link accepts at most four typed characters, on top of the
			// accepted-character filter.
			deviceNameEditText.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(4)});
		}
		else
		{
			deviceNameEditText.setFilters(new InputFilter[]{filter});
		}

		deviceNameLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A tap enters edit mode only while the label is showing, so repeated taps during
				// editing do nothing.
				if(deviceName.getVisibility() == View.VISIBLE)
				{
					deviceNameEditText.setVisibility(View.VISIBLE);
					if(otbeatLink)
					{
						// Strips the trailing "otbeat" (six characters) from the shown name to get
						// the editable part.
						deviceNameEditText.setText(deviceName.getText().toString().
								substring(0, deviceName.getText().toString().length() - "otbeat".length()));
					}
					else
					{
						// For other devices the editable part is everything before the first '-';
						// a name without any '-' is kept whole.
						deviceNameEditText.setText(deviceName.getText().toString().split("-")[0]);
					}
					deviceName.setVisibility(View.GONE);
					deviceNameEditText.requestFocus();
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

					// The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
					imm.showSoftInput(deviceNameEditText, 1);
				}
			}
		});

		deviceNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action is handled; returning false lets the editor keep its
				// default handling as well.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String editedName;
					if(otbeatLink)
					{
						editedName = deviceNameEditText.getText().toString() + " otbeat";
						editedName = editedName.trim();
					}
					else
					{
						editedName = deviceNameEditText.getText().toString() + getString(R.string.set_device_name_link);
					}

					deviceNameEditText.setVisibility(View.GONE);
					deviceName.setVisibility(View.VISIBLE);

					// The device is written only when the rebuilt name differs from the label; the
					// switch back from editor to label happens either way.
					if(!editedName.equals(deviceName.getText().toString()))
					{
						deviceName.setText(editedName);
						saveDeviceName(deviceNameEditText.getText().toString());
					}
				}
				return false;
			}
		});
	}

	/**
	 * Sends the typed name after 200 ms, first on a Timer thread and then on the UI thread; with
	 * no connection or no linked device nothing is sent and no dialog appears, though the label
	 * has already changed.
	 */
	private void saveDeviceName(final String editedName) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), editedName);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Cancelling inside the single scheduled run lets the Timer's thread end.
				timer.cancel();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						if(MiogoApplication.getIntence().deviceConnection != null && MiogoApplication.getIntence().deviceConnection.isConnected() && MiogoApplication.getIntence().dModel.linkDevice != null)
						{
							// The dialog and its 10-second timeout stay up until onSetDeviceName
							// closes them or the timeout fires.
							showProgress(true, 10);
							MiogoApplication.getIntence().deviceConnection.SetDeviceName_MIO(editedName);
						}
					}
				});
			}
		}, 200);


	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears every handler that onResume registers, so the connection holds this screen's
		// handlers only between onResume and onPause.
		if(mMIODeviceConnection != null)
		{
			mMIODeviceConnection.setMioDeviceCallBack(null);
			mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(null);
			mMIODeviceConnection.SetMioDeviceHRMCallback_MIO(null);
			mMIODeviceConnection.SetMioDeviceRSSICallback_MIO(null);
			mMIODeviceConnection.SetMioDeviceBatteryCallback_MIO(null);
		}
		// Dismisses the dialog without the failure toast and removes any pending timeout; a write
		// still in flight reports only through its callback after this.
		closeProgress(false);
	}

	@Override
	protected void onResume() {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		super.onResume();
		TextView ble = (TextView) findViewById(R.id.bltTxt);
		ble.setVisibility(View.GONE);
		// isConnect is false only after a disconnect or Bluetooth-off event; control then goes
		// back to DrivceSetupActivity with a reconnect request instead of redrawing.
		if(!isConnect)
		{
			DrivceSetupActivity.getIntence().isReconnect = true;
			finish();
		}
		else
		{
			modeText.setText(ConfigData.modes[profileData.modeType]);

			// Read again from the application on each resume rather than kept from onCreate.
			mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
			if(mMIODeviceConnection != null)
			{
				mMIODeviceConnection.setMioDeviceCallBack(this);
				mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(connectionStateCallback);
				mMIODeviceConnection.SetMioDeviceHRMCallback_MIO(hrmStateCallback);
				mMIODeviceConnection.SetMioDeviceRSSICallback_MIO(rssiStateCallback);
				mMIODeviceConnection.SetMioDeviceBatteryCallback_MIO(batteryStateCallback);
				// When connected, the heart reading is cleared until the first HRM value and the
				// device art follows getShowType(). When disconnected, the screen shows a grey
				// heart, the plain rate text and no battery icon.
				if(mMIODeviceConnection.isConnected())
				{
					heartTxt.setText("");
					heartImg.setImageResource(R.drawable.heart_w);
					DeviceData dd = MiogoApplication.getIntence().dModel.linkDevice;
					if(dd != null)
					{
						// Reset to 30 on every resume because the alpha2 case below shrinks it to
						// 20.
						rateTxt1.setTextSize(30);
						// show type: 0 link, 1 velo, 2 fuse, 3 alpha2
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

					// batteryStateCallback, registered above, is what updates the battery icon.
					mMIODeviceConnection.readBatteryLevel();
				}

				else 
				{
					heartTxt.setText(R.string.blank_heart_rate);
					heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
					heartImg.setImageResource(R.drawable.heart_grey);
					rateTxt.setVisibility(View.VISIBLE);
					rateTxt1.setVisibility(View.GONE);
					rateTxt2.setVisibility(View.GONE);
					battleImg.setVisibility(View.GONE);
					deviceImg.setImageResource(R.drawable.bc_link_w);
				}
			}
		}
	}

	/**
	 * Receives the result of a zone-setting write from syscData or the LED picker. Success closes
	 * the dialog and toasts; after a "sysc" launch the first success also triggers a delayed save
	 * for show type 3.
	 */
	MioDeviceConnection.MioDeviceHRZoneSettingCallback hrZoneSettingCallback = new MioDeviceConnection.MioDeviceHRZoneSettingCallback() {

		@Override
		public void OnSettingSuccess_MIO() {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
			closeProgress(false);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					timeTxt.setText(ConfigData.led[profileData.led]);
					Toast.makeText(LinkSetupActivity.this, getString(R.string.toast_set_success), Toast.LENGTH_SHORT).show();
					// isSysc is cleared here, so only the first successful write after opening
					// with the extra does the extra save.
					if(isSysc)
					{
						isSysc = false;
						if(MiogoApplication.getIntence().dModel.linkDevice != null &&
								MiogoApplication.getIntence().dModel.linkDevice.getShowType() == 3)
						{
							// Waits 200 ms on a Timer, then calls saveData with true on the UI
							// thread; this runs only for show type 3, which the show-type comment
							// in onResume lists as alpha2.
							Timer timer = new Timer();
							timer.schedule(new TimerTask () 
							{
								@Override
								public void run() 
								{
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), true);
										}
									});
								}
							}, 200);
						}
					}
				}
			});
		}

		@Override
		public void OnSettingError_MIO(int errorcode) {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
			closeProgress(false);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(LinkSetupActivity.this, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
				}
			});

		}


	};

	/**
	 * Colours the live heart rate by the profile's zone limits; curTime on DrivceSetupActivity is
	 * updated on the callback thread before any view work is posted.
	 */
	private MioDeviceConnection.MioDeviceHRMCallback hrmStateCallback = new MioDeviceConnection.MioDeviceHRMCallback() {

		@Override
		public void OnDeviceHRMChanged_MIO(final int hrmValue) {
			
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), hrmValue);
			DrivceSetupActivity.getIntence().curTime = System.currentTimeMillis();
			runOnUiThread(new Runnable() {				
				@Override
				public void run() {
					if(mMIODeviceConnection != null && mMIODeviceConnection.isConnected())
					{
						// A reading of 0 shows an empty white heart instead of a number.
						if(hrmValue == 0 && mMIODeviceConnection != null && mMIODeviceConnection.isConnected())
						{
							heartTxt.setText("");
							heartImg.setImageResource(R.drawable.heart_w);
						}
						else
						{
							heartTxt.setText(hrmValue + "");
							if(MiogoApplication.getIntence().pModel.profileData.modeType == 0)
							{
								// In three-zone mode, a reading below lowerLimit is blue, one up
								// to upperLimit inclusive is green, and one above is red; with
								// limits 100 and 150, 99 is blue, 150 is green and 151 is red.
								if(hrmValue < MiogoApplication.getIntence().pModel.profileData.lowerLimit)
								{
									heartTxt.setTextColor(getResources().getColor(R.color.text_blue));
									heartImg.setImageResource(R.drawable.heart_b);
								}
								else if(hrmValue < MiogoApplication.getIntence().pModel.profileData.upperLimit+1)
								{
									heartTxt.setTextColor(getResources().getColor(R.color.text_green));
									heartImg.setImageResource(R.drawable.heart_g);
								}
								else
								{
									heartTxt.setTextColor(getResources().getColor(R.color.text_red));
									heartImg.setImageResource(R.drawable.heart_r);
								}
							}
							else//5分区
							{
								// In five-zone mode the checks run from limit1 to limit5, so a
								// reading lands in the first band whose exclusive upper bound
								// exceeds it. An otbeat link shifts the middle bands one colour
								// cooler: limit1 to limit2 is cyan instead of blue, then blue
								// instead of green, green instead of yellow, and orange instead of
								// pink. Readings below limit1 or from limit5 up get the same
								// colours on both device kinds.
								boolean otLink = false;
								if(  MiogoApplication.getIntence().dModel.linkDevice != null  && MiogoApplication.getIntence().dModel.linkDevice.isOTLink())
								{
									otLink = true;
								}
								if(hrmValue < MiogoApplication.getIntence().pModel.profileData.limit1)
								{

									heartTxt.setTextColor(getResources().getColor(R.color.text_blue1));
									heartImg.setImageResource(R.drawable.heart_c);
								}
								else if(hrmValue < MiogoApplication.getIntence().pModel.profileData.limit2)
								{
									if (otLink){
										heartTxt.setTextColor(getResources().getColor(R.color.text_blue1));
										heartImg.setImageResource(R.drawable.heart_c);
									}else{
										heartTxt.setTextColor(getResources().getColor(R.color.text_blue));
										heartImg.setImageResource(R.drawable.heart_b);
									}

								}
								else if(hrmValue < MiogoApplication.getIntence().pModel.profileData.limit3)
								{
									if (otLink){
										heartTxt.setTextColor(getResources().getColor(R.color.text_blue));
										heartImg.setImageResource(R.drawable.heart_b);
									}else {
										heartTxt.setTextColor(getResources().getColor(R.color.text_green));
										heartImg.setImageResource(R.drawable.heart_g);
									}
								}
								else if(hrmValue < MiogoApplication.getIntence().pModel.profileData.limit4)
								{
									if(otLink){
										heartTxt.setTextColor(getResources().getColor(R.color.text_green));
										heartImg.setImageResource(R.drawable.heart_g);
									}else{
										heartTxt.setTextColor(getResources().getColor(R.color.text_yellow));
										heartImg.setImageResource(R.drawable.heart_y);
									}
								}
								else if(hrmValue < MiogoApplication.getIntence().pModel.profileData.limit5)
								{
									if (otLink){
										heartTxt.setTextColor(getResources().getColor(R.color.text_orange));
										heartImg.setImageResource(R.drawable.heart_o);
									}else {
										heartTxt.setTextColor(getResources().getColor(R.color.text_pink));
										heartImg.setImageResource(R.drawable.heart_m);
									}
								}
								else
								{
									heartTxt.setTextColor(getResources().getColor(R.color.text_red));
									heartImg.setImageResource(R.drawable.heart_r);
								}
							}
						}
					}
					else
					{
						heartTxt.setText(R.string.blank_heart_rate);
						heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
						heartImg.setImageResource(R.drawable.heart_grey);
					}
				}
			});
		}
	};

	/**
	 * Logs each RSSI reading; no view on this screen shows signal strength.
	 */
	private MioDeviceConnection.MioDeviceRSSICallback rssiStateCallback = new MioDeviceConnection.MioDeviceRSSICallback() {

		@Override
		public void OnDeviceRSSIChanged_MIO(final int rssiValue) {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), rssiValue);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
				}
			});
		}
	};

	private MioDeviceConnection.MioDeviceBatteryCallback batteryStateCallback = new MioDeviceConnection.MioDeviceBatteryCallback() {

		@Override
		public void OnDeviceBatteryChanged_MIO(final int level) {
			
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), level);
			// With no connection or no linked device the battery icon is hidden instead of drawn.
			if(mMIODeviceConnection == null || !mMIODeviceConnection.isConnected() || MiogoApplication.getIntence().dModel.linkDevice == null)
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						battleImg.setVisibility(View.GONE);
					}
				});
			}
			else
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(!battleImg.isShown())
						{
							battleImg.setVisibility(View.VISIBLE);
						}
						// Each threshold is exclusive: 81 and above gives b6, 61–80 gives b5,
						// 41–60 gives b4, 21–40 gives b3, 6–20 gives b2, and 5 or below gives b1.
						if(level>80){
							battleImg.setImageResource(R.drawable.b6);
						}else if(level>60){
							battleImg.setImageResource(R.drawable.b5);
						}else if(level>40){
							battleImg.setImageResource(R.drawable.b4);
						}else if(level>20){
							battleImg.setImageResource(R.drawable.b3);
						}else if(level>5){
							battleImg.setImageResource(R.drawable.b2);
						}else{
							battleImg.setImageResource(R.drawable.b1);
						}
					}
				});
			}
		}
	};

	/**
	 * Keeps isConnect in step with the link and forwards each event to DrivceSetupActivity's own
	 * connectionStateCallback, so that screen also learns of the change while this one is in
	 * front.
	 */
	private MioDeviceConnection.MioDeviceConnectionCallback connectionStateCallback = new MioDeviceConnection.MioDeviceConnectionCallback() {

		@Override
		public void OnDeviceConnected_MIO(String paramString1, String paramString2) {
			
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), paramString1, paramString2);
			isConnect = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextView ble = (TextView) findViewById(R.id.bltTxt);
					ble.setVisibility(View.GONE);
				}
			});
			DrivceSetupActivity.getIntence().connectionStateCallback.OnDeviceConnected_MIO(paramString1, paramString2);
		}

		@Override
		public void OnDeviceDisconnected_MIO(String paramString1,
				String paramString2) {
			
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), paramString1, paramString2);
			// Set on the callback thread before the view reset is posted, so a later onResume or
			// noConnect sends the user back to DrivceSetupActivity.
			isConnect = false;
			DrivceSetupActivity.getIntence().connectionStateCallback.OnDeviceDisconnected_MIO(paramString1, paramString2);
			runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					// Draws the same disconnected state that onResume draws when the connection is
					// down.
					heartTxt.setText(R.string.blank_heart_rate);
					heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
					heartImg.setImageResource(R.drawable.heart_grey);
					rateTxt.setVisibility(View.VISIBLE);
					rateTxt1.setVisibility(View.GONE);
					rateTxt2.setVisibility(View.GONE);
					battleImg.setVisibility(View.GONE);
					deviceImg.setImageResource(R.drawable.bc_link_w);
				}
			});
		}

		@Override
		public void OnBluetoothClosed_MIO(String paramString1,
				String paramString2) {
			
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), paramString1, paramString2);
			// Bluetooth being switched off counts as a lost connection, and the bltTxt notice is
			// shown.
			isConnect = false;
			DrivceSetupActivity.getIntence().connectionStateCallback.OnBluetoothClosed_MIO(paramString1, paramString2);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TextView ble = (TextView) findViewById(R.id.bltTxt);
					ble.setVisibility(View.VISIBLE);
				}
			});
		}
	};

	/**
	 * These MioDeviceCallBack handlers exist to satisfy the interface; every one in this class
	 * except onSetDeviceName has an empty body.
	 */
	@Override
	public void onGetUserInfo(MioUserSetting.UserInfo userInfo,
							  byte queryStatus) {
		
	}

	@Override
	public void onSetUserInfo(byte queryStatus) {
		
	}

	@Override
	public void onGetRTCTime(MioUserSetting.RTCSetting rtcTime, byte queryStatus) {
		
	}

	@Override
	public void onSetRTCTime(byte queryStatus) {
		
	}

	@Override
	public void onGetDeviceStatus(byte queryStatus,
								  MioUserSetting.FuseDeviceStatus deviceStatus) {
		
	}

	@Override
	public void onGetDisplay(MioUserSetting.FuseDisplay display, byte queryStatus) {
		
	}

	@Override
	public void onSetDisplay(byte queryStatus) {
		
	}

	@Override
	public void onGetDeviceName(String deviceName, byte queryStatus) {
		
	}

	/**
	 * Receives the result of the SetDeviceName_MIO call from saveDeviceName; the work is posted to
	 * the UI thread because it touches the dialog and the views.
	 */
	@Override
	public void onSetDeviceName(final byte status) {
		
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), status);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				closeProgress(false);

				// Status 0 is success. The label text is stored as the device name only on
				// success.
				if (status == 0) {
					InfoDialog.showToast(
							getApplicationContext(),
							getString(R.string.toast_set_success));

				} else {
					InfoDialog.showToast(
							getApplicationContext(),
							getString(R.string.toast_set_failed));
				}
				if(status == 0 && MiogoApplication.getIntence().dModel.linkDevice != null){
					MiogoApplication.getIntence().dModel.linkDevice.deviceName =
							((TextView)findViewById(R.id.textViewDeviceName)).getText().toString();
					MiogoApplication.getIntence().dModel.updateData(LinkSetupActivity.this, MiogoApplication.getIntence().dModel.linkDevice);
				}
				// Set by the Done button, so a rename started there leaves the screen once the
				// result arrives, whether it succeeded or failed.
				if(shouldCloseAfterDone)
				{
					onBackPressed();
				}
			}
		});
	}

	@Override
	public void onGetDailyGoal(MioUserSetting.GoalSetting goal, byte queryStatus) {
		
	}

	@Override
	public void onSetDailyGoal(byte queryStatus) {
		
	}

	@Override
	public void onDeleteRecord(MioUserSetting.RType type,
							   MioUserSetting.DelOPType op, byte status) {
		
	}

	/**
	 * Pushes the profile's zone mode, maximum heart rate and all zone limits to the device as one
	 * HR-zone setting, only when the linked device's getShowType() is at most 3. The dialog's
	 * 12-second timeout starts before the 2000 ms wait, so the device has about 10 seconds to
	 * answer.
	 */
	public void syscData(){
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		if(MiogoApplication.getIntence().dModel.linkDevice != null && 
				MiogoApplication.getIntence().dModel.linkDevice.getShowType() <= 3)
		{
			showProgress(false, 12);
			final Timer timer = new Timer();
			timer.schedule(new TimerTask () 
			{
				@Override
				public void run() 
				{
					runOnUiThread(new Runnable() {				
						@Override
						public void run() {
							timer.cancel();
							MioDeviceHRZoneSetting zoneSetting = mMIODeviceConnection != null ? mMIODeviceConnection.GetHRZoneSetting_MIO() : null;
							if(zoneSetting != null){
								
								// Profile mode 0 (three-zone) maps to device zone type 1, and any
								// other mode maps to 0.
								if(profileData.modeType == 0){
									zoneSetting.SetHRZoneType_MIO(1);
								}else{
									zoneSetting.SetHRZoneType_MIO(0);
								}
								if(MiogoApplication.getIntence().dModel.linkDevice != null){
									zoneSetting.setMaxHeartRate(profileData.mhr);
								}
								zoneSetting.SetHR3ZoneLowLimit_MIO(profileData.lowerLimit);	
								zoneSetting.SetHR3ZoneUpperLimit_MIO(profileData.upperLimit);								
								zoneSetting.SetHR5ZoneLimit0_MIO(profileData.limit1);	
								zoneSetting.SetHR5ZoneLimit1_MIO(profileData.limit2);	
								zoneSetting.SetHR5ZoneLimit2_MIO(profileData.limit3);	
								zoneSetting.SetHR5ZoneLimit3_MIO(profileData.limit4);	
								zoneSetting.SetHR5ZoneLimit4_MIO(profileData.limit5);
								mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
								if(mMIODeviceConnection.SetMioDeviceHRZoneSetting_MIO(zoneSetting)){
									CbProfile cbProfile = CbProfile.factory();
									CbProfile.ZoneSettings zoneSettings = cbProfile.zoneSettings;
									zoneSettings.HRZoneMode = profileData.modeType;
									cbProfile.maxHeartRate = profileData.mhr;
									cbProfile.toDocument();
									return;
								}
							}
							// Reached when there is no connection, no zone setting, or the write
							// was refused; the dialog then closes at once with the failure toast.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									closeProgress(true);
								}
							});
						}
					});
				}
			}, 2000);
		}

	}
	/**
	 * Returns true when there is no usable connection or no linked device, and shows the
	 * disconnected toast. If a disconnect was already reported, it also requests a reconnect from
	 * DrivceSetupActivity and finishes this screen.
	 */
	public boolean noConnect(){
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		if(mMIODeviceConnection == null || !mMIODeviceConnection.isConnected() || MiogoApplication.getIntence().dModel.linkDevice == null)
		{
			if(!isConnect )
			{
				DrivceSetupActivity.getIntence().isReconnect = true;
				finish();
			}
			InfoDialog.showToast(LinkSetupActivity.this,
					getString(R.string.device_status_disconnected));

			return true;
		}
		return false;
	}

	public void closeProgress(boolean flag)
	{
		try {
			// The pending timeout is removed first so it cannot fire after the dialog is gone.
			conHandler.removeCallbacks(conRunnable);
		} catch (Exception e) {e.printStackTrace();}

		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			// flag true shows the failure toast even when no dialog was showing.
			if(flag)
			{
				InfoDialog.showToast(
						getApplicationContext(),
						getString(R.string.toast_set_failed));
			}
		} catch (Exception e) {e.printStackTrace();}
	}

	public void showProgress(boolean flag, int seconds)
	{
		// Replaces any open dialog and its timeout. The delay is given in seconds, so 12 posts
		// conRunnable 12000 ms later; flag is passed straight to createLoadingDialog.
		closeProgress(false);
		try {
			conHandler.postDelayed(conRunnable, seconds*1000);
		} catch (Exception e) {e.printStackTrace();}
		progressDialog = InfoDialog.createLoadingDialog(LinkSetupActivity.this,
				getString(R.string.loadingDialog_msg_please_wait), flag);
		progressDialog.show();
	}


	/**
	 * The handlers from here on are also empty; this screen does not use sync, record, ADL,
	 * display or stride results.
	 */
	@Override
	public void onSendGpsData(byte paramByte)
	{

	}

	@Override
	public void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData paramADLDailyData,
									  short paramShort1, short paramShort2, byte paramByte)
	{

	}

	@Override
	public void onGetTodayADLRecord(MioUserSetting.ADLTodayData paramADLTodayData, byte paramByte)
	{

	}

	@Override
	public void onResetTodayADLRecord(byte paramByte)
	{

	}

	@Override
	public void onGetWorkoutRecord(MioUserSetting.WorkoutRecord paramWorkoutRecord, short paramShort1,
								   short paramShort2, byte paramByte)
	{

	}

	@Override
	public void onGetTotalNumbersOfWorkoutRecord(short paramShort, byte paramByte) {

	}

	@Override
	public void onAirplaneModeEnable(byte paramByte) {

	}

	@Override
	public void onGetUserScreen(MioUserSetting.UserScreenData paramUserScreenData, byte paramByte)
	{

	}

	@Override
	public void onSetUserScreen(byte paramByte)
	{

	}

	@Override
	public void onGetAlpha2Record(MioUserSetting.ExerciseRecord paramExerciseRecord, short paramShort1,
								  short paramShort2, byte paramByte)
	{

	}

	@Override
	public void onDeleteAlpha2Record(MioUserSetting.DelOPType paramDelOPType, byte paramByte)
	{

	}

	@Override
	public void onGetExerciseSetting(MioUserSetting.ExerciseSetting paramExerciseSetting, byte paramByte)
	{

	}

	@Override
	public void onSetExerciseSetting(byte paramByte)
	{

	}

	@Override
	public void onSyncRecordTimeOut(int paramInt)
	{

	}

	@Override
	public void onResumeDownLoadTask()
	{

	}

	@Override
	public void onSendRunCmd_MIO(byte paramByte)
	{

	}

	@Override
	public void onGetStrideCali(byte b, MioUserSetting.StridCaliData stridCaliData) {

	}

	@Override
	public void onSetStrideCali(byte b) {

	}

	@Override
	public void onGetVeloDeviceStatus(byte b, MioUserSetting.VeloDeviceStatus veloDeviceStatus) {

	}

	@Override
	public void onGetVeloRecord(MioUserSetting.VeloRecordData veloRecordData, short i, short i1, byte b) {

	}

	@Override
	public void onDeleteVeloRecord(MioUserSetting.RType type, MioUserSetting.DelOPType opType, byte b) {

	}

	@Override
	public void DidGetSleepTrackList_MIO(List<MioUserSetting.OneHourSleepTracking> list, byte b)
	{

	}

	@Override
	public void DidDeleteAllActivityRecord_MIO(MioUserSetting.RType recordType, MioUserSetting.DelOPType delOPtype, byte result)
	{

	}

	@Override
	public void DidSetDeviceOption_MIO(byte status)
	{

	}

	@Override
	public void DidGetDeviceOption_MIO(byte paramByte1, byte paramByte2)
	{

	}

	/**
	 * A command timeout is not handled here; a pending loading dialog is closed only by
	 * conRunnable.
	 */
	@Override
	public void DidSendCMDTimeOut_MIO()
	{

	}

	@Override
	public void DidEndSYNC(byte status)
	{

	}

	@Override
	public void onSendCMD(MioDeviceInterface.CMD_TYPE paramCMD_TYPE, byte paramByte)
	{

	}

	@Override
	public void DidSetMisc1_MIO(byte status)
	{

	}

	@Override
	public void DidGetMisc1_MIO(MioUserSetting.MIOMisc1Data data, byte status)
	{

	}

	/**
	 * Sensor sync data is likewise ignored on this screen.
	 */
	@Override
	public void onSyscTimerSenserData_MIO(int startIndex, MioUserSetting.ExerciseTimerSyncData datas) {

	}

	@Override
	public void OnSyscDeviceSensorData_MIO(int startIndex, MioUserSetting.ExerciseTimerSyncData datas) {

	}
}
