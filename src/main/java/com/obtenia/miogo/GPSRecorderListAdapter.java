/*
 * Binds a list of GPSWorkoutData laps to rows showing average heart rate, duration and distance
 * with a unit label, with the lap's zone color as the row background. The adapter keeps the
 * caller's list by reference, so the caller changes that list and then calls notifyDataSetChanged.
 * That call sets a flag, and the next bind of position 0 starts that row at 2 pixels high and
 * expands it. Every other bind restores normal height and clears any animation.
 */
package com.obtenia.miogo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvolix.android.miogo.R;
import com.obtenia.libs.base.utils.Utils;

import java.util.ArrayList;

public class GPSRecorderListAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Set by each notifyDataSetChanged and cleared once position 0 is bound, so one change
     * triggers at most one expand.
     */
    private boolean isDatasetChanged;
    private ArrayList<GPSWorkoutData> gpsWorkoutsLaps;

    public GPSRecorderListAdapter(Context context, ArrayList<GPSWorkoutData> gpsLapsList) {
        this.mContext = context;
        this.gpsWorkoutsLaps = gpsLapsList;
    }

    @Override
    public int getCount() {
        return gpsWorkoutsLaps.size();
    }

    @Override
    public Object getItem(int position) {
        return gpsWorkoutsLaps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        isDatasetChanged = true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Recycled rows are reused as they are; every text, the background and the height are
        // rewritten below, so nothing from the previous lap remains.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gps_list_item, parent, false);
        }

        TextView avHr = (TextView) convertView.findViewById(R.id.averageHR);
        avHr.setText(gpsWorkoutsLaps.get(position).getAverageHR() + "");

        TextView time = (TextView) convertView.findViewById(R.id.timeInZone);
        time.setText(gpsWorkoutsLaps.get(position).getToatlTimeDuration() + "");

        TextView distance = (TextView) convertView.findViewById(R.id.distance);
        String units = mContext.getString(R.string.unit_km);
        // Unit 0 means imperial: the label switches to miles, and
        // GPSWorkoutData.getDistanceInFormat converts the number under the same test.
        if (MiogoApplication.getIntence().pModel.profileData.unit == 0) {
            units = mContext.getString(R.string.unit_miles);
        }

        distance.setText(gpsWorkoutsLaps.get(position).getDistanceInFormat() + units);

        convertView.setBackgroundColor(gpsWorkoutsLaps.get(position).getZoneColor());

        // A recycled view that was collapsed and animated for position 0 would carry its 2-pixel
        // height to other rows, so the else branch resets visibility and height and clears the
        // animation.
        if ((position == 0) && (isDatasetChanged)) {
            // Height 2 collapses the row before Utils.expandView is applied to it.
            convertView.getLayoutParams().height = 2;
            convertView.requestLayout();
            Utils.expandView(convertView);
            isDatasetChanged = false;
        } else {
            convertView.setVisibility(View.VISIBLE);
            convertView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            convertView.requestLayout();
            convertView.clearAnimation();
        }

        return convertView;
    }

}
