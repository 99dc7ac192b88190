// Stand-in for a Google Maps polyline (com.google.android.gms.maps.model): a line on the map that
// keeps its points, colour and width. Points are copied in and out, as the map holds its own list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private List<LatLng> points = new ArrayList<>();
    private int color;
    private float width;

    public Polyline(PolylineOptions options) {
        this.color = options.getColor();
        this.width = options.getWidth();
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getWidth() {
        return width;
    }
}
