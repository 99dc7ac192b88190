/*
 * Adapts a FuseSetupActivity$10 to Runnable. run calls its _lambda$OnDeviceConnected_MIO$0
 * directly, so the call happens on whichever thread executes the Runnable.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final class FuseSetupActivity$10$$Lambda$1 implements Runnable {
    private final FuseSetupActivity$10 arg$1;

    private FuseSetupActivity$10$$Lambda$1(FuseSetupActivity$10 fuseSetupActivity$10) {
        this.arg$1 = fuseSetupActivity$10;
    }

    private static Runnable get$Lambda(FuseSetupActivity$10 fuseSetupActivity$10) {
        return new FuseSetupActivity$10$$Lambda$1(fuseSetupActivity$10);
    }

    /**
     * Each call wraps the given instance in a new Runnable, and nothing is cached. get$Lambda
     * builds the same object but is private.
     */
    public static Runnable lambdaFactory$(FuseSetupActivity$10 fuseSetupActivity$10) {
        return new FuseSetupActivity$10$$Lambda$1(fuseSetupActivity$10);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$OnDeviceConnected_MIO$0();
    }
}
