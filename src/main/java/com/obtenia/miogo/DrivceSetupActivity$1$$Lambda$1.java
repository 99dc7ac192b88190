/*
 * Runnable bound to a DrivceSetupActivity$1 that calls its _lambda$run$0. That outer Runnable
 * passes an instance of this class to runOnUiThread, so the isNotTry check and the linkDevice
 * retry run on the activity's UI thread.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$1$$Lambda$1 implements Runnable {
    private final DrivceSetupActivity$1 arg$1;

    private DrivceSetupActivity$1$$Lambda$1(DrivceSetupActivity$1 drivceSetupActivity$1) {
        this.arg$1 = drivceSetupActivity$1;
    }

    private static Runnable get$Lambda(DrivceSetupActivity$1 drivceSetupActivity$1) {
        return new DrivceSetupActivity$1$$Lambda$1(drivceSetupActivity$1);
    }

    public static Runnable lambdaFactory$(DrivceSetupActivity$1 drivceSetupActivity$1) {
        return new DrivceSetupActivity$1$$Lambda$1(drivceSetupActivity$1);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$run$0();
    }
}
