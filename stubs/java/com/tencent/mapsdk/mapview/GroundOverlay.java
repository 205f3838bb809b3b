// Stand-in for the Tencent map engine: an image laid on the map between bounds (kept, not drawn).
package com.tencent.mapsdk.mapview;

import android.graphics.Bitmap;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;

final class GroundOverlay {

    private static final double METRES_PER_DEGREE = 111320.0;

    final MapSurfaceView mapView;
    float anchorU;
    float anchorV;
    /** Size in metres. */
    float width;
    float height;
    float transparency;
    Bitmap image;
    LatLng position;
    LatLngBounds bounds;
    boolean visible;
    float bearing;

    GroundOverlay(MapSurfaceView mapView) {
        this.mapView = mapView;
    }

    /** Bounds from the position, the size and the anchor. */
    void calculateBounds() {
        double dLat = height / METRES_PER_DEGREE;
        double dLng = width / (METRES_PER_DEGREE * Math.cos(Math.toRadians(position.getLatitude())));
        double south = position.getLatitude() - dLat * (1 - anchorV);
        double west = position.getLongitude() - dLng * anchorU;
        bounds = new LatLngBounds(new LatLng(south, west), new LatLng(south + dLat, west + dLng));
    }

    /** Position (the anchor point) from the bounds. */
    void calculatePosition() {
        LatLng sw = bounds.getSouthwest();
        LatLng ne = bounds.getNortheast();
        position = new LatLng(sw.getLatitude() + (ne.getLatitude() - sw.getLatitude()) * (1 - anchorV),
                sw.getLongitude() + (ne.getLongitude() - sw.getLongitude()) * anchorU);
    }

    void setVisible(boolean visible) {
        this.visible = visible;
        mapView.postInvalidate();
    }

    void setBearing(float bearing) {
        this.bearing = bearing;
        mapView.postInvalidate();
    }
}
