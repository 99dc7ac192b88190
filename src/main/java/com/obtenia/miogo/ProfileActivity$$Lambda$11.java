/*
 * Builds a dialog cancel listener that carries a ProfileActivity and a LogoutSpiceRequest. When
 * the dialog is cancelled, it passes the request and the dialog to that activity's
 * _lambda$performLogout$9.
 */
package com.obtenia.miogo;

import android.content.DialogInterface;

import com.obtenia.miogo.network.request.LogoutSpiceRequest;

import java.lang.invoke.LambdaForm$Hidden;

final /* synthetic */ class ProfileActivity$$Lambda$11 implements DialogInterface.OnCancelListener {
    private final ProfileActivity arg$1;
    /**
     * Captured at creation, so the handler always acts on the exact request instance given to
     * lambdaFactory$, never a fresh one.
     */
    private final LogoutSpiceRequest arg$2;

    private ProfileActivity$$Lambda$11(ProfileActivity profileActivity, LogoutSpiceRequest logoutSpiceRequest) {
        this.arg$1 = profileActivity;
        this.arg$2 = logoutSpiceRequest;
    }

    private static DialogInterface.OnCancelListener get$Lambda(ProfileActivity profileActivity, LogoutSpiceRequest logoutSpiceRequest) {
        return new ProfileActivity$$Lambda$11(profileActivity, logoutSpiceRequest);
    }

    /**
     * Each call builds a new listener, because each one binds its own pair of activity and
     * request.
     */
    public static DialogInterface.OnCancelListener lambdaFactory$(ProfileActivity profileActivity, LogoutSpiceRequest logoutSpiceRequest) {
        return new ProfileActivity$$Lambda$11(profileActivity, logoutSpiceRequest);
    }

    @Override
    @LambdaForm$Hidden
    public void onCancel(DialogInterface dialogInterface) {
        this.arg$1._lambda$performLogout$9(this.arg$2, dialogInterface);
    }
}
