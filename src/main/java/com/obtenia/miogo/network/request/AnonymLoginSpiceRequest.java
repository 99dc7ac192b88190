/*
 * Runs the anonymous login for RoboSpice by calling the AnonymLoginRequest overload of
 * AccountApi.login, the v2 authenticate path. It maps the HTTP status onto an AnonymLoginResponse.
 */
package com.obtenia.miogo.network.request;

import com.octo.android.robospice.request.retrofit2.RetrofitSpiceRequest;
import com.obtenia.miogo.network.AccountApi;
import com.obtenia.miogo.network.response.AnonymLoginResponse;

import retrofit2.Response;

public class AnonymLoginSpiceRequest extends RetrofitSpiceRequest<AnonymLoginResponse, AccountApi> {
    private AnonymLoginRequest mRequest;

    public AnonymLoginSpiceRequest(AnonymLoginRequest request) {
        super(AnonymLoginResponse.class, AccountApi.class);
        this.mRequest = request;
    }

    @Override
    public AnonymLoginResponse loadDataFromNetwork() throws Exception {
        AnonymLoginResponse response = null;
        Response<AnonymLoginResponse> rawResponse = getService()
                .login(mRequest)
                .execute();
        int status = rawResponse.code();

        // Below 400 rawResponse.body() is returned, and below 200 the result stays null. From 400
        // up, e.g. 401, an empty response carrying status 401 is returned instead, so callers can
        // still read the code.
        if (status >= 200 && status < 400) {
            response = rawResponse.body();
        } else if (status >= 400) {
            response = new AnonymLoginResponse();
            response.setStatus(status);
        }
        return response;
    }
}
