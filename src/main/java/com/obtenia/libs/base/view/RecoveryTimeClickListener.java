/*
 * Forwards a dialog button press to InfoDialog._lambda$SelectRecoveryTimeDialogEx$18 with a
 * caller's OnDialogClickListener and one NumberPicker captured at construction.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.obtenia.libs.base.utils.OnDialogClickListener;

final class RecoveryTimeClickListener implements DialogInterface.OnClickListener {
    private final OnDialogClickListener listener;
    /**
     * Live widget reference; any value scrolled in after construction is what the handler sees
     * through it.
     */
    private final NumberPicker picker;

    private RecoveryTimeClickListener(OnDialogClickListener listener, NumberPicker picker) {
        this.listener = listener;
        this.picker = picker;
    }

    private static DialogInterface.OnClickListener create(OnDialogClickListener listener, NumberPicker picker) {
        return new RecoveryTimeClickListener(listener, picker);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OnDialogClickListener listener, NumberPicker picker) {
        return new RecoveryTimeClickListener(listener, picker);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Unlike the exit and update listeners, no int code is stored here; only the listener,
        // picker, dialog and button id are passed.
        InfoDialog._lambda$SelectRecoveryTimeDialogEx$18(listener, picker, dialog, which);
    }
}
