/*
 * Shows and edits the settings of a connected band through the shared connection held by
 * MiogoApplication: live heart rate and battery, zone mode, maximum heart rate, audio and LED
 * alerts, the ADL/review option and the device label. A user change is written into the shared
 * profileData and saved through pModel. Most changes are also copied into a CbProfile and sent to
 * the band, usually by saveSetting, which builds a MioDeviceHRZoneSetting from profileData. A band
 * write opens a progress dialog with showProgress; a reply callback or the conRunnable timeout
 * closes it through closeProgress. Connection callbacks are registered in onResume and cleared in
 * onPause, and a reported disconnect makes onResume or noConnect finish the screen.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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

import timber.log.Timber;

/**
 * Also registered in onResume as the general MioDeviceCallBack, so the device's replies to name,
 * user-info, goal and option requests arrive in the methods below; events this screen has no use
 * for have empty bodies.
 */
public class AlphaActivity extends Activity implements MioDeviceCallBack {
	/**
	 * Shared connection taken from MiogoApplication, fetched again in onResume and possibly null;
	 * it is what every band read and write here goes through.
	 */
	private MioDeviceConnection mMIODeviceConnection;
	private ImageView heartImg;
	private ImageView deviceImg;
	private TextView heartTxt;
	private TextView rateTxt;
	private TextView rateTxt1;
	private TextView rateTxt2;
	TextView mhrDiy;
	private EditText deviceNameEditText;
	private TextView deviceName;
	
	private ToggleButton audioToggle;
	private ToggleButton ledToggle;
	private ImageView battleImg;
	/**
	 * Same object as pModel.profileData, so edits made here are what pModel.saveData persists and
	 * what saveSetting sends.
	 */
	ProfileData profileData;
	/**
	 * At most one dialog is open: showProgress closes the previous one before it creates a new
	 * one, and closeProgress sets this back to null.
	 */
	private Dialog progressDialog;
	/**
	 * Set when the screen is opened with a non-empty "sysc" extra; the first successful zone write
	 * clears it and, for show type 3, schedules one extra pModel.saveData(..., true).
	 */
	private boolean isSysc = false;
	/**
	 * Starts true; the disconnect and Bluetooth-closed callbacks set it to false and the connect
	 * callback sets it back to true; onResume and noConnect finish the screen while it is false.
	 */
	private boolean isConnect = true;
	/**
	 * True only while a rename started by the done button is pending; onSetDeviceName closes the
	 * screen if it is still set, while a failure reply or the progress timeout clears it.
	 */
	private boolean shouldCloseAfterDone = false;
	/**
	 * Created during construction on the main thread, so conRunnable, posted through it, runs on
	 * the main looper.
	 */
	private Handler conHandler = new Handler();
	/**
	 * Progress timeout: showProgress posts it with a delay and closeProgress removes it. If it
	 * fires first, it clears shouldCloseAfterDone, so a late rename success no longer closes the
	 * screen, and closeProgress(true) shows the failure toast.
	 */
	private Runnable conRunnable = new Runnable()
	{
		@Override
		public void run() {
			runOnUiThread(new Runnable(){
				public void run() {
					shouldCloseAfterDone = false;
					closeProgress(true);
				}
			});
		}
	};
	
	private TextView modeText;
	private LinearLayout goalLayout;
	private LinearLayout revLayout;	
	private ToggleButton adlModeToggle;
	private CompoundButton.OnCheckedChangeListener adlModeToggleListener;
	
	/**
	 * Option byte sent by SetDeviceOption_MIO and compared in DidGetDeviceOption_MIO; a checked
	 * ADL toggle means ADL_MODE (0), an unchecked one REVIEW_MODE (1).
	 */
	public static final byte ADL_MODE = 0x00;
	public static final byte REVIEW_MODE = 0x01;
	public static String INTENT_EXTRA_ISREVIEW;

	/**
	 * Builds the screen. It fills the header only when a band is connected, wires every row and
	 * toggle, loads the toggle states from profileData, starts a full sync if asked, and then
	 * either queries the ADL option or locks the toggle, depending on the firmware version.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		super.onCreate(savedInstanceState);

		// Android requires requestWindowFeature to run before setContentView, so these two calls
		// must stay in this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.alpha2_setup);
		// The keyboard stays hidden until the user taps the name row in initDeviceNameLayout.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
		if (mMIODeviceConnection != null
				&& mMIODeviceConnection.isConnected()) {
			((ImageView) findViewById(R.id.titleImg))
					.setImageResource(R.drawable.bc_link);
			((TextView) findViewById(R.id.firmware_version_text))
					.setText(mMIODeviceConnection
							.GetMioDeviceInformation_MIO()
							.GetDeviceUIFirmwareRevision_MIO());
			MiogoApplication.getIntence().pModel
					.saveData(AlphaActivity.this, false);
		}
		// Sets the deviceName and deviceNameEditText fields, which the done-button listener below
		// reads when it is clicked.
		initDeviceNameLayout();
		
		findViewById(R.id.doneBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoggingHelper
						.loggEvent(Thread.currentThread().getStackTrace());
				Intent intent = new Intent(AlphaActivity.this,
						DeviceDataActivity.class);
				if (deviceNameEditText.getVisibility() == View.VISIBLE) { // User is editing label
					// The label shows the typed text plus the suffix string, so both sides of the
					// comparison include it. If they match, nothing has changed and the screen is
					// left at once.
					String editedName = deviceNameEditText.getText().toString() + getString(R.string.set_device_name_alpha2);
					if (editedName.equals(deviceName.getText()
							.toString())) {
						startActivity(intent);
						// Finishes this screen after starting DeviceDataActivity, so the new
						// activity takes its place.
						onBackPressed();
					} else {
						// The name changed: the label is shown again with its suffix, while only
						// the typed text goes to the band.
						deviceName.setText(editedName);
						deviceNameEditText.setVisibility(View.GONE);
						deviceName.setVisibility(View.VISIBLE);
						saveDeviceName(deviceNameEditText.getText().toString());
						// Leaving is deferred; onSetDeviceName calls onBackPressed once the band
						// accepts the name. DeviceDataActivity is not started on this path.
						shouldCloseAfterDone = true;
					}
				} else {
					startActivity(intent);
					onBackPressed();
				}
			}
		});
		
		findViewById(R.id.disconnectLayout).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Asks for confirmation first. This screen only raises shoudDisconnect on
						// DrivceSetupActivity and finishes; nothing here touches the connection
						// itself.
						InfoDialog.showExitDialog(AlphaActivity.this, AlphaActivity.this
								.getString(R.string.disconnect_dialog_title),
								AlphaActivity.this
										.getString(R.string.disconnect_dialog_message),
								new OnDialogClickListener() {
									@Override
									public void doThingByView(int index,
											int type, View parm) {
									}

									@Override
									public void doThing(int index, int type,
											String parm) {
										// Only index 0 from the dialog is acted on; any other
										// index leaves the screen open, and nothing happens if
										// DrivceSetupActivity has no instance.
										if (index == 0
												&& DrivceSetupActivity.getIntence() != null) {
											DrivceSetupActivity.getIntence().shoudDisconnect = true;
											finish();
										}
									}
								}, 1);
					}
				});
		Button back = (Button) findViewById(R.id.backBtn);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AlphaActivity.this.finish();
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
		modeText = (TextView) findViewById(R.id.modeTxt);
		// modeType indexes ConfigData.modes; this class only ever stores 0 or 1 in it (see the
		// mode row's 1 - modeType flip).
		modeText.setText(ConfigData.modes[profileData.modeType]);

		LinearLayout zoneLayout = (LinearLayout) findViewById(R.id.zoneLayout);
		LinearLayout trainingLayout = (LinearLayout) findViewById(R.id.trainingLayout);
		zoneLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// noConnect shows the disconnected toast itself, and it may also finish the
				// screen, so the rows below only open their screens when it returns false.
				if(!noConnect()){
					Intent intent = new Intent(AlphaActivity.this,
							ZoneActivity.class);
					startActivity(intent);
				}
			}
		});
		trainingLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!noConnect()){
					Intent intent = new Intent(AlphaActivity.this,
							TrainingActivity.class);
					startActivity(intent);
				}
			}
		});
		mhrDiy = (TextView) findViewById(R.id.mhrTxt);
		mhrDiy.setText(profileData.mhr + " " + getString(R.string.heart_beats_unit_bpm));
		LinearLayout inputMhr = (LinearLayout) findViewById(R.id.mhr_layout);
		inputMhr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!noConnect()){				
					InfoDialog.SelectNumberDialog(AlphaActivity.this,
							AlphaActivity.this
									.getString(R.string.max_heart_rate),
							new OnDialogClickListener() {
								@Override
								public void doThingByView(int index,
										int type, View parm) {
								}
	
								@Override
								public void doThing(int index, int type,
										String parm) {
									// Empty or non-integer text from the number dialog is ignored
									// without any message.
									if (!StringUtils.isEmpty(parm)
											&& StringUtils
													.isInteger(parm)) {
										int temp = Integer.parseInt(parm);
										// Accepts 80 to 220 inclusive, the same bounds given to
										// the dialog. For example, 79 or 221 is silently dropped:
										// no progress dialog appears and profileData is unchanged.
										if (temp < 221 && temp > 79) {
											mhrDiy.setText(parm
													+ getString(R.string.heart_beats_unit_bpm));
											profileData.mhr = temp;
											// Twelve-second timeout; it is set before saving so
											// the dialog is open while the band is contacted.
											showProgress(false, 12);
											// Only a true result from saveData(..., true) leads to
											// the CbProfile update. The dialog then waits for a
											// device reply or its timeout.
											if (MiogoApplication
													.getIntence().pModel
													.saveData(
															getApplicationContext(),
															true)) {
												CbProfile cbProfile = CbProfile.factory();
												CbProfile.ZoneSettings hrZoneSettings = cbProfile.zoneSettings;
												hrZoneSettings.HRZoneMode = profileData.modeType;
												cbProfile.maxHeartRate = profileData.mhr;
												cbProfile.toDocument();
											} else // nothing reached the band, so no reply will close the dialog
											runOnUiThread(new Runnable() {
												public void run() {
													closeProgress(true);
												}
											});
	
										}
									}
								}
							}, 80, 220, profileData.mhr);
				}
			}
		});
		
		/*** ADL mode ***/
		adlModeToggleListener = new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Ten-second timeout, removed later by DidSetDeviceOption_MIO or by the failure
				// branch below.
				showProgress(false, 10);
				// Checked sends ADL_MODE and unchecked sends REVIEW_MODE. If the request is
				// accepted, the rows switch at once and DidSetDeviceOption_MIO later confirms or
				// reverts them. If the call returns false, the toggle is set back and the failure
				// toast shown.
				if (mMIODeviceConnection.SetDeviceOption_MIO(isChecked ? ADL_MODE : REVIEW_MODE)) {
					Timber.d("adlModeToggle SetDeviceOption_MIO success");
					handleGuiAdlModeChange(isChecked);
				} else {
					Timber.d("adlModeToggle SetDeviceOption_MIO failed");
					adlModeToggle.setChecked(isChecked ? false : true);
					closeProgress(true);
				}
			}
		};
		// The listener is kept in a field so updateAdlModeNoListener can detach it and attach it
		// again.
		adlModeToggle = (ToggleButton) findViewById(R.id.adlModeToggle);
		adlModeToggle.setOnCheckedChangeListener(adlModeToggleListener);
		goalLayout = (LinearLayout) findViewById(R.id.goalLayout);
		goalLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!noConnect()){
					Intent intent = new Intent(AlphaActivity.this, GoalActivity.class);
					intent.putExtra("Alpha2", true);
					startActivity(intent);
				}
			}
		});
		
		LinearLayout divLayout = (LinearLayout) findViewById(R.id.customizeLayout);
		divLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!noConnect()){
					Intent intent = new Intent(AlphaActivity.this,
						AlphaDiyActivity.class);
					INTENT_EXTRA_ISREVIEW = "isReview";
					intent.putExtra(INTENT_EXTRA_ISREVIEW, false);
					startActivity(intent);
				}
			}
		});
		revLayout = (LinearLayout) findViewById(R.id.customizeReviewLayout);
		revLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!noConnect()){	
					Intent intent = new Intent(AlphaActivity.this,
						AlphaDiyActivity.class);
					intent.putExtra(INTENT_EXTRA_ISREVIEW, true);
					startActivity(intent);
				}
			}
		});

		LinearLayout timerLayout = (LinearLayout) findViewById(R.id.timersLayout);
		timerLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!noConnect()){
					Intent intent = new Intent(AlphaActivity.this,
							AlphaTimersActivity.class);
					startActivity(intent);
				}
			}
		});
		LinearLayout modeLayout = (LinearLayout) findViewById(R.id.modeLayout);
		modeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!noConnect()){
					// Flips between the two modes: 0 becomes 1 and 1 becomes 0.
					int index = 1-profileData.modeType;			
					// The new mode is stored, saved and synced (through syscData) only while
					// connected.
					if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
						MiogoApplication.getIntence().pModel.profileData.modeType = index;
						modeText.setText(ConfigData.modes[index]);
						MiogoApplication.getIntence().pModel.saveData(AlphaActivity.this,
								false);
						syscData();
					}
					// The CbProfile gets the new index even when the connection check above fails.
					CbProfile cbProfile = CbProfile.factory();
					CbProfile.ZoneSettings hrZoneSettings = cbProfile.zoneSettings;
					hrZoneSettings.HRZoneMode = index;
					cbProfile.toDocument();
		}}});

		audioToggle = (ToggleButton) findViewById(R.id.audioToggle);
		// The state is set before the listener is attached, so loading the stored value does not
		// trigger a band write. Only audioAlert == 1 counts as on.
		if (profileData.audioAlert == 1) {
			audioToggle.setChecked(true);
			audioToggle.setBackgroundResource(R.drawable.on);
		} else {
			audioToggle.setChecked(false);
			audioToggle.setBackgroundResource(R.drawable.off);
		}
		audioToggle
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							audioToggle.setBackgroundResource(R.drawable.on);
							profileData.setAudioAlert(1);
						} else {
							audioToggle.setBackgroundResource(R.drawable.off);
							profileData.setAudioAlert(0);
						}
						// Progress is shown before the write. saveSetting then sends the whole
						// zone setting, which includes the new audio flag taken from profileData.
						showProgress(false, 10);
						MiogoApplication.getIntence().pModel.saveData(
								getApplicationContext(), false);
						saveSetting();
						CbProfile cbProfile = CbProfile.factory();
						CbProfile.ZoneSettings zSettings = cbProfile.zoneSettings;
						zSettings.HRAlertAudioEnable = isChecked;
						cbProfile.toDocument();
					}
				});
		ledToggle = (ToggleButton) findViewById(R.id.ledToggle);
		// Same pattern as the audio toggle: alphaLed == 1 is on, and the listener is attached only
		// after the initial state is set.
		if (profileData.alphaLed == 1) {
			ledToggle.setChecked(true);
			ledToggle.setBackgroundResource(R.drawable.on);
		} else {
			ledToggle.setChecked(false);
			ledToggle.setBackgroundResource(R.drawable.off);
		}
		ledToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					ledToggle.setBackgroundResource(R.drawable.on);
					profileData.setAlphaLed(1);
				} else {
					ledToggle.setBackgroundResource(R.drawable.off);
					profileData.setAlphaLed(0);
				}
				// Same steps as the audio listener, but the profile is saved before the progress
				// dialog opens; neither step depends on the other.
				MiogoApplication.getIntence().pModel.saveData(
						getApplicationContext(), false);
				showProgress(false, 10);
				saveSetting();
				CbProfile cbProfile = CbProfile.factory();
				CbProfile.ZoneSettings zSettings = cbProfile.zoneSettings;
				zSettings.LEDAlert = isChecked;
				cbProfile.toDocument();
			}
		});
		// Any non-empty "sysc" extra starts a full settings sync; syscData waits 2 seconds before
		// sending.
		String syscExtra = getIntent().getStringExtra("sysc");
		if (!StringUtils.isEmpty(syscExtra)) {
			isSysc = true;
			syscData();
		}

		/*
		 * Get ADL mode from device.
		 * If firmware < 1.4.14 then disallow user to change state.
		 */
		DeviceData deviceData = MiogoApplication.getIntence().dModel.linkDevice;
		
		// Firmware 1.4.14 or newer (or a version that is not less than it) asks the band for its
		// option, and the answer arrives in DidGetDeviceOption_MIO. A missing device, a missing
		// version or older firmware takes the else branch.
		if (deviceData != null && deviceData.getCurFirmwareVersion() != null && deviceData.getCurFirmwareVersion().isLessThan(1, 4, 14) == false) {
			// A false return is only logged; the toggle then keeps its layout default until some
			// reply arrives.
			if (mMIODeviceConnection.GetDeviceOption_MIO() == false) {
				Timber.d("GetDeviceOption_MIO failed");
			}
			
		} else {

			// Replaces the ADL listener, so on older firmware the toggle never sends a request: it
			// is forced back to off and an update message is shown.
			adlModeToggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					adlModeToggle.setChecked(false);
					InfoDialog.showInfoDialog(AlphaActivity.this, null, getString(R.string.update_alpha2_firmware));
				}
			});
			
		}
		
	}
	
	/**
	 * Applies a state reported by the band without sending it back. With the listener detached,
	 * setChecked cannot call SetDeviceOption_MIO again; the listener is then restored.
	 */
	private void updateAdlModeNoListener(boolean isChecked) {
		adlModeToggle.setOnCheckedChangeListener(null);
		adlModeToggle.setChecked(isChecked);
		handleGuiAdlModeChange(isChecked);
		adlModeToggle.setOnCheckedChangeListener(adlModeToggleListener);
	}
	
	/**
	 * Keeps exactly one of the goal and review rows visible: checked (ADL) shows the goal row,
	 * unchecked shows the review row.
	 */
	private void handleGuiAdlModeChange(boolean isChecked) {
		if (isChecked) {
			adlModeToggle.setBackgroundResource(R.drawable.on);
			revLayout.setVisibility(View.GONE);
			goalLayout.setVisibility(View.VISIBLE);
		} else {
			adlModeToggle.setBackgroundResource(R.drawable.off);
			revLayout.setVisibility(View.VISIBLE);
			goalLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Wires the name row. Tapping the label swaps it for an editor, and the IME done action sends
	 * the new name the same way as the done button, except that it never closes the screen.
	 */
	private void initDeviceNameLayout() {

		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		View deviceNameLayout = findViewById(R.id.editNameLayout);
		
		deviceName = (TextView) findViewById(R.id.textViewDeviceName);
		if (MiogoApplication.getIntence().dModel.linkDevice != null) {
			deviceName.setText(MiogoApplication.getIntence().dModel.linkDevice.deviceName);
		}
		
		deviceNameEditText = (EditText) findViewById(R.id.editTextDeviceName);
		// Restricts the characters that can be typed using the range filter from Utils.
		InputFilter filter = Utils.getAcceptedCharactersRangeInputFilter(this);
		deviceNameEditText.setFilters(new InputFilter[] { filter });
		
		deviceNameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (deviceName.getVisibility() == View.VISIBLE) {
					deviceNameEditText.setVisibility(View.VISIBLE);
					// The editor is seeded with the text before the first hyphen of the label. For
					// example, "Run-2" becomes "Run"; a label without a hyphen is used whole.
					deviceNameEditText.setText(deviceName.getText().toString().split("-")[0]);
					deviceName.setVisibility(View.GONE);
					deviceNameEditText.requestFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.showSoftInput(deviceNameEditText, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		});
		deviceNameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the done action is handled; the unchanged case leaves the editor open.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					String editedName = deviceNameEditText.getText().toString() + getString(R.string.set_device_name_alpha2);
					if (editedName.equals(deviceName.getText().toString()) == false) { // only send new name to device if it's different
						deviceName.setText(editedName);
						deviceNameEditText.setVisibility(View.GONE);
						deviceName.setVisibility(View.VISIBLE);
						saveDeviceName(deviceNameEditText.getText().toString());
					}
				}
				// Returning false leaves the event unconsumed, so the keyboard's default handling
				// of the action still runs.
				return false;
			}
		});
	}
	
	/**
	 * Sends the typed name, without the label suffix, after a 200 ms delay. The timer thread posts
	 * back to the UI thread before it touches views or the connection.
	 */
	private void saveDeviceName(final String editedName) {
		
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), editedName);
		
		// set device name on device
		new Timer().schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						// Sends only if the shared connection is up and a linked device exists.
						// Otherwise nothing is sent and no progress dialog appears.
						if (MiogoApplication.getIntence().deviceConnection != null && MiogoApplication.getIntence().deviceConnection.isConnected() && MiogoApplication
								.getIntence().dModel.linkDevice != null) {
							// The band's reply arrives in onSetDeviceName, which closes this
							// dialog; otherwise the 10-second timeout closes it.
							showProgress(true, 10);
							MiogoApplication.getIntence().deviceConnection
									.SetDeviceName_MIO(editedName);
						}
					}
				});
			}
		}, 200);

	}

	/**
	 * Unregisters all five callbacks set in onResume, so a paused screen no longer gets device
	 * events. It also closes any progress dialog and cancels its timeout, without the failure
	 * toast.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mMIODeviceConnection != null) {
			mMIODeviceConnection.setMioDeviceCallBack(null);
			mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(null);
			mMIODeviceConnection.SetMioDeviceHRMCallback_MIO(null);
			mMIODeviceConnection.SetMioDeviceRSSICallback_MIO(null);
			mMIODeviceConnection.SetMioDeviceBatteryCallback_MIO(null);
		}
		closeProgress(false);
	}

	/**
	 * Refreshes the screen each time it returns to the front: the mode text (which other screens
	 * can change), the connection reference, the callbacks and the header. If a disconnect was
	 * reported while the screen was away, it finishes instead and flags DrivceSetupActivity to
	 * reconnect.
	 */
	@Override
	protected void onResume() {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		super.onResume();
		// Hides the Bluetooth-off text, which OnBluetoothClosed_MIO shows.
		TextView ble = (TextView) findViewById(R.id.bltTxt);
		ble.setVisibility(View.GONE);
		if (!isConnect) {
			DrivceSetupActivity.getIntence().isReconnect = true;
			finish();
		} else {
			modeText.setText(ConfigData.modes[profileData.modeType]);
			mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
			if (mMIODeviceConnection != null) {
				mMIODeviceConnection.setMioDeviceCallBack(this);
				mMIODeviceConnection
						.SetMioDeviceConnectionCallback_MIO(connectionStateCallback);
				mMIODeviceConnection.SetMioDeviceHRMCallback_MIO(hrmStateCallback);
				mMIODeviceConnection
						.SetMioDeviceRSSICallback_MIO(rssiStateCallback);
				mMIODeviceConnection
						.SetMioDeviceBatteryCallback_MIO(batteryStateCallback);
				// The connected header: a white heart with an empty value until the first reading
				// arrives in hrmStateCallback.
				if (mMIODeviceConnection.isConnected()) {
					heartTxt.setText("");
					heartImg.setImageResource(R.drawable.heart_w);
					DeviceData dd = MiogoApplication.getIntence().dModel.linkDevice;
					if (dd != null) {
						rateTxt1.setTextSize(30);
						// Show type picks the device picture and name. Types 0 to 3 each have
						// their own image, and any other value falls back to the generic one; only
						// type 3 uses the smaller 20 text size instead of 30.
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
						}
					}
					// The level arrives asynchronously in batteryStateCallback, which sets the
					// battery icon.
					mMIODeviceConnection.readBatteryLevel();
				} else {
					// Disconnected header: grey heart, placeholder text, and the battery icon
					// hidden.
					heartTxt.setText(R.string.blank_heart_rate);
					heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
					heartImg.setImageResource(R.drawable.heart_grey);
					rateTxt.setVisibility(View.VISIBLE);
					rateTxt1.setVisibility(View.GONE);
					rateTxt2.setVisibility(View.GONE);
					battleImg.setVisibility(View.GONE);
					deviceImg.setImageResource(R.drawable.bc_alpha_w);
				}
			}

		}
	}

	/**
	 * Receives the result of SetMioDeviceHRZoneSetting_MIO; saveSetting registers it before each
	 * write. Both outcomes close the progress dialog and show a toast.
	 */
	private MioDeviceConnection.MioDeviceHRZoneSettingCallback hrZoneSettingCallback = 
			new MioDeviceConnection.MioDeviceHRZoneSettingCallback() {
				
		@Override
		public void OnSettingSuccess_MIO() {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
			closeProgress(false);
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(AlphaActivity.this,
							AlphaActivity.this
									.getString(R.string.toast_set_success),
							Toast.LENGTH_SHORT).show();
					// Only the first success after a "sysc" launch does this. For show type 3, the
					// profile is saved with the true flag 200 ms later on the UI thread.
					if (isSysc) {
						isSysc = false;
						DeviceData dd = MiogoApplication.getIntence().dModel.linkDevice;
						if (dd != null && dd.getShowType() == 3) {
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								public void run() {
									runOnUiThread(new Runnable() {
										public void run() {
											MiogoApplication
													.getIntence().pModel
													.saveData(
															AlphaActivity.this
																	.getApplicationContext(),
															true);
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
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(),
					errorcode);
			// Closes without the failure toast because this method shows its own failure toast
			// right after.
			closeProgress(false);
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(AlphaActivity.this,
							AlphaActivity.this
									.getString(R.string.toast_set_failed),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	};

	/**
	 * Colours the live heart rate by zone. Each reading also stamps DrivceSetupActivity.curTime
	 * with the current time.
	 */
	private MioDeviceConnection.MioDeviceHRMCallback hrmStateCallback = new MioDeviceConnection.MioDeviceHRMCallback() {
		@Override
		public void OnDeviceHRMChanged_MIO(final int hrmValue) {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(),
					hrmValue);
			DrivceSetupActivity.getIntence().curTime = System
					.currentTimeMillis();
			runOnUiThread(new Runnable() {
				public void run() {
					if (mMIODeviceConnection != null
							&& mMIODeviceConnection.isConnected()) {
						// A value of 0 shows an empty reading with a white heart, not a zone
						// colour.
						if (hrmValue == 0
								&& mMIODeviceConnection != null
								&& mMIODeviceConnection.isConnected()) {
							heartTxt.setText("");
							heartImg.setImageResource(R.drawable.heart_w);
						} else {
							heartTxt.setText(hrmValue + "");
							// Mode 0 uses three bands, with upperLimit included in the middle one.
							// For example, with lowerLimit 100 and upperLimit 140: 99 is blue, 100
							// to 140 is green, and 141 is red.
							if (MiogoApplication.getIntence().pModel.profileData.modeType == 0) {
								if (hrmValue < MiogoApplication.getIntence().pModel.profileData.lowerLimit) {
									heartTxt.setTextColor(getResources().getColor(
											R.color.text_blue));
									heartImg.setImageResource(R.drawable.heart_b);
								} else if (hrmValue < MiogoApplication
										.getIntence().pModel.profileData.upperLimit + 1) {
									heartTxt.setTextColor(getResources().getColor(
											R.color.text_green));
									heartImg.setImageResource(R.drawable.heart_g);
								} else {
									heartTxt.setTextColor(getResources().getColor(
											R.color.text_red));
									heartImg.setImageResource(R.drawable.heart_r);
								}
							} else {
								// In the other mode, each limit is an exclusive upper bound,
								// checked in order from limit1 to limit5. A value at or above
								// limit5 is red, so the limits must rise for every band to be
								// reachable.
								if (hrmValue < MiogoApplication.getIntence().pModel.profileData.limit1) {
									heartTxt.setTextColor(getResources().getColor(
											R.color.text_blue1));
									heartImg.setImageResource(R.drawable.heart_c);
								} else if (hrmValue < MiogoApplication
										.getIntence().pModel.profileData.limit2) {
									heartTxt.setTextColor(getResources().getColor(
											R.color.text_blue));
									heartImg.setImageResource(R.drawable.heart_b);
								} else if (hrmValue < MiogoApplication
										.getIntence().pModel.profileData.limit3) {
									heartTxt.setTextColor(getResources().getColor(
											R.color.text_green));
									heartImg.setImageResource(R.drawable.heart_g);
								} else if (hrmValue < MiogoApplication
										.getIntence().pModel.profileData.limit4) {
									heartTxt.setTextColor(getResources().getColor(
											R.color.text_yellow));
									heartImg.setImageResource(R.drawable.heart_y);
								} else if (hrmValue < MiogoApplication
										.getIntence().pModel.profileData.limit5) {
									heartTxt.setTextColor(getResources().getColor(
											R.color.text_pink));
									heartImg.setImageResource(R.drawable.heart_m);
								} else {
									heartTxt.setTextColor(getResources().getColor(
											R.color.text_red));
									heartImg.setImageResource(R.drawable.heart_r);
								}
							}
						}
					} else {
						heartTxt.setText(R.string.blank_heart_rate);
						heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
						heartImg.setImageResource(R.drawable.heart_grey);
					}

				}
			});
		}
	};

	/**
	 * Signal strength is not shown; the posted runnable is empty.
	 */
	private MioDeviceConnection.MioDeviceRSSICallback rssiStateCallback = new MioDeviceConnection.MioDeviceRSSICallback() {
		@Override
		public void OnDeviceRSSIChanged_MIO(final int rssiValue) {
			runOnUiThread(new Runnable() {
				public void run() {
				}
			});
		}
	};

	/**
	 * Maps the battery percentage to six icons: above 80 is b6, 61 to 80 is b5, 41 to 60 is b4, 21
	 * to 40 is b3, 6 to 20 is b2, and 5 or less is b1. For example, 45 gives b4.
	 */
	private MioDeviceConnection.MioDeviceBatteryCallback batteryStateCallback = new MioDeviceConnection.MioDeviceBatteryCallback() {
		@Override
		public void OnDeviceBatteryChanged_MIO(final int level) {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(),
					level);
			if (mMIODeviceConnection != null
					&& mMIODeviceConnection.isConnected()
					&& MiogoApplication.getIntence().dModel.linkDevice != null) {
				runOnUiThread(new Runnable() {
					public void run() {
						// For show type 3, the icon is updated but not made visible, so it stays
						// hidden if it was hidden.
						if (!battleImg.isShown()
								&& MiogoApplication.getIntence().dModel.linkDevice.getShowType() != 3) {
							battleImg.setVisibility(View.VISIBLE);
						}
						if (level > 80) {
							battleImg.setImageResource(R.drawable.b6);
						} else if (level > 60) {
							battleImg.setImageResource(R.drawable.b5);
						} else if (level > 40) {
							battleImg.setImageResource(R.drawable.b4);
						} else if (level > 20) {
							battleImg.setImageResource(R.drawable.b3);
						} else if (level > 5) {
							battleImg.setImageResource(R.drawable.b2);
						} else {
							battleImg.setImageResource(R.drawable.b1);
						}
					}
				});
			} else {
				// Without a connection or a linked device, the icon is hidden whatever the level.
				runOnUiThread(new Runnable() {
					public void run() {
						battleImg.setVisibility(View.GONE);
					}
				});
			}
		}
	};

	/**
	 * Each connection event updates isConnect and this screen's views, and is also passed on to
	 * DrivceSetupActivity's own connection callback.
	 */
	private MioDeviceConnection.MioDeviceConnectionCallback connectionStateCallback = new MioDeviceConnection.MioDeviceConnectionCallback() {
		@Override
		public void OnDeviceConnected_MIO(final String deviceAddress, final String deviceUID) {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(),
					deviceAddress, deviceUID);
			runOnUiThread(new Runnable() {
				public void run() {
					((TextView) findViewById(R.id.bltTxt)).setVisibility(View.GONE);
				}
			});
			// Re-enables onResume and noConnect after an earlier disconnect.
			isConnect = true;
			DrivceSetupActivity.getIntence().connectionStateCallback
					.OnDeviceConnected_MIO(deviceAddress, deviceUID);
			runOnUiThread(new Runnable() {
				public void run() {
					DeviceData dd = MiogoApplication.getIntence().dModel.linkDevice;
					if (dd != null) {
						rateTxt1.setTextSize(30);
						// Only show type 3 refreshes the header here; other types keep what
						// onResume drew.
						switch (dd.getShowType()) {
						case 3:
							deviceImg.setImageResource(R.drawable.bc_alpha);
							rateTxt.setVisibility(View.GONE);
							rateTxt1.setVisibility(View.VISIBLE);
							rateTxt1.setTextSize(20);
							rateTxt1.setText(R.string.device_name_alpha2);
							rateTxt2.setVisibility(View.VISIBLE);
							break;
						default:
							break;
						}
					}
				}
			});
		}

		@Override
		public void OnDeviceDisconnected_MIO(final String deviceAddress, final String deviceUID) {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(),
					deviceAddress, deviceUID);
			// Makes the next onResume or noConnect finish the screen and ask DrivceSetupActivity
			// to reconnect.
			isConnect = false;
			DrivceSetupActivity.getIntence().connectionStateCallback
					.OnDeviceDisconnected_MIO(deviceAddress, deviceUID);
			runOnUiThread(new Runnable() {
				public void run() {
					heartTxt.setText(R.string.blank_heart_rate);
					heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
					heartImg.setImageResource(R.drawable.heart_grey);
					rateTxt.setVisibility(View.VISIBLE);
					rateTxt1.setVisibility(View.GONE);
					rateTxt2.setVisibility(View.GONE);
					battleImg.setVisibility(View.GONE);
					deviceImg.setImageResource(R.drawable.bc_alpha_w);
				}
			});
		}

		@Override
		public void OnBluetoothClosed_MIO(final String deviceAddress, final String deviceUID) {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(),
					deviceAddress, deviceUID);
			// Treated like a disconnect, but the Bluetooth-off text is shown; onResume hides it
			// again.
			isConnect = false;
			DrivceSetupActivity.getIntence().connectionStateCallback
					.OnBluetoothClosed_MIO(deviceAddress, deviceUID);
			runOnUiThread(new Runnable() {
				public void run() {
					((TextView) findViewById(R.id.bltTxt)).setVisibility(View.VISIBLE);
				}
			});
		}
	};

	/**
	 * Events this screen does not use have empty bodies, which ignore them.
	 */
	@Override
	public void onGetUserInfo(MioUserSetting.UserInfo userinfo, byte arg1) {
		
	}

	/**
	 * Reply to a user-info write: 0 means success, and any other code shows the failure toast.
	 */
	@Override
	public void onSetUserInfo(final byte arg0) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), arg0);
		runOnUiThread(new Runnable() {
			public void run() {
				closeProgress(false);
				if (arg0 == 0) {
					InfoDialog.showToast(getApplicationContext(),
							getString(R.string.toast_set_success));
				} else {
					InfoDialog.showToast(getApplicationContext(),
							getString(R.string.toast_set_failed));
				}
			}
		});
	}

	@Override
	public void onSyncRecordTimeOut(int index) {
		
	}

	@Override
	public void onGetRTCTime(MioUserSetting.RTCSetting arg0, byte arg1) {
		
	}

	@Override
	public void onResumeDownLoadTask() {
		
	}

	@Override
	public void onSetRTCTime(byte arg0) {
		
	}

	@Override
	public void onAirplaneModeEnable(byte arg0) {
		
	}

	/**
	 * Opens a 12-second progress dialog, then calls saveSetting on the UI thread after 2 seconds.
	 * The timeout therefore allows about 10 seconds for the band's reply.
	 */
	public void syscData() {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		showProgress(false, 12);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						saveSetting();
					}
				});
			}
		}, 2000);
	}

	/**
	 * Returns true when there is no connection, it is down, or there is no linked device, and
	 * shows the disconnected toast in each of these cases. The screen is finished only if a
	 * disconnect was reported; for example, a live connection with linkDevice null returns true
	 * and the screen stays open.
	 */
	public boolean noConnect() {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());

		boolean result = false;
		if (mMIODeviceConnection == null
				|| !mMIODeviceConnection.isConnected()
				|| MiogoApplication.getIntence().dModel.linkDevice == null) {
			if (!isConnect) {
				DrivceSetupActivity.getIntence().isReconnect = true;
				finish();
			}
			InfoDialog.showToast(AlphaActivity.this,
					getString(R.string.dialog_message_disconnected));
			result = true;
		}
		return result;
	}

	/**
	 * Cancels the pending timeout first, so it cannot fire after the dialog is gone, then
	 * dismisses the dialog if it is showing. A true flag shows the failure toast even when no
	 * dialog was open.
	 */
	public void closeProgress(boolean flag) {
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
			if (flag) {
				InfoDialog.showToast(getApplicationContext(),
						getString(R.string.toast_set_failed));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes any earlier dialog and timeout, so only one timeout is pending at a time. It then
	 * posts conRunnable after seconds * 1000 ms (12 gives 12000 ms) and opens a new loading
	 * dialog; flag is passed on to createLoadingDialog unchanged.
	 */
	public void showProgress(boolean flag, int seconds) {
		closeProgress(false);
		try {
			conHandler.postDelayed(conRunnable, seconds * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressDialog = InfoDialog.createLoadingDialog(this,
				getString(R.string.loadingDialog_msg_please_wait), flag);
		progressDialog.show();
	}

	@Override
	public void DidSendCMDTimeOut_MIO() {
	}

	@Override
	public void DidEndSYNC(byte arg0) {
	}

	@Override
	public void onSendCMD(MioDeviceInterface.CMD_TYPE arg0, byte arg1) {
	}

	@Override
	public void onSetDisplay(byte arg0) {
	}

	/**
	 * Only logged; the display settings are not used on this screen.
	 */
	@Override
	public void onGetDisplay(MioUserSetting.FuseDisplay fuseDisplay, byte respCode) {
		Timber.d("onGetDisplay fuseDisplay=%s respCode=%d", fuseDisplay, respCode);
	}

	@Override
	public void onDeleteRecord(MioUserSetting.RType arg0, MioUserSetting.DelOPType arg1, byte arg2) {
	}

	@Override
	public void onGetWorkoutRecord(MioUserSetting.WorkoutRecord record, short startIndex,
			short counter, byte arg3) {
	}

	@Override
	public void onGetTotalNumbersOfWorkoutRecord(short total, byte respCode) {
	}

	@Override
	public void onGetDeviceName(String name, byte arg1) {
	}
	
	/**
	 * When the device accepts the name, after 200 ms the displayed label (typed text plus suffix)
	 * is copied into linkDevice and persisted. The screen closes only when the rename was started
	 * from the done button.
	 */
	@Override
	public void onSetDeviceName(byte respCode) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), respCode);
		// A non-zero code means the band refused the name. The failure toast is shown and the
		// deferred close is cancelled, so a later successful rename from the keyboard cannot close
		// the screen.
		closeProgress(respCode != 0);
		if (respCode != 0) {
			shouldCloseAfterDone = false;
			return;
		}
		new Timer().schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						
						if (MiogoApplication.getIntence().dModel.linkDevice != null) {
							MiogoApplication.getIntence().dModel.linkDevice.deviceName = ((TextView) findViewById(R.id.textViewDeviceName)).getText().toString();
							MiogoApplication.getIntence().dModel.updateData(AlphaActivity.this,
									MiogoApplication.getIntence().dModel.linkDevice);
						}
						if (shouldCloseAfterDone) {
							onBackPressed();
						}
					}
				});
			}
		}, 200);
	}
	
	/**
	 * Only shows a toast for the goal write (0 means success); no progress dialog is closed here.
	 */
	@Override
	public void onSetDailyGoal(byte arg0) {
		Timber.d("onSetDailyGoal arg0=%d", arg0);
		final byte respCode = arg0;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (respCode == 0) {
					InfoDialog.showToast(AlphaActivity.this, getString(R.string.toast_set_success));
				} else {
					InfoDialog.showToast(AlphaActivity.this, getString(R.string.toast_set_failed));
				}
			}
		});
	}

	@Override
	public void onGetDailyGoal(MioUserSetting.GoalSetting goal, byte arg1) {
	}

	@Override
	public void onGetTodayADLRecord(MioUserSetting.ADLTodayData todayData, byte arg1) {
	}

	@Override
	public void onResetTodayADLRecord(byte arg0) {
	}

	@Override
	public void OnSyscDeviceSensorData_MIO(int arg0, MioUserSetting.ExerciseTimerSyncData arg1) {
	}

	@Override
	public void onSyscTimerSenserData_MIO(int index, MioUserSetting.ExerciseTimerSyncData timerData) {
	}

	@Override
	public void onGetDeviceStatus(byte arg0, MioUserSetting.FuseDeviceStatus fuseDeviceStatus) {
	}

	/**
	 * respCode is only logged. An optCode of ADL_MODE checks the toggle, and any other value
	 * unchecks it, without sending anything back to the band.
	 */
	@Override
	public void DidGetDeviceOption_MIO(byte respCode, final byte optCode) {
		Timber.d("DidGetDeviceOption_MIO respCode=%d optCode=%d", respCode, optCode);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateAdlModeNoListener(optCode == ADL_MODE);
			}
		});
	}

	/**
	 * Code 0 confirms the switch already shown by the toggle listener. Any other code reverts it
	 * without another request; for example, turning ADL on and getting 1 back turns the toggle off
	 * again, shows the review row and shows the failure toast.
	 */
	@Override
	public void DidSetDeviceOption_MIO(byte respCode) {
		Timber.d("DidSetDeviceOption_MIO respCode=%d", respCode);
		final byte finalRespCode = respCode;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (finalRespCode == 0) {
					closeProgress(false);
					InfoDialog.showToast(AlphaActivity.this, getString(R.string.toast_set_success));
				} else {
					updateAdlModeNoListener(!adlModeToggle.isChecked());
					closeProgress(true);
				}
			}
		});
	}

	@Override
	public void onGetExerciseSetting(MioUserSetting.ExerciseSetting exerciseSetting, byte respCode) {
	}

	@Override
	public void onSetExerciseSetting(byte respCode) {
	}

	@Override
	public void onDeleteAlpha2Record(MioUserSetting.DelOPType op, byte respCode) {
	}

	@Override
	public void onGetAlpha2Record(MioUserSetting.ExerciseRecord record, short startIndex,
			short counter, byte respCode) {
	}

	@Override
	public void onGetUserScreen(MioUserSetting.UserScreenData screenData, byte respCode) {
	}

	@Override
	public void onSetUserScreen(byte respCode) {
	}

	@Override
	public void onGetRecordOfDailyADL(MioUserSetting.ADLDailyData dailyData,
			short startIndex, short counter, byte respCode) {
	}

	@Override
	public void onSendGpsData(byte respCode) {
	}

	@Override
	public void DidSetMisc1_MIO(byte respCode) {
	}

	@Override
	public void DidGetMisc1_MIO(MioUserSetting.MIOMisc1Data misc1Data, byte respCode) {
	}

	/**
	 * Sends every zone and alert setting from profileData to the band in one write. It does
	 * nothing more than close the progress dialog when noConnect reports no connection; noConnect
	 * has already shown its toast.
	 */
	private void saveSetting() {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		if (noConnect()) {
			closeProgress(false);
		} else {
			final MioDeviceHRZoneSetting zoneSetting = mMIODeviceConnection
					.GetHRZoneSetting_MIO();
			if (zoneSetting != null) {
				// The mapping is inverted: modeType 0 sends zone type 1, and any other modeType
				// sends zone type 0.
				if (profileData.modeType == 0)
					zoneSetting.SetHRZoneType_MIO(1);
				else
					zoneSetting.SetHRZoneType_MIO(0);
				if (MiogoApplication.getIntence().dModel.linkDevice != null) {
					zoneSetting.setMaxHeartRate(profileData.mhr);
				}
				// Both limit sets are sent whichever mode is active: the 3-zone lower and upper
				// limits and the five 5-zone limits.
				zoneSetting
						.SetHR3ZoneLowLimit_MIO(profileData.lowerLimit);
				zoneSetting
						.SetHR3ZoneUpperLimit_MIO(profileData.upperLimit);
				zoneSetting.SetHR5ZoneLimit0_MIO(profileData.limit1);
				zoneSetting.SetHR5ZoneLimit1_MIO(profileData.limit2);
				zoneSetting.SetHR5ZoneLimit2_MIO(profileData.limit3);
				zoneSetting.SetHR5ZoneLimit3_MIO(profileData.limit4);
				zoneSetting.SetHR5ZoneLimit4_MIO(profileData.limit5);
				// The CbProfile receives the same alert flags sent to the band just below.
				CbProfile cbProfile = CbProfile.factory();
				CbProfile.ZoneSettings zSettings = cbProfile.zoneSettings;
				zSettings.HRAlertAudioEnable = profileData.audioAlert == 1 ? true
						: false;
				zSettings.LEDAlert = profileData.alphaLed == 1 ? true : false;
				cbProfile.toDocument();
				if (profileData.audioAlert == 1)
					zoneSetting.setHRAlertAudioEnable_MIO(true);
				else
					zoneSetting.setHRAlertAudioEnable_MIO(false);
				if (profileData.alphaLed == 1)
					zoneSetting.setHRAlertLEDEnable_MIO(true);
				else
					zoneSetting.setHRAlertLEDEnable_MIO(false);

				// Registered before the write, so its reply reaches hrZoneSettingCallback, which
				// closes the dialog.
				mMIODeviceConnection
						.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
				// A false return means the write was not started and no reply will come, so the
				// dialog is closed at once with the failure toast.
				if (!mMIODeviceConnection.SetMioDeviceHRZoneSetting_MIO(zoneSetting))
					closeProgress(true);
			} else {
				// With no zone setting object from the connection, nothing is sent and the dialog
				// closes without a toast.
				closeProgress(false);
			}
		}
	}

	@Override
	public void onSetStrideCali(byte respCode) {
		
	}
	
	@Override
	public void onGetStrideCali(byte respCode, MioUserSetting.StridCaliData strideCaliData) {
		
	}
	
	@Override
	public void onSendRunCmd_MIO(byte respCode) {
		
	}

	@Override
	public void onGetVeloDeviceStatus(byte respCode, MioUserSetting.VeloDeviceStatus status) {
		
	}

	@Override
	public void onGetVeloRecord(MioUserSetting.VeloRecordData data, short startIndex, short recordNum,
			byte respCode) {
		
	}

	@Override
	public void onDeleteVeloRecord(MioUserSetting.RType recordType, MioUserSetting.DelOPType op, byte respCode) {
		
	}

	@Override
	public void DidGetSleepTrackList_MIO(List<MioUserSetting.OneHourSleepTracking> sleepTrackList,
			byte respCode) {
		
	}
	
	@Override
	public void DidDeleteAllActivityRecord_MIO(MioUserSetting.RType recordType, MioUserSetting.DelOPType op, byte respCode) {
		
	}
	
}
