/*
 * Stores a DeviceDataActivity and an int so that a later run passes that int to the activity's
 * _lambda$null$11 method.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$$Lambda$35 implements Runnable {
    private final DeviceDataActivity arg$1;
    private final int arg$2;

    private DeviceDataActivity$$Lambda$35(DeviceDataActivity deviceDataActivity, int i) {
        this.arg$1 = deviceDataActivity;
        this.arg$2 = i;
    }

    private static Runnable get$Lambda(DeviceDataActivity deviceDataActivity, int i) {
        return new DeviceDataActivity$$Lambda$35(deviceDataActivity, i);
    }

    public static Runnable lambdaFactory$(DeviceDataActivity deviceDataActivity, int i) {
        return new DeviceDataActivity$$Lambda$35(deviceDataActivity, i);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // The int is fixed when this object is built, so every run of this instance passes the
        // same value, however late it runs.
        this.arg$1._lambda$null$11(this.arg$2);
    }
}
