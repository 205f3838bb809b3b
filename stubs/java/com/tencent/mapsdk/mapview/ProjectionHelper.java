// Stand-in for the Tencent map engine: a plain spherical Mercator projection between places and screen pixels
// (world 256 px wide at zoom 0, doubling per level; no tilt or rotation). It also serves as the tile provider's
// screen-to-place conversion, as there are no tiles.
package com.tencent.mapsdk.mapview;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;

import com.tencent.mapsdk.raster.model.LatLng;

final class ProjectionHelper implements MapDelegate {

    private static final double EARTH_RADIUS = 6378137.0;
    private static ProjectionHelper current;

    /** The map centre (the MapState's own point). */
    final GeoPoint center;
    /** Screen pixel of the map centre. */
    final Point mapOffset = new Point();
    /** World width in pixels for each zoom level. */
    final double[] zoomScales = new double[MapState.MAX_ZOOM + 1];
    /** Identity: nothing tilts or rotates the map here. */
    final Matrix matrix = new Matrix();
    MapState mapState;
    LatLng pendingTarget;

    ProjectionHelper(MapState state) {
        this.mapState = state;
        this.center = state.getCenterPoint();
        for (int i = 0; i < zoomScales.length; i++) {
            zoomScales[i] = 256.0 * Math.pow(2, i);
        }
        current = this;
    }

    static double mercatorX(double lng) {
        return (lng + 180.0) / 360.0;
    }

    static double mercatorY(double lat) {
        double phi = Math.toRadians(lat);
        return (1 - Math.log(Math.tan(phi) + 1 / Math.cos(phi)) / Math.PI) / 2;
    }

    /** The point with its Mercator metres filled in. */
    static GeoPoint convert(GeoPoint point) {
        GeoPoint result = new GeoPoint((int) point.x, (int) point.y);
        result.easting = Math.round(EARTH_RADIUS * Math.toRadians(point.y / 1E6));
        result.northing = Math.round(EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(point.x / 1E6) / 2)));
        return result;
    }

    /** Screen position of a point on the latest map, as (y, x) like the point's (lat, lng). */
    static GeoPoint toScreenPoint(GeoPoint point) {
        ProjectionHelper p = current;
        PointF screen = p.project(point, p.center, p.mapOffset, p.zoomScales[p.mapState.getZoomLevel()]);
        return new GeoPoint(Math.round(screen.y), Math.round(screen.x));
    }

    PointF project(GeoPoint point, GeoPoint center, Point offset, double worldSize) {
        double dx = mercatorX(point.y / 1E6) - mercatorX(center.y / 1E6);
        double dy = mercatorY(point.x / 1E6) - mercatorY(center.x / 1E6);
        return new PointF((float) (offset.x + dx * worldSize), (float) (offset.y + dy * worldSize));
    }

    GeoPoint unproject(PointF screen, GeoPoint center, Point offset, double worldSize, Matrix matrix) {
        double mx = mercatorX(center.y / 1E6) + (screen.x - offset.x) / worldSize;
        double my = mercatorY(center.x / 1E6) + (screen.y - offset.y) / worldSize;
        double lng = mx * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * my))));
        return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
    }

    void setCenter(Point screenCenter) {
        mapOffset.set(screenCenter.x, screenCenter.y);
    }

    /** Moves the centre by (to - from) screen pixels. */
    void translate(PointF from, PointF to, int zoom) {
        PointF moved = new PointF(mapOffset.x + to.x - from.x, mapOffset.y + to.y - from.y);
        GeoPoint point = unproject(moved, center, mapOffset, zoomScales[zoom], matrix);
        center.x = point.x;
        center.y = point.y;
    }

    @Override
    public GeoPoint toGeoPoint(int x, int y) {
        return unproject(new PointF(x, y), center, mapOffset, zoomScales[mapState.getZoomLevel()], matrix);
    }
}
