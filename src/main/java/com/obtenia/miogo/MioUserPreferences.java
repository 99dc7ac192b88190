package com.obtenia.miogo;

import java.util.EnumMap;

/**
 * The band's user preferences by key. Empty until one is known.
 */
public class MioUserPreferences extends EnumMap<MioUserPreference, String> {

    public MioUserPreferences() {
        super(MioUserPreference.class);
    }

    public static MioUserPreferences from(MioUserPreference preference, String value) {
        MioUserPreferences preferences = new MioUserPreferences();
        preferences.put(preference, value);
        return preferences;
    }
}
