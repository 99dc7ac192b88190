package com.obtenia.miogo;

/**
 * Holds the action of the broadcast the dashboard sends when a band is ready in app mode, so that
 * its configuration is read again.
 */
public class ConfigMioDeviceActivity {

    public static final String resetconfig = "com.obtenia.miogo.action.RESET_CONFIG";
}
