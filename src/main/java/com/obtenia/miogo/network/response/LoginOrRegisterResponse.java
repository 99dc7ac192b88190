/*
 * Login or registration reply holding a token and a user with email, exp and id, each mapped by
 * Gson from the JSON key of the same name and each nullable.
 */
package com.obtenia.miogo.network.response;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LoginOrRegisterResponse extends BaseAccountResponse implements Serializable {

    @Nullable
    public String getToken() {
        return token;
    }

    @Nullable
    public User getUser() {
        return user;
    }

    /**
     * exp stays the raw string from the JSON; nothing in this class parses it into a time.
     */
    public static class User implements Serializable {
        @Nullable
        @SerializedName("email")
        private String email;
        @Nullable
        @SerializedName("exp")
        private String exp;
        @Nullable
        @SerializedName("id")
        private String id;

        @Nullable
        public String getEmail() {
            return email;
        }

        @Nullable
        public String getExp() {
            return exp;
        }

        @Nullable
        public String getId() {
            return id;
        }
    }

    @Nullable
    @SerializedName("token")
    private String token;

    /**
     * Unlike token, user is public as well as exposed by getUser, so callers can read or replace
     * it directly.
     */
    @Nullable
    @SerializedName("user")
    public User user;
}
