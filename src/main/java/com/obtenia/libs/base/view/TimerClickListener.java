/*
 * Forwards a dialog button press to InfoDialog._lambda$SelectTimerDialogEx$26 together with a
 * caller's OnDialogClickListener and two NumberPicker widgets. The same pickers may also carry
 * TimerValueChangeListener and TimerValueChangeListener2, which route their value changes to other
 * handlers.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.obtenia.libs.base.utils.OnDialogClickListener;

final class TimerClickListener implements DialogInterface.OnClickListener {

    private final OnDialogClickListener listener;
    private final NumberPicker picker;
    /**
     * Held in constructor order after picker; mixing the two up at creation would swap them in the
     * handler.
     */
    private final NumberPicker picker1;

    private TimerClickListener(OnDialogClickListener listener, NumberPicker picker, NumberPicker picker1) {
        this.listener = listener;
        this.picker = picker;
        this.picker1 = picker1;
    }

    private static DialogInterface.OnClickListener create(OnDialogClickListener listener, NumberPicker picker, NumberPicker picker1) {
        return new TimerClickListener(listener, picker, picker1);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OnDialogClickListener listener, NumberPicker picker, NumberPicker picker1) {
        return new TimerClickListener(listener, picker, picker1);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The pickers are read at press time through these references, not copied when the
        // listener was made.
        InfoDialog._lambda$SelectTimerDialogEx$26(listener, picker, picker1, dialog, which);
    }
}
