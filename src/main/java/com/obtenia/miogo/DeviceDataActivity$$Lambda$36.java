/*
 * A Runnable holding one DeviceDataActivity; each run calls that activity's _lambda$null$0 method
 * with no arguments.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$36 implements Runnable {
    private final DeviceDataActivity arg$1;

    private DeviceDataActivity$$Lambda$36(DeviceDataActivity deviceDataActivity) {
        this.arg$1 = deviceDataActivity;
    }

    private static Runnable get$Lambda(DeviceDataActivity deviceDataActivity) {
        return new DeviceDataActivity$$Lambda$36(deviceDataActivity);
    }

    public static Runnable lambdaFactory$(DeviceDataActivity deviceDataActivity) {
        return new DeviceDataActivity$$Lambda$36(deviceDataActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // Only the activity is stored, so repeated runs behave alike, and posting this twice runs
        // the method twice.
        this.arg$1._lambda$null$0();
    }
}
