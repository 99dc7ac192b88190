/*
 * Combines a ProfileActivity and a SharedPreferences into a
 * CompoundButton.OnCheckedChangeListener. Every change of checked state calls _lambda$onCreate$4
 * with those preferences, the button and its new state.
 */
package com.obtenia.miogo;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class ProfileActivity$$Lambda$6 implements CompoundButton.OnCheckedChangeListener {
    private final ProfileActivity arg$1;
    /**
     * Captured when the listener is made, so every toggle hands the handler this same preferences
     * instance.
     */
    private final SharedPreferences arg$2;

    private ProfileActivity$$Lambda$6(ProfileActivity profileActivity, SharedPreferences sharedPreferences) {
        this.arg$1 = profileActivity;
        this.arg$2 = sharedPreferences;
    }

    private static CompoundButton.OnCheckedChangeListener get$Lambda(ProfileActivity profileActivity, SharedPreferences sharedPreferences) {
        return new ProfileActivity$$Lambda$6(profileActivity, sharedPreferences);
    }

    /**
     * Each call returns a new listener, since each binds its own activity and preferences.
     */
    public static CompoundButton.OnCheckedChangeListener lambdaFactory$(ProfileActivity profileActivity, SharedPreferences sharedPreferences) {
        return new ProfileActivity$$Lambda$6(profileActivity, sharedPreferences);
    }

    @Override
    @LambdaForm$Hidden
    public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // z is the button's new checked state; it is true when the button has just become checked.
        this.arg$1._lambda$onCreate$4(this.arg$2, compoundButton, z);
    }
}
