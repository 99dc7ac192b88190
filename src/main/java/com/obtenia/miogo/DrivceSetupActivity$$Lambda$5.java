/*
 * Adapts a DrivceSetupActivity into a View.OnClickListener that passes each clicked View on to the
 * activity's _lambda$onCreate$5.
 */
package com.obtenia.miogo;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$$Lambda$5 implements View.OnClickListener {
    private final DrivceSetupActivity arg$1;

    private DrivceSetupActivity$$Lambda$5(DrivceSetupActivity drivceSetupActivity) {
        this.arg$1 = drivceSetupActivity;
    }

    private static View.OnClickListener get$Lambda(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$5(drivceSetupActivity);
    }

    public static View.OnClickListener lambdaFactory$(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$5(drivceSetupActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // The clicked view is forwarded as is, so one activity method can serve several widgets by
        // checking it.
        this.arg$1._lambda$onCreate$5(view);
    }
}
