/*
 * Singleton callback that forwards a button press to
 * InfoDialog._lambda$SelectRecoveryTimeDialogEx$19; it holds no state, so one instance is reused.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;

final class RecoveryTimeCancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Created at class load; lambdaFactory$ never allocates another instance.
     */
    private static final RecoveryTimeCancelClickListener instance = new RecoveryTimeCancelClickListener();

    private RecoveryTimeCancelClickListener() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InfoDialog._lambda$SelectRecoveryTimeDialogEx$19(dialog, which);
    }
}
