/*
 * Runnable bound to a DrivceSetupActivity$11$1 timer task. That task passes an instance of this
 * class to runOnUiThread, so calling _lambda$run$0 here does the connection check and battery read
 * on the UI thread, not the timer thread.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$11$1$$Lambda$1 implements Runnable {
    private final DrivceSetupActivity$11$1 arg$1;

    private DrivceSetupActivity$11$1$$Lambda$1(DrivceSetupActivity$11$1 drivceSetupActivity$11$1) {
        this.arg$1 = drivceSetupActivity$11$1;
    }

    private static Runnable get$Lambda(DrivceSetupActivity$11$1 drivceSetupActivity$11$1) {
        return new DrivceSetupActivity$11$1$$Lambda$1(drivceSetupActivity$11$1);
    }

    public static Runnable lambdaFactory$(DrivceSetupActivity$11$1 drivceSetupActivity$11$1) {
        return new DrivceSetupActivity$11$1$$Lambda$1(drivceSetupActivity$11$1);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$run$0();
    }
}
