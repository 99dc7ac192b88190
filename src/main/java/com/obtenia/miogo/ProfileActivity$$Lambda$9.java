/*
 * Supplies one shared DialogInterface.OnClickListener that captures nothing. It forwards each
 * click, with its dialog and button index, to the static ProfileActivity._lambda$validateForm$7.
 */
package com.obtenia.miogo;

import android.content.DialogInterface;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class ProfileActivity$$Lambda$9 implements DialogInterface.OnClickListener {
    /**
     * Made once when the class loads, and every lambdaFactory$ call returns this same object.
     */
    private static final ProfileActivity$$Lambda$9 instance = new ProfileActivity$$Lambda$9();

    private ProfileActivity$$Lambda$9() {
    }

    public static DialogInterface.OnClickListener lambdaFactory$() {
        return instance;
    }

    @Override
    @LambdaForm$Hidden
    public void onClick(DialogInterface dialogInterface, int i) {
        ProfileActivity._lambda$validateForm$7(dialogInterface, i);
    }
}
