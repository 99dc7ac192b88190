/*
 * A Runnable that, when run, calls _lambda$OnDeviceConnected_MIO$1 on the stored
 * DeviceDataActivity$2 instance and does nothing else.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final class DeviceDataActivity$2$$Lambda$2 implements Runnable {
    private final DeviceDataActivity$2 arg$1;

    private DeviceDataActivity$2$$Lambda$2(DeviceDataActivity$2 callback) {
        this.arg$1 = callback;
    }

    private static Runnable get$Lambda(DeviceDataActivity$2 callback) {
        return new DeviceDataActivity$2$$Lambda$2(callback);
    }

    public static Runnable lambdaFactory$(DeviceDataActivity$2 callback) {
        return new DeviceDataActivity$2$$Lambda$2(callback);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        // It takes no arguments, so the method reads whatever state the callback object holds when
        // the run happens.
        this.arg$1._lambda$OnDeviceConnected_MIO$1();
    }
}
