/*
 * Runs the settings screen for a connected band and its bike sensors. Taps on the screen write
 * heart-rate zone, LED, alert, bike profile, work mode and device name settings through the shared
 * MioDeviceConnection, and SDK callbacks feed live heart rate, speed, cadence and battery values
 * back into the views. Settings are stored first in the application-wide profile and bike models
 * and then sent to the band. Most writes open a loading dialog through showProgress, and its
 * timeout reports failure unless a reply callback calls closeProgress first. onResume attaches
 * this activity and its callback objects to the connection and onPause detaches them, and a
 * non-empty "sysc" extra starts a chain of writes that the reply callbacks advance through
 * syscIndex.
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
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.renvolix.android.ble.sdk.MioBikeSensorCallBack;
import com.renvolix.android.ble.sdk.MioBikeSensorInterface;
import com.renvolix.android.ble.sdk.MioBikeSensorInterface.BikeNum;
import com.renvolix.android.ble.sdk.MioBikeSensorInterface.VeloAppType;
import com.renvolix.android.ble.sdk.MioBikeSensorSetting;
import com.renvolix.android.ble.sdk.MioDeviceCallBack;
import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceConnection.MioDeviceBatteryCallback;
import com.renvolix.android.ble.sdk.MioDeviceConnection.MioDeviceHRMCallback;
import com.renvolix.android.ble.sdk.MioDeviceConnection.MioDeviceHRZoneSettingCallback;
import com.renvolix.android.ble.sdk.MioDeviceConnection.MioDeviceRSSICallback;
import com.renvolix.android.ble.sdk.MioDeviceHRZoneSetting;
import com.renvolix.android.ble.sdk.MioDeviceInterface;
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
import com.obtenia.libs.base.utils.Utils;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.CbModel.CbProfile.ZoneSettings;
import com.obtenia.miogo.data.BikeData;
import com.obtenia.miogo.data.ConfigData;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.data.ProfileData;
import com.obtenia.miogo.model.BikeModel;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VeloSetupActivity extends Activity implements
		MioBikeSensorCallBack, MioDeviceCallBack {
	/**
	 * Set in onCreate and returned by getInstance, so callers get the most recently created
	 * instance; it is null until the first onCreate.
	 */
	private static VeloSetupActivity velo;
	/**
	 * Holds the chosen bike number and enabled channels; each bike selection path updates it just
	 * before the matching work mode write.
	 */
	private MioBikeSensorSetting sensorSetting = null;
	/**
	 * Taken from the application in onCreate and may be null, which is why the connection checks
	 * below test for null before isConnected.
	 */
	private MioDeviceConnection mMIODeviceConnection;
	/**
	 * isSpeed and isCondance are true while the speed or cadence readout is idle. The first
	 * positive reading turns its icon green and clears the flag, and a zero reading or any view
	 * reset sets it again.
	 */
	private boolean isSpeed = true;
	private boolean isCondance = true;
	private ImageView condanceImg;
	private ImageView speedImg;
	private TextView speedTxt;
	private TextView condanceTxt;
	private TextView modeText;
	private TextView velomodeText;
	private TextView defaultText;
	private TextView powerTxt; 
	private ImageView deviceImg;
	private TextView timeTxt;
	private TextView mhrDiy;
	private ProfileData profileData;
	/**
	 * Set to 0 just before a work mode write made by a bike selection; onVeloWorkModeSet sees the
	 * 0, resets it to -1 and re-reads the active bike.
	 */
	private int setIndex = -1;
	private Dialog progressDialog;
	/**
	 * True while the chained writes started by the "sysc" extra are running. syscIndex tells the
	 * replies which step is current: 0 while the zone reply is awaited, 1 while onSetUserInfo may
	 * continue, 2 during the bike profile write, and -1 when idle.
	 */
	private boolean isSysc = false;
	private int syscIndex = -1;
	/**
	 * Set by resetModel when the bike just edited is the selected one; the next onResume switches
	 * the band back to all bikes and clears it.
	 */
	private boolean isReset = false;
	/**
	 * Cleared by the disconnect and Bluetooth-closed callbacks and set again on connect; while it
	 * is false, onResume and noConnect close the screen.
	 */
	private boolean isConnect = true;

	private ImageView heartImg;
	private TextView heartTxt;
	/**
	 * rateTxt is the notice shown while disconnected; rateTxt1 and rateTxt2 show the device name
	 * when connected, and the connection paths swap their visibility.
	 */
	private TextView rateTxt,rateTxt1,rateTxt2;
	private ImageView battleImg;

	private LinearLayout bikeLayout;

	private ToggleButton alertToggle;

	public static VeloSetupActivity getInstance() {
		return velo;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.velo_setup);
		velo = this;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// The connection belongs to the application object; this screen only attaches callbacks to
		// it and sends commands through it.
		mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
		// Firmware text and the bike sensor callback are set here only when the band is already
		// connected as the screen is created.
		if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
			ImageView img = (ImageView)findViewById(R.id.titleImg);
			img.setImageResource(R.drawable.bc_velo);

			mMIODeviceConnection.SetBikeSensorCallBack_MIO(this);
			((TextView) findViewById(R.id.firmware_version_text)).setText(mMIODeviceConnection
					.GetMioDeviceInformation_MIO() .GetDeviceUIFirmwareRevision_MIO());
		}

		// Has to run before the Done listener can fire, because it assigns deviceName and
		// deviceNameEditText, which that listener reads.
		initDeviceNameLayout();
		findViewById(R.id.doneBtn).setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
				Intent intent = new Intent(VeloSetupActivity.this, DeviceDataActivity.class);
				// With the name editor open, the new label is the typed text plus a fixed suffix
				// string. An unchanged name just leaves for DeviceDataActivity. A changed name is
				// sent to the band, and shouldCloseAfterDone makes onSetDeviceName close the
				// screen once the band confirms.
				if (deviceNameEditText.getVisibility() == View.VISIBLE) {
					String editedName = deviceNameEditText.getText().toString() + getString(R.string.set_devicename_velo);
					if (editedName.equals(deviceName.getText().toString())) {
						startActivity(intent);
						onBackPressed();
						return;
					}
					deviceName.setText(editedName);
					// 取消修改设备名称
					deviceNameEditText.setVisibility(View.GONE);
					deviceName.setVisibility(View.VISIBLE);
					// Only the typed text is sent, without the suffix; the label keeps the
					// suffixed form.
					saveDeviceName(deviceNameEditText.getText().toString());	
					shouldCloseAfterDone = true;
				} else {
					startActivity(intent);
					onBackPressed();
				}	
			}		
		});

		// 点击断开设备显示对话框
		findViewById(R.id.disconnectLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				InfoDialog.showExitDialog(VeloSetupActivity.this, getString(R.string.disconnect_dialog_title), 
						getString(R.string.disconnect_dialog_message), new OnDialogClickListener() {
							@Override
							public void doThingByView(int index, int type, View parm) {
							}
							@Override
							public void doThing(int index, int type, String parm) {
								// Only index 0 from the dialog acts, and only when the setup
								// screen instance exists. Its shoudDisconnect flag is set before
								// this screen finishes.
								if (index == 0 && DrivceSetupActivity.getIntence() != null) {
									DrivceSetupActivity.getIntence().shoudDisconnect = true;
									VeloSetupActivity.this.finish();
								}
							}
				}, 1);

			}
		});

		heartImg = (ImageView)findViewById(R.id.img3);
		sensorSetting  = new MioBikeSensorSetting();
		// Same object as the application's profile model data, so changes made through this field
		// are what pModel.saveData stores.
		profileData = MiogoApplication.getIntence().pModel.profileData;
		speedImg = (ImageView)findViewById(R.id.speedImg);
		condanceImg = (ImageView)findViewById(R.id.candanceImg); 
		heartTxt = (TextView)findViewById(R.id.heartTxt);
		rateTxt = (TextView)findViewById(R.id.rateTxt);
		rateTxt1 = (TextView)findViewById(R.id.rateTxt1);
		rateTxt2 = (TextView)findViewById(R.id.rateTxt2);
		battleImg = (ImageView)findViewById(R.id.battleImg);

		speedTxt = (TextView)findViewById(R.id.speedTxt);
		// unit 0 selects the mile-based labels; any other value uses the kilometre labels.
		if(MiogoApplication.getIntence().pModel.profileData.unit==0){
			speedTxt.setText(R.string.speed_unit_velo_mph);
		} else {
			speedTxt.setText(R.string.unit_velo_kph);
		}
		condanceTxt = (TextView)findViewById(R.id.condanceTxt);
		condanceTxt.setText(R.string.unit_velo_rpm);
		powerTxt = (TextView)findViewById(R.id.powerTxt);
		deviceImg=(ImageView)findViewById(R.id.img2); 
		timeTxt=(TextView)findViewById(R.id.timeTxt);
		// led, modeType and veloMode are used as indexes into ConfigData arrays, so their stored
		// values must stay inside those arrays.
		timeTxt.setText(ConfigData.led[profileData.led]);
		modeText=(TextView)findViewById(R.id.modeTxt);
		modeText.setText(ConfigData.modes[profileData.modeType]);
		velomodeText =(TextView)findViewById(R.id.mioTxt);
		velomodeText.setText(ConfigData.velomode[profileData.veloMode]);
		defaultText=(TextView)findViewById(R.id.defaultTxt);
		// bikeIndex 0 means the automatic choice; 1 to 4 select bike model entries 0 to 3, e.g.
		// bikeIndex 3 reads GetData(2). Any other value leaves the label as laid out.
		int index = profileData.bikeIndex;
		BikeData bd = null;
		if(index>0){
			bd = (BikeData) MiogoApplication.getIntence().bModel.GetData(index-1);
		}
		if(index==0){
			defaultText.setText(R.string.bike_type_auto);
		} else if(index==1){
			defaultText.setText(bd.bikename);
		} else if(index==2){
			defaultText.setText(bd.bikename);
		} else if(index==3){
			defaultText.setText(bd.bikename);
		} else if(index==4){
			defaultText.setText(bd.bikename);
		}

		mhrDiy=(TextView)findViewById(R.id.mhrTxt);
		mhrDiy.setText(profileData.mhr + " "+getString(R.string.heart_beats_unit_bpm));
		LinearLayout inputMhr=(LinearLayout) findViewById(R.id.mhr_layout);
		inputMhr.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// noConnect shows the disconnected toast and stops the tap; the same guard opens
				// every settings tap below.
				if(noConnect()){ return ;}
				// The picker offers 80 to 220 and starts at the stored value, and doThing checks
				// the text again: only an integer from 80 to 220 is applied, so 79 or 221 is
				// ignored.
				InfoDialog.SelectNumberDialog(VeloSetupActivity.this, getString(R.string.max_heart_rate), new OnDialogClickListener() {
					@Override
					public void doThingByView(int index, int type, View parm) {
					}	
					@Override

					public void doThing(int index, int type, String parm) {
						if(!StringUtils.isEmpty(parm) && StringUtils.isInteger(parm)) {
							int temp =Integer.parseInt(parm);
							if(temp<221&&temp>79){
								mhrDiy.setText(parm+ getString(R.string.heart_beats_unit_bpm));
								profileData.mhr=temp;
								// The value is saved locally before the band write, so it stays
								// stored even if the write later fails.
								MiogoApplication.getIntence().pModel.saveData(getApplicationContext(),false);
								MioDeviceHRZoneSetting zoneSetting = mMIODeviceConnection.GetHRZoneSetting_MIO();
								// modeType 0 is sent as zone type 1 with the two three-zone
								// limits; any other mode sends the five limits and zone type 0.
								if(profileData.modeType==0){
									zoneSetting.SetHRZoneType_MIO(1);
									zoneSetting.setMaxHeartRate( profileData.mhr );
									zoneSetting.SetHR3ZoneLowLimit_MIO( profileData.lowerLimit );
									zoneSetting.SetHR3ZoneUpperLimit_MIO( profileData.upperLimit );
								} else {
									zoneSetting.setMaxHeartRate(profileData.mhr);
									zoneSetting.SetHR5ZoneLimit0_MIO(profileData.limit1);
									zoneSetting.SetHR5ZoneLimit1_MIO(profileData.limit2);
									zoneSetting.SetHR5ZoneLimit2_MIO(profileData.limit3);
									zoneSetting.SetHR5ZoneLimit3_MIO(profileData.limit4);
									zoneSetting.SetHR5ZoneLimit4_MIO(profileData.limit5);
									zoneSetting.SetHRZoneType_MIO(0);
								}
								// The zone callback is registered before the write so that the
								// reply reaches hrZoneSettingCallback.
								mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
								// The CbProfile document is updated only when the connection
								// accepts the write. No progress dialog is opened on this path, so
								// the reply's closeProgress has nothing to dismiss.
								if (mMIODeviceConnection.SetMioDeviceHRZoneSetting_MIO(zoneSetting)) {
									CbProfile cbProfile = CbProfile.factory();
									ZoneSettings hrZoneSettings = cbProfile.zoneSettings;
									hrZoneSettings.HRZoneMode = profileData.modeType;
									cbProfile.maxHeartRate = profileData.mhr;
									cbProfile.toDocument();
								}
							}
						}
					}

				}, 80, 220, profileData.mhr);

			}
		});

		LinearLayout zoneLayout = (LinearLayout) findViewById(R.id.zoneLayout);
		LinearLayout trainingLayout = (LinearLayout) findViewById(R.id.trainingLayout);
		zoneLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(noConnect()){ return ;}
				Intent intent = new Intent(VeloSetupActivity.this,ZoneActivity.class);
				startActivity(intent);
			}
		});
		trainingLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(noConnect()){ return ;}
				Intent intent = new Intent(VeloSetupActivity.this,TrainingActivity.class);
				startActivity(intent);
			}
		});
		// Start -- mode layout
		LinearLayout modeLayout = (LinearLayout) findViewById(R.id.modeLayout);
		modeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(noConnect()){ return ;}
				int index;
				// Toggles between the two modes: mode 0 becomes 1, and any other value becomes 0.
				if(profileData.modeType == 0) {
					index = 1;
				} else {
					index = 0;
				}
				if(mMIODeviceConnection == null ||!mMIODeviceConnection.isConnected()) {
					return;
				}
				{
					// The new mode is stored and shown before the band confirms. A refused write
					// shows the failure toast but keeps the local change.
					MiogoApplication.getIntence().pModel.profileData.modeType=index;
					MiogoApplication.getIntence().pModel.saveData(getApplicationContext(),false);
					modeText.setText(ConfigData.modes[index]);
					MioDeviceHRZoneSetting zoneSetting = mMIODeviceConnection.GetHRZoneSetting_MIO();
					if (zoneSetting != null) {
						// Five-second timeout: if no zone reply arrives by then, conRunnable
						// closes the dialog with the failure toast.
						showProgress(false,5);
						if(index==0){
							zoneSetting.SetHRZoneType_MIO(1);
							zoneSetting.setMaxHeartRate( profileData.mhr );
							zoneSetting.SetHR3ZoneLowLimit_MIO( profileData.lowerLimit );
							zoneSetting.SetHR3ZoneUpperLimit_MIO( profileData.upperLimit );
						} else {
							zoneSetting.setMaxHeartRate(profileData.mhr);
							zoneSetting.SetHR5ZoneLimit0_MIO(profileData.limit1);
							zoneSetting.SetHR5ZoneLimit1_MIO(profileData.limit2);
							zoneSetting.SetHR5ZoneLimit2_MIO(profileData.limit3);
							zoneSetting.SetHR5ZoneLimit3_MIO(profileData.limit4);
							zoneSetting.SetHR5ZoneLimit4_MIO(profileData.limit5);
							zoneSetting.SetHRZoneType_MIO(0);
						}
						mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
						// Only HRZoneMode is copied to CbProfile here, while the maximum heart
						// rate path also copies maxHeartRate.
						if (mMIODeviceConnection.SetMioDeviceHRZoneSetting_MIO(zoneSetting)){
							CbProfile cbProfile = CbProfile.factory();
							ZoneSettings hrZoneSettings = cbProfile.zoneSettings;
							hrZoneSettings.HRZoneMode = profileData.modeType;
							cbProfile.toDocument();
						} else {
							closeProgress(true);
						} 
					}
				}
			}   
		});
		// End -- mode layout
		// Start -- led layout
		LinearLayout ledLayout = (LinearLayout) findViewById(R.id.ledLayout);
		ledLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(noConnect()){ return ;}
				InfoDialog.ListDialog(VeloSetupActivity.this, getString(R.string.heading_zone_led_flash_pattern), new OnDialogClickListener() {
					@Override
					public void doThingByView(int index, int type, View parm) {
					}	
					@Override
					public void doThing(int index, int type, String parm) {
						// The list position is stored as the LED index and mapped to a cycle value
						// for the band: position 0 sends 3, position 1 sends 2 and any other
						// position sends 1.
						MiogoApplication.getIntence().pModel.profileData.led=index;
						MiogoApplication.getIntence().pModel.saveData(getApplicationContext(),false);
						timeTxt.setText(ConfigData.led[profileData.led]);
						if( mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
							MioDeviceHRZoneSetting zoneSetting = mMIODeviceConnection.GetHRZoneSetting_MIO();
							if (zoneSetting != null) {
								showProgress(false,5);
								switch (index) {
									case 0:
										zoneSetting.setLEDAlertCycle(3);
									break;
									case 1:
										zoneSetting.setLEDAlertCycle(2);
									break;
									default:
										zoneSetting.setLEDAlertCycle(1);
									break;
								}
								mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
								if (!mMIODeviceConnection.SetMioDeviceHRZoneSetting_MIO(zoneSetting)) {
									closeProgress(true);
								}
							}
						}
					}
				}, profileData.led, ConfigData.led);
			}
		});
		// End -- led layout
		// Start -- bike profile layout
		bikeLayout = (LinearLayout) findViewById(R.id.defaultLayout);		
		bikeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				if(noConnect()){ return ;}
				// The list has five entries, the automatic choice followed by the names of bike
				// model entries 0 to 3, so list index i becomes bikeIndex i.
				BikeData bd0 = (BikeData) MiogoApplication.getIntence().bModel.GetData(0);
				BikeData bd1 = (BikeData) MiogoApplication.getIntence().bModel.GetData(1);
				BikeData bd2=(BikeData)MiogoApplication.getIntence().bModel.GetData(2);
				BikeData bd3 = (BikeData) MiogoApplication.getIntence().bModel.GetData(3);
				String[] bikes = {getString(R.string.bike_type_auto),bd0.bikename,bd1.bikename, bd2.bikename, bd3.bikename};
				InfoDialog.ListDialog(VeloSetupActivity.this, getString(R.string.heading_select_bike_profile), new OnDialogClickListener() {
					@Override
					public void doThingByView(int index, int type, View parm) {
					}

					@Override
	    			public void doThing(int index, int type, String parm) {
						// Choosing a bike whose devicetype is empty is rejected with the failure
						// toast before anything is saved or sent.
						if(index>0){
							BikeData bd = (BikeData) MiogoApplication.getIntence().bModel.GetData(index-1);
							if(StringUtils.isEmpty(bd.devicetype)){
								InfoDialog.showToast(VeloSetupActivity.this, getString(R.string.toast_set_failed));
								return;
							}
						}
						MiogoApplication.getIntence().pModel.profileData.setBikeIndex(index);
						MiogoApplication.getIntence().pModel.saveData(getApplicationContext(),false);

						showProgress(false,5);

						BikeData bd = null;
						if(index>0){
							bd = (BikeData) MiogoApplication.getIntence().bModel.GetData(index-1);
						}

						// Speed and cadence readouts return to their idle state, so the next
						// reading for the new selection turns the icons green again.
						isSpeed = true;
						isCondance = true;
						speedImg.setImageResource(R.drawable.speed_w);
						condanceImg.setImageResource(R.drawable.bpower_w);

						if(MiogoApplication.getIntence().pModel.profileData.unit==0){
							speedTxt.setText(R.string.speed_unit_velo_mph);
						} else {
							speedTxt.setText( R.string.unit_velo_kph);
						}
						condanceTxt.setText(R.string.unit_velo_rpm);

						// Marks this write so that onVeloWorkModeSet re-reads the active bike 100
						// ms after the band confirms.
						setIndex =0;
						// Index 0 sends BIKE_ALL and indexes 1 to 4 send BIKE_TYPE1 to BIKE_TYPE4.
						// veloMode 0 picks TYPE_MIO and any other value the other app type. Each
						// refused write closes the dialog with the failure toast.
						if(index==0){
							if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
								if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_ALL, null)) {
									closeProgress(true);
								}
							} else {
								if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_ALL, null)) {
									closeProgress(true);
								}
							}
							defaultText.setText(R.string.bike_type_auto);
						} else if (index ==1) {
							sensorSetting.setCurBikeNum(BikeNum.BIKE_TYPE1);
							sensorSetting.setEnableBikeChannel(true, true, true, true);
							if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
								if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_TYPE1, null)) {
									closeProgress(true);
								}
							} else {
								if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_TYPE1, null)) {
									closeProgress(true);
								}
							}
							defaultText.setText(bd.bikename);
						} else if (index ==2) {
							sensorSetting.setCurBikeNum(BikeNum.BIKE_TYPE2);
							sensorSetting.setEnableBikeChannel(true, true, true, true);
							if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
								if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_TYPE2, null)) {
									closeProgress(true);
								}
							} else {
								if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_TYPE2, null)) {
									closeProgress(true);
								}
							}
							defaultText.setText(bd.bikename);
						} else if (index ==3) {
							sensorSetting.setCurBikeNum(BikeNum.BIKE_TYPE3);
							sensorSetting.setEnableBikeChannel(true, true, true, true);
							if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
								if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_TYPE3, null)) {
									closeProgress(true);
								}
							} else {
								if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_TYPE3, null)) {
									closeProgress(true);
								}
							}
							defaultText.setText(bd.bikename);
						} else if (index ==4) {
							sensorSetting.setCurBikeNum(BikeNum.BIKE_TYPE4);
							sensorSetting.setEnableBikeChannel(true, true, true, true);
							if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
								if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_TYPE4, null)) {
									closeProgress(true);
								}
							} else {
								if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_TYPE4, null)) {
									closeProgress(true);
								}
							}
							defaultText.setText(bd.bikename);
						} else { closeProgress(false);}
					}
				}, profileData.bikeIndex ,bikes);
			}
		});

		// Each row opens BikeActivity with its zero-based bike position passed as the string extra
		// "index", e.g. the second row passes "1".
		LinearLayout bikeLayout1 = (LinearLayout) findViewById(R.id.bikeLayout1);
		LinearLayout bikeLayout2 = (LinearLayout) findViewById(R.id.bikeLayout2);
		LinearLayout bikeLayout3 = (LinearLayout) findViewById(R.id.bikeLayout3);
		LinearLayout bikeLayout4 = (LinearLayout) findViewById(R.id.bikeLayout4);
		bikeLayout1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(noConnect()){ return ;}
				Intent intent = new Intent(VeloSetupActivity.this,BikeActivity.class);
				intent.putExtra("index", "0");
				startActivity(intent);
			}
		});
		bikeLayout2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(noConnect()){ return ;}
				Intent intent = new Intent(VeloSetupActivity.this,BikeActivity.class);
				intent.putExtra("index", "1");
				startActivity(intent);
			}
		});
		bikeLayout3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(noConnect()){ return ;}
				Intent intent = new Intent(VeloSetupActivity.this,BikeActivity.class);
				intent.putExtra("index", "2");
				startActivity(intent);
			}
		});
		bikeLayout4.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(noConnect()){ return ;}
				Intent intent = new Intent(VeloSetupActivity.this,BikeActivity.class);
				intent.putExtra("index", "3");
				startActivity(intent);
			}
		});

		Button back = (Button) findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		LinearLayout veloModeLayout = (LinearLayout)findViewById(R.id.mioLayout);
		veloModeLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(noConnect()){ return ;}
				int index;
				// Toggles veloMode between 0 and 1 and resends the work mode for the current bike
				// selection.
				if(profileData.veloMode == 0) {
					index = 1;
				} else {
					index = 0;
				}

				if(mMIODeviceConnection == null ||!mMIODeviceConnection.isConnected())
					return;

				{
					showProgress(false,5);
					MiogoApplication.getIntence().pModel.profileData.veloMode = index;
					velomodeText.setText(ConfigData.velomode[profileData.veloMode]);
					MiogoApplication.getIntence().pModel.saveData(VeloSetupActivity.this, false);
					// bikeIndex 0, and any value outside 1 to 4, sends BIKE_ALL.
					MioBikeSensorInterface.BikeNum bikeNum = MioBikeSensorInterface.BikeNum.BIKE_ALL;
					switch (MiogoApplication.getIntence().pModel.profileData.bikeIndex) {
						case 0:
							bikeNum = MioBikeSensorInterface.BikeNum.BIKE_ALL;
							break;
						case 1:
							bikeNum = MioBikeSensorInterface.BikeNum.BIKE_TYPE1;
							break;
						case 2:
							bikeNum = MioBikeSensorInterface.BikeNum.BIKE_TYPE2;
							break;
						case 3:
							bikeNum = MioBikeSensorInterface.BikeNum.BIKE_TYPE3;
							break;
						case 4:
							bikeNum = MioBikeSensorInterface.BikeNum.BIKE_TYPE4;
						break;
					}
					// setIndex is not set on this path, so the reply to this write only shows a
					// toast and does not re-read the active bike.
					if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
						if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, bikeNum, null)) {
							closeProgress(true);
						}
					} else {
						if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, bikeNum, null)) {
							closeProgress(true);
						}
					}
				}
			}
		});

		// Start -- alert layout
		alertToggle = (ToggleButton) findViewById(R.id.alertToggle);
		// haptic 1 means the alert is on. The background drawable is swapped by hand to match the
		// checked state.
		alertToggle.setChecked(profileData.haptic == 1);
		alertToggle.setBackgroundResource(profileData.haptic == 1 ? R.drawable.on : R.drawable.off);
		alertToggle.setOnClickListener(VeloSetupActivityOnClickListener.create(this));
		// Shows the selected bike in the bike rows; it does nothing while bikeIndex is 0.
		changeBikeView();

		Intent intent = getIntent();
		// A non-empty "sysc" extra starts the chained writes, zone settings first and then the
		// bike profile; see sysc.
		if( !StringUtils.isEmpty(intent.getStringExtra("sysc")) ) {
			isSysc = true;
			syscIndex = 0;
			sysc(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removes any pending timeout so that conRunnable cannot show a failure toast after the
		// screen has left the front.
		try {
			conHandler.removeCallbacks(conRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		closeProgress(false);
		// Detaching these callbacks keeps SDK replies from updating this screen's views while it
		// is paused, and onResume attaches them again. The zone setting callback is not part of
		// this list.
		if(mMIODeviceConnection != null) {
			mMIODeviceConnection.setMioDeviceCallBack(null);
			mMIODeviceConnection.SetBikeSensorCallBack_MIO(null);
			mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(null);
			mMIODeviceConnection.SetMioDeviceHRMCallback_MIO(null);
			mMIODeviceConnection.SetMioDeviceRSSICallback_MIO(null);
			mMIODeviceConnection.SetMioDeviceBatteryCallback_MIO(null);
		}
	}

	@Override
	protected void onResume() {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		super.onResume();

		((TextView)findViewById(R.id.bltTxt)).setVisibility(View.GONE);
		// isConnect false means a disconnect was seen, so the setup screen is asked to reconnect
		// and this screen closes.
		if(!isConnect ) { // 检查设备是否仍然连接
			DrivceSetupActivity.getIntence().isReconnect = true;
			finish();
		} else {
			// Views are rebuilt from the stored profile on every resume, so they match any change
			// saved while the screen was away.
			refreshBikes();

			modeText.setText(ConfigData.modes[profileData.modeType]);
			isSpeed = true;
			isCondance = true;
			speedImg.setImageResource(R.drawable.speed_w);
			condanceImg.setImageResource(R.drawable.bpower_w);
			if(MiogoApplication.getIntence().pModel.profileData.unit==0){
				speedTxt.setText(R.string.speed_unit_velo_mph);
			} else {
				speedTxt.setText( R.string.unit_velo_kph);
			}

			condanceTxt.setText(R.string.unit_velo_rpm);

			int index = profileData.bikeIndex;
			BikeData bd = null;
			if(index>0){
				bd = (BikeData) MiogoApplication.getIntence().bModel.GetData(index-1);
			}
			if(index==0){
				defaultText.setText(R.string.bike_type_auto);
			} else if(index==1){
				defaultText.setText(bd.bikename);
			} else if(index==2){
				defaultText.setText(bd.bikename);
			} else if(index==3){
				defaultText.setText(bd.bikename);
			} else if(index==4){
				defaultText.setText(bd.bikename);
			}

			if(mMIODeviceConnection != null) {
				mMIODeviceConnection.setMioDeviceCallBack(this);
				mMIODeviceConnection.SetBikeSensorCallBack_MIO(this);

				mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(connectionStateCallback);
				mMIODeviceConnection.SetMioDeviceHRMCallback_MIO(hrmStateCallback);
				mMIODeviceConnection.SetMioDeviceRSSICallback_MIO(rssiStateCallback);
				mMIODeviceConnection.SetMioDeviceBatteryCallback_MIO(batteryStateCallback);
				// Live views are set up only when the band is connected and a device is linked;
				// otherwise grey placeholders are shown.
				if (mMIODeviceConnection.isConnected() && MiogoApplication.getIntence().dModel.linkDevice != null) {
					heartTxt.setText("");
					heartImg.setImageResource(R.drawable.heart_w);

					DeviceData dd = MiogoApplication.getIntence().dModel.linkDevice;

					// In automatic mode and outside the sysc chain, the bike the band reports as
					// active is the only one marked connected. A report that is not one of the
					// four bike types leaves the flags unchanged.
					if(profileData.bikeIndex == 0) {
						if (!isSysc) {
							if(mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE1 || 
							        mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE2 || 
							        mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE3 ||
							        mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE4 ) {
								isSpeed = true;
								isCondance = true;
								speedImg.setImageResource(R.drawable.speed_w);
								condanceImg.setImageResource(R.drawable.bpower_w);
								if(MiogoApplication.getIntence().pModel.profileData.unit==0){
									speedTxt.setText(R.string.speed_unit_velo_mph);
								} else {
									speedTxt.setText( R.string.unit_velo_kph);
								}

								condanceTxt.setText(R.string.unit_velo_rpm);

								BikeData b1 = (BikeData) MiogoApplication.getIntence().bModel.GetData(0);
								b1.isConnect=false;
								BikeData b2 = (BikeData) MiogoApplication.getIntence().bModel.GetData(1);
								b2.isConnect=false;
								BikeData b3 = (BikeData) MiogoApplication.getIntence().bModel.GetData(2);
								b3.isConnect=false;
								BikeData b4 = (BikeData) MiogoApplication.getIntence().bModel.GetData(3);
								b4.isConnect=false;
								if(mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE1) {
									b1.isConnect=true;
								} else if (mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE2) {
									b2.isConnect=true;
								} else if (mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE3) {
									b3.isConnect=true;
								} else if (mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE4) {
									b4.isConnect=true;
								}
							}
							changeBikeView();
						}
					} else {
						// With a specific bike selected and isReset set by resetModel, the band is
						// switched to BIKE_ALL after 2 s. bikeIndex becomes 0 only if that write
						// is accepted, and the 7 s progress covers the delay.
						if(isReset) {
							showProgress(false, 7);
							isReset = false;
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									// TimerTask runs on the timer's own thread, so the band write
									// and view changes are posted to the UI thread.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
												if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_ALL, null)) {
													closeProgress(true);
												} else {
													profileData.bikeIndex=0;
													defaultText.setText(R.string.bike_type_auto);
													MiogoApplication.getIntence().pModel.saveData(VeloSetupActivity.this, false);
												}
											} else {
												if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_ALL, null)) {
													closeProgress(true);
												} else {
													profileData.bikeIndex=0;
													defaultText.setText(R.string.bike_type_auto);
													MiogoApplication.getIntence().pModel.saveData(VeloSetupActivity.this, false);
												}
											}
										}
									});
								}
							}, 2000);
						}
						changeBikeView();
					}

					refreshBikes();

					// The text size is set back to 30 first, because show type 3 shrinks it to 20
					// and the view keeps that size.
					if (dd != null) {
						rateTxt1.setTextSize(30);
						// getShowType picks the device picture and name: 0, 1, 2 and 3 each have
						// their own picture and label, and any other value gets the default one.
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

					// 读取电池电量等级
					mMIODeviceConnection.readBatteryLevel();
				} else {
					heartTxt.setText(R.string.blank_heart_rate);
					heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
					heartImg.setImageResource(R.drawable.heart_grey);

					rateTxt.setVisibility(View.VISIBLE);
					rateTxt1.setVisibility(View.GONE);
					rateTxt2.setVisibility(View.GONE);
					battleImg.setVisibility(View.GONE);
					deviceImg.setImageResource(R.drawable.bc_velo_w);
				}
			}
		}
	}

	/**
	 * Redraws the four bike rows from the bike model. Entries after the fourth are skipped, and
	 * rows without an entry keep their layout.
	 */
	private void refreshBikes() {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		BikeModel bm = MiogoApplication.getIntence().bModel;
		for(int i=0;i<bm.DatasCount();i++){
			BikeData bd = (BikeData) bm.GetData(i);
			switch (i) {
				case 0:
					reView(R.id.bikeTxt1, R.id.imgBike1Speed,R.id.imgBike1Cadence, R.id.txtBike1Null,bd);
					break;
				case 1:
					reView(R.id.bikeTxt2, R.id.imgBike2Speed,R.id.imgBike2Cadence, R.id.txtBike2Null,bd);
					break;
				case 2:
					reView(R.id.bikeTxt3, R.id.imgBike3Speed,R.id.imgBike3Cadence, R.id.txtBike3Null,bd);
					break;
				case 3:
					reView(R.id.bikeTxt4, R.id.imgBike4Speed,R.id.imgBike4Cadence, R.id.txtBike4Null,bd);
					break;
				default:break;
			}
		}

	}

	/**
	 * Draws one bike row: tid is the name view, img1 and img2 are the speed and cadence icons, and
	 * txt is the text shown when no sensor type applies. Icons are green when bd.isConnect is true
	 * and white otherwise.
	 */
	private void reView(int tid,int img1, int img2,int txt,BikeData bd){
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		TextView tv=(TextView)findViewById(tid);
		tv.setText(bd.bikename);
		// devicetype "sc" shows both icons. Otherwise each icon appears only if the type contains
		// "speed" or "cadence", e.g. "speed" shows only the speed icon, and a type with neither
		// word, including an empty one, shows only the txt view.
		if(bd.devicetype.equals("sc")){
			TextView txt1 = (TextView)findViewById(txt);
			txt1.setVisibility(View.GONE);

			ImageView imgv1 = (ImageView)findViewById(img1);
			imgv1.setVisibility(View.VISIBLE);
			if(bd.isConnect){
				imgv1.setImageResource(R.drawable.speed_g);
			} else {
				imgv1.setImageResource(R.drawable.speed_w);
			}
			ImageView imgv2 = (ImageView)findViewById(img2);
			imgv2.setVisibility(View.VISIBLE);
			if(bd.isConnect){
				imgv2.setImageResource(R.drawable.bpower_g);
			} else {
				imgv2.setImageResource(R.drawable.bpower_w);
			}
		} else {
			ImageView imgv1 = (ImageView)findViewById(img1);
			imgv1.setVisibility(View.GONE);
			ImageView imgv2 = (ImageView)findViewById(img2);
			imgv2.setVisibility(View.GONE);
			TextView txt1 = (TextView)findViewById(txt);
			txt1.setVisibility(View.GONE);
			if(bd.devicetype.indexOf("speed")>-1 || bd.devicetype.indexOf("cadence")>-1 ){
				if(bd.devicetype.indexOf("speed")>-1){
					imgv1.setVisibility(View.VISIBLE);
					if(bd.isConnect){
						imgv1.setImageResource(R.drawable.speed_g);
					} else {
						imgv1.setImageResource(R.drawable.speed_w);
					}
				}
				if(bd.devicetype.indexOf("cadence")>-1){
					imgv2.setVisibility(View.VISIBLE);
					if(bd.isConnect){
						imgv2.setImageResource(R.drawable.bpower_g);
					} else {
						imgv2.setImageResource(R.drawable.bpower_w);
					}
				}
			} else {
				txt1.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Any bike sensor read reply closes the waiting dialog; the returned settings are not used
	 * here.
	 */
	@Override
	public void onBikeSensorGetting(MioBikeSensorSetting arg0) {
		closeProgress(false);
	}

	@Override
	public void onBikeSensorScan(int scanType, int devicesNum, short curScanSn, short sennsorSn) {

	}

	/**
	 * Status 0 is success and any other value is reported as failure. The toast goes through
	 * runOnUiThread, as in every SDK reply handler here.
	 */
	@Override
	public void onBikeSensorSetting(final short arg0) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), arg0);
		closeProgress(false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(arg0 == 0) {
					InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_success));
				} else {
					InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_failed));
				}
			}
		});
	}

	/**
	 * Cadence above 255 is shown as 255, and only a positive raw value is displayed; zero or a
	 * negative value restores the idle label and white icon. E.g. 300 shows "255" above RPM.
	 */
	@Override
	public void onNotificationBikeCadence(final int arg0) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), arg0);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int temp = arg0;
				if(temp>255){ temp = 255; }
				if(arg0>0 && isShowData()) {
					condanceTxt.setText(String.format("%d", temp)+"\nRPM");
					if(isCondance || condanceTxt.getText().toString().indexOf("---")>-1){
						condanceImg.setImageResource(R.drawable.bpower_g);
						isCondance=false;
					}
				} else {
					condanceTxt.setText(R.string.unit_velo_rpm);
					condanceImg.setImageResource(R.drawable.bpower_w);
					isCondance=true;
				}
			}
		});		
	}

	/**
	 * Only arg0 is used. It is capped at 255 and, when unit is 0, divided by 1.609344 to turn km/h
	 * into mph, so 32.2 shows "20.0". Zero or a negative value restores the idle label.
	 */
	@Override
	public void onNotificationBikeSpeed(final float arg0, final float arg1) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), arg0, arg1);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(arg0 > 0 && isShowData()) {
					float temp = arg0;
					if(temp>255){ temp = 255; }
					if(MiogoApplication.getIntence().pModel.profileData.unit==0){
						speedTxt.setText(String.format("%.1f", temp/1.609344)+"\n"+getString(R.string.unit_mph));
					} else {
						speedTxt.setText(String.format("%.1f", temp)+"\n"+ getString(R.string.unit_kph));
					}
					if(isSpeed || speedTxt.getText().toString().indexOf("---")>-1){
						speedImg.setImageResource(R.drawable.speed_g);
						isSpeed = false;
					}
				}else{
					if(MiogoApplication.getIntence().pModel.profileData.unit==0){
						speedTxt.setText(R.string.speed_unit_velo_mph);
					} else {
						speedTxt.setText( R.string.unit_velo_kph);
					}
					speedImg.setImageResource(R.drawable.speed_w);
					isSpeed = true;	
				}
			}
		});	
	}

	@Override
	public void onNotificationSensorData(short arg0, int arg1, int arg2) {

	}

	/**
	 * The reported bike number is stored app-wide in curBike even on failure. On status 0 all four
	 * bike flags are cleared, and the reported bike is marked connected only if its devicetype is
	 * non-empty, e.g. BIKE_TYPE2 marks entry 1; BIKE_ALL leaves all four cleared.
	 */
	@Override
	public void onVeloWorkModeGet(VeloAppType arg0, final BikeNum arg1, VeloMemoryState veloMemoryState, final short arg2) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), arg0, arg1, arg2);
		closeProgress(false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MiogoApplication.getIntence().curBike = arg1;
				if(arg2==0) {
					if(arg1 != BikeNum.BIKE_TYPE1 && arg1 != BikeNum.BIKE_TYPE2 && arg1 != BikeNum.BIKE_TYPE3 && arg1 != BikeNum.BIKE_TYPE4) {
						BikeData b1 = (BikeData) MiogoApplication.getIntence().bModel.GetData(0);
						b1.isConnect=false;
						BikeData b2 = (BikeData) MiogoApplication.getIntence().bModel.GetData(1);
						b2.isConnect=false;
						BikeData b3 = (BikeData) MiogoApplication.getIntence().bModel.GetData(2);
						b3.isConnect=false;
						BikeData b4 = (BikeData) MiogoApplication.getIntence().bModel.GetData(3);
						b4.isConnect=false;
						refreshBikes();
					} else {
						BikeData b1 = (BikeData) MiogoApplication.getIntence().bModel.GetData(0);
						b1.isConnect=false;
						BikeData b2 = (BikeData) MiogoApplication.getIntence().bModel.GetData(1);
						b2.isConnect=false;
						BikeData b3 = (BikeData) MiogoApplication.getIntence().bModel.GetData(2);
						b3.isConnect=false;
						BikeData b4 = (BikeData) MiogoApplication.getIntence().bModel.GetData(3);
						b4.isConnect=false;
						if(arg1 == BikeNum.BIKE_TYPE1 && !StringUtils.isEmpty(b1.devicetype)) {
							b1.isConnect=true;
						} else if (arg1 == BikeNum.BIKE_TYPE2 && !StringUtils.isEmpty(b2.devicetype)) {
							b2.isConnect=true;
						} else if (arg1 == BikeNum.BIKE_TYPE3 && !StringUtils.isEmpty(b3.devicetype)) {
							b3.isConnect=true;
						} else if (arg1 == BikeNum.BIKE_TYPE4 && !StringUtils.isEmpty(b4.devicetype)) {
							b4.isConnect=true;
						}
						refreshBikes();
					}
				}
			}
		});
	}

	/**
	 * On success with setIndex at 0, a one-shot 100 ms timer re-reads getActiveBikeNum and marks
	 * only that bike connected before changeBikeView redraws. setIndex is reset first so that
	 * later replies do not repeat this.
	 */
	@Override
	public void onVeloWorkModeSet(final short arg0) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), arg0);
		closeProgress(false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(arg0 == 0) {
					InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_success));
					if(setIndex == 0) {
						setIndex = -1;
						final Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								// Cancelling inside the task ends the timer's thread after this
								// single run.
								timer.cancel();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE1 || 
												mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE2 || 
												mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE3 ||
												mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE4) {
											isSpeed = true;
											isCondance = true;
											speedImg.setImageResource(R.drawable.speed_w);
											condanceImg.setImageResource(R.drawable.bpower_w);
											if(MiogoApplication.getIntence().pModel.profileData.unit==0){
												speedTxt.setText(R.string.speed_unit_velo_mph);
											} else {
												speedTxt.setText( R.string.unit_velo_kph);
											}
											condanceTxt.setText(R.string.unit_velo_rpm);

											BikeData b1 = (BikeData) MiogoApplication.getIntence().bModel.GetData(0);
											b1.isConnect = false;
											BikeData b2 = (BikeData) MiogoApplication.getIntence().bModel.GetData(1);
											b2.isConnect = false;
											BikeData b3 = (BikeData) MiogoApplication.getIntence().bModel.GetData(2);
											b3.isConnect = false;
											BikeData b4 = (BikeData) MiogoApplication.getIntence().bModel.GetData(3);
											b4.isConnect = false;
											if (mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE1) {
												b1.isConnect = true;
											} else if (mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE2) {
												b2.isConnect = true;
											} else if (mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE3) {
												b3.isConnect = true;
											} else if (mMIODeviceConnection.getActiveBikeNum() == BikeNum.BIKE_TYPE4) {
												b4.isConnect = true;
											}
										}
										changeBikeView();
									}
								});
							}
						}, 100);
					}
				}else{
					InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_failed));
				}		
			}
		});	
	}

	/**
	 * The reply kinds from here on are not used by this screen, so their handlers are empty.
	 */
	@Override
	public void onDeleteRecord(RType arg0, DelOPType arg1, byte arg2) {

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
	public void onGetRTCTime(RTCSetting arg0, byte arg1) {
	}

	@Override
	public void onGetRecordOfDailyADL(ADLDailyData arg0, short arg1,
									  short arg2, byte arg3) {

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
	public void onAirplaneModeEnable(byte arg0) {
	}

	@Override
	public void onGetWorkoutRecord(WorkoutRecord arg0, short arg1, short arg2,
								   byte arg3) {

	}

	@Override
	public void onResetTodayADLRecord(byte arg0) {

	}

	@Override
	public void onSendGpsData(byte arg0) {
	}

	/**
	 * Reports the write status as a toast, with 0 meaning success; onSetDisplay and onSetRTCTime
	 * follow the same pattern.
	 */
	@Override
	public void onSetDailyGoal(final byte arg0) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), arg0);
		closeProgress(false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(arg0 == 0) {
					InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_success));
				}else{
					InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_failed));
				}
			}
		});
	}

	@Override
	public void onDeleteAlpha2Record(DelOPType arg0, byte arg1) {
	}

	@Override
	public void onGetAlpha2Record(ExerciseRecord arg0, short arg1, short arg2,
								  byte arg3) {

	}

	@Override
	public void onGetExerciseSetting(ExerciseSetting arg0, byte arg1) {
	}

	@Override
	public void onGetUserScreen(UserScreenData arg0, byte arg1) {

	}

	@Override
	public void onSendRunCmd_MIO(byte arg0) {
	}

	/**
	 * On success the label text, which includes the suffix, is stored as the linked device's name
	 * and kept through updateData. The screen closes only when the name was sent from the Done
	 * button.
	 */
	@Override
	public void onSetDeviceName(final byte arg0) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), arg0);
		closeProgress(false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(arg0 == 0) {
					InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_success));
					// 将设备名称更改到数据模型
					if (MiogoApplication.getIntence().dModel.linkDevice != null) {
						TextView deviceNameTextView = (TextView)findViewById(R.id.textViewDeviceName);
						MiogoApplication.getIntence().dModel.linkDevice.deviceName = deviceNameTextView.getText().toString();
						MiogoApplication.getIntence().dModel.updateData(VeloSetupActivity.this, MiogoApplication.getIntence().dModel.linkDevice);
					}
					// 若修改完设备名称后，则关闭界面
					if(shouldCloseAfterDone) {
					    onBackPressed();
					}
				}else{
					InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_failed));
				}
			}
		});
	}

	@Override
	public void onSetDisplay(final byte arg0) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), arg0);
		closeProgress(false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(arg0 == 0) {
					InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_success));
				}else{
					InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_failed));
				}
			}
		});
	}

	@Override
	public void onSetExerciseSetting(byte arg0) {
	}

	@Override
	public void onSetRTCTime(final byte arg0) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), arg0);
		closeProgress(false);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(arg0 == 0) {
					InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_success));
				}else{
					InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_failed));
				}
			}
		});
	}

	/**
	 * While the chain is at its user info step (isSysc with syscIndex 1), the dialog stays open
	 * and sysc(2) goes on to the bike profile; otherwise the dialog is closed.
	 */
	@Override
	public void onSetUserInfo(final byte arg0) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), arg0);
		if(!isSysc || syscIndex!=1) { closeProgress(false); }
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(arg0 == 0) {
					InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_success));
				}else{
					InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_failed));
				}
				if(isSysc && syscIndex==1) {
					sysc(2);
				}
			}
		});
	}

	@Override
	public void onSetUserScreen(byte arg0) {

	}

	/**
	 * Removes the pending timeout, dismisses the dialog if it is showing and, when flag is true,
	 * shows the failure toast. With no dialog open, only the timeout removal and the optional
	 * toast take place.
	 */
	public void closeProgress(final boolean flag){
		try {
			conHandler.removeCallbacks(conRunnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
				progressDialog = null;
			}
			if(flag){
				InfoDialog.showToast(getApplicationContext(), getString(R.string.toast_set_failed));
			}
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Closes any open dialog first, so only one dialog and one timeout exist at a time. It then
	 * schedules conRunnable after m seconds, e.g. m 5 fires after 5000 ms, and shows a new loading
	 * dialog, passing flag on to createLoadingDialog.
	 */
	public void showProgress(boolean flag, int m){
		closeProgress(false);
		try {
			conHandler.postDelayed(conRunnable, m*1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		progressDialog = InfoDialog.createLoadingDialog(VeloSetupActivity.this, getString(R.string.loadingDialog_msg_please_wait), flag);
		progressDialog.show();
	}

	/**
	 * Created while the activity is constructed on the main thread, so its posts run on the main
	 * looper.
	 */
	private Handler conHandler=new Handler();
	// Progress timeout: close the dialog and report failure
	private Runnable conRunnable=new Runnable(){
		@Override
		public void run(){
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Clearing shouldCloseAfterDone keeps a late device name confirmation from
					// closing the screen after a timeout.
					shouldCloseAfterDone = false;
					closeProgress(true);
				}
			});
		}
	};

	/**
	 * Acts only for a specific bike. It resets the readouts, clears isConnect on every bike, marks
	 * the selected one (bikeIndex minus 1) connected if its deviceid is non-empty, and redraws.
	 * With bikeIndex 0 nothing changes.
	 */
	private void changeBikeView() {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		int index=MiogoApplication.getIntence().pModel.profileData.bikeIndex;
		if(index>0){
			isSpeed = true;
			isCondance = true;
			speedImg.setImageResource(R.drawable.speed_w);
			condanceImg.setImageResource(R.drawable.bpower_w);
			if(MiogoApplication.getIntence().pModel.profileData.unit==0){
				speedTxt.setText(R.string.speed_unit_velo_mph);
			} else {
				speedTxt.setText( R.string.unit_velo_kph);
			}
			condanceTxt.setText(R.string.unit_velo_rpm);
			for(int i=0;i<MiogoApplication.getIntence().bModel.DatasCount();i++){
				BikeData bd = (BikeData) MiogoApplication.getIntence().bModel.GetData(i);
				bd.setConnect(false);
			}
			BikeData bd = (BikeData) MiogoApplication.getIntence().bModel.GetData(MiogoApplication.getIntence().pModel.profileData.bikeIndex-1);
			if(!StringUtils.isEmpty(bd.deviceid)){
				bd.setConnect(true);
			}
			refreshBikes();
		} 
	}

	/**
	 * Applies a bike selection only while a specific bike is already selected; with bikeIndex 0
	 * the call is ignored. The mapping matches the dialog, and no progress dialog is opened, so a
	 * refused write only shows the failure toast through closeProgress(true).
	 */
	public void selectBike(int index) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), index);
		int cur = MiogoApplication.getIntence().pModel.profileData.bikeIndex;
		if(cur!=0) {

			if(mMIODeviceConnection != null) {
				// Attaches the bike sensor callback again, because onPause clears it.
				mMIODeviceConnection.SetBikeSensorCallBack_MIO(this);
			}
			MiogoApplication.getIntence().pModel.profileData.setBikeIndex(index);
			MiogoApplication.getIntence().pModel.saveData(getApplicationContext(),false);


			BikeData bd = null;
			if(index>0){
				bd = (BikeData) MiogoApplication.getIntence().bModel.GetData(index-1);
			}
			setIndex =0;
			if(index==0){

				if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
					if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_ALL, null)) {
						closeProgress(true);
					}
				} else {
					if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_ALL, null)) {
						closeProgress(true);
					}
				}
				defaultText.setText(R.string.bike_type_auto);
			} else if (index ==1) {
				sensorSetting.setCurBikeNum(BikeNum.BIKE_TYPE1);
				sensorSetting.setEnableBikeChannel(true, true, true, true);
				if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
					if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_TYPE1, null)) {
						closeProgress(true);
					}
				} else {
					if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_TYPE1, null)) {
						closeProgress(true);
					}
				}
				defaultText.setText(bd.bikename);
			} else if (index ==2) {
				sensorSetting.setCurBikeNum(BikeNum.BIKE_TYPE2);
				sensorSetting.setEnableBikeChannel(true, true, true, true);
				if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
					if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_TYPE2, null)) {
						closeProgress(true);
					}
				} else {
					if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_TYPE2, null)) {
						closeProgress(true);
					}
				}
				defaultText.setText(bd.bikename);
			} else if (index ==3) {
				sensorSetting.setCurBikeNum(BikeNum.BIKE_TYPE3);
				sensorSetting.setEnableBikeChannel(true, true, true, true);
				if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
					if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_TYPE3, null)) {
						closeProgress(true);
					}
				} else {
					if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_TYPE3, null)) {
						closeProgress(true);
					}
				}
				defaultText.setText(bd.bikename);
			} else if (index ==4) {
				sensorSetting.setCurBikeNum(BikeNum.BIKE_TYPE4);
				sensorSetting.setEnableBikeChannel(true, true, true, true);
				if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
					if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_TYPE4, null)) {
						closeProgress(true);
					}
				} else {
					if (!mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_TYPE4, null)) {
						closeProgress(true);
					}
				}
				defaultText.setText(bd.bikename);
			}
			changeBikeView();
		}
	}

	/**
	 * Runs one step of the chain 300 ms later on the UI thread, and only while isSysc is set. Step
	 * 0 opens a 12 s dialog and writes the zones; if that write is accepted it waits for
	 * hrZoneSettingCallback to call sysc(1), otherwise it continues at once. Steps 1 and 2 write
	 * the bike profile, and an accepted write leaves the dialog for onVeloWorkModeSet to close.
	 * Every finishing path clears isSysc and sets syscIndex to -1.
	 */
	public void sysc(final int index) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), index);
		if(isSysc) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							switch (index) {
							case 0:
								showProgress(false,12);
								syscIndex = 0;
								if( !syscZone() ) {
									syscIndex = 1;
									break;
								} else {
									return;
								}
							case 1:
								syscIndex = 1;
								break;
							case 2:
								break;
							default:
								closeProgress(false);
								isSysc = false;
								syscIndex = -1;
								return;
							}
							syscIndex = 2;
							if( syscBikeProfile() ) {
								isSysc = false;
								syscIndex = -1;
								return;
							}
							closeProgress(false);
							isSysc = false;
							syscIndex = -1;
						}
					});
				}
			}, 300);
		}
	}

	/**
	 * Sends the full zone setting in either mode: both the three-zone and five-zone limits and the
	 * maximum heart rate, with zone type 1 for modeType 0 and 0 otherwise. Returns true only when
	 * a setting object exists and the connection accepts the write.
	 */
	public boolean syscZone(){
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		MioDeviceHRZoneSetting zoneSetting = mMIODeviceConnection.GetHRZoneSetting_MIO();
		if (zoneSetting != null) {
			if(profileData.modeType==0){
				zoneSetting.SetHRZoneType_MIO(1);
			} else {
				zoneSetting.SetHRZoneType_MIO(0);
			}
			zoneSetting.setMaxHeartRate( profileData.mhr );
			zoneSetting.SetHR3ZoneLowLimit_MIO( profileData.lowerLimit );
			zoneSetting.SetHR3ZoneUpperLimit_MIO( profileData.upperLimit );
			zoneSetting.SetHR5ZoneLimit0_MIO(profileData.limit1);
			zoneSetting.SetHR5ZoneLimit1_MIO(profileData.limit2);
			zoneSetting.SetHR5ZoneLimit2_MIO(profileData.limit3);
			zoneSetting.SetHR5ZoneLimit3_MIO(profileData.limit4);
			zoneSetting.SetHR5ZoneLimit4_MIO(profileData.limit5);
			mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
			if(mMIODeviceConnection.SetMioDeviceHRZoneSetting_MIO(zoneSetting)){
				return true;
			} else { return false; }
		} else { return false;}
	}

	/**
	 * Returns false when the band is not connected, when bikeIndex is outside 0 to 4, or when the
	 * write is refused; true means a reply is pending. setIndex 0 makes that reply re-read the
	 * active bike.
	 */
	public boolean syscBikeProfile() {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		if( mMIODeviceConnection == null ||!mMIODeviceConnection.isConnected()) {
			return false;
		}
		setIndex =0;
		int index = MiogoApplication.getIntence().pModel.profileData.bikeIndex;
		if(index==0){
			if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
				if (mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_ALL, null)) {
					return true;
				}
			} else {
				if (mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_ALL, null)) {
					return true;
				}
			}
		} else if (index ==1) {
			sensorSetting.setCurBikeNum(BikeNum.BIKE_TYPE1);
			sensorSetting.setEnableBikeChannel(true, true, true, true);
			if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
				if (mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_TYPE1, null)) {
					return true;
				}
			} else {
				if (mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_TYPE1, null)) {
					return true;
				}
			}
		} else if (index ==2) {
			sensorSetting.setCurBikeNum(BikeNum.BIKE_TYPE2);
			sensorSetting.setEnableBikeChannel(true, true, true, true);
			if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
				if (mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_TYPE2, null)) {
					return true;
				}
			} else {
				if (mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_TYPE2, null)) {
					return true;
				}
			}
		} else if (index ==3) {
			sensorSetting.setCurBikeNum(BikeNum.BIKE_TYPE3);
			sensorSetting.setEnableBikeChannel(true, true, true, true);
			if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
				if (mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_TYPE3, null)) {
					return true;
				}
			} else {
				if (mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_TYPE3, null)) {
					return true;
				}
			}
		} else if (index ==4) {
			sensorSetting.setCurBikeNum(BikeNum.BIKE_TYPE4);
			sensorSetting.setEnableBikeChannel(true, true, true, true);
			if(MiogoApplication.getIntence().pModel.profileData.veloMode == 0){
				if (mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_MIO, MioBikeSensorInterface.BikeNum.BIKE_TYPE4, null)) {
					return true;
				}
			} else {
				if (mMIODeviceConnection.SetVeloWorkMode_MIO( MioBikeSensorInterface.VeloAppType.TYPE_WAHOO, MioBikeSensorInterface.BikeNum.BIKE_TYPE4, null)) {
					return true;
				}
			}
		}	
		return false;
	}

	/**
	 * Gate for the speed and cadence readouts; it returns true, so every positive reading is
	 * displayed.
	 */
	private boolean isShowData() {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		return true;
	}

	/**
	 * index is a zero-based bike position, and isReset becomes true only when it matches the
	 * selected bike, e.g. index 1 with bikeIndex 2. onResume then moves the band to all bikes.
	 */
	public void resetModel(int index) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), index);
		isReset = false;
		if(MiogoApplication.getIntence().pModel.profileData.bikeIndex==(index+1)) {
			isReset = true;		
		}	
	}

	/**
	 * Click on the alert toggle: the heart-rate zone alert is saved on the phone and in the
	 * cloud profile, and sent to the band when it is connected.
	 */
	void onCreateClickHandler(View view) {
		boolean checked = alertToggle.isChecked();
		alertToggle.setBackgroundResource(checked ? R.drawable.on : R.drawable.off);
		profileData.setHaptic(checked ? 1 : 0);
		MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), false);
		CbProfile cbProfile = CbProfile.factory();
		cbProfile.zoneSettings.HRAlertVibroEnable = checked;
		cbProfile.toDocument();
		// The local and CbProfile updates happen even when disconnected; only the band write needs
		// a connection.
		if (noConnect()) { return; }
		MioDeviceHRZoneSetting zoneSetting = mMIODeviceConnection.GetHRZoneSetting_MIO();
		if (zoneSetting != null) {
			showProgress(false, 5);
			zoneSetting.setHRAlertVibroEnable_MIO(checked);
			mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
			if (!mMIODeviceConnection.SetMioDeviceHRZoneSetting_MIO(zoneSetting)) {
				closeProgress(true);
			}
		}
	}

	/**
	 * Returns true after a toast when there is no connection, the connection is down, or no device
	 * is linked. If a disconnect was already recorded, the screen also closes with a reconnect
	 * request.
	 */
	public boolean noConnect() {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		if(mMIODeviceConnection == null || !mMIODeviceConnection.isConnected() || MiogoApplication.getIntence().dModel.linkDevice == null) {
			InfoDialog.showToast(this, getString(R.string.device_status_disconnected));
			if( !isConnect ) { // 检查设备是否仍然连接
				DrivceSetupActivity.getIntence().isReconnect = true;
				finish();
			}
			return true;
		}
		return false;
	}

	// 心率区间设置回调
	private MioDeviceHRZoneSettingCallback hrZoneSettingCallback = new MioDeviceHRZoneSettingCallback() {
		@Override
		public void OnSettingSuccess_MIO() {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
			// During step 0 of the chain the dialog stays open so that sysc(1) can reuse it;
			// otherwise any reply closes it.
			if(!isSysc || syscIndex!=0) {
				closeProgress(false);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The LED label is refreshed from the stored index, because the LED dialog
					// changes that index before the write.
					timeTxt.setText(ConfigData.led[profileData.led]);
					Toast.makeText(VeloSetupActivity.this,
					        getString(R.string.toast_set_success), Toast.LENGTH_SHORT)
							.show();
					if(isSysc && syscIndex==0) {
						sysc(1);
					}
				}
			});
		}
		@Override
		public void OnSettingError_MIO(int errorcode)
		{
			// Errors advance the chain the same way as success, so a failed zone write still leads
			// on to the bike profile step.
			if(!isSysc || syscIndex!=0) {
				closeProgress(false);
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(VeloSetupActivity.this,
					        getString(R.string.toast_set_failed), Toast.LENGTH_SHORT)
							.show();
					if(isSysc && syscIndex==0) {
						sysc(1);
					}
				}
			});
		}

	};

	@Override
	public void DidGetSleepTrackList_MIO(List<OneHourSleepTracking> list, byte arg1) {

	}

	@Override
	public void DidDeleteAllActivityRecord_MIO(RType type, DelOPType det,
											   byte sucess) {
	}

	@Override
	public void OnSyscDeviceSensorData_MIO(
			int sync_time_appale_format,
			ExerciseTimerSyncData exerciseTimerSyncData
	) {
	}

	@Override
	public void onSyscTimerSenserData_MIO(int sync_time_appale_format, ExerciseTimerSyncData exerciseTimerSyncData ) {
	}

	@Override
	public void onSyncRecordTimeOut(int wType) {
	}

	@Override
	public void DidSetDeviceOption_MIO(byte arg0) {
	}

	@Override
	public void DidGetDeviceOption_MIO(byte arg0, byte arg1) {
	}

	// 心率状态回调
	private MioDeviceHRMCallback hrmStateCallback = new MioDeviceHRMCallback() {
		@Override
		public void OnDeviceHRMChanged_MIO(final int hrmvalue) 
		{
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), hrmvalue);
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					if (mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
						// Zero blanks the value and shows a white heart. In three-zone mode a
						// value below lowerLimit is blue, up to upperLimit inclusive green and
						// above that red; limits 120 and 150 give 119 blue, 150 green and 151 red.
						if(hrmvalue==0 && mMIODeviceConnection != null && mMIODeviceConnection.isConnected()) {
							heartTxt.setText("");
							heartImg.setImageResource(R.drawable.heart_w);
						}else{
							heartTxt.setText("" + hrmvalue);
							if(MiogoApplication.getIntence().pModel.profileData.modeType==0){
								if(hrmvalue<MiogoApplication.getIntence().pModel.profileData.lowerLimit){		
									heartTxt.setTextColor(getResources().getColor(R.color.text_blue));
									heartImg.setImageResource(R.drawable.heart_b);
								}else if(hrmvalue<MiogoApplication.getIntence().pModel.profileData.upperLimit+1){
									heartTxt.setTextColor(getResources().getColor(R.color.text_green));
									heartImg.setImageResource(R.drawable.heart_g);
								}else{	
									heartTxt.setTextColor(getResources().getColor(R.color.text_red));
									heartImg.setImageResource(R.drawable.heart_r);
								}
							}else{
								// In five-zone mode each limit is the exclusive upper bound of its
								// colour, so limit1 120 and limit2 140 give 119 light blue and 120
								// blue; values from limit5 upward are red.
								if(hrmvalue<MiogoApplication.getIntence().pModel.profileData.limit1){		
									heartTxt.setTextColor(getResources().getColor(R.color.text_blue1));
									heartImg.setImageResource(R.drawable.heart_c);
								}else if(hrmvalue<MiogoApplication.getIntence().pModel.profileData.limit2){
									heartTxt.setTextColor(getResources().getColor(R.color.text_blue));
									heartImg.setImageResource(R.drawable.heart_b);
								}else if(hrmvalue<MiogoApplication.getIntence().pModel.profileData.limit3){
									heartTxt.setTextColor(getResources().getColor(R.color.text_green));
									heartImg.setImageResource(R.drawable.heart_g);
								}else if(hrmvalue<MiogoApplication.getIntence().pModel.profileData.limit4){
									heartTxt.setTextColor(getResources().getColor(R.color.text_yellow));
									heartImg.setImageResource(R.drawable.heart_y);
								}else if(hrmvalue<MiogoApplication.getIntence().pModel.profileData.limit5){
									heartTxt.setTextColor(getResources().getColor(R.color.text_pink));
									heartImg.setImageResource(R.drawable.heart_m);
								}else{
									heartTxt.setTextColor(getResources().getColor(R.color.text_red));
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

	// 信号状态回调
	private MioDeviceRSSICallback rssiStateCallback = new MioDeviceRSSICallback() 
	{
		@Override
		public void OnDeviceRSSIChanged_MIO(final int rssivalue) 
		{
			// RSSI updates are received but change nothing on screen.
			runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					
				}
			});
		}
	};

	// 电池状态回调
	private MioDeviceBatteryCallback batteryStateCallback = new MioDeviceBatteryCallback() 
	{	
		@Override
		public void OnDeviceBatteryChanged_MIO(final int batteryStatus) 
		{
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), batteryStatus);
			// Levels map to six icons: above 80 b6, above 60 b5, above 40 b4, above 20 b3, above 5
			// b2, else b1, so 80 shows b5 and 5 shows b1. Without a live connection and a linked
			// device, the icon is hidden.
			if( mMIODeviceConnection != null && mMIODeviceConnection.isConnected() && MiogoApplication.getIntence().dModel.linkDevice != null) {
				runOnUiThread(new Runnable()
				{	
					@Override
					public void run() 
					{
						if (!battleImg.isShown()) {
							battleImg.setVisibility(View.VISIBLE);
						}
						int level = batteryStatus;
						if(level > 80){
							battleImg.setImageResource(R.drawable.b6);
						}else if(level > 60){
							battleImg.setImageResource(R.drawable.b5);
						}else if(level > 40){
							battleImg.setImageResource(R.drawable.b4);
						}else if(level > 20){
							battleImg.setImageResource(R.drawable.b3);
						}else if(level > 5){
							battleImg.setImageResource(R.drawable.b2);
						}else{
							battleImg.setImageResource(R.drawable.b1);
						}
					}
				});
			}else{
				runOnUiThread(new Runnable(){
					@Override
					public void run(){
						battleImg.setVisibility(View.GONE);
					}
				});
			}
		}
	};

	@Override
	public void onSendCMD(MioDeviceInterface.CMD_TYPE cmd_type, final byte isSussess) {
	}

	/**
	 * Set by the Done button when it sends a new name. A successful onSetDeviceName then closes
	 * the screen, and the progress timeout clears the flag.
	 */
	private boolean shouldCloseAfterDone = false;

	/**
	 * Each event is also passed on to the setup screen's own connection callback, so both screens
	 * follow the link state.
	 */
	public MioDeviceConnection.MioDeviceConnectionCallback connectionStateCallback = new MioDeviceConnection.MioDeviceConnectionCallback() 	{

		@Override
		public void OnDeviceConnected_MIO(String address, String uuid) 	{
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), address, uuid);
			isConnect =true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((TextView)findViewById(R.id.bltTxt)).setVisibility(View.GONE);
				}
			});
			// The setup screen instance is dereferenced directly, so this callback needs that
			// instance to exist.
			DrivceSetupActivity.getIntence().connectionStateCallback.OnDeviceConnected_MIO(address, uuid);

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DeviceData dd = MiogoApplication.getIntence().dModel.linkDevice;
					if (dd != null) {
						rateTxt1.setTextSize(30);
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
				}
			});

			// Battery level is requested 200 ms after connecting, and its reply arrives in
			// batteryStateCallback.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							mMIODeviceConnection.readBatteryLevel();
						}
					});
				}				
			}, 200);
		}

		@Override
		public void OnDeviceDisconnected_MIO(String address, String uuid) {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), address, uuid);
			// Clearing isConnect makes the next onResume or guarded tap close this screen.
			isConnect =false;
			DrivceSetupActivity.getIntence().connectionStateCallback.OnDeviceDisconnected_MIO(address, uuid);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					heartTxt.setText(R.string.blank_heart_rate);
					heartTxt.setTextColor(getResources().getColor(R.color.text_gray));
					heartImg.setImageResource(R.drawable.heart_grey);

					rateTxt.setVisibility(View.VISIBLE);
					rateTxt1.setVisibility(View.GONE);
					rateTxt2.setVisibility(View.GONE);
					battleImg.setVisibility(View.GONE);
					deviceImg.setImageResource(R.drawable.bc_velo_w);
				}
			});
		}

		@Override
		public void OnBluetoothClosed_MIO(String address, String uuid) {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), address, uuid);
			// Bluetooth being switched off also counts as disconnected and shows the bltTxt
			// notice.
			isConnect =false;
			DrivceSetupActivity.getIntence().connectionStateCallback.OnBluetoothClosed_MIO(address, uuid);
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((TextView)findViewById(R.id.bltTxt)).setVisibility(View.VISIBLE);
				}
			});
		}
	};

	// --- Start -- Defines and variables for handling of being able
	//              to edit device name of connected device
	private TextView deviceName;
	private EditText deviceNameEditText;
	// --- End -- Defines and variables for handling of being able
	//            to edit device name of connected device

	private void initDeviceNameLayout() {
		// Shows the linked device's name and sets up tap-to-edit; typed names are limited by the
		// accepted-characters filter from Utils.
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		View deviceNameLayout = findViewById(R.id.editNameLayout);
		deviceName = (TextView)findViewById(R.id.textViewDeviceName);
		if (MiogoApplication.getIntence().dModel.linkDevice != null) {
			deviceName.setText(MiogoApplication.getIntence().dModel.linkDevice.deviceName);
		}
		deviceNameEditText = (EditText)findViewById(R.id.editTextDeviceName);
		InputFilter filter = Utils.getAcceptedCharactersRangeInputFilter(this);
		deviceNameEditText.setFilters(new InputFilter[] {filter});

		deviceNameLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(deviceName.getVisibility() == View.VISIBLE) {
					deviceNameEditText.setVisibility(View.VISIBLE);
					// Only the part before the first "-" is placed in the editor, e.g. "abc-def"
					// is edited as "abc"; the suffix is added back when editing ends.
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
				// Same flow as the Done button but without closing the screen. Returning false
				// lets the platform's default handling of the action run.
				if(actionId == EditorInfo.IME_ACTION_DONE) {
					String editedName = deviceNameEditText.getText().toString() + getString(R.string.set_devicename_velo);
					if (editedName.equals(deviceName.getText().toString())) {
						return false;
					}
					deviceName.setText(editedName);
					// 取消修改设备名称
					deviceNameEditText.setVisibility(View.GONE);
					deviceName.setVisibility(View.VISIBLE);
					saveDeviceName(deviceNameEditText.getText().toString());
				}
				return false;
			}
		});
	}

	/**
	 * Waits 200 ms, then sends the raw name on the UI thread, but only if the application's
	 * connection is up and a device is linked. The 10 s dialog is closed by onSetDeviceName or by
	 * the timeout.
	 */
	private void saveDeviceName(final String editedName) {
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), editedName);
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
				        if( MiogoApplication.getIntence().deviceConnection != null && 
                                MiogoApplication.getIntence().deviceConnection.isConnected() && 
                                MiogoApplication.getIntence().dModel.linkDevice != null) {
							showProgress(true, 10);
							MiogoApplication.getIntence().deviceConnection.SetDeviceName_MIO(editedName);
				        }
					}
				});
			} 
		}, 200);
	}

	/**
	 * Velo status and record replies and the other handlers below are not used by this screen.
	 */
	@Override
	public void onGetVeloDeviceStatus(byte b, VeloDeviceStatus veloDeviceStatus) {
		
	}

	@Override
	public void onGetVeloRecord(VeloRecordData veloRecordData, short i,
			short j, byte b) {
		
	}

	@Override
	public void onDeleteVeloRecord(RType type, DelOPType det, byte b) {
		
	}

	@Override
	public void onResumeDownLoadTask() {
		
	}

	@Override
	public void DidSetMisc1_MIO(byte b) {
		
	}

	@Override
	public void DidGetMisc1_MIO(MIOMisc1Data miomisc1data, byte b) {
		
	}

	@Override
	public void DidEndSYNC(byte b) {
		
	}

	@Override
	public void onGetStrideCali(byte b, StridCaliData stridcalidata) {
		
	}

	@Override
	public void onSetStrideCali(byte b) {
		
	}

	@Override
	public void DidSendCMDTimeOut_MIO() {
		
	}
}
