package com.obtenia.libs.base.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.impl.client.HttpClients;

/**
 * HTTP client for the plain GET requests (help menu).
 */
public class CustomerHttpClient {

    /**
     * A new client whose connect, read and connection-wait limits are all timeout milliseconds.
     */
    public static HttpClient getHttpClient(int timeout) {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(timeout)
                .setSocketTimeout(timeout)
                .setConnectionRequestTimeout(timeout)
                .build();
        return HttpClients.custom().setDefaultRequestConfig(config).build();
    }
}
