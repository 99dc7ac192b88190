/*
 * A dialog button listener that forwards each click, with its dialog and button code, to
 * DeviceDataActivity._lambda$onCreate$4 on the stored activity.
 */
package com.obtenia.miogo;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$6 implements DialogInterface.OnClickListener {
    private final DeviceDataActivity arg$1;

    private DeviceDataActivity$$Lambda$6(DeviceDataActivity deviceDataActivity) {
        this.arg$1 = deviceDataActivity;
    }

    private static DialogInterface.OnClickListener get$Lambda(DeviceDataActivity deviceDataActivity) {
        return new DeviceDataActivity$$Lambda$6(deviceDataActivity);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(DeviceDataActivity deviceDataActivity) {
        return new DeviceDataActivity$$Lambda$6(deviceDataActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        // The int is the button code that DialogInterface reports, passed on unchanged. This
        // listener does not dismiss the dialog itself, so any closing is left to the dialog or the
        // activity method.
        this.arg$1._lambda$onCreate$4(dialogInterface, i);
    }
}
