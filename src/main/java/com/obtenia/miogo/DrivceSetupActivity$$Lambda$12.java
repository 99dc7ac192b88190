/*
 * Packs a DrivceSetupActivity and a float into a Runnable whose run hands that float to the
 * activity's _lambda$onNotificationBikeSpeed$13.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$$Lambda$12 implements Runnable {
    private final DrivceSetupActivity arg$1;
    /**
     * Stored and passed as a float with no conversion, so no rounding happens here; 12.5f given to
     * the factory reaches the activity as 12.5f.
     */
    private final float arg$2;

    private DrivceSetupActivity$$Lambda$12(DrivceSetupActivity drivceSetupActivity, float f) {
        this.arg$1 = drivceSetupActivity;
        this.arg$2 = f;
    }

    private static Runnable get$Lambda(DrivceSetupActivity drivceSetupActivity, float f) {
        return new DrivceSetupActivity$$Lambda$12(drivceSetupActivity, f);
    }

    public static Runnable lambdaFactory$(DrivceSetupActivity drivceSetupActivity, float f) {
        return new DrivceSetupActivity$$Lambda$12(drivceSetupActivity, f);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$onNotificationBikeSpeed$13(this.arg$2);
    }
}
