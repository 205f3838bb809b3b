// Stand-in for the Tencent map engine: a geographic point as integers (latitude and longitude x 1E6), with its
// Mercator position in metres once ProjectionHelper.convert has filled it in.
package com.tencent.mapsdk.mapview;

import com.tencent.mapsdk.raster.model.LatLng;

final class GeoPoint {

    /** Latitude x 1E6. */
    long x;
    /** Longitude x 1E6. */
    long y;
    /** Mercator northing and easting in metres, Long.MIN_VALUE until computed. */
    long northing = Long.MIN_VALUE;
    long easting = Long.MIN_VALUE;

    GeoPoint(int latE6, int lngE6) {
        this.x = latE6;
        this.y = lngE6;
    }

    long getX() {
        return x;
    }

    long getY() {
        return y;
    }

    /** The point as a map target. */
    LatLng toLatLng() {
        return new LatLng(x / 1E6, y / 1E6);
    }
}
