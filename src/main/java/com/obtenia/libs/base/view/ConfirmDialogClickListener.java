/*
 * Forwards a click on a view to InfoDialog._lambda$confirmViewDialog$14 together with the
 * AlertDialog captured when the listener was built, so the handler can act on that dialog.
 */
package com.obtenia.libs.base.view;

import android.app.AlertDialog;
import android.view.View;

final class ConfirmDialogClickListener implements View.OnClickListener {
    /**
     * Set once at construction; the handler gets this dialog, not anything taken from the clicked
     * view.
     */
    private final AlertDialog dialog;

    private ConfirmDialogClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    private static View.OnClickListener create(AlertDialog dialog) {
        return new ConfirmDialogClickListener(dialog);
    }

    public static View.OnClickListener lambdaFactory$(AlertDialog dialog) {
        return new ConfirmDialogClickListener(dialog);
    }

    @Override
    public void onClick(View v) {
        InfoDialog._lambda$confirmViewDialog$14(dialog, v);
    }
}
