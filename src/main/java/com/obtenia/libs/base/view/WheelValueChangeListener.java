/*
 * Stateless NumberPicker value-change callback; one shared instance forwards the picker and its
 * old and new values to InfoDialog._lambda$SelectWheelDialogEx$28.
 */
package com.obtenia.libs.base.view;

import android.widget.NumberPicker;

final class WheelValueChangeListener implements NumberPicker.OnValueChangeListener {
    /**
     * Holds no state, so every lambdaFactory$ call returns this one instance.
     */
    private static final WheelValueChangeListener instance = new WheelValueChangeListener();

    private WheelValueChangeListener() {
    }

    public static NumberPicker.OnValueChangeListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        InfoDialog._lambda$SelectWheelDialogEx$28(picker, oldVal, newVal);
    }
}
