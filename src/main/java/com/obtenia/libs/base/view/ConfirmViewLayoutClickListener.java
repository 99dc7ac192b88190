/*
 * Bundles a LinearLayout, an Activity and a caller-supplied view listener, and on each click hands
 * all three plus the clicked view to InfoDialog._lambda$confirmViewDialog$13. Callers get
 * instances through lambdaFactory$, because the constructor and create are private.
 */
package com.obtenia.libs.base.view;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

final class ConfirmViewLayoutClickListener implements View.OnClickListener {

    private final LinearLayout layout;
    private final Activity activity;
    /**
     * Never invoked here; it is passed through unchanged, so whether and when it runs is up to the
     * InfoDialog handler.
     */
    private final View.OnClickListener listener;

    private ConfirmViewLayoutClickListener(LinearLayout layout, Activity activity, View.OnClickListener listener) {
        this.layout = layout;
        this.activity = activity;
        this.listener = listener;
    }

    private static View.OnClickListener create(LinearLayout layout, Activity activity, View.OnClickListener listener) {
        return new ConfirmViewLayoutClickListener(layout, activity, listener);
    }

    public static View.OnClickListener lambdaFactory$(LinearLayout layout, Activity activity, View.OnClickListener listener) {
        return new ConfirmViewLayoutClickListener(layout, activity, listener);
    }

    @Override
    public void onClick(View v) {
        // The arguments go in the order the handler takes them: layout, activity, wrapped
        // listener, then the clicked view.
        InfoDialog._lambda$confirmViewDialog$13(layout, activity, listener, v);
    }
}
