/*
 * Reacts to value changes on a NumberPicker by calling InfoDialog._lambda$SelectTimerDialogEx$24
 * with a picker fixed at construction plus the picker that changed and its old and new values.
 */
package com.obtenia.libs.base.view;

import android.widget.NumberPicker;

final class TimerValueChangeListener implements NumberPicker.OnValueChangeListener {
    /**
     * Captured picker; this need not be the widget the listener is attached to.
     */
    private final NumberPicker picker;

    private TimerValueChangeListener(NumberPicker picker) {
        this.picker = picker;
    }

    private static NumberPicker.OnValueChangeListener create(NumberPicker picker) {
        return new TimerValueChangeListener(picker);
    }

    public static NumberPicker.OnValueChangeListener lambdaFactory$(NumberPicker picker) {
        return new TimerValueChangeListener(picker);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // this.picker is the stored picker; the bare picker is the one that fired, which may be a
        // different widget.
        InfoDialog._lambda$SelectTimerDialogEx$24(this.picker, picker, oldVal, newVal);
    }
}
