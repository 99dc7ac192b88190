/*
 * A Runnable that captures a DeviceDataActivity$2 instance and two strings, then passes both
 * strings to _lambda$OnDeviceConnected_MIO$5 when run.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$2$$Lambda$4 implements Runnable {
    private final DeviceDataActivity$2 arg$1;
    private final String arg$2;
    private final String arg$3;

    private DeviceDataActivity$2$$Lambda$4(DeviceDataActivity$2 callback, String str, String str2) {
        this.arg$1 = callback;
        this.arg$2 = str;
        this.arg$3 = str2;
    }

    private static Runnable get$Lambda(DeviceDataActivity$2 callback, String str, String str2) {
        return new DeviceDataActivity$2$$Lambda$4(callback, str, str2);
    }

    public static Runnable lambdaFactory$(DeviceDataActivity$2 callback, String str, String str2) {
        return new DeviceDataActivity$2$$Lambda$4(callback, str, str2);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // The strings keep the order they had at construction: the first constructor string is the
        // first argument. Their values were fixed when the task was built, not when it runs.
        this.arg$1._lambda$OnDeviceConnected_MIO$5(this.arg$2, this.arg$3);
    }
}
