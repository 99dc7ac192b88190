/*
 * Body for AccountApi.addToGroup; getToken prepends "Bearer " to token for the Authorization
 * header.
 */
package com.obtenia.miogo.network.request;

import java.io.Serializable;

public class AddToGroupRequest implements Serializable {
    public String group;

    public String token;

    public String getToken() {
        return "Bearer " + token;
    }
}
