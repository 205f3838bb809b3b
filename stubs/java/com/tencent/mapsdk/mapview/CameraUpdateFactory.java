// Stand-in for the Tencent map engine: a camera command (its type code and what it needs), made by the
// static factories and carried out by MapSurfaceView.queueCameraUpdate / animateCamera.
package com.tencent.mapsdk.mapview;

import android.graphics.Point;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;

public final class CameraUpdateFactory {

    static final int NEW_TARGET = 3;
    static final int NEW_CAMERA_POSITION = 9;

    int type;
    float x;
    float y;
    float zoomValue;
    float zoomDelta;
    Point point;
    CameraPosition cameraPosition;
    LatLngBounds bounds;
    int width;
    int height;
    int padding;

    /** Centre on a place at a zoom level. */
    public static CameraUpdateFactory newLatLngZoom(LatLng target, float zoom) {
        CameraUpdateFactory update = new CameraUpdateFactory();
        update.type = NEW_CAMERA_POSITION;
        update.cameraPosition = new CameraPosition(target, zoom);
        return update;
    }

    /** Centre on a place, zoom kept. */
    public static CameraUpdateFactory newLatLng(LatLng target) {
        CameraUpdateFactory update = new CameraUpdateFactory();
        update.type = NEW_TARGET;
        update.cameraPosition = new CameraPosition(target, 0f);
        return update;
    }
}
