/*
 * Runs email registration for RoboSpice. The RegisterRequest argument picks the v1 register
 * overload rather than the Facebook one. The result is the server's LoginOrRegisterResponse or a
 * new one carrying just the status.
 */
package com.obtenia.miogo.network.request;

import com.octo.android.robospice.request.retrofit2.RetrofitSpiceRequest;
import com.obtenia.miogo.network.AccountApi;
import com.obtenia.miogo.network.response.LoginOrRegisterResponse;

import retrofit2.Response;

public class RegisterSpiceRequest extends RetrofitSpiceRequest<LoginOrRegisterResponse, AccountApi> {
    private RegisterRequest mRequest;

    public RegisterSpiceRequest(RegisterRequest request) {
        super(LoginOrRegisterResponse.class, AccountApi.class);
        this.mRequest = request;
    }

    @Override
    public LoginOrRegisterResponse loadDataFromNetwork() throws Exception {
        LoginOrRegisterResponse response = null;
        Response<LoginOrRegisterResponse> rawResponse = getService()
                .register(mRequest)
                .execute();
        int status = rawResponse.code();

        // Codes 200 to 399 give rawResponse.body(), which Retrofit converts only for 2xx. For 400
        // or more, say 409, the returned object carries status 409. Codes below 200 give null.
        if (status >= 200 && status < 400) {
            response = rawResponse.body();
        } else if (status >= 400) {
            response = new LoginOrRegisterResponse();
            response.setStatus(status);
        }
        return response;
    }
}
