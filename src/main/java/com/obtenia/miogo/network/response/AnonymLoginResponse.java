/*
 * Response carrying an optional user with an id and an email, which Gson fills from the keys
 * "user", "id" and "email". Callers read them through getters and must null-check each level.
 */
package com.obtenia.miogo.network.response;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnonymLoginResponse extends BaseAccountResponse implements Serializable {

    @Nullable
    public User getUser() {
        return user;
    }

    /**
     * Serializable so that the outer Serializable response can still be serialized with its user
     * attached.
     */
    public static class User implements Serializable {
        @Nullable
        public String getId() {
            return id;
        }

        @Nullable
        public String getEmail() {
            return email;
        }

        @Nullable
        @SerializedName("id")
        private String id;
        @Nullable
        @SerializedName("email")
        private String email;
    }

    @Nullable
    @SerializedName("user")
    private User user;
}
