/*
 * Adapts a DrivceSetupActivity into a View.OnClickListener that passes each clicked View on to the
 * activity's _lambda$onCreate$6.
 */
package com.obtenia.miogo;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$$Lambda$6 implements View.OnClickListener {
    private final DrivceSetupActivity arg$1;

    private DrivceSetupActivity$$Lambda$6(DrivceSetupActivity drivceSetupActivity) {
        this.arg$1 = drivceSetupActivity;
    }

    private static View.OnClickListener get$Lambda(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$6(drivceSetupActivity);
    }

    public static View.OnClickListener lambdaFactory$(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$6(drivceSetupActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // Each click is forwarded with its view and nothing else is done here, so all click
        // behaviour lives in the activity method.
        this.arg$1._lambda$onCreate$6(view);
    }
}
