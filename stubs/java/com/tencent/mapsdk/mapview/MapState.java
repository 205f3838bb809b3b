// Stand-in for the Tencent map engine: the camera state (centre and whole-number zoom) and the view size.
package com.tencent.mapsdk.mapview;

final class MapState {

    static final int MIN_ZOOM = 3;
    static final int MAX_ZOOM = 19;

    private static int screenWidth;
    private static int screenHeight;

    MapSurfaceView mapView;
    /** The centre; the projection reads this same object. */
    private final GeoPoint center = new GeoPoint(0, 0);
    private int zoom = 10;
    int viewWidth;
    int viewHeight;

    MapState(MapSurfaceView mapView) {
        this.mapView = mapView;
    }

    static int getScreenWidth() {
        return screenWidth;
    }

    static int getScreenHeight() {
        return screenHeight;
    }

    static int getMaxScaleLevel() {
        return MAX_ZOOM;
    }

    static int getMinScaleLevel() {
        return MIN_ZOOM;
    }

    int getZoom() {
        return zoom;
    }

    int getZoomLevel() {
        return zoom;
    }

    void setZoom(int zoom) {
        this.zoom = zoom;
        update(false);
    }

    int getMinZoom() {
        return MIN_ZOOM;
    }

    int getMinZoomLevel() {
        return MIN_ZOOM;
    }

    int getMaxZoom() {
        return MAX_ZOOM;
    }

    int getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    GeoPoint getCenterPoint() {
        return center;
    }

    /** Moves the centre to a point. */
    void apply(GeoPoint point) {
        center.x = point.x;
        center.y = point.y;
        notifyMapChanged(false);
    }

    void setScrollCenter(GeoPoint point) {
        center.x = point.x;
        center.y = point.y;
        update(false);
    }

    void notifyMapChanged(boolean finished) {
        mapView.notifyCamera(finished);
        update(false);
    }

    /** Redraws the map (always whole here: there are no tiles to reload). */
    void update(boolean full) {
        mapView.postInvalidate();
    }

    void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        screenWidth = width;
        screenHeight = height;
    }
}
