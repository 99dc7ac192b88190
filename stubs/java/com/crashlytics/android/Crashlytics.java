// Stand-in for Crashlytics (com.crashlytics.android, a crash-reporting service). Plain: the keys
// set for a crash report are kept here and nothing is sent.
package com.crashlytics.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class Crashlytics {

    private static final Map<String, String> keys = new LinkedHashMap<>();

    public static synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    public static synchronized Map<String, String> getKeys() {
        return new LinkedHashMap<>(keys);
    }
}
