/*
 * Adapts a DrivceSetupActivity into a View.OnClickListener that passes each clicked View on to the
 * activity's _lambda$onCreate$4.
 */
package com.obtenia.miogo;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$$Lambda$4 implements View.OnClickListener {
    private final DrivceSetupActivity arg$1;

    private DrivceSetupActivity$$Lambda$4(DrivceSetupActivity drivceSetupActivity) {
        this.arg$1 = drivceSetupActivity;
    }

    private static View.OnClickListener get$Lambda(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$4(drivceSetupActivity);
    }

    public static View.OnClickListener lambdaFactory$(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$4(drivceSetupActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // No filtering or debouncing here: every click the view reports reaches the activity.
        this.arg$1._lambda$onCreate$4(view);
    }
}
