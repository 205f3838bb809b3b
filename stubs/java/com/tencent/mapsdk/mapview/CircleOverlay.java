// Stand-in for the Tencent map engine: a circle overlay (kept, not drawn).
package com.tencent.mapsdk.mapview;

final class CircleOverlay extends ShapeOverlay {

    CircleOverlay(MapSurfaceView mapView) {
        super(mapView);
    }
}
