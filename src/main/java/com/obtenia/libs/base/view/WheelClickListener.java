/*
 * Forwards a dialog button press to InfoDialog._lambda$SelectWheelDialogEx$29 with a caller's
 * OnDialogClickListener and the NumberPicker captured at construction. Value changes on a picker
 * are handled separately by WheelValueChangeListener.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.obtenia.libs.base.utils.OnDialogClickListener;

final class WheelClickListener implements DialogInterface.OnClickListener {
    private final OnDialogClickListener listener;
    /**
     * Live reference, so the handler receives the picker with whatever value it holds when the
     * button is pressed.
     */
    private final NumberPicker picker;

    private WheelClickListener(OnDialogClickListener listener, NumberPicker picker) {
        this.listener = listener;
        this.picker = picker;
    }

    private static DialogInterface.OnClickListener create(OnDialogClickListener listener, NumberPicker picker) {
        return new WheelClickListener(listener, picker);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OnDialogClickListener listener, NumberPicker picker) {
        return new WheelClickListener(listener, picker);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Listener and picker come before the dialog and button id.
        InfoDialog._lambda$SelectWheelDialogEx$29(listener, picker, dialog, which);
    }
}
