/*
 * Body for the Google login overload, holding only an access token.
 */
package com.obtenia.miogo.network.request;

import java.io.Serializable;

public class GoogleRequest implements Serializable {
    public String access_token;
}
