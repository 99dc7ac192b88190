package com.obtenia.miogo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.renvolix.android.miogo.R;
import com.obtenia.miogo.data.FirmwareUpdateDevice;

/**
 * The bands found by the firmware update scan, one row each with its name and address.
 */
public class FirmwareDeviceListAdapter extends ArrayAdapter<FirmwareUpdateDevice> {

    public FirmwareDeviceListAdapter(Activity context) {
        super(context, 0);
    }

    /**
     * A scan reports a band each time it advertises; a band whose address is already listed is
     * not added again.
     */
    @Override
    public void add(FirmwareUpdateDevice device) {
        for (int i = 0; i < getCount(); i++) {
            if (TextUtils.equals(getItem(i).address, device.address)) {
                return;
            }
        }
        super.add(device);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = ((Activity) getContext()).getLayoutInflater().inflate(R.layout.item_firmware_device, parent, false);
        }
        FirmwareUpdateDevice device = getItem(position);
        ((TextView) rowView.findViewById(R.id.firmwareDeviceName)).setText(device.name);
        ((TextView) rowView.findViewById(R.id.firmwareDeviceAddress)).setText(device.address);
        return rowView;
    }
}
