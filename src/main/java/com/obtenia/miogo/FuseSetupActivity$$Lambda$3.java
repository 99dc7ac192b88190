/*
 * Adapts a FuseSetupActivity to CompoundButton.OnCheckedChangeListener. Each checked-state change
 * on the button it is attached to calls the activity's _lambda$onCreate$2.
 */
package com.obtenia.miogo;

import android.widget.CompoundButton;

import java.lang.invoke.LambdaForm$Hidden;

final class FuseSetupActivity$$Lambda$3 implements CompoundButton.OnCheckedChangeListener {
    private final FuseSetupActivity arg$1;

    private FuseSetupActivity$$Lambda$3(FuseSetupActivity fuseSetupActivity) {
        this.arg$1 = fuseSetupActivity;
    }

    private static CompoundButton.OnCheckedChangeListener get$Lambda(FuseSetupActivity fuseSetupActivity) {
        return new FuseSetupActivity$$Lambda$3(fuseSetupActivity);
    }

    /**
     * Returns a fresh listener per call, so two calls give distinct objects bound to the same
     * activity.
     */
    public static CompoundButton.OnCheckedChangeListener lambdaFactory$(FuseSetupActivity fuseSetupActivity) {
        return new FuseSetupActivity$$Lambda$3(fuseSetupActivity);
    }

    @LambdaForm$Hidden
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Both arguments pass through unchanged: compoundButton is the button that changed, and z
        // is its new checked state, true when checked.
        this.arg$1._lambda$onCreate$2(compoundButton, z);
    }
}
