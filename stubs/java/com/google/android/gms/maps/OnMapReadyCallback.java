// Stand-in for the Google Maps ready callback (com.google.android.gms.maps).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
