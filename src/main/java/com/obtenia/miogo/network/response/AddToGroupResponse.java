/*
 * Gson-mapped account response that adds one read-only value, read from the JSON key "groupName",
 * to what the base response carries.
 */
package com.obtenia.miogo.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AddToGroupResponse extends BaseAccountResponse implements Serializable {

    public String getGroupName() {
        return groupName;
    }

    @SerializedName("groupName")
    private String groupName;
}
