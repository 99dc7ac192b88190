/*
 * Body for the Facebook overload of register, holding only an access token.
 */
package com.obtenia.miogo.network.request;

import java.io.Serializable;

public class FacebookRequest implements Serializable {
    public String access_token;
}
