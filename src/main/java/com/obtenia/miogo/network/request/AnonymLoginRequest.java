/*
 * Loads the anonymous credentials from SharedPreferences. On first use it generates a random UUID
 * pair and saves it with apply, so later requests log in as the same anonymous account.
 */
package com.obtenia.miogo.network.request;

import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.UUID;

public class AnonymLoginRequest implements Serializable {
    public String username;

    public String password;

    public AnonymLoginRequest(SharedPreferences sPref) {
        this.username = sPref.getString("username", null);
        this.password = sPref.getString("password", null);

        // Only a missing username triggers generation of both values.
        if (this.username == null) {
            this.username = UUID.randomUUID().toString();
            this.password = UUID.randomUUID().toString();

            sPref.edit()
                    .putString("username", this.username)
                    .putString("password", this.password)
                    .apply();
        }
    }
}
