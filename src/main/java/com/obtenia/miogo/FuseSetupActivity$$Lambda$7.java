/*
 * Adapts a FuseSetupActivity to TextView.OnEditorActionListener, handing each editor action to
 * _lambda$initDeviceNameLayout$6 along with the view, the action id and the key event.
 */
package com.obtenia.miogo;

import android.view.KeyEvent;
import android.widget.TextView;

import java.lang.invoke.LambdaForm$Hidden;

final class FuseSetupActivity$$Lambda$7 implements TextView.OnEditorActionListener {
    private final FuseSetupActivity arg$1;

    private FuseSetupActivity$$Lambda$7(FuseSetupActivity fuseSetupActivity) {
        this.arg$1 = fuseSetupActivity;
    }

    private static TextView.OnEditorActionListener get$Lambda(FuseSetupActivity fuseSetupActivity) {
        return new FuseSetupActivity$$Lambda$7(fuseSetupActivity);
    }

    /**
     * Returns a new listener per call, bound to the given activity.
     */
    public static TextView.OnEditorActionListener lambdaFactory$(FuseSetupActivity fuseSetupActivity) {
        return new FuseSetupActivity$$Lambda$7(fuseSetupActivity);
    }

    @LambdaForm$Hidden
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Returns the activity's boolean as is. Under the TextView contract, true marks the action
        // as consumed and false lets default handling run. keyEvent may be null when the action
        // did not come from a key.
        return this.arg$1._lambda$initDeviceNameLayout$6(textView, i, keyEvent);
    }
}
