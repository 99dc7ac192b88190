package com.obtenia.libs.base.utils;

import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * HTTP client for the plain GET requests (help menu).
 */
public class CustomerHttpClient {

    /**
     * A new client whose connect, read and connection-wait limits are all timeout milliseconds.
     * It speaks plain http only: HttpClient's default SSL factory needs newer
     * org.apache.http.conn.ssl classes than the ones Android keeps in its framework.
     */
    public static HttpClient getHttpClient(int timeout) {
        RequestConfig config = RequestConfig.custom()
                .setConnectTimeout(timeout)
                .setSocketTimeout(timeout)
                .setConnectionRequestTimeout(timeout)
                .build();
        return HttpClients.custom()
                .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .build()))
                .setDefaultRequestConfig(config)
                .build();
    }
}
