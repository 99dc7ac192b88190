/*
 * Adapts a dialog button press to InfoDialog._lambda$showDeviceUpdateComplete$10, carrying a
 * caller's OnDialogClickListener and an int captured when lambdaFactory$ built the instance.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;

import com.obtenia.libs.base.utils.OnDialogClickListener;

final class DeviceUpdateCompleteClickListener implements DialogInterface.OnClickListener {
    private final OnDialogClickListener listener;
    /**
     * Final and set only in the constructor, so every press of the button reports the same stored
     * code.
     */
    private final int which;

    private DeviceUpdateCompleteClickListener(OnDialogClickListener listener, int which) {
        this.listener = listener;
        this.which = which;
    }

    private static DialogInterface.OnClickListener create(OnDialogClickListener listener, int which) {
        return new DeviceUpdateCompleteClickListener(listener, which);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OnDialogClickListener listener, int which) {
        return new DeviceUpdateCompleteClickListener(listener, which);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The parameter which shadows this field: this.which selects the stored value, while the
        // bare which is the button the user pressed.
        InfoDialog._lambda$showDeviceUpdateComplete$10(listener, this.which, dialog, which);
    }
}
