// Stand-in for the Tencent raster map SDK model: settings of a circle overlay (the map keeps, does not draw it).
package com.tencent.mapsdk.raster.model;

import android.graphics.Color;

public final class CircleOptions {

    private LatLng center;
    private double radius;

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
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
