/*
 * Wraps one ProfileActivity as a Runnable that calls the activity's _lambda$null$0 when run. A new
 * wrapper is made on each lambdaFactory$ call because it holds the activity.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class ProfileActivity$$Lambda$12 implements Runnable {
    private final ProfileActivity arg$1;

    private ProfileActivity$$Lambda$12(ProfileActivity profileActivity) {
        this.arg$1 = profileActivity;
    }

    private static Runnable get$Lambda(ProfileActivity profileActivity) {
        return new ProfileActivity$$Lambda$12(profileActivity);
    }

    public static Runnable lambdaFactory$(ProfileActivity profileActivity) {
        return new ProfileActivity$$Lambda$12(profileActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void run() {
        this.arg$1._lambda$null$0();
    }
}
