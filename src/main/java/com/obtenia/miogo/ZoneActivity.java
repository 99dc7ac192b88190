/*
 * Lets the user edit three heart-rate training zones and sends them to the profile and to a
 * connected device. The lower limit of the middle zone, the upper limit of the middle zone and the
 * maximum heart rate are kept in fields. They are seeded from the shared ProfileData, and each
 * edit path rewrites them and then calls changeData to redraw all six bounds in bpm or in percent.
 * The zone dialogs, the maximum-heart-rate input and reset all follow this path. doSave checks the
 * limits, stores them in the profile, sends them to the device, and closes the screen there or
 * from the device callback.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.renvolix.android.ble.sdk.MioDeviceConnection;
import com.renvolix.android.ble.sdk.MioDeviceHRZoneSetting;
import com.renvolix.android.ble.sdk.MioDeviceManager;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.LoggingHelper;
import com.obtenia.libs.base.utils.OnDialogClickListener;
import com.obtenia.libs.base.utils.StringUtils;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.CbModel.CbProfile;
import com.obtenia.miogo.data.ProfileData;

import java.util.ArrayList;

public class ZoneActivity extends Activity{

	
	/**
	 * Obtained when the activity is created; the connection actually used comes from the
	 * application in onResume.
	 */
	MioDeviceManager mMIODeviceManager = MioDeviceManager.GetMioDeviceManager_MIO();
	private MioDeviceConnection mMIODeviceConnection;
	
	/**
	 * Shared application profile; zone edits write into it right away, but it is only saved to
	 * storage in doSave.
	 */
	private ProfileData profileData;
	
	/**
	 * The lower and upper limit of the middle zone in bpm; these starting values are always
	 * replaced in onCreate.
	 */
	int lowLimit =110;
	int upLimit = 130 ;
	/**
	 * The maximum heart rate, which is the top of the highest zone and the base for every percent
	 * shown.
	 */
	int max = 220 ;
	/**
	 * Bottom of the lowest zone, so that zone is drawn from 0.
	 */
	int min =0 ;
	/**
	 * display type: 1 (default) shows the zones in bpm, 0 as percent of the maximum heart rate
	 */
	int ctype = 1;
	
	boolean isSave = false ;
	private TextView mhrDiy;
	
	
	/**
	 * Lower and upper bound labels for the three zone rows, highest zone first.
	 */
	private TextView edtOne_left;
	private TextView edtOne_right;
	private TextView edtTwo_left;
	private TextView edtTwo_right;
	private TextView edtThree_left;
	private TextView edtThree_right;
	
	/**
	 * Tapping one of these switches the display between percent (mhr) and bpm (bmp); the selected
	 * one is drawn gray.
	 */
	private TextView mhr;
	private TextView bmp;
	
	/**
	 * Builds the screen from the stored profile and wires each edit control to a path that changes
	 * the limits and then redraws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zone);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		
		profileData = MiogoApplication.getIntence().pModel.profileData;
		max = profileData.mhr;
		
		// A stored limit of 0 means no limit was set, so 65% and 85% of the maximum are used. For
		// example, with a maximum of 200 this gives 130 and 170.
		if(profileData.lowerLimit==0){
			lowLimit = max*65/100;
			profileData.lowerLimit = lowLimit;
		}else{
			lowLimit = profileData.lowerLimit;
		}
		
		if(profileData.upperLimit==0){
			upLimit = max*85/100;
			profileData.upperLimit = upLimit;
		}else{
			upLimit = profileData.upperLimit;
		}
		
		
		edtOne_left = (TextView) findViewById(R.id.edtOne_left);
		edtOne_right = (TextView) findViewById(R.id.edtOne_right);
		edtTwo_left = (TextView) findViewById(R.id.edtTwo_left);
		edtTwo_right = (TextView) findViewById(R.id.edtTwo_right);
		edtThree_left = (TextView) findViewById(R.id.edtThree_left);
		edtThree_right = (TextView) findViewById(R.id.edtThree_right);
		
		LinearLayout line1 = (LinearLayout) findViewById(R.id.line1);
		line1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialogEx(1);
			}
		});
		
		LinearLayout line2 = (LinearLayout) findViewById(R.id.line2);
		line2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialogEx(2);
			}
		});
		
		LinearLayout line3 = (LinearLayout) findViewById(R.id.line3);
		line3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showDialogEx(3);
			}
		});
		
		
		
		
		mhr = (TextView) findViewById(R.id.mhrTxt);
		mhr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				changeData(0);
			}
		});
		bmp = (TextView) findViewById(R.id.bmpTxt);
		bmp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				changeData(1);
			}
		});
		

		Button btn = (Button) findViewById(R.id.reset);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				reset();
			}
		});
		
		
		Button back = (Button) findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Detaches both callbacks before leaving; onBackPressed then saves instead of
				// closing directly.
				mMIODeviceConnection.SetMioDeviceConnectionCallback_MIO(null);
				mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(null);
				onBackPressed();
			}
		});
		
		Button save = (Button) findViewById(R.id.saveBtn);
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				doSave();
			}
		});
		
		
		
		
		mhrDiy = (TextView) findViewById(R.id.mhrTxtEx);
		mhrDiy.setText(profileData.mhr+"");
		LinearLayout inputMhr = (LinearLayout) findViewById(R.id.input_mhr);
		inputMhr.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				InfoDialog.InputNumberDialog(ZoneActivity.this, getString(R.string.max_heart_unit_mhr), new OnDialogClickListener() {
					
					public void doThingByView(int index, int type, View parm) {}
					
					@Override
					public void doThing(int index, int type, String parm) {
						
						// Only whole numbers from 80 to 220 are taken; anything else leaves the
						// maximum unchanged. The zone limits are kept as they were and only
						// redrawn against the new maximum.
						if(!StringUtils.isEmpty(parm)&&StringUtils.isInteger(parm)){							
							int temp = Integer.parseInt(parm);
							if(temp<221&&temp>79){
								mhrDiy.setText(parm);
								max = temp;
								changeData(ctype);
							}
						}
					}
				}, 1, mhrDiy.getText().toString(),1,3);
				
				
			}
		});
		
		changeData(ctype);
		// If the stored upper limit is not below the maximum, the highest zone would be empty, so
		// the limits are recomputed from the maximum.
		if(max<=upLimit){
			reset();
		}
	}
	/**
	 * The data for the control display
	 * @param type the conversion type
	 */
	private void changeData(int type){
		
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(),type);
		ctype = type;
		if(type==0){
			mhr.setBackgroundResource(R.color.gray);
			bmp.setBackgroundResource(R.color.bg);
			
			// Integer division rounds down. With a maximum of 200 and limits of 130 and 170, this
			// gives 85 and 65, so the rows show 86–100%, 65–85% and 0–64%.
			int n1 =upLimit*100/max;
			int n2 = lowLimit*100/max;
			
			// Two close limits can round to the same percent, for example 170 and 171 of 200 both
			// give 85. Lowering n2 keeps the middle row from showing an empty range.
			if(n1==n2){
				n2--;
			}
			
			
			edtOne_left.setText(n1+1+"%");
			edtOne_right.setText("100%");
			edtTwo_left.setText(n2+"%");
			edtTwo_right.setText(n1+"%");
			edtThree_left.setText(min*100/max+"%");
			edtThree_right.setText(n2-1+"%");
			
			
		}else{
			bmp.setBackgroundResource(R.color.gray);
			mhr.setBackgroundResource(R.color.bg);
			
			
			// In bpm each row starts one above the row below. With the same numbers, the rows are
			// 171–200, 130–170 and 0–129.
			edtOne_left.setText((upLimit+1)+"");
			edtOne_right.setText(max+"");
			edtTwo_left.setText(lowLimit+"");
			edtTwo_right.setText(upLimit+"");
			edtThree_left.setText(min+"");
			edtThree_right.setText((lowLimit-1)+"");
			
		}
	}
	
	
	/**
	 * Uses the connection held by the application and closes the screen if there is none or it is
	 * not connected, so the zone-setting callback is only registered on a live connection.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mMIODeviceConnection = MiogoApplication.getIntence().deviceConnection;
		

		if (mMIODeviceConnection != null) {					
			mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);
			
			if(!mMIODeviceConnection.isConnected()){
				finish();
			}
		} else { 
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMIODeviceConnection != null) {
			mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(null);
		}
		
	
	}
	
	/**
	 * Back does not close the screen by itself; the activity only closes through the finish calls
	 * in doSave or in the success callback.
	 */
	@Override
	public void onBackPressed() {
		
		doSave();
		
		
	}
	private void doSave(){
		
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
		
		isSave = true;
		
		// Both limits must lie from 35 to 220 bpm. Otherwise nothing is stored and the screen
		// stays open.
		if(upLimit> 220 ||upLimit< 35 ||lowLimit< 35 ||lowLimit > 220){
			Toast.makeText(this, getString(R.string.toast_set_fail_invalid_fields), Toast.LENGTH_SHORT).show();
		}else{
			profileData.lowerLimit = lowLimit;
			profileData.upperLimit = upLimit;
			profileData.mhrType = ctype;
			
			
			// Takes the maximum from the label; if the text is not a number, the previous profile
			// value is kept.
			try {
				profileData.mhr = Integer.parseInt(mhrDiy.getText().toString());
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			
			MiogoApplication.getIntence().pModel.profileData.modeType = 0;
			
			MiogoApplication.getIntence().pModel.saveData(getApplicationContext(), false);
			CbProfile cbProfile = CbProfile.factory();
			
			CbProfile.ZoneSettings hrZoneSettings = cbProfile.zoneSettings;
			hrZoneSettings.HR3Zones = new ArrayList<Integer>();
			hrZoneSettings.HR3Zones.add(lowLimit);
			hrZoneSettings.HR3Zones.add(upLimit);
			hrZoneSettings.HRMax = profileData.mhr;
			hrZoneSettings.HRZoneMode = 0;
			cbProfile.toDocument();
			
			
			// Sends the zone setting to the device only when a linked device has a show type of 3
			// or less. The screen then closes without waiting for the callback, even if the device
			// returned no zone setting.
			if (MiogoApplication.getIntence().dModel.linkDevice != null &&
					MiogoApplication.getIntence().dModel.linkDevice.getShowType()<=3) {
				
				MioDeviceHRZoneSetting hrzone = mMIODeviceConnection.GetHRZoneSetting_MIO();
				if(hrzone!=null){
					hrzone.setMaxHeartRate(profileData.mhr);
					hrzone.SetHR3ZoneLowLimit_MIO(lowLimit);
					hrzone.SetHR3ZoneUpperLimit_MIO(upLimit);
					hrzone.SetHRZoneType_MIO(1);
					mMIODeviceConnection.SetMioDeviceHRZoneSettingCallback_MIO(hrZoneSettingCallback);			
					mMIODeviceConnection.SetMioDeviceHRZoneSetting_MIO(hrzone);
				}
				finish();
			}
		}
	}
	
	/**
	 * May be called off the UI thread, so each outcome posts its toast through runOnUiThread.
	 * Success closes the screen, while an error only shows a message.
	 */
	private MioDeviceConnection.MioDeviceHRZoneSettingCallback hrZoneSettingCallback = new MioDeviceConnection.MioDeviceHRZoneSettingCallback() {

		@Override
		public void OnSettingSuccess_MIO() {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace());
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ZoneActivity.this,
							getString(R.string.toast_set_success),
							Toast.LENGTH_SHORT).show();
					finish();
				}
			});
		}

		@Override
		public void OnSettingError_MIO(int errorcode) {
			LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(),errorcode);
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(ZoneActivity.this,
							getString(R.string.toast_set_failed),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	};
	
	/**
	 * Goes back to 65% and 85% of the maximum in the label, or of the profile value if the label
	 * is not a number. For example, 190 gives 123 and 161.
	 */
	private void reset(){
		
		
		try {
			max = Integer.parseInt(mhrDiy.getText().toString());
		} catch (NumberFormatException e) {
			e.printStackTrace();
			max = profileData.mhr;
		}
		
		lowLimit = max*65/100;
		upLimit = max*85/100;
		changeData(ctype);
	}
	
	
	
	
	/**
	 * Shows a dialog with two number pickers to edit the limits of one zone row
	 * @param zoneRowIndex zone row (1 to 3, highest zone first)
	 */
	private void showDialogEx(final int zoneRowIndex){
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(),zoneRowIndex);
		
		// n1 and n2 are the starting values of the two pickers. The remaining variables set their
		// ranges in the current unit.
		int n1 = 0,n2 = 0;
		
		int lowLimitN1 = 0,lowLimitN2 = 0,highLimitN2 = 0;
		
		
		switch (zoneRowIndex) {
		case 1:
			// In the highest row the second picker is fixed at the maximum, or at 100 in percent,
			// so only the row's lower bound can be changed.
			if(ctype==0){
				
				n1 = upLimit*100/max+1;
				n2 = 100;
				
				highLimitN2 = 100;
				lowLimitN1 = 23;
				lowLimitN2 = 100;
			}else{
				
				n1 = upLimit+1;
				n2 = max;
				
				highLimitN2 = max;
				lowLimitN1 = 53;
				lowLimitN2 = max;
			}
		
			break;
			
		// The middle row's ranges end two below the maximum, or at 98%, which leaves room above
		// for the highest zone.
		case 2:
			if(ctype==0){
				
				n1 =lowLimit*100/max ;
				n2 = upLimit*100/max;
				
				highLimitN2 = 98;
				lowLimitN1 = 21;
				lowLimitN2 = 22;
			}else{
				
				n1 = lowLimit;
				n2 = upLimit;
				
				highLimitN2 = max -2;
				lowLimitN1 = 51;
				lowLimitN2 = 52;
			}

			break;
			
		// In the lowest row the first picker is fixed at 0, so only the row's upper bound can be
		// changed.
		case 3:
			if(ctype==0){
				
				n1 = 0;
				n2 = lowLimit*100/max-1;
				
				highLimitN2 = 96;
				lowLimitN1 = 0;
				lowLimitN2 = 20;
			}else{
				
				n1 = 0;
				n2 = lowLimit-1;
				
				highLimitN2 = max-4;
				lowLimitN1 = 0;
				lowLimitN2 = 50;
			}
		
			break;
		}
		
		
		// The first picker's maximum is one below the second picker's maximum. In the lowest row
		// it is forced to 0.
		int picker1MaxValue = highLimitN2 - 1 ;
		int picker1MinValue = lowLimitN1;

		if(zoneRowIndex==3){
			picker1MaxValue = 0;
		}
		int picker2MaxValue = highLimitN2;
		int picker2MinValue = lowLimitN2;
		
		
		
		InfoDialog.SelectZoneLimitDialog(this, getString(R.string.heading_zone_limit_setting), n1, n2,
				picker1MaxValue, picker1MinValue, picker2MaxValue, picker2MinValue, 
				new OnDialogClickListener() {
					
			public void doThing(int index, int type, String parm) {}
			
			@Override
			public void doThingByView(int index, int type, View parm) {
				
				// Reads both picker values from the dialog view; in percent mode they are turned
				// into bpm before the limits are updated.
				NumberPicker n1 = (NumberPicker) parm.findViewById(R.id.num1);
				NumberPicker n2 = (NumberPicker) parm.findViewById(R.id.num2);
				
				try {
					int templow = n1.getValue();
					int tempup = n2.getValue();
					
					if(ctype==1){
						
						setUpLowLimits(zoneRowIndex, templow, tempup);
						
					}else{
						// picker values are percent of the maximum heart rate
						templow = (int) Math.round((double)templow*max/100);
						// For example, 86% of 190 is 163.4, which rounds to 163.
						tempup = (int) Math.round((double)tempup*max/100);
						
						setUpLowLimits(zoneRowIndex, templow, tempup);
						
					}
					
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				
			}
		},1);
	}
	
	
	/**
	 * Turns the chosen bounds of one row, in bpm, into the two shared limits. It stores them in
	 * the profile and redraws.
	 */
	private void setUpLowLimits(int zoneRowIndex,int templow,int tempup){
		
		LoggingHelper.loggEvent(Thread.currentThread().getStackTrace(), zoneRowIndex, templow, tempup);
		
		
		switch (zoneRowIndex) {
			// The row's lower bound is one above the upper limit. If it would reach the lower
			// limit, for example 125 with a lower limit of 130, the limits become 124 and 123.
			case 1:
				upLimit = templow-1;
				if(templow<=lowLimit)
					lowLimit = templow-2;
				
				break;
				
			case 2:
				// If the upper pick is not above the lower one, for example 150 and 140, the upper
				// limit becomes 151.
				upLimit = templow>=tempup?templow+1:tempup ;
				lowLimit = templow ;
				
				break;
				
			case 3:
				// The row's upper bound is one below the lower limit. If it reaches the upper
				// limit, for example 175 against 170, the limits become 176 and 177.
				lowLimit = tempup+1;
				if(tempup>=upLimit)
					upLimit = tempup+2;
				
				break;
				
			default:
				break;
		}
		
		profileData.upperLimit = upLimit;
		profileData.lowerLimit = lowLimit;
		
		
		changeData(ctype);
	}
	
}
