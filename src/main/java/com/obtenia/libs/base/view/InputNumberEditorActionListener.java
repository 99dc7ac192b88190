/*
 * Shared stateless handler for keyboard editor actions. It returns the boolean from
 * InfoDialog._lambda$InputNumberDialog$15, which TextView reads as whether the action was
 * consumed.
 */
package com.obtenia.libs.base.view;

import android.view.KeyEvent;
import android.widget.TextView;

final class InputNumberEditorActionListener implements TextView.OnEditorActionListener {
    private static final InputNumberEditorActionListener instance = new InputNumberEditorActionListener();

    private InputNumberEditorActionListener() {
    }

    public static TextView.OnEditorActionListener lambdaFactory$() {
        return instance;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true tells TextView the action is handled and stops its default behaviour for
        // that action.
        return InfoDialog._lambda$InputNumberDialog$15(v, actionId, event);
    }
}
