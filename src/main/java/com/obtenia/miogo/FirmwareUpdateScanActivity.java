/*
 * Lists nearby Bluetooth LE devices that may take a firmware update, and opens
 * FirmwareUpdateActivity for the one the user taps. onCreate checks BLE support, binds views and
 * creates the list adapter and device manager. onResume registers the scan callback and starts a
 * scan. The callback filters each found device, derives its model and adds the allowed ones on the
 * UI thread. Pull-to-refresh restarts the scan, while onPause stops it, disconnects and
 * unregisters the callback.
 */
package com.obtenia.miogo;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.renvolix.android.ble.sdk.MioDeviceManager;
import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.view.InfoDialog;
import com.obtenia.miogo.data.DeviceData;
import com.obtenia.miogo.data.FirmwareUpdateDevice;
import com.obtenia.miogo.data.FirmwareUpdateDevice.Model;

public class FirmwareUpdateScanActivity extends ListActivity
{
    // identifier to pass the selected FirmwareUpdateDevice to FirmwareUpdateActivity
    public static final String EXTRA_DEVICE = "com.renvolix.android.testapp.device";
    // lists the devices found during scanning
    FirmwareDeviceListAdapter mDeviceAdapter;
    
    // implementation of button back 
    @OnClick(R.id.button_back)
    void backButtonPressed()
    {
        finish();
    }
	
	//request codes
	private static final int REQ_BLUETOOTH_ENABLE = 1000;
	
	@BindView(R.id.swiperefresh)
	SwipeRefreshLayout mSwipeRefresh;
	
	MioDeviceManager mManager;
	
	@BindString(R.string.title_android_7_and_above_firmware_update_incompatibility)
	String titleAndroid7AndAboveFirmwareUpdateIncompatibility;
	@BindString(R.string.error_android_7_alpha2_firmware_update_incompatibility)
	String errorAndroid7alpha2FirmwareUpdateIncompatibility;
	@BindString(R.string.error_android_7_and_above_firmware_update_incompatibility)
	String errorAndroid7FirmwareUpdateIncompatibility;
	@BindString(R.string.ok)
	String ok;
	
	//scan seconds
	private static final int DEVICE_SCAN_SECONDS = 20;
	
    // create DeviceScanCallback implementation which lists and adds any supported device detected within the BTLE scanning
	private MioDeviceManager.MioDeviceScanCallback mScanCallback = new MioDeviceManager.MioDeviceScanCallback()
	{
		/**
		 * For DFU mode devices, dfuType will be filled.  Otherwise, the name should be MIO or MioUP Device...
		 */
		@Override 
		public void OnDeviceFound_MIO(String deviceName, String hardwareId, String macAddress, String strength, String dfuType, int rssiSignal)
		{			
			Log.d("FirmwareUpdateScan", "Device found - " + deviceName + " with dfuType " + dfuType);
			DeviceData dd = new DeviceData();
			dd.setDeviceName(deviceName);
			// Names ending in these texts, in any letter case, are dropped before any other test.
			if(dd.deviceName.toUpperCase().endsWith("OTBEAT MIO LINK")
					|| dd.deviceName.toUpperCase().endsWith("OTBEAT PULSE")){
				return;
			}
			// FUSE remains when none of the keywords below matches.
			Model model = Model.FUSE;
			// A show type of 5 or more drops the device unless the name starts with "MIOUP" or
			// ends with "ALPHA2_OTA", and these two tests are case-sensitive.
			if(dd.getShowType() >= 5 && !(dd.deviceName.startsWith("MIOUP") || dd.deviceName.endsWith("ALPHA2_OTA"))){
				return;
			}
			
			boolean isDfu = false;
			String tmp;
			// check for DFU mode device
			if (!TextUtils.isEmpty(dfuType)) {
				tmp = dfuType.toLowerCase();
				isDfu = true;
			} else {
				tmp = deviceName.toLowerCase();
			}
			if(tmp.contains("alpha2")) {
				model = Model.ALPHA2;
			} else if(tmp.contains("velo")) {
				model = Model.VELO;
			} else if(tmp.contains("link")) {
				model = Model.LINK;
			}
			
			FirmwareUpdateDevice device = new FirmwareUpdateDevice(deviceName, hardwareId, macAddress, model, isDfu);
			
			// The phone maker and the device are checked together, and a refused device is never
			// listed.
			if (!MiogoApplication.getIntence().isOtaAllowed(Build.MANUFACTURER, device)) {
				return ;
			}
			
			// The adapter is changed only on the UI thread.
			runOnUiThread(() -> mDeviceAdapter.add(device));
		}
		
		@Override
		public void OnScanCompleted_MIO()
		{
			Log.d("FirmwareUpdateScan", "Scan was completed...");
			// Completion from the manager clears the refresh spinner as well as stopping the scan.
			runOnUiThread(() -> stopScanning());
		}

		@Override
		public void OnBluetoothClosed_MIO()
		{
			Log.e("FirmwareUpdateScan", "Bluetooth closed");
		}
	};

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_firmware_update_scan);

	    // Binding must come before mSwipeRefresh and the string fields are used.
	    ButterKnife.bind(this);

	    // If Bluetooth is off, this opens the system enable prompt, whose answer returns through
	    // onActivityResult.
	    checkBluetoothSupport();

	    mSwipeRefresh.setOnRefreshListener(() -> startScanning());

	    // initialize our device list adapter
	    mDeviceAdapter = new FirmwareDeviceListAdapter(this);
	    setListAdapter(mDeviceAdapter);
	
	    mManager = MioDeviceManager.GetMioDeviceManager_MIO();
    }

    @Override
    protected void onResume ()
    {
		super.onResume();
		
		// Clears results left from before the pause.
		mDeviceAdapter.clear();
		
		mManager.SetMioDeviceScanCallback_MIO(mScanCallback);
		
		// Posted to the view's queue rather than called directly, so the spinner shows after the
		// pending layout work.
		mSwipeRefresh.post(() -> mSwipeRefresh.setRefreshing(true));
	
	    startScanning();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        
        // stop any additional scanning
        stopScanning();

	    if (mManager.curConnection != null)
	    {
		    mManager.curConnection.Disconnect_MIO();
	    }

        // Unregistering the callback means no devices are added to the list while paused.
        mManager.SetMioDeviceScanCallback_MIO(null);
    }

    @Override
    protected void onListItemClick (ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);

        // Scanning stops before the device is used, whichever branch follows.
        stopScanning();

		int currentApiVersion = Build.VERSION.SDK_INT;
		final FirmwareUpdateDevice device = mDeviceAdapter.getItem(position);
		// Only API levels 24 and 25 (N up to O) block ALPHA2. For example, SDK 25 with an ALPHA2
		// device shows the dialog and returns, while SDK 26 goes on to the update screen.
		if(currentApiVersion >= Build.VERSION_CODES.N && currentApiVersion < Build.VERSION_CODES.O && device.type == Model.ALPHA2) {
			InfoDialog.creatDialogOne(this,
					titleAndroid7AndAboveFirmwareUpdateIncompatibility,
					errorAndroid7alpha2FirmwareUpdateIncompatibility,
					ok,
					(dialog, which) -> {
						dialog.dismiss();
					}).show();
			return;
		}

        Intent intent = new Intent(this, FirmwareUpdateActivity.class);
        Bundle extras = new Bundle();
        // pass along the selected device
	    extras.putSerializable(EXTRA_DEVICE, device);
        intent.putExtras(extras);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
	    super.onActivityResult(requestCode, resultCode, data);
	
	    switch (requestCode)
	    {
		    case REQ_BLUETOOTH_ENABLE:
            	// The check repeats whatever the result code, so if Bluetooth is still off the
            	// prompt is shown again.
            	checkBluetoothSupport();
			    break;
	    }
    }
    
    // clear the results and start a new BLE scan
	void startScanning()
	{
		// Old results are dropped and any open connection is closed before a new scan of
		// DEVICE_SCAN_SECONDS (20) starts.
		mDeviceAdapter.clear();
		
		if (mManager.curConnection != null)
		{
			mManager.curConnection.Disconnect_MIO();
		}

		mManager.StartDeviceScan_MIO(this, 1, DEVICE_SCAN_SECONDS);
	}
	
	// notify Bluetooth adapter to stop scanning
	void stopScanning()
	{
		// Called from the scan callback through runOnUiThread, from onPause and from item clicks,
		// so the spinner and the scan always stop together.
		mSwipeRefresh.setRefreshing(false);
		mManager.StopDeviceScan_MIO();
	}

    // check for Bluetooth LE on the android platform 
	private void checkBluetoothSupport ()
	{
		// A missing BLE feature and a missing default adapter both end in the same toast and exit.
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE))
	    {
			exitApp("No BLE Support...");
			return;
		}

		final BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
	    if (btAdapter == null)
	    {
			exitApp("No BLE Support...");
			return;
		}
		
		if (!btAdapter.isEnabled())
		{
			enableBluetooth();
		}
    }
    
    // toast notification to notify user about this issue, then close
	private void exitApp (String reason)
	{
        Toast.makeText(this, reason, Toast.LENGTH_LONG).show();
		finish();
    }
    
    // trigger Bluetooth enabling via Intent
    private void enableBluetooth()
    {
		Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
	    startActivityForResult(enableBtIntent, REQ_BLUETOOTH_ENABLE);
    }
}
