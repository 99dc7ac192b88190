/*
 * Turns a DrivceSetupActivity into a Runnable: the activity given to the factory is kept in a
 * final field, and every run call forwards to its _lambda$new$1 on whatever thread runs it.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$$Lambda$1 implements Runnable {
    private final DrivceSetupActivity arg$1;

    private DrivceSetupActivity$$Lambda$1(DrivceSetupActivity drivceSetupActivity) {
        this.arg$1 = drivceSetupActivity;
    }

    private static Runnable get$Lambda(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$1(drivceSetupActivity);
    }

    /**
     * The public way to build one, since the constructor is private; each call returns a new
     * instance.
     */
    public static Runnable lambdaFactory$(DrivceSetupActivity drivceSetupActivity) {
        return new DrivceSetupActivity$$Lambda$1(drivceSetupActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$new$1();
    }
}
