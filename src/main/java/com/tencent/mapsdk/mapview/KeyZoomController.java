/*
 * Drives the map from keys and zoom requests. D-pad presses pan the projection, and zoom in or out
 * steps the zoom level by one around a screen point through a shared ZoomAnimator. A view resize
 * picks a new zoom from how much larger or smaller the view is than the map viewport. Direct
 * camera moves go straight to the map state, while animated moves are delegated to CameraAnimator.
 * After a zoom change, when zoom animation is enabled, an overlay transform is posted.
 */
package com.tencent.mapsdk.mapview;

import android.graphics.PointF;
import android.view.KeyEvent;
import android.view.View;

final class KeyZoomController implements View.OnKeyListener
{
    AnimationQueueListener animationListener;
    CameraAnimator cameraCallback;
    MapController controller;
    /**
     * viewWidth and viewHeight are only recorded when the viewport has no size yet; until then
     * they stay zero.
     */
    int viewHeight;
    int viewWidth;
    
    protected KeyZoomController(final MapController controller) {
        super();
        this.viewWidth = 0;
        this.viewHeight = 0;
        this.controller = controller;
        this.animationListener = new AnimationQueueListener(this);
        this.cameraCallback = new CameraAnimator(this);
    }
    
    // Counts how many times 1 can be doubled while staying within the given scale.
    private static int scaleToZoomSteps(final float scale) {
        // For scale 3.0 the powers 1 and 2 fit and 4 does not, giving 2; scale 1.0 gives 1, and
        // any scale below 1 gives 0.
        int power = 1;
        int steps = 0;
        while (power <= scale) {
            steps = steps + 1;
            power <<= 1;
        }
        return steps;
    }
    
    /**
     * Steps the current zoom up or down by one, passes it through clampZoom and starts the zoom
     * animation toward that level at (x, y); it always reports the event as handled.
     */
    private boolean zoomAt(final int x, final int y, final boolean zoomIn) {
        int targetZoom;
        if (zoomIn) {
            targetZoom = this.controller.mapState.getZoom() + 1;
        }
        else {
            targetZoom = this.controller.mapState.getZoom() - 1;
        }
        this.scheduleMove(x, y, this.controller.mapState.mapView.clampZoom(targetZoom), zoomIn);
        if (this.controller.mapView.uiSettings.isZoomAnimated()) {
            this.controller.mapView.postOverlayTransform();
        }
        return true;
    }
    
    protected final int applyZoom(final int zoom) {
        // The level is passed through mapView.clampZoom before storing, and the stored value is
        // what gets returned.
        final int clampZoom = this.controller.mapState.mapView.clampZoom(zoom);
        this.controller.mapState.setZoom(clampZoom);
        if (this.controller.mapView.uiSettings.isZoomAnimated()) {
            this.controller.mapView.postOverlayTransform();
        }
        return clampZoom;
    }
    
    protected final void onSizeChanged(final int viewWidth, final int viewHeight) {
        // Non-positive sizes leave both the zoom and the stored size untouched.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        final int minZoom = this.controller.mapState.getMinZoom();
        final int maxZoom = this.controller.mapState.getMaxZoom();
        final int zoom = this.controller.mapState.getZoom();
        final int mapHeight = this.controller.viewport.getDimension(true);
        final int mapWidth = this.controller.viewport.getDimension(false);
        // Without a viewport size no ratio can be formed, so the view size is only remembered.
        if (mapHeight == 0 || mapWidth == 0) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            return;
        }
        final float widthScale = viewWidth / (float)mapWidth;
        final float heightScale = viewHeight / (float)mapHeight;
        int targetZoom = minZoom;
        // The larger of the two ratios decides the step. For example, a 1080x1920 view over a
        // 540x800 viewport gives 2.0 and 2.4; 2.4 yields 2 steps, so the zoom drops by two, but
        // not below minZoom.
        final float max = Math.max(widthScale, heightScale);
        if (max > 1.0f) {
            final int reducedZoom = zoom - scaleToZoomSteps(max);
            if (reducedZoom > targetZoom) {
                targetZoom = reducedZoom;
            }
        }
        else if (max < 0.5) {
            // A view under half the viewport raises the zoom: a ratio of 0.3 gives 1/0.3 ≈ 3.33,
            // which is 2 steps, so zoom − 1 + 2 = zoom + 1, capped at maxZoom. Ratios from 0.5 to
            // 1 inclusive keep the zoom.
            targetZoom = zoom - 1 + scaleToZoomSteps(1.0f / max);
            if (targetZoom >= maxZoom) {
                targetZoom = maxZoom;
            }
        }
        else {
            targetZoom = zoom;
        }
        this.applyZoom(targetZoom);
    }
    
    public final void scheduleMove(final int x, final int y, final int zoom, final boolean zoomIn) {
        if (!zoomIn) {
            // The ZoomAnimator is created on first use and kept on animationListener, so later
            // zooms reuse the same animator.
            if (this.animationListener.zoomAnimator == null) {
                this.animationListener.zoomAnimator = new ZoomAnimator(this.animationListener.owner.controller.mapState.mapView);
            }
            this.animationListener.zoomAnimator.start(zoom, x, y);
            return;
        }
        if (this.animationListener.zoomAnimator == null) {
            this.animationListener.zoomAnimator = new ZoomAnimator(this.animationListener.owner.controller.mapState.mapView);
        }
        this.animationListener.zoomAnimator.start(zoom, x, y);
    }
    
    protected final void moveCamera(final GeoPoint point) {
        this.controller.mapState.apply(point);
    }
    
    protected final void animateCamera(final GeoPoint point, final int duration) {
        this.cameraCallback.animateTo(point, duration);
    }
    
    protected final boolean zoomIn() {
        // zoomIn and zoomOut zoom around the screen centre reported by MapState.
        return this.zoomAt(MapState.getScreenWidth() / 2, MapState.getScreenHeight() / 2, true);
    }
    
    protected final boolean zoomInAt(final int x, final int y) {
        return this.zoomAt(x, y, true);
    }
    
    protected final void pan(final int dx, final int dy) {
        // A zero move is ignored entirely, so no map-changed notification is sent.
        if (dx == 0) {
            if (dy == 0) {
                return;
            }
        }
        // With panning disabled the projection stays put, but the change notification below is
        // still sent.
        if (MapConfig.panEnabled) {
            // Translating from the origin to (dx, dy) shifts the view by that delta at the current
            // zoom.
            this.controller.projection.translate(new PointF(0.0f, 0.0f), new PointF(dx, dy), this.controller.mapState.getZoom());
        }
        this.controller.mapState.notifyMapChanged(false);
    }
    
    protected final boolean zoomOut() {
        return this.zoomAt(MapState.getScreenWidth() / 2, MapState.getScreenHeight() / 2, false);
    }
    
    final boolean zoomOutAt(final int x, final int y) {
        return this.zoomAt(x, y, false);
    }
    
    @Override
    public final boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
        boolean handled = false;
        // Only key-down events of the four arrow keys return true; everything else returns false,
        // so other listeners still receive it.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            handled = true;
            switch (keyCode) {
                default: {
                    handled = false;
                    break;
                }
                // Each arrow pans 10 units in its direction; up is negative y.
                case KeyEvent.KEYCODE_DPAD_UP: {
                    this.pan(0, -10);
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    this.pan(0, 10);
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    this.pan(10, 0);
                    break;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    this.pan(-10, 0);
                    break;
                }
            }
        }
        return handled;
    }
}
