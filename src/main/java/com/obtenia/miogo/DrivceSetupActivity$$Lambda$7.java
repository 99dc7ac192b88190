/*
 * Adapts a DrivceSetupActivity into an AdapterView.OnItemLongClickListener that forwards every
 * long press to _lambda$initKonwDeviceList$7 with the list, row view, position and row id.
 */
package com.obtenia.miogo;

import android.view.View;
import android.widget.AdapterView;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$$Lambda$7 implements AdapterView.OnItemLongClickListener {
    private final DrivceSetupActivity arg$1;

    private DrivceSetupActivity$$Lambda$7(DrivceSetupActivity drivceSetupActivity) {
        this.arg$1 = drivceSetupActivity;
    }

    private static AdapterView.OnItemLongClickListener get$Lambda(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$7(drivceSetupActivity);
    }

    public static AdapterView.OnItemLongClickListener lambdaFactory$(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$7(drivceSetupActivity);
    }

    @Override
    @LambdaForm$Hidden
    public boolean onItemLongClick(AdapterView adapterView, View view, int i, long j) {
        // The activity's boolean is returned unchanged; to AdapterView, true means the long click
        // was consumed and false that it was not.
        return this.arg$1._lambda$initKonwDeviceList$7(adapterView, view, i, j);
    }
}
