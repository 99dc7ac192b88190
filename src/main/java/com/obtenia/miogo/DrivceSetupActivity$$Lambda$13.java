/*
 * Runnable that calls notifyDataSetChanged on the DeviceAdapter it was built with. It holds the
 * adapter itself rather than the activity, so each instance refreshes only the adapter given to
 * lambdaFactory$.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class DrivceSetupActivity$$Lambda$13 implements Runnable {
    private final DeviceAdapter arg$1;

    private DrivceSetupActivity$$Lambda$13(DeviceAdapter deviceAdapter) {
        this.arg$1 = deviceAdapter;
    }

    private static Runnable get$Lambda(DeviceAdapter deviceAdapter) {
        return new DrivceSetupActivity$$Lambda$13(deviceAdapter);
    }

    public static Runnable lambdaFactory$(DeviceAdapter deviceAdapter) {
        return new DrivceSetupActivity$$Lambda$13(deviceAdapter);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1.notifyDataSetChanged();
    }
}
