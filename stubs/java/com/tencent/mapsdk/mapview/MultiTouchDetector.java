// Stand-in for the Tencent map engine: two-finger pinch; on release the zoom changes by the whole number of
// doublings of the finger distance.
package com.tencent.mapsdk.mapview;

import android.view.MotionEvent;

final class MultiTouchDetector {

    boolean active;
    long lastEventTime;
    private final MapSurfaceView mapView;
    private float startSpan;
    private float span;

    private MultiTouchDetector(MapSurfaceView mapView) {
        this.mapView = mapView;
    }

    static MultiTouchDetector create(MapSurfaceView mapView) {
        return new MultiTouchDetector(mapView);
    }

    boolean onTouch(MotionEvent event) {
        process(event);
        return active;
    }

    void process(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    startSpan = span(event);
                    span = startSpan;
                    active = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (active && event.getPointerCount() >= 2) {
                    span = span(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (active) {
                    active = false;
                    lastEventTime = event.getEventTime();
                    int steps = startSpan > 0 && span > 0 ? Math.round((float) (Math.log(span / startSpan) / Math.log(2))) : 0;
                    if (steps != 0 && mapView.uiSettings.isZoomGesturesEnabled()) {
                        mapView.cameraController.applyZoom(mapView.mapEngine.mapState.getZoom() + steps);
                        mapView.notifyCamera(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    private static float span(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
