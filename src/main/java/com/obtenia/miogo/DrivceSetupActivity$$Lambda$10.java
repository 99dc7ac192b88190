/*
 * Packs a DrivceSetupActivity and a short into a Runnable whose run passes that short to the
 * activity's _lambda$onBikeSensorSetting$11.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$$Lambda$10 implements Runnable {
    private final DrivceSetupActivity arg$1;
    /**
     * Fixed when the Runnable is built, so repeated runs of one instance all pass the same value;
     * a different value needs a new instance from lambdaFactory$.
     */
    private final short arg$2;

    private DrivceSetupActivity$$Lambda$10(DrivceSetupActivity drivceSetupActivity, short s) {
        this.arg$1 = drivceSetupActivity;
        this.arg$2 = s;
    }

    private static Runnable get$Lambda(DrivceSetupActivity drivceSetupActivity, short s) {
        return new DrivceSetupActivity$$Lambda$10(drivceSetupActivity, s);
    }

    public static Runnable lambdaFactory$(DrivceSetupActivity drivceSetupActivity, short s) {
        return new DrivceSetupActivity$$Lambda$10(drivceSetupActivity, s);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$onBikeSensorSetting$11(this.arg$2);
    }
}
