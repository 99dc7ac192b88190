// Stand-in for the Google Maps coordinate pair (com.google.android.gms.maps.model): latitude and
// longitude in degrees. Workouts store lists of them as JSON (Gson) by these field names.
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
