/*
 * Turns a DrivceSetupActivity into a Runnable whose run calls the activity's _lambda$null$0 with
 * no arguments.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$$Lambda$15 implements Runnable {
    private final DrivceSetupActivity arg$1;

    private DrivceSetupActivity$$Lambda$15(DrivceSetupActivity drivceSetupActivity) {
        this.arg$1 = drivceSetupActivity;
    }

    private static Runnable get$Lambda(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$15(drivceSetupActivity);
    }

    public static Runnable lambdaFactory$(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$15(drivceSetupActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Only the activity is captured; the target method takes no parameters, so each run of one
        // instance makes the same call.
        this.arg$1._lambda$null$0();
    }
}
