/*
 * Runs group removal for RoboSpice. loadDataFromNetwork sends a DELETE with the
 * RemoveFromGroupRequest as body and its getToken value as the Authorization header. It then maps
 * the HTTP status onto a BaseAccountResponse.
 */
package com.obtenia.miogo.network.request;

import com.octo.android.robospice.request.retrofit2.RetrofitSpiceRequest;
import com.obtenia.miogo.network.AccountApi;
import com.obtenia.miogo.network.response.BaseAccountResponse;

import retrofit2.Response;

public class RemoveFromGroupSpiceRequest extends RetrofitSpiceRequest<BaseAccountResponse, AccountApi> {
    private RemoveFromGroupRequest mRequest;

    public RemoveFromGroupSpiceRequest(RemoveFromGroupRequest request) {
        super(BaseAccountResponse.class, AccountApi.class);
        this.mRequest = request;
    }

    @Override
    public BaseAccountResponse loadDataFromNetwork() throws Exception {
        BaseAccountResponse response = null;
        Response<BaseAccountResponse> rawResponse = getService()
                .removeFromGroup(mRequest.getToken(), mRequest)
                .execute();
        int status = rawResponse.code();

        // Codes 200 to 399 return rawResponse.body(). A code of 400 or more, e.g. 404, returns a
        // new BaseAccountResponse set to 404. Failures inside execute propagate as exceptions.
        if (status >= 200 && status < 400) {
            response = rawResponse.body();
        } else if (status >= 400) {
            response = new BaseAccountResponse();
            response.setStatus(status);
        }
        return response;
    }
}
