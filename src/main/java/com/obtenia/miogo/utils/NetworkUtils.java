/*
 * Reports whether the device is online by asking the system connectivity service for its active
 * network and whether it is connected.
 */
package com.obtenia.miogo.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isOnline(Activity activity) {
        ConnectivityManager connManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // No active network yields null here, which counts as offline instead of throwing.
        return networkInfo != null && networkInfo.isConnected();
    }
}
