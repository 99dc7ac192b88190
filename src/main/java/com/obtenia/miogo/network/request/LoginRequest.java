/*
 * Email and password body that selects the v1 email login overload.
 */
package com.obtenia.miogo.network.request;

import java.io.Serializable;

public class LoginRequest implements Serializable {
    public String email;

    public String password;
}
