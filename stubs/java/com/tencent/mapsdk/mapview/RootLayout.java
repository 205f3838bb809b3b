// Stand-in for the Tencent map engine: the map's root view; children fill it, except those whose
// MapLayoutParams carry a position, which stand above that place on the map (info windows).
package com.tencent.mapsdk.mapview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

final class RootLayout extends ViewGroup {

    private final MapSurfaceView mapView;

    RootLayout(Context context, MapSurfaceView mapView) {
        super(context);
        this.mapView = mapView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            place(getChildAt(i));
        }
    }

    /** Moves the placed children after the camera has moved. */
    void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof MapLayoutParams
                    && ((MapLayoutParams) child.getLayoutParams()).position != null) {
                place(child);
            }
        }
    }

    private void place(View child) {
        int w = child.getMeasuredWidth();
        int h = child.getMeasuredHeight();
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof MapLayoutParams && ((MapLayoutParams) lp).position != null) {
            MapLayoutParams mlp = (MapLayoutParams) lp;
            ScreenPoint point = new ScreenPoint();
            mapView.projectLatLng(mlp.position.getLatitude(), mlp.position.getLongitude(), point);
            int left = point.x - w / 2 + mlp.x;
            int bottom = point.y + mlp.y;
            child.layout(left, bottom - h, left + w, bottom);
        } else {
            child.layout(0, 0, w, h);
        }
    }
}
