/*
 * Connects a dialog button to InfoDialog._lambda$InputNumberDialog$16, carrying a caller's
 * OnDialogClickListener, a fixed int code and an EditText widget. On each press all three go to
 * the handler along with the dialog and the framework's button id.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;
import android.widget.EditText;

import com.obtenia.libs.base.utils.OnDialogClickListener;

final class InputNumberClickListener implements DialogInterface.OnClickListener {

    private final OnDialogClickListener listener;
    private final int which;
    /**
     * A reference, not a snapshot: the handler gets the widget as it stands when the button is
     * pressed, including any edits made after construction.
     */
    private final EditText text;

    private InputNumberClickListener(OnDialogClickListener listener, int which, EditText text) {
        this.listener = listener;
        this.which = which;
        this.text = text;
    }

    private static DialogInterface.OnClickListener create(OnDialogClickListener listener, int which, EditText text) {
        return new InputNumberClickListener(listener, which, text);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OnDialogClickListener listener, int which, EditText text) {
        return new InputNumberClickListener(listener, which, text);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Argument order: listener, stored code, text field, then the dialog and the framework's
        // button id.
        InfoDialog._lambda$InputNumberDialog$16(listener, this.which, text, dialog, which);
    }
}
