/*
 * Stateless button callback shared through one instance; each press goes to
 * InfoDialog._lambda$SelectTimerDialogEx$27 with the dialog and button id.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;

final class TimerCancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Single instance built when the class initializes and returned from every lambdaFactory$
     * call.
     */
    private static final TimerCancelClickListener instance = new TimerCancelClickListener();

    private TimerCancelClickListener() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InfoDialog._lambda$SelectTimerDialogEx$27(dialog, which);
    }
}
