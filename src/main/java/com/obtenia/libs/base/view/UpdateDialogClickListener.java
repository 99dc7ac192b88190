/*
 * Dialog button callback for InfoDialog._lambda$showUpdateDialogEx$9, carrying a caller's
 * OnDialogClickListener and an int code fixed at construction.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;

import com.obtenia.libs.base.utils.OnDialogClickListener;

final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    private final OnDialogClickListener listener;
    /**
     * The caller's code, unchanged by any press; it is separate from the button id onClick
     * receives.
     */
    private final int which;

    private UpdateDialogClickListener(OnDialogClickListener listener, int which) {
        this.listener = listener;
        this.which = which;
    }

    private static DialogInterface.OnClickListener create(OnDialogClickListener listener, int which) {
        return new UpdateDialogClickListener(listener, which);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OnDialogClickListener listener, int which) {
        return new UpdateDialogClickListener(listener, which);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored code first, then the dialog and the framework's button id; the explicit this.
        // keeps the two ints apart.
        InfoDialog._lambda$showUpdateDialogEx$9(listener, this.which, dialog, which);
    }
}
