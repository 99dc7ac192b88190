/*
 * Runs the forgot-password call for RoboSpice. loadDataFromNetwork sends the ForgotPasswordRequest
 * through AccountApi.forgotPassword without an Authorization header and returns a
 * BaseAccountResponse chosen by status.
 */
package com.obtenia.miogo.network.request;

import com.octo.android.robospice.request.retrofit2.RetrofitSpiceRequest;
import com.obtenia.miogo.network.AccountApi;
import com.obtenia.miogo.network.response.BaseAccountResponse;

import retrofit2.Response;

public class ForgotPasswordSpiceRequest extends RetrofitSpiceRequest<BaseAccountResponse, AccountApi> {
    private ForgotPasswordRequest mRequest;

    public ForgotPasswordSpiceRequest(ForgotPasswordRequest request) {
        super(BaseAccountResponse.class, AccountApi.class);
        this.mRequest = request;
    }

    @Override
    public BaseAccountResponse loadDataFromNetwork() throws Exception {
        BaseAccountResponse response = null;
        Response<BaseAccountResponse> rawResponse = getService()
                .forgotPassword(mRequest)
                .execute();
        int status = rawResponse.code();

        // Codes 200 to 399 yield rawResponse.body(). From 400 up, e.g. 404, a fresh
        // BaseAccountResponse holds only the code. Codes under 200 leave the result null.
        if (status >= 200 && status < 400) {
            response = rawResponse.body();
        } else if (status >= 400) {
            response = new BaseAccountResponse();
            response.setStatus(status);
        }
        return response;
    }
}
