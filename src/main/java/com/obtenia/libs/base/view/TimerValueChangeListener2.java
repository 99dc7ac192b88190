/*
 * Like TimerValueChangeListener, but captures two pickers and passes both, along with the firing
 * picker and its old and new values, to InfoDialog._lambda$SelectTimerDialogEx$25.
 */
package com.obtenia.libs.base.view;

import android.widget.NumberPicker;

final class TimerValueChangeListener2 implements NumberPicker.OnValueChangeListener {
    private final NumberPicker picker;
    /**
     * Second captured picker, always passed after picker.
     */
    private final NumberPicker picker1;

    private TimerValueChangeListener2(NumberPicker picker, NumberPicker picker1) {
        this.picker = picker;
        this.picker1 = picker1;
    }

    private static NumberPicker.OnValueChangeListener create(NumberPicker picker, NumberPicker picker1) {
        return new TimerValueChangeListener2(picker, picker1);
    }

    public static NumberPicker.OnValueChangeListener lambdaFactory$(NumberPicker picker, NumberPicker picker1) {
        return new TimerValueChangeListener2(picker, picker1);
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The first two arguments are the captured pickers; the third is the widget whose value
        // changed, followed by its old and new values.
        InfoDialog._lambda$SelectTimerDialogEx$25(this.picker, this.picker1, picker, oldVal, newVal);
    }
}
