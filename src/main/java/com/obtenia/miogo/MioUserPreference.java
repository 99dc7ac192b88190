package com.obtenia.miogo;

/**
 * Preferences read from the band and kept in MioUserPreferences. The name is the key under which
 * DataModel.getUserPreferences looks the value up in the database.
 */
public enum MioUserPreference {
    devicename
}
