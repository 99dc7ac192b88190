/*
 * Body for logout, holding an optional user id and token. The constructor always creates an empty
 * User, and getToken yields "Bearer " plus the token, which is "Bearer null" when the token is
 * unset.
 */
package com.obtenia.miogo.network.request;

import android.support.annotation.Nullable;

import java.io.Serializable;

public class LogoutRequest implements Serializable {

    @Nullable
    public User user;

    @Nullable
    public String token;

    public String getToken() {
        return "Bearer " + token;
    }

    public LogoutRequest() {
        user = new User();
    }

    public static class User implements Serializable {
        @Nullable
        public String id;
    }
}
