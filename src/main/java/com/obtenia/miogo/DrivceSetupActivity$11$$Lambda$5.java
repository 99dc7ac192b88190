/*
 * Turns a DrivceSetupActivity$11 into a Runnable whose run calls its _lambda$null$0 with no
 * arguments.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$11$$Lambda$5 implements Runnable {
    private final DrivceSetupActivity$11 arg$1;

    private DrivceSetupActivity$11$$Lambda$5(DrivceSetupActivity$11 drivceSetupActivity$11) {
        this.arg$1 = drivceSetupActivity$11;
    }

    private static Runnable get$Lambda(DrivceSetupActivity$11 drivceSetupActivity$11) {
        return new DrivceSetupActivity$11$$Lambda$5(drivceSetupActivity$11);
    }

    public static Runnable lambdaFactory$(DrivceSetupActivity$11 drivceSetupActivity$11) {
        return new DrivceSetupActivity$11$$Lambda$5(drivceSetupActivity$11);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // This class adds no thread switch, so the call runs on whichever thread executes this
        // Runnable.
        this.arg$1._lambda$null$0();
    }
}
