/*
 * A dialog click listener that carries a DeviceDataActivity$2 instance and an Activity, and hands
 * each click to _lambda$null$3 with that activity.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$2$$Lambda$6 implements DialogInterface.OnClickListener {
    private final DeviceDataActivity$2 arg$1;
    private final Activity arg$2;

    private DeviceDataActivity$2$$Lambda$6(DeviceDataActivity$2 callback, Activity activity) {
        this.arg$1 = callback;
        this.arg$2 = activity;
    }

    private static DialogInterface.OnClickListener get$Lambda(DeviceDataActivity$2 callback, Activity activity) {
        return new DeviceDataActivity$2$$Lambda$6(callback, activity);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(DeviceDataActivity$2 callback, Activity activity) {
        return new DeviceDataActivity$2$$Lambda$6(callback, activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        // The stored Activity comes first, followed by the dialog and button code as received. The
        // activity is the one given at construction, not one looked up when the click happens.
        this.arg$1._lambda$null$3(this.arg$2, dialogInterface, i);
    }
}
