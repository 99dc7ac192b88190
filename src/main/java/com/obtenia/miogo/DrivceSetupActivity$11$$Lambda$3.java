/*
 * Packs a DrivceSetupActivity$11 and two Strings into a Runnable; run passes both strings, in the
 * order given to lambdaFactory$, to _lambda$OnDeviceDisconnected_MIO$3.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$11$$Lambda$3 implements Runnable {
    private final DrivceSetupActivity$11 arg$1;
    private final String arg$2;
    /**
     * arg$2 becomes the target's first parameter and arg$3 its second; both are final, so each run
     * of one instance reports the same pair.
     */
    private final String arg$3;

    private DrivceSetupActivity$11$$Lambda$3(DrivceSetupActivity$11 drivceSetupActivity$11, String str, String str2) {
        this.arg$1 = drivceSetupActivity$11;
        this.arg$2 = str;
        this.arg$3 = str2;
    }

    private static Runnable get$Lambda(DrivceSetupActivity$11 drivceSetupActivity$11, String str, String str2) {
        return new DrivceSetupActivity$11$$Lambda$3(drivceSetupActivity$11, str, str2);
    }

    public static Runnable lambdaFactory$(DrivceSetupActivity$11 drivceSetupActivity$11, String str, String str2) {
        return new DrivceSetupActivity$11$$Lambda$3(drivceSetupActivity$11, str, str2);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$OnDeviceDisconnected_MIO$3(this.arg$2, this.arg$3);
    }
}
