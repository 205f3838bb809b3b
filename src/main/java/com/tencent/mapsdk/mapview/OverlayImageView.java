/*
 * Keeps the map's overlays in a draw-ordered list and tracks which one is selected for the info
 * window. Overlays are drawn in list order, so the last one is on top, and hitTest walks the list
 * backwards so the topmost overlay under a touch wins. Selecting records an anchor at the top
 * centre of the overlay's bounds. Every draw also posts an OverlayRefreshTask that recomputes that
 * anchor and moves the info window. Iteration works on a copy-on-write snapshot, so overlays can
 * be added or removed meanwhile.
 */
package com.tencent.mapsdk.mapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

final class OverlayImageView extends View
{
    /**
     * Anchor for the info window: the horizontal centre and top edge of the selected overlay's
     * bounds.
     */
    ScreenPoint lastTouchPoint;
    CopyOnWriteArrayList overlays;
    private Handler handler;
    MapSurfaceView mapView;
    MapDelegate selectedOverlay;
    
    protected OverlayImageView(final Context context, final MapSurfaceView mapView) {
        super(context, null);
        this.overlays = new CopyOnWriteArrayList();
        this.handler = new Handler();
        this.mapView = mapView;
    }
    
    protected final void clearOverlays() {
        if (this.overlays != null) {
            final Iterator<MapDelegate> iterator = this.overlays.iterator();
            while (iterator.hasNext()) {
                iterator.next().destroyMap();
            }
            this.overlays.clear();
        }
    }
    
    protected final void deselectOverlay(final MapDelegate mapDelegate) {
        // Only closes the info window when it currently belongs to this overlay; otherwise the
        // selection is left alone.
        if (this.isSelectedOverlay(mapDelegate)) {
            this.mapView.clearInfoWindow();
            this.selectedOverlay = null;
        }
    }
    
    protected final void drawOverlays(final Canvas canvas) {
        // Posted with zero delay to the handler's looper, so the refresh runs after the current
        // message, not inside this draw.
        this.handler.postDelayed(new OverlayRefreshTask(this), 0L);
        final Iterator<MapDelegate> iterator = this.overlays.iterator();
        while (iterator.hasNext()) {
            iterator.next().draw(canvas);
        }
    }
    
    // Moves the overlay to the end of the list so it is drawn last
    protected final void addOverlay(final MapDelegate overlay) {
        this.deselectOverlay(overlay);
        // Removing first means this method never leaves two copies of one overlay, and the other
        // overlays keep their relative order.
        this.overlays.remove(overlay);
        this.overlays.add(overlay);
    }
    
    protected final boolean hitTest(final MotionEvent motionEvent) {
        // Walks from the end, so the topmost overlay wins when bounds overlap.
        for (int i = this.overlays.size() - 1; i >= 0; --i) {
            final MapDelegate selectedOverlay = (MapDelegate)this.overlays.get(i);
            final Rect bounds = selectedOverlay.getBounds();
            // Touch coordinates are truncated to ints before the containment test.
            if (bounds.contains((int)motionEvent.getX(), (int)motionEvent.getY())) {
                // For example, bounds with left 100, top 40 and width 30 give an anchor of (115,
                // 40). A hit only records the selection; the info window is built by
                // selectOverlay.
                this.lastTouchPoint = new ScreenPoint(bounds.left + selectedOverlay.getWidth() / 2, bounds.top);
                this.selectedOverlay = selectedOverlay;
                return true;
            }
        }
        return false;
    }
    
    protected final boolean removeOverlay(final MapDelegate overlay) {
        this.deselectOverlay(overlay);
        return this.overlays.remove(overlay);
    }
    
    protected final void destroyOverlays() {
        // Unlike clearOverlays, null entries are skipped and any exception is logged instead of
        // thrown; if destroying fails midway, the list is not cleared.
        try {
            final Iterator<MapDelegate> iterator = this.overlays.iterator();
            while (iterator.hasNext()) {
                final MapDelegate overlay = iterator.next();
                if (overlay != null) {
                    overlay.destroyMap();
                }
            }
            this.overlays.clear();
        }
        catch (Exception e) {
            MapLog.verboseWithTag("MapOverlayImageView", "apOverlayImageView clear erro" + e.getMessage());
        }
    }
    
    // Swaps the overlay with the last one in the list
    protected final void moveOverlayToTop(final MapDelegate overlay) {
        // The overlay must be in the list: otherwise indexOf returns -1 and set throws. Unlike
        // addOverlay, the previously last overlay moves into the vacated slot instead of keeping
        // its place.
        final int index = this.overlays.indexOf(overlay);
        final int last = this.overlays.size() - 1;
        this.overlays.set(index, (MapDelegate)this.overlays.get(last));
        this.overlays.set(last, overlay);
    }
    
    protected final boolean isSelectedOverlay(final MapDelegate mapDelegate) {
        // An overlay counts as selected only while an info window is shown and its marker id
        // equals the overlay's id.
        return this.mapView.infoWindowMarker != null && this.mapView.infoWindowView != null && this.mapView.infoWindowMarker.getId().equals(mapDelegate.getOverlayId());
    }
    
    protected final void selectOverlay(final MapDelegate selectedOverlay) {
        if (this.lastTouchPoint == null) {
            this.lastTouchPoint = new ScreenPoint();
        }
        final Rect bounds = selectedOverlay.getBounds();
        this.lastTouchPoint = new ScreenPoint(bounds.left + selectedOverlay.getWidth() / 2, bounds.top);
        this.selectedOverlay = selectedOverlay;
        // Unlike hitTest, this also asks the map view to build the info window for the overlay.
        this.mapView.buildInfoWindow(this.selectedOverlay);
    }
}
