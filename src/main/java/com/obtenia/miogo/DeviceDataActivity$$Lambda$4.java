/*
 * An AdapterView item-click listener that hands every click, unchanged, to
 * DeviceDataActivity._lambda$onCreate$3 on the activity it was built with.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.AdapterView;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$4 implements AdapterView.OnItemClickListener {
    private final DeviceDataActivity arg$1;

    private DeviceDataActivity$$Lambda$4(DeviceDataActivity deviceDataActivity) {
        this.arg$1 = deviceDataActivity;
    }

    private static AdapterView.OnItemClickListener get$Lambda(DeviceDataActivity deviceDataActivity) {
        return new DeviceDataActivity$$Lambda$4(deviceDataActivity);
    }

    public static AdapterView.OnItemClickListener lambdaFactory$(DeviceDataActivity deviceDataActivity) {
        return new DeviceDataActivity$$Lambda$4(deviceDataActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // All four arguments pass through as given: the adapter view, the clicked row view, its
        // position and its row id. No check is made here, so any position reaches the activity
        // method as it is.
        this.arg$1._lambda$onCreate$3(adapterView, view, i, j);
    }
}
