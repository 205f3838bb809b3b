// Stand-in for the Tencent map engine: what a circle, line or polygon overlay keeps (not drawn: no renderer).
package com.tencent.mapsdk.mapview;

import com.tencent.mapsdk.raster.model.LatLng;

import java.util.ArrayList;
import java.util.List;

class ShapeOverlay implements MapDelegate {

    final MapSurfaceView mapView;
    int fillColor;
    int strokeColor;
    float strokeWidth;
    float zIndex;
    boolean visible;
    LatLng center;
    double radius;
    List<LatLng> points = new ArrayList<LatLng>();
    boolean dotted;
    boolean geodesic;

    ShapeOverlay(MapSurfaceView mapView) {
        this.mapView = mapView;
    }

    void setFillColor(int color) {
        fillColor = color;
    }

    void setStrokeColor(int color) {
        strokeColor = color;
    }

    void setColor(int color) {
        strokeColor = color;
    }

    void setStrokeWidth(float width) {
        strokeWidth = width;
    }

    void setWidth(float width) {
        strokeWidth = width;
    }

    void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    void setVisible(boolean visible) {
        this.visible = visible;
    }

    void setCenter(LatLng center) {
        this.center = center;
    }

    void setRadius(double radius) {
        this.radius = radius;
    }

    void setPoints(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
    }

    void setDotted(boolean dotted) {
        this.dotted = dotted;
    }

    void setGeodesic(boolean geodesic) {
        this.geodesic = geodesic;
    }
}
