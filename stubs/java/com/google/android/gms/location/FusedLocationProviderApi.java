// Stand-in for Google Play services' fused location provider (com.google.android.gms.location),
// which needs the Play services app on a phone. It hands on to Android's LocationManager (GPS
// provider), so the fixes a listener receives are the platform's, delivered on the main looper.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderApi {

    /** The platform listener registered for each fused listener, kept for its removal. */
    private final Map<LocationListener, android.location.LocationListener> registered = new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The platform's last GPS fix, or null when there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        return locationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
            final LocationListener listener) {
        android.location.LocationListener platformListener;
        synchronized (registered) {
            platformListener = registered.get(listener);
            if (platformListener == null) {
                platformListener = listener::onLocationChanged;
                registered.put(listener, platformListener);
            }
        }
        // Registering the same platform listener again replaces its earlier request. No minimum
        // time is asked for: the GPS provider paces its own fixes, and each one it reports (a
        // Robolectric run's simulated fixes too, whatever their timestamps) is handed on.
        locationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
                platformListener, Looper.getMainLooper());
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        android.location.LocationListener platformListener;
        synchronized (registered) {
            platformListener = registered.remove(listener);
        }
        if (platformListener != null) {
            locationManager(client).removeUpdates(platformListener);
        }
    }
}
