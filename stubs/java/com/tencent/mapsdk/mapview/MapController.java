// Stand-in for the Tencent map engine: holds the map state, projection and overlays of one MapSurfaceView.
// No tiles are loaded; the renderer draws the markers over the plain background.
package com.tencent.mapsdk.mapview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class MapController {

    final MapSurfaceView mapView;
    final MapState mapState;
    final ProjectionHelper projectionHelper;
    final ProjectionHelper projection;
    final MapDelegate tileProvider;
    final AnimationState animationState = new AnimationState();
    final AnimationFinishListener animationFinishListener = new AnimationFinishListener();
    final Viewport viewport = new Viewport();
    final OverlayManager overlayManager = new OverlayManager();
    final Renderer renderer = new Renderer();
    final SurfaceHelper surfaceHelper = new SurfaceHelper();
    final TiltSettings tiltSettings = new TiltSettings();

    MapController(Context context, MapSurfaceView mapView) {
        this.mapView = mapView;
        this.mapState = new MapState(mapView);
        this.projectionHelper = new ProjectionHelper(mapState);
        this.projection = projectionHelper;
        this.tileProvider = projectionHelper;
    }

    void refresh() {
        mapView.postInvalidate();
    }

    static final class AnimationState {
        boolean running;
    }

    static final class TiltSettings {
        int enabled;
    }

    final class AnimationFinishListener {
        void onFinished() {
            mapView.notifyAnimationFinished();
        }
    }

    final class Viewport {
        int getDimension(boolean height) {
            return height ? mapState.viewHeight : mapState.viewWidth;
        }
    }

    /** Circles, lines, polygons and ground overlays: kept, not drawn. */
    final class OverlayManager {
        final List<Object> overlays = new CopyOnWriteArrayList<Object>();

        void add(Object overlay) {
            overlays.add(overlay);
            mapView.postInvalidate();
        }

        boolean isLayerEnabled(String layerName) {
            return false;
        }

        void refresh() {
            mapView.postInvalidate();
        }

        void clear() {
            overlays.clear();
        }

        void removeAll() {
            overlays.clear();
        }
    }

    final class Renderer {
        /** Draws the markers; true as the map is then complete. */
        boolean draw(Canvas canvas) {
            mapView.markerOverlay.drawOverlays(canvas);
            return true;
        }
    }
}
