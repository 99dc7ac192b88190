/*
 * Dialog button callback that forwards each press to InfoDialog._lambda$showDialogWithCustomOK$2,
 * pairing a caller's OnDialogClickListener with an int fixed at construction.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;

import com.obtenia.libs.base.utils.OnDialogClickListener;

final class CustomOkDialogClickListener implements DialogInterface.OnClickListener {
    private final OnDialogClickListener listener;
    /**
     * Code chosen by whoever builds the listener; it is separate from the button id that the
     * framework supplies in onClick.
     */
    private final int which;

    private CustomOkDialogClickListener(OnDialogClickListener listener, int which) {
        this.listener = listener;
        this.which = which;
    }

    private static DialogInterface.OnClickListener create(OnDialogClickListener listener, int which) {
        return new CustomOkDialogClickListener(listener, which);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OnDialogClickListener listener, int which) {
        return new CustomOkDialogClickListener(listener, which);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // this.which is the stored code and the bare which is the framework's button id. Both
        // reach the handler with the stored one first, so swapping them would mix the two up.
        InfoDialog._lambda$showDialogWithCustomOK$2(listener, this.which, dialog, which);
    }
}
