// Stand-in for the fused location request of Google Play services (com.google.android.gms.location).
// The platform GPS provider the stand-in hands on to has one accuracy and paces its own fixes, so
// the priority and intervals are taken and change nothing here.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }
}
