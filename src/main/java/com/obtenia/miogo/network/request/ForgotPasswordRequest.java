/*
 * Body for AccountApi.forgotPassword, carrying only the account email.
 */
package com.obtenia.miogo.network.request;

import java.io.Serializable;

public class ForgotPasswordRequest implements Serializable {
    public String email;
}
