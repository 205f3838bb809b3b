// Stand-in for the Tencent map engine: the touch handler handed out by getTouchHandler(); the map view
// handles its touches itself.
package com.tencent.mapsdk.mapview;

final class TouchHandler {

    final MapSurfaceView mapView;

    TouchHandler(MapSurfaceView mapView) {
        this.mapView = mapView;
    }
}
