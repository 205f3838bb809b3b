/*
 * Re-anchors the info window after a draw. It finds the overlay whose id matches the current
 * selection, recomputes the anchor at the top centre of its current bounds and asks the map view
 * to reposition the info window. With no selection it does nothing.
 */
package com.tencent.mapsdk.mapview;

import android.graphics.Rect;

import java.util.Iterator;

final class OverlayRefreshTask implements Runnable
{
    private OverlayImageView overlayView;
    
    OverlayRefreshTask(final OverlayImageView overlayView) {
        super();
        this.overlayView = overlayView;
    }
    
    @Override
    public final void run() {
        final Iterator<MapDelegate> iterator = this.overlayView.overlays.iterator();
        while (iterator.hasNext()) {
            final MapDelegate mapDelegate = iterator.next();
            if (this.overlayView.selectedOverlay != null && this.overlayView.selectedOverlay.getOverlayId().equals(mapDelegate.getOverlayId())) {
                final Rect bounds = mapDelegate.getBounds();
                this.overlayView.lastTouchPoint = new ScreenPoint(bounds.left + mapDelegate.getWidth() / 2, bounds.top);
                this.overlayView.mapView.updateInfoWindowPosition();
            }
        }
    }
}
