/*
 * Wraps a ProfileActivity as an RxJava Action1 that casts each emitted value to String and passes
 * it to _lambda$onCreate$3.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Action1;

final /* synthetic */ class ProfileActivity$$Lambda$5 implements Action1 {
    private final ProfileActivity arg$1;

    private ProfileActivity$$Lambda$5(ProfileActivity profileActivity) {
        this.arg$1 = profileActivity;
    }

    private static Action1 get$Lambda(ProfileActivity profileActivity) {
        return new ProfileActivity$$Lambda$5(profileActivity);
    }

    public static Action1 lambdaFactory$(ProfileActivity profileActivity) {
        return new ProfileActivity$$Lambda$5(profileActivity);
    }

    @Override
    @LambdaForm$Hidden
    public void call(Object obj) {
        // A value that is not a String fails the cast before the activity is reached. Null passes
        // the cast unchanged.
        this.arg$1._lambda$onCreate$3((String) obj);
    }
}
