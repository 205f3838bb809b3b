// Stand-in for the Tencent raster map SDK model: settings of a polyline overlay (the map keeps, does not draw it).
package com.tencent.mapsdk.raster.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return Color.BLUE;
    }

    public boolean isDottedLine() {
        return false;
    }

    public boolean isGeodesic() {
        return false;
    }

    public boolean isVisible() {
        return true;
    }

    public float getWidth() {
        return 4f;
    }

    public float getZIndex() {
        return 0f;
    }
}
