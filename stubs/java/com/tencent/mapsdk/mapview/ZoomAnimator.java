// Stand-in for the Tencent map engine: zooms to a level at once, keeping the place under (x, y) where it is.
package com.tencent.mapsdk.mapview;

import android.graphics.PointF;

final class ZoomAnimator {

    private final MapSurfaceView mapView;

    ZoomAnimator(MapSurfaceView mapView) {
        this.mapView = mapView;
    }

    void start(int zoom, int x, int y) {
        MapPoint place = new MapPoint();
        mapView.screenToLatLng(x, y, place);
        int level = mapView.cameraController.applyZoom(zoom);
        ProjectionHelper p = mapView.getProjection();
        PointF now = p.project(new GeoPoint((int) (place.lat * 1E6), (int) (place.lng * 1E6)),
                p.center, p.mapOffset, p.zoomScales[level]);
        p.translate(new PointF(x, y), now, level);
        mapView.notifyCamera(true);
    }
}
