/*
 * Packs a DrivceSetupActivity and an int into a Runnable, so the call to
 * _lambda$onNotificationBikeCadence$12 and its argument can be handed off as one object.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$$Lambda$11 implements Runnable {
    private final DrivceSetupActivity arg$1;
    /**
     * A final copy taken at construction; later changes to the caller's variable are not seen by
     * run.
     */
    private final int arg$2;

    private DrivceSetupActivity$$Lambda$11(DrivceSetupActivity drivceSetupActivity, int i) {
        this.arg$1 = drivceSetupActivity;
        this.arg$2 = i;
    }

    private static Runnable get$Lambda(DrivceSetupActivity drivceSetupActivity, int i) {
        return new DrivceSetupActivity$$Lambda$11(drivceSetupActivity, i);
    }

    public static Runnable lambdaFactory$(DrivceSetupActivity drivceSetupActivity, int i) {
        return new DrivceSetupActivity$$Lambda$11(drivceSetupActivity, i);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$onNotificationBikeCadence$12(this.arg$2);
    }
}
