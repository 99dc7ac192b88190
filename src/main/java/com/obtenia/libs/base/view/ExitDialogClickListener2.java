/*
 * Same shape as ExitDialogClickListener, but presses are routed to
 * InfoDialog._lambda$showExitDialog$1. The two classes differ only in which InfoDialog method
 * receives the listener, the stored code, the dialog and the button id.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;

import com.obtenia.libs.base.utils.OnDialogClickListener;

final class ExitDialogClickListener2 implements DialogInterface.OnClickListener {
    private final OnDialogClickListener listener;
    /**
     * Set once in the constructor; onClick's own which parameter never replaces it.
     */
    private final int which;

    private ExitDialogClickListener2(OnDialogClickListener listener, int which) {
        this.listener = listener;
        this.which = which;
    }

    private static DialogInterface.OnClickListener create(OnDialogClickListener listener, int which) {
        return new ExitDialogClickListener2(listener, which);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OnDialogClickListener listener, int which) {
        return new ExitDialogClickListener2(listener, which);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The explicit this. matters here: without it both int arguments would be the framework's
        // button id.
        InfoDialog._lambda$showExitDialog$1(listener, this.which, dialog, which);
    }
}
