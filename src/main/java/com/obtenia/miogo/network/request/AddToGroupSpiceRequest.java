/*
 * Runs the add-to-group call for RoboSpice. loadDataFromNetwork executes AccountApi.addToGroup
 * synchronously with the stored request, using its getToken value as the Authorization header. It
 * then turns the HTTP status into an AddToGroupResponse.
 */
package com.obtenia.miogo.network.request;

import com.octo.android.robospice.request.retrofit2.RetrofitSpiceRequest;
import com.obtenia.miogo.network.AccountApi;
import com.obtenia.miogo.network.response.AddToGroupResponse;

import retrofit2.Response;

public class AddToGroupSpiceRequest extends RetrofitSpiceRequest<AddToGroupResponse, AccountApi> {
    private AddToGroupRequest mRequest;

    public AddToGroupSpiceRequest(AddToGroupRequest request) {
        super(AddToGroupResponse.class, AccountApi.class);
        this.mRequest = request;
    }

    @Override
    public AddToGroupResponse loadDataFromNetwork() throws Exception {
        AddToGroupResponse response = null;
        Response<AddToGroupResponse> rawResponse = getService()
                .addToGroup(mRequest.getToken(), mRequest)
                .execute();
        int status = rawResponse.code();

        // Codes 200 to 399 return body(), which Retrofit converts only for 2xx. A code of 400 or
        // more, e.g. 403, returns a new response with status 403. Transport errors from execute
        // propagate to RoboSpice.
        if (status >= 200 && status < 400) {
            response = rawResponse.body();
        } else if (status >= 400) {
            response = new AddToGroupResponse();
            response.setStatus(status);
        }
        return response;
    }
}
