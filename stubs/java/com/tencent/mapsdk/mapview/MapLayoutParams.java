// Stand-in for the Tencent map engine: layout of a view over the map, optionally tied to a place.
package com.tencent.mapsdk.mapview;

import android.view.ViewGroup;

import com.tencent.mapsdk.raster.model.LatLng;

final class MapLayoutParams extends ViewGroup.LayoutParams {

    int gravity;
    /** Pixel offset from the place. */
    int x;
    int y;
    LatLng position;

    MapLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    MapLayoutParams(int width, int height, int gravity, int x, int y) {
        super(width, height);
        this.gravity = gravity;
        this.x = x;
        this.y = y;
    }
}
