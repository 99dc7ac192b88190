/*
 * Lazily builds one Retrofit service for the OTA server and caches it in a static field, so each
 * call to getOtaApiClient after the first returns the same instance. The service fetches two JSON
 * files keyed by app version and language code, converted by Gson, and downloads firmware files as
 * raw bodies.
 */
package com.obtenia.miogo.network;

import android.os.Handler;
import android.os.Looper;

import com.obtenia.miogo.network.response.AllowedDevicesResponse;
import com.obtenia.miogo.network.response.OtaInformationResponse;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;

public class OtaClient {

    /**
     * Computed once when the class loads, so setting the miogo.server property later has no
     * effect; the trailing slash matters because Retrofit rejects a base URL whose path does not
     * end in "/".
     */
    private static final String BASE_URL = System.getProperty("miogo.server", "https://cdn.example/") + "miogo/ota/";

    private static OtaApiInterface sOtaApiService = null;

    public static OtaApiInterface getOtaApiClient() {
        if (sOtaApiService == null) {

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .build();

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks on the main thread, as Retrofit gives them on Android.
                    .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                    .client(okHttpClient);

            // Kept in the static field so later calls skip building the OkHttp client and Retrofit
            // again.
            sOtaApiService = builder.build().create(OtaApiInterface.class);
        }
        return sOtaApiService;
    }

    @SuppressWarnings("unused")
    public interface OtaApiInterface {
        @GET("android/{appVersion}/{languageCode}/otaDevices.json")
        Call<AllowedDevicesResponse> getAllowedDevices(
                @Path("appVersion") String appVersion,
                @Path("languageCode") String languageCode
        );

        @GET("android/{appVersion}/{languageCode}/ota.json")
        Call<OtaInformationResponse> getOtaInfo(
                @Path("appVersion") String appVersion,
                @Path("languageCode") String languageCode
        );

        /**
         * Returned as ResponseBody so the zip is not converted and the caller reads the bytes
         * itself; getOtaFile("m1", "t", "a.zip") requests the base URL plus firmware/m1/t/a.zip.
         */
        @Headers("Content-Type: application/zip")
        @GET("firmware/{model}/{firmwareType}/{filename}")
        Call<ResponseBody> getOtaFile(
                @Path("model") String model,
                @Path("firmwareType") String firmwareType,
                @Path("filename") String filename
        );
    }
}
