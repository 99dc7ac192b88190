package com.obtenia.miogo.network;

import android.preference.PreferenceManager;

import com.obtenia.miogo.utils.ServerUrlResolver;
import com.octo.android.robospice.retrofit2.RetrofitSpiceService;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;

/**
 * Spice service the activities bind to for account calls. Requests go to the API URL of
 * ServerUrlResolver. A sign-in answer sets the sync gateway session as a cookie; its value is kept
 * in the default preferences under "SyncGatewaySession", where the screens read it for the
 * replicators.
 */
public class AccountSpiceService extends RetrofitSpiceService {

    private static final String SYNC_GATEWAY_SESSION = "SyncGatewaySession";

    @Override
    protected String getServerUrl() {
        return ServerUrlResolver.getInstance().getServerApiUrl();
    }

    @Override
    protected Retrofit.Builder createRetrofitBuilder() {
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Response response = chain.proceed(chain.request());
                    for (Cookie cookie : Cookie.parseAll(response.request().url(), response.headers())) {
                        if (SYNC_GATEWAY_SESSION.equals(cookie.name())) {
                            PreferenceManager.getDefaultSharedPreferences(this).edit()
                                    .putString(SYNC_GATEWAY_SESSION, cookie.value())
                                    .apply();
                        }
                    }
                    return response;
                })
                .build();
        return super.createRetrofitBuilder().client(okHttpClient);
    }
}
