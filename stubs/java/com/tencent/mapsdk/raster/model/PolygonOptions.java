// Stand-in for the Tencent raster map SDK model: settings of a polygon overlay (the map keeps, does not draw it).
package com.tencent.mapsdk.raster.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {

    private final List<LatLng> points = new ArrayList<LatLng>();

    public List<LatLng> getPoints() {
        return points;
    }

    public int getFillColor() {
        return Color.TRANSPARENT;
    }

    public int getStrokeColor() {
        return Color.BLACK;
    }

    public float getStrokeWidth() {
        return 1f;
    }

    public float getZIndex() {
        return 0f;
    }

    public boolean isVisible() {
        return true;
    }
}
