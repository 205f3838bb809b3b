// Stand-in for the Tencent map engine: carries out a camera command at once (no animation).
package com.tencent.mapsdk.mapview;

import com.tencent.mapsdk.raster.model.LatLng;

final class EventDispatcher {

    private final MapSurfaceView mapView;

    EventDispatcher(MapSurfaceView mapView) {
        this.mapView = mapView;
    }

    void dispatch(CameraUpdateFactory update) {
        if (update.type != CameraUpdateFactory.NEW_TARGET && update.type != CameraUpdateFactory.NEW_CAMERA_POSITION) {
            mapView.animateCamera(update, 0L, null);
            return;
        }
        if (update.type == CameraUpdateFactory.NEW_CAMERA_POSITION) {
            mapView.cameraController.applyZoom((int) update.cameraPosition.getZoom());
        }
        LatLng target = update.cameraPosition.getTarget();
        mapView.cameraController.moveCamera(
                new GeoPoint((int) (target.getLatitude() * 1E6), (int) (target.getLongitude() * 1E6)));
        mapView.notifyCamera(true);
    }
}
