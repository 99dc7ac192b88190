/*
 * Wraps a ProfileActivity.LogoutRequestListener as a Runnable whose run() calls that listener's
 * _lambda$onRequestSuccess$0. The step can then be passed to anything that accepts a Runnable,
 * such as a thread or a handler post.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class ProfileActivity$LogoutRequestListener$$Lambda$1 implements Runnable {
    /**
     * Held strongly until the Runnable itself is released, which keeps the listener reachable
     * until then.
     */
    private final ProfileActivity.LogoutRequestListener arg$1;

    private ProfileActivity$LogoutRequestListener$$Lambda$1(ProfileActivity.LogoutRequestListener logoutRequestListener) {
        this.arg$1 = logoutRequestListener;
    }

    private static Runnable get$Lambda(ProfileActivity.LogoutRequestListener logoutRequestListener) {
        return new ProfileActivity$LogoutRequestListener$$Lambda$1(logoutRequestListener);
    }

    public static Runnable lambdaFactory$(ProfileActivity.LogoutRequestListener logoutRequestListener) {
        return new ProfileActivity$LogoutRequestListener$$Lambda$1(logoutRequestListener);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$onRequestSuccess$0();
    }
}
