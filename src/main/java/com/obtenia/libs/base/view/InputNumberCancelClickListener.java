/*
 * Stateless button callback for InfoDialog._lambda$InputNumberDialog$17; since it captures
 * nothing, lambdaFactory$ hands out a single shared instance.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;

final class InputNumberCancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Created when the class initializes; every lambdaFactory$ call returns this same object.
     */
    private static final InputNumberCancelClickListener instance = new InputNumberCancelClickListener();

    private InputNumberCancelClickListener() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InfoDialog._lambda$InputNumberDialog$17(dialog, which);
    }
}
