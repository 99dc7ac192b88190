/*
 * Turns a DrivceSetupActivity$11 into a Runnable whose run calls its
 * _lambda$OnDeviceConnected_MIO$2 with no arguments.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$11$$Lambda$2 implements Runnable {
    private final DrivceSetupActivity$11 arg$1;

    private DrivceSetupActivity$11$$Lambda$2(DrivceSetupActivity$11 drivceSetupActivity$11) {
        this.arg$1 = drivceSetupActivity$11;
    }

    private static Runnable get$Lambda(DrivceSetupActivity$11 drivceSetupActivity$11) {
        return new DrivceSetupActivity$11$$Lambda$2(drivceSetupActivity$11);
    }

    public static Runnable lambdaFactory$(DrivceSetupActivity$11 drivceSetupActivity$11) {
        return new DrivceSetupActivity$11$$Lambda$2(drivceSetupActivity$11);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Unlike DrivceSetupActivity$11$$Lambda$1, no strings are carried here, since this target
        // takes no parameters.
        this.arg$1._lambda$OnDeviceConnected_MIO$2();
    }
}
