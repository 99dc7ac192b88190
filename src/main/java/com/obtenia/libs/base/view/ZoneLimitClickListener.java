/*
 * Dialog button callback that gathers a caller's OnDialogClickListener, two NumberPicker widgets
 * and one further View, then hands all of them with the dialog and button id to
 * InfoDialog._lambda$SelectZoneLimitDialog$22. All widgets are live references, so the handler
 * sees their state at press time.
 */
package com.obtenia.libs.base.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.NumberPicker;

import com.obtenia.libs.base.utils.OnDialogClickListener;

final class ZoneLimitClickListener implements DialogInterface.OnClickListener {
    private final OnDialogClickListener listener;
    private final NumberPicker picker;
    /**
     * Second picker, kept in constructor order after picker; the forwarded call keeps that same
     * order.
     */
    private final NumberPicker picker1;
    /**
     * An extra view passed through untouched; this class never reads it itself.
     */
    private final View view;

    private ZoneLimitClickListener(OnDialogClickListener listener, NumberPicker picker, NumberPicker picker1, View view) {
        this.listener = listener;
        this.picker = picker;
        this.picker1 = picker1;
        this.view = view;
    }

    private static DialogInterface.OnClickListener create(OnDialogClickListener listener, NumberPicker picker, NumberPicker picker1, View view) {
        return new ZoneLimitClickListener(listener, picker, picker1, view);
    }

    public static DialogInterface.OnClickListener lambdaFactory$(OnDialogClickListener listener, NumberPicker picker, NumberPicker picker1, View view) {
        return new ZoneLimitClickListener(listener, picker, picker1, view);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Order: listener, picker, picker1, view, then the dialog and the framework's button id.
        InfoDialog._lambda$SelectZoneLimitDialog$22(listener, picker, picker1, view, dialog, which);
    }
}
