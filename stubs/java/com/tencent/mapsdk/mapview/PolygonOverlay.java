// Stand-in for the Tencent map engine: a polygon overlay (kept, not drawn).
package com.tencent.mapsdk.mapview;

final class PolygonOverlay extends ShapeOverlay {

    PolygonOverlay(MapSurfaceView mapView) {
        super(mapView);
    }
}
