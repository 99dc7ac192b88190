// Stand-in for the Google Maps polyline options (com.google.android.gms.maps.model): the colour and
// width a new polyline starts with.
package com.google.android.gms.maps.model;

public final class PolylineOptions {

    private int color = 0xff000000;
    private float width = 10;

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public int getColor() {
        return color;
    }

    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    public float getWidth() {
        return width;
    }
}
