/*
 * Stateless dialog button callback: one shared instance forwards every press, with the dialog and
 * button id, to InfoDialog._lambda$infoViewDialog$11.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;

final class InfoViewDialogClickListener implements DialogInterface.OnClickListener {
    /**
     * Holds no fields, so the one instance created when the class loads serves every caller.
     */
    private static final InfoViewDialogClickListener instance = new InfoViewDialogClickListener();

    private InfoViewDialogClickListener() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InfoDialog._lambda$infoViewDialog$11(dialog, which);
    }
}
