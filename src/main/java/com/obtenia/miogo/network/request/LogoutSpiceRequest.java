/*
 * Runs logout for RoboSpice. It sends the LogoutRequest through AccountApi.logout with its
 * getToken value as the Authorization header, then maps the HTTP status onto a LogoutResponse.
 */
package com.obtenia.miogo.network.request;

import com.octo.android.robospice.request.retrofit2.RetrofitSpiceRequest;
import com.obtenia.miogo.network.AccountApi;
import com.obtenia.miogo.network.response.LogoutResponse;

import retrofit2.Response;

public class LogoutSpiceRequest extends RetrofitSpiceRequest<LogoutResponse, AccountApi> {
    private LogoutRequest mRequest;

    public LogoutSpiceRequest(LogoutRequest request) {
        super(LogoutResponse.class, AccountApi.class);
        this.mRequest = request;
    }

    @Override
    public LogoutResponse loadDataFromNetwork() throws Exception {
        LogoutResponse response = null;
        Response<LogoutResponse> rawResponse = getService()
                .logout(mRequest.getToken(), mRequest)
                .execute();
        int status = rawResponse.code();

        // A 2xx or 3xx code returns rawResponse.body(). A code of 400 and above, e.g. 500, returns
        // a LogoutResponse holding only status 500.
        if (status >= 200 && status < 400) {
            response = rawResponse.body();
        } else if (status >= 400) {
            response = new LogoutResponse();
            response.setStatus(status);
        }
        return response;
    }
}
