/*
 * A dialog click listener that stores a DeviceDataActivity$2 instance, a string and an Activity,
 * and forwards each click to _lambda$null$4.
 */
package com.obtenia.miogo;

import android.app.Activity;
import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$2$$Lambda$7 implements DialogInterface.OnClickListener {
    private final DeviceDataActivity$2 arg$1;
    private final String arg$2;
    private final Activity arg$3;

    private DeviceDataActivity$2$$Lambda$7(DeviceDataActivity$2 callback, String str, Activity activity) {
        this.arg$1 = callback;
        this.arg$2 = str;
        this.arg$3 = activity;
    }

    private static DialogInterface.OnClickListener get$Lambda(DeviceDataActivity$2 callback, String str, Activity activity) {
        return new DeviceDataActivity$2$$Lambda$7(callback, str, activity);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(DeviceDataActivity$2 callback, String str, Activity activity) {
        return new DeviceDataActivity$2$$Lambda$7(callback, str, activity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        // The arguments go in this order: the string, the Activity, the dialog and the button
        // code. Both captured values were fixed when the listener was built, so every click passes
        // the same string and activity.
        this.arg$1._lambda$null$4(this.arg$2, this.arg$3, dialogInterface, i);
    }
}
