// Stand-in for the Tencent map SDK: which gestures the map answers.
package com.tencent.mapsdk.mapview;

final class MapUiSettings implements MapDelegate {

    private final MapSurfaceView mapView;
    private boolean zoomGestures = true;
    private boolean scrollGestures = true;
    private boolean tiltGestures = true;
    private boolean rotateGestures = true;

    MapUiSettings(MapSurfaceView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGestures = enabled;
    }

    @Override
    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGestures = enabled;
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    @Override
    public void setCompassRotation(int rotation) {
        mapView.setCompassRotation(rotation);
    }

    @Override
    public boolean isZoomAnimated() {
        return true;
    }

    @Override
    public boolean isZoomGesturesEnabled() {
        return zoomGestures;
    }

    @Override
    public boolean isScrollGesturesEnabled() {
        return scrollGestures;
    }
}
