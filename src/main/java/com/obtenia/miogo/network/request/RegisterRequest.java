/*
 * Email and password body for AccountApi.register's email registration endpoint.
 */
package com.obtenia.miogo.network.request;

import java.io.Serializable;

public class RegisterRequest implements Serializable {
    public String email;

    public String password;
}
