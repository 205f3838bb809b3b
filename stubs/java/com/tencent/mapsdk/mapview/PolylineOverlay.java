// Stand-in for the Tencent map engine: a polyline overlay (kept, not drawn).
package com.tencent.mapsdk.mapview;

final class PolylineOverlay extends ShapeOverlay {

    PolylineOverlay(MapSurfaceView mapView) {
        super(mapView);
    }
}
