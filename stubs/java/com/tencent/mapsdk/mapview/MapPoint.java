// Stand-in for the Tencent map engine: a latitude/longitude pair filled in by the projection.
package com.tencent.mapsdk.mapview;

final class MapPoint {

    double lat;
    double lng;
}
