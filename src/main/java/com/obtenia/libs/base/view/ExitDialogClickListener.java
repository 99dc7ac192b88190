/*
 * Forwards a dialog button press to InfoDialog._lambda$showExitDialog$0 with a caller's
 * OnDialogClickListener and a stored int. ExitDialogClickListener2 has the same shape but calls
 * _lambda$showExitDialog$1 instead.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;

import com.obtenia.libs.base.utils.OnDialogClickListener;

final class ExitDialogClickListener implements DialogInterface.OnClickListener {

    private final OnDialogClickListener listener;
    /**
     * Kept apart from the onClick parameter of the same name; this one holds the caller's code.
     */
    private final int which;

    private ExitDialogClickListener(OnDialogClickListener listener, int which) {
        this.listener = listener;
        this.which = which;
    }

    private static DialogInterface.OnClickListener create(OnDialogClickListener listener, int which) {
        return new ExitDialogClickListener(listener, which);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OnDialogClickListener listener, int which) {
        return new ExitDialogClickListener(listener, which);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The stored code comes before the framework's button id in the call, the reverse of how
        // onClick receives them.
        InfoDialog._lambda$showExitDialog$0(listener, this.which, dialog, which);
    }
}
