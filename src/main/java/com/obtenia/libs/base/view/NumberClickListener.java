/*
 * Dialog button callback that hands a caller's OnDialogClickListener and two NumberPicker widgets
 * to InfoDialog._lambda$SelectNumberDialogEx$20 when pressed. The pickers are live references, so
 * the handler sees whatever values they hold at press time rather than at construction.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.obtenia.libs.base.utils.OnDialogClickListener;

final class NumberClickListener implements DialogInterface.OnClickListener {
    private final OnDialogClickListener listener;
    private final NumberPicker picker;
    /**
     * The second picker always comes after picker, both here and in the forwarded call, so the
     * order given to lambdaFactory$ decides which is which.
     */
    private final NumberPicker picker1;

    private NumberClickListener(OnDialogClickListener listener, NumberPicker picker, NumberPicker picker1) {
        this.listener = listener;
        this.picker = picker;
        this.picker1 = picker1;
    }

    private static DialogInterface.OnClickListener create(OnDialogClickListener listener, NumberPicker picker, NumberPicker picker1) {
        return new NumberClickListener(listener, picker, picker1);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OnDialogClickListener listener, NumberPicker picker, NumberPicker picker1) {
        return new NumberClickListener(listener, picker, picker1);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passes the listener and both pickers first, then the dialog and the button id.
        InfoDialog._lambda$SelectNumberDialogEx$20(listener, picker, picker1, dialog, which);
    }
}
