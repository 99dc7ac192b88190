/*
 * Token and new password sent as the body of AccountApi.resetPassword.
 */
package com.obtenia.miogo.network.request;

import java.io.Serializable;

public class ResetPasswordRequest implements Serializable {
    public String token;

    public String password;
}
