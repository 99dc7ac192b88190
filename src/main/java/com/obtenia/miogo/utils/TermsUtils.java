package com.obtenia.miogo.utils;

import android.content.Context;

public class TermsUtils {

    /**
     * Returns the same URL for every locale; context is not read.
     */
    public static String getLocalizeTermsAndConditionsUrl(Context context) {
        // TODO: Get a properly formatted URL here based upon the local language
        return System.getProperty("miogo.server", "https://app.sleepband.example/") + "terms/go";
    }
}
