/*
 * Singleton button callback that forwards the dialog and button id to
 * InfoDialog._lambda$SelectNumberDialogEx$21 and keeps no per-dialog state.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;

final class NumberCancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Built once at class initialization and returned by every lambdaFactory$ call.
     */
    private static final NumberCancelClickListener instance = new NumberCancelClickListener();

    private NumberCancelClickListener() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InfoDialog._lambda$SelectNumberDialogEx$21(dialog, which);
    }
}
