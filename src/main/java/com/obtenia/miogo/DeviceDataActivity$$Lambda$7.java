/*
 * A dialog click listener bound to one DeviceDataActivity; each button press is forwarded to that
 * activity's _lambda$onCreate$5 method.
 */
package com.obtenia.miogo;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$7 implements DialogInterface.OnClickListener {
    private final DeviceDataActivity arg$1;

    private DeviceDataActivity$$Lambda$7(DeviceDataActivity deviceDataActivity) {
        this.arg$1 = deviceDataActivity;
    }

    private static DialogInterface.OnClickListener get$Lambda(DeviceDataActivity deviceDataActivity) {
        return new DeviceDataActivity$$Lambda$7(deviceDataActivity);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(DeviceDataActivity deviceDataActivity) {
        return new DeviceDataActivity$$Lambda$7(deviceDataActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog and the pressed-button code pass through untouched. Which button was pressed
        // is decided only in the activity method, since this listener checks nothing.
        this.arg$1._lambda$onCreate$5(dialogInterface, i);
    }
}
