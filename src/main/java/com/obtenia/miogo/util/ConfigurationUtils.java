package com.obtenia.miogo.util;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * Language of the device, as sent to the OTA server and used in the help menu URL.
 */
public class ConfigurationUtils {

    /**
     * Languages the OTA and help servers hold content for. Callers fall back to "en" for others.
     */
    private static final List<String> SUPPORTED_LANGUAGES = Arrays.asList("en");

    /**
     * The ISO 639 code of the configuration's locale, for example "en" or "de".
     */
    public static String getCurrentLanguageOfDevice(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static boolean isLanguageSupported(String languageCode) {
        return SUPPORTED_LANGUAGES.contains(languageCode);
    }
}
