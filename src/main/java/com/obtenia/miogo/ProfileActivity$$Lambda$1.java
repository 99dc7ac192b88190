/*
 * Wraps one ProfileActivity as a Runnable. Its run() forwards to that activity's _lambda$new$1, so
 * the work can be given to any API that takes a Runnable.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class ProfileActivity$$Lambda$1 implements Runnable {
    /**
     * This is a strong reference, so the activity stays reachable for as long as the Runnable is
     * held.
     */
    private final ProfileActivity arg$1;

    private ProfileActivity$$Lambda$1(ProfileActivity profileActivity) {
        this.arg$1 = profileActivity;
    }

    private static Runnable get$Lambda(ProfileActivity profileActivity) {
        return new ProfileActivity$$Lambda$1(profileActivity);
    }

    public static Runnable lambdaFactory$(ProfileActivity profileActivity) {
        return new ProfileActivity$$Lambda$1(profileActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$new$1();
    }
}
