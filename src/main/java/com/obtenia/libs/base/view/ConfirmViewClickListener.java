/*
 * Routes a view click to InfoDialog._lambda$confirmViewDialog$12 along with the Activity bound at
 * construction.
 */
package com.obtenia.libs.base.view;

import android.app.Activity;
import android.view.View;

final class ConfirmViewClickListener implements View.OnClickListener {

    /**
     * Held for the listener's lifetime, so the Activity stays referenced for as long as a view
     * keeps this listener.
     */
    private final Activity activity;

    private ConfirmViewClickListener(Activity activity) {
        this.activity = activity;
    }

    private static View.OnClickListener create(Activity activity) {
        return new ConfirmViewClickListener(activity);
    }

    public static View.OnClickListener lambdaFactory$(Activity activity) {
        return new ConfirmViewClickListener(activity);
    }

    @Override
    public void onClick(View v) {
        InfoDialog._lambda$confirmViewDialog$12(activity, v);
    }
}
