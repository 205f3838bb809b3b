// Stand-in for the Tencent map SDK: the one interface the map engine's roles share (fragment, map, camera
// callback, overlay/marker, UI settings, listeners, tile provider). Every member is a default that does
// nothing, so each class overrides only the role it plays.
package com.tencent.mapsdk.mapview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolygonOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.map.CancelableCallback;

public interface MapDelegate {

    // fragment role
    default View onCreateView(LayoutInflater inflater, Bundle bundle) { return null; }
    default MapDelegate getMap() { return null; }
    default void initialize(Activity activity, MapOptions options) { }
    default void initialize(Context context) { }
    default void onDestroy() { }
    default void onEngineResume() { }
    default void onEngineSuspend() { }
    default void onLowMemory() { }
    default void onSaveInstanceState(Bundle bundle) { }

    // map role
    default View getRootLayout() { return null; }
    default ProjectionHelper getProjection() { return null; }
    default MapController getMapEngine() { return null; }
    default CircleOverlay addCircle(CircleOptions options) { return null; }
    default GroundOverlay addGroundOverlay(GroundOverlayOptions options) { return null; }
    default MapDelegate addPolyline(PolylineOptions options) { return null; }
    default PolygonOverlay addPolygon(PolygonOptions options) { return null; }
    default TouchHandler getTouchHandler() { return null; }
    default CameraPosition getCameraPosition() { return null; }
    default Marker addMarker(MarkerOptions options) { return null; }
    default void screenToLatLng(int x, int y, MapPoint out) { }
    default void queueCameraUpdate(CameraUpdateFactory update) { }
    default void animateCamera(CameraUpdateFactory update, long duration, CancelableCallback callback) { }
    default void setCameraChangeListener(MapDelegate listener) { }
    default void requestSnapshot(MapDelegate listener, Rect rect) { }
    default void requestSnapshot(MapDelegate listener) { }
    default MapDelegate getUiSettings() { return null; }
    default void destroyMap() { }
    default void setMapClickListener(MapDelegate listener) { }
    default float getZoomLevel() { return 0f; }
    default MapDelegate getTileProvider() { return null; }
    default void setLongPressListener(MapDelegate listener) { }
    default float getMaxZoom() { return 0f; }
    default int getMaxScaleLevel() { return 0; }
    default void setInfoWindowListener(MapDelegate listener) { }
    default float getMinZoom() { return 0f; }
    default int getMinScaleLevel() { return 0; }
    default void dispatchCameraChange() { }
    default void setMapMode(int mode) { }
    default void setMarkerDragListener(MapDelegate listener) { }
    default void setScaleBarVisible(boolean visible) { }
    default float getScaleMetersPerPixel() { return 0f; }
    default void cancelAnimation() { }
    default void setCompassRotation(int rotation) { }
    default void setMapLoadListener(MapDelegate listener) { }
    default void setScaleBarAlpha(int alpha) { }
    default void setMarkerTapListener(MapDelegate listener) { }
    default void setInfoWindowProvider(MapDelegate provider) { }
    default void cancelAnimations() { }
    default void clearMap() { }
    default void requestRedraw() { }
    default void notifyAnimationFinished() { }

    // camera animation callback role
    default void moveCamera(GeoPoint point) { }
    default void onAnimationFinish() { }

    // overlay / marker role
    default String getOverlayId() { return null; }
    default void draw(Canvas canvas) { }
    default Rect getBounds() { return null; }
    default int getWidth() { return 0; }
    default String getTitle() { return null; }
    default String getSnippet() { return null; }
    default LatLng getPosition() { return null; }
    default void setPosition(LatLng position) { }
    default AnchorOffset getAnchorOffset() { return null; }
    default int getGravity() { return 0; }
    default boolean isDraggable() { return false; }
    default boolean isInfoWindowEnabled() { return false; }

    // UI settings role
    default void setZoomGesturesEnabled(boolean enabled) { }
    default void setScrollGesturesEnabled(boolean enabled) { }
    default void setTiltGesturesEnabled(boolean enabled) { }
    default void setRotateGesturesEnabled(boolean enabled) { }
    default boolean isZoomAnimated() { return false; }
    default boolean isZoomGesturesEnabled() { return false; }
    default boolean isScrollGesturesEnabled() { return false; }

    // listener roles
    default void onMapClick(LatLng point) { }
    default void onLongPress(LatLng point) { }
    default void onMarkerTap(Marker marker) { }
    default void onInfoWindowClick(Marker marker) { }
    default void onMarkerDragStart(Marker marker) { }
    default void onMarkerDrag(Marker marker) { }
    default void onMarkerDragEnd(Marker marker) { }
    default void onCameraChange(CameraPosition position) { }
    default void onCameraChangeFinish(CameraPosition position) { }
    default void onMapLoaded() { }
    default void onSnapshotReady(Bitmap snapshot) { }

    // tile provider role: screen point to geographic point
    default GeoPoint toGeoPoint(int x, int y) { return null; }
}
