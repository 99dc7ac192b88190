/*
 * Adapts a DrivceSetupActivity into a View.OnClickListener that passes each clicked View on to the
 * activity's _lambda$onCreate$3.
 */
package com.obtenia.miogo;

import android.view.View;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$$Lambda$3 implements View.OnClickListener {
    private final DrivceSetupActivity arg$1;

    private DrivceSetupActivity$$Lambda$3(DrivceSetupActivity drivceSetupActivity) {
        this.arg$1 = drivceSetupActivity;
    }

    private static View.OnClickListener get$Lambda(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$3(drivceSetupActivity);
    }

    public static View.OnClickListener lambdaFactory$(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$3(drivceSetupActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(View view) {
        // The view arrives unchanged, so the activity method can inspect which widget fired if it
        // needs to.
        this.arg$1._lambda$onCreate$3(view);
    }
}
