// Stand-in for the Google Analytics tracker (Google Play services analytics). Plain: it keeps its
// id and app name and sends nothing, so the collection switches have nothing to switch.
package com.google.android.gms.analytics;

public class Tracker {

    private final String trackingId;
    private String appName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }
}
