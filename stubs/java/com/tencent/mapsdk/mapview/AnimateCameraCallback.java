// Stand-in for the Tencent map engine: after the bounds animation's first phase, shows the bounds: centres on
// them at the largest zoom at which they fit the given size less padding; then the caller's callback follows.
package com.tencent.mapsdk.mapview;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.map.CancelableCallback;

final class AnimateCameraCallback implements CancelableCallback {

    private final MapSurfaceView mapView;
    private final LatLngBounds bounds;
    private final int width;
    private final int height;
    private final int padding;
    private final long duration;
    private final CancelableCallback previous;

    AnimateCameraCallback(MapSurfaceView mapView, LatLngBounds bounds, int width, int height, int padding,
                          long duration, CancelableCallback previous) {
        this.mapView = mapView;
        this.bounds = bounds;
        this.width = width;
        this.height = height;
        this.padding = padding;
        this.duration = duration;
        this.previous = previous;
    }

    @Override
    public void onFinish() {
        LatLng sw = bounds.getSouthwest();
        LatLng ne = bounds.getNortheast();
        double spanX = Math.abs(ProjectionHelper.mercatorX(ne.getLongitude()) - ProjectionHelper.mercatorX(sw.getLongitude()));
        double spanY = Math.abs(ProjectionHelper.mercatorY(ne.getLatitude()) - ProjectionHelper.mercatorY(sw.getLatitude()));
        double[] scales = mapView.getProjection().zoomScales;
        int zoom = (int) mapView.getMaxZoom();
        while (zoom > mapView.getMinZoom()
                && (spanX * scales[zoom] > width - 2 * padding || spanY * scales[zoom] > height - 2 * padding)) {
            zoom--;
        }
        LatLng centre = new LatLng((sw.getLatitude() + ne.getLatitude()) / 2, (sw.getLongitude() + ne.getLongitude()) / 2);
        mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(centre, zoom), duration, previous);
    }

    @Override
    public void onCancel() {
        if (previous != null) {
            previous.onCancel();
        }
    }
}
