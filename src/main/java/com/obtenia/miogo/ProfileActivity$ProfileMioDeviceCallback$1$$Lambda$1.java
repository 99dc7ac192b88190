/*
 * Packs one ProfileActivity$ProfileMioDeviceCallback$1 instance and one byte into a Runnable;
 * running it passes that byte to the callback's _lambda$run$0.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class ProfileActivity$ProfileMioDeviceCallback$1$$Lambda$1 implements Runnable {
    private final ProfileActivity$ProfileMioDeviceCallback$1 arg$1;
    /**
     * The byte is copied when the Runnable is built, so run delivers that value even if the source
     * has changed since.
     */
    private final byte arg$2;

    private ProfileActivity$ProfileMioDeviceCallback$1$$Lambda$1(ProfileActivity$ProfileMioDeviceCallback$1 callback, byte b) {
        this.arg$1 = callback;
        this.arg$2 = b;
    }

    private static Runnable get$Lambda(ProfileActivity$ProfileMioDeviceCallback$1 callback, byte b) {
        return new ProfileActivity$ProfileMioDeviceCallback$1$$Lambda$1(callback, b);
    }

    public static Runnable lambdaFactory$(ProfileActivity$ProfileMioDeviceCallback$1 callback, byte b) {
        return new ProfileActivity$ProfileMioDeviceCallback$1$$Lambda$1(callback, b);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$run$0(this.arg$2);
    }
}
