// Stand-in for the Tencent map engine: a marker drawn as a plain pin whose tip stands on its position.
package com.tencent.mapsdk.mapview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;

import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;

final class MarkerImpl implements MapDelegate {

    private static int count = 0;

    private final String id;
    private final MapSurfaceView mapView;
    private LatLng position;
    private final String title;
    private final boolean draggable;
    /** Pin size in pixels. */
    private final int size;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    MarkerImpl(MarkerOptions options, OverlayImageView overlayView, MapSurfaceView mapView) {
        this.id = "Marker" + (++count);
        this.mapView = mapView;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.draggable = options.isDraggable();
        this.size = (int) (24 * mapView.getContext().getResources().getDisplayMetrics().density);
        paint.setColor(Color.RED);
        paint.setStrokeWidth(size / 8f);
    }

    @Override
    public String getOverlayId() {
        return id;
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public void setPosition(LatLng position) {
        this.position = position;
        mapView.postInvalidate();
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean isDraggable() {
        return draggable;
    }

    @Override
    public boolean isInfoWindowEnabled() {
        return true;
    }

    @Override
    public Rect getBounds() {
        ScreenPoint tip = new ScreenPoint();
        mapView.projectLatLng(position.getLatitude(), position.getLongitude(), tip);
        return new Rect(tip.x - size / 2, tip.y - size, tip.x + size / 2, tip.y);
    }

    @Override
    public int getWidth() {
        return size;
    }

    @Override
    public AnchorOffset getAnchorOffset() {
        return new AnchorOffset(size / 2f, size);
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        canvas.drawCircle(b.centerX(), b.top + size / 3f, size / 3f, paint);
        canvas.drawLine(b.centerX(), b.top + size / 3f, b.centerX(), b.bottom, paint);
    }
}
