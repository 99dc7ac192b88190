/*
 * Singleton button callback forwarding the dialog and button id to
 * InfoDialog._lambda$SelectZoneLimitDialog$23.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;

final class ZoneLimitCancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Created once at class initialization and shared by every caller of lambdaFactory$.
     */
    private static final ZoneLimitCancelClickListener instance = new ZoneLimitCancelClickListener();

    private ZoneLimitCancelClickListener() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InfoDialog._lambda$SelectZoneLimitDialog$23(dialog, which);
    }
}
