/*
 * Adapts a FuseSetupActivity to Runnable. run calls the activity's _lambda$armLayoutClicked$1
 * directly, with no arguments, on whichever thread executes the Runnable.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final class FuseSetupActivity$$Lambda$2 implements Runnable {
    private final FuseSetupActivity arg$1;

    private FuseSetupActivity$$Lambda$2(FuseSetupActivity fuseSetupActivity) {
        this.arg$1 = fuseSetupActivity;
    }

    private static Runnable get$Lambda(FuseSetupActivity fuseSetupActivity) {
        return new FuseSetupActivity$$Lambda$2(fuseSetupActivity);
    }

    /**
     * Each call returns a new instance bound to the given activity, and nothing is cached.
     * get$Lambda does the same but is private.
     */
    public static Runnable lambdaFactory$(FuseSetupActivity fuseSetupActivity) {
        return new FuseSetupActivity$$Lambda$2(fuseSetupActivity);
    }

    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$armLayoutClicked$1();
    }
}
