/*
 * Provides one shared Func1 that turns each CharSequence it receives into a String.
 */
package com.obtenia.miogo;

import java.lang.invoke.LambdaForm$Hidden;

import rx.functions.Func1;

final /* synthetic */ class ProfileActivity$$Lambda$2 implements Func1 {
    private static final ProfileActivity$$Lambda$2 instance = new ProfileActivity$$Lambda$2();

    private ProfileActivity$$Lambda$2() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public Object call(Object obj) {
        // Input that is not a CharSequence throws ClassCastException here, and null throws
        // NullPointerException.
        return ((CharSequence) obj).toString();
    }
}
