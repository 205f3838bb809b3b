// Stand-in for the Tencent map SDK: settings of an image laid on the map.
package com.tencent.mapsdk.mapview;

import android.graphics.Bitmap;

import com.tencent.mapsdk.raster.model.LatLngBounds;

final class GroundOverlayOptions {

    float anchorU = 0.5f;
    float anchorV = 0.5f;
    float transparency;
    Bitmap image;
    LatLngBounds bounds;
    boolean visible = true;
}
