package com.obtenia.miogo.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base of the account API responses. The spice requests set status to the HTTP code for 4xx and
 * 5xx replies; a parsed 2xx body keeps the "status" key of its JSON, or 0 when it has none.
 */
public class BaseAccountResponse implements Serializable {

    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
