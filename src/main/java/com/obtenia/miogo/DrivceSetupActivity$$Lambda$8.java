/*
 * Turns a DrivceSetupActivity into a Runnable whose run calls the activity's _lambda$linkDevice$8
 * with no arguments.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$$Lambda$8 implements Runnable {
    private final DrivceSetupActivity arg$1;

    private DrivceSetupActivity$$Lambda$8(DrivceSetupActivity drivceSetupActivity) {
        this.arg$1 = drivceSetupActivity;
    }

    private static Runnable get$Lambda(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$8(drivceSetupActivity);
    }

    public static Runnable lambdaFactory$(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$8(drivceSetupActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Runs on whichever thread executes this Runnable; this class adds no thread switch of its
        // own.
        this.arg$1._lambda$linkDevice$8();
    }
}
