/*
 * Backs a map fragment. It holds a static application Context, builds a single MapSurfaceView on
 * the first onCreateView or getMap, and forwards lifecycle calls to it. Before the view is built,
 * a density factor is picked from the screen dpi and stored in MapConfig. Options arrive through
 * initialize or from the saved-state Bundle and are applied to the camera and UI settings on each
 * onCreateView. onSaveInstanceState writes the current camera back under the same key, so a
 * recreated fragment reopens where it was.
 */
package com.tencent.mapsdk.mapview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.tencent.mapsdk.raster.model.CameraPosition;

public final class MapFragmentDelegate implements MapDelegate
{
    /**
     * Shared by all instances and holding the application Context, so it is not tied to the
     * Activity it came from.
     */
    public static volatile Context appContext;
    private MapOptions options;
    private MapDelegate mapView;
    
    static {
        MapFragmentDelegate.appContext = null;
    }
    
    @Override
    public final View onCreateView(final LayoutInflater layoutInflater, final Bundle bundle) {
        if (this.mapView == null) {
            // The inflater's Context serves as a fallback only when initialize has not set one.
            if (MapFragmentDelegate.appContext == null && layoutInflater != null) {
                MapFragmentDelegate.appContext = layoutInflater.getContext().getApplicationContext();
            }
            if (MapFragmentDelegate.appContext == null) {
                // Without any Context the view cannot be built; the message tells the caller to
                // initialize the Context before using the map.
                throw new NullPointerException("Context 为 null 请在地图调用之前 使用 MapsInitializer.initialize(Context paramContext) 来设置Context");
            }
            // Density buckets: up to 120 dpi gives 0.5, up to 160 gives 0.8, 240 gives 0.87, 320
            // gives 1.0, 480 gives 1.5, 640 gives 1.8, and anything higher gives 0.9. For example,
            // a 420 dpi screen falls in the 480 bucket and gets 1.5.
            final int densityDpi = MapFragmentDelegate.appContext.getResources().getDisplayMetrics().densityDpi;
            if (densityDpi <= 120) {
                MapConfig.density = 0.5f;
            }
            else if (densityDpi <= 160) {
                MapConfig.density = 0.8f;
            }
            else if (densityDpi <= 240) {
                MapConfig.density = 0.87f;
            }
            else if (densityDpi <= 320) {
                MapConfig.density = 1.0f;
            }
            else if (densityDpi <= 480) {
                MapConfig.density = 1.5f;
            }
            else if (densityDpi <= 640) {
                MapConfig.density = 1.8f;
            }
            else {
                MapConfig.density = 0.9f;
            }
            this.mapView = new MapSurfaceView(MapFragmentDelegate.appContext);
        }
        // Options already given through initialize take precedence over ones restored from the
        // Bundle.
        if (this.options == null && bundle != null) {
            this.options = (MapOptions)bundle.getParcelable("MapOptions");
        }
        // Because the view is reused, every later onCreateView reapplies these options to the same
        // view.
        if (this.options != null && this.mapView != null) {
            final CameraPosition cameraPosition = this.options.cameraPosition;
            if (cameraPosition != null) {
                // The saved camera is handed to queueCameraUpdate as an update built from its
                // target and zoom.
                this.mapView.queueCameraUpdate(CameraUpdateFactory.newLatLngZoom(cameraPosition.getTarget(), cameraPosition.getZoom()));
            }
            final MapDelegate uiSettings = this.mapView.getUiSettings();
            uiSettings.setZoomGesturesEnabled(this.options.zoomGesturesEnabled);
            uiSettings.setScrollGesturesEnabled(this.options.scrollGesturesEnabled);
            uiSettings.setTiltGesturesEnabled(this.options.tiltGesturesEnabled);
            uiSettings.setRotateGesturesEnabled(this.options.rotateGesturesEnabled);
            // Compass rotation is reset to 0, whatever the options say.
            uiSettings.setCompassRotation(0);
            this.mapView.setMapMode(this.options.mapType);
            Boolean.valueOf(this.options.scaleBarEnabled).booleanValue();
        }
        MapLog.verboseWithTag("MapFragmentDelegateImp", "onCreateView");
        return this.mapView.getRootLayout();
    }
    
    @Override
    public final MapDelegate getMap() {
        // Same construction as in onCreateView, but here a missing Context fails at once, since
        // there is no inflater to fall back on.
        if (this.mapView == null) {
            if (MapFragmentDelegate.appContext == null) {
                throw new NullPointerException("Context 为 null 请在地图调用之前 使用 MapsInitializer.initialize(Context paramContext) 来设置Context");
            }
            final int densityDpi = MapFragmentDelegate.appContext.getResources().getDisplayMetrics().densityDpi;
            if (densityDpi <= 120) {
                MapConfig.density = 0.5f;
            }
            else if (densityDpi <= 160) {
                MapConfig.density = 0.8f;
            }
            else if (densityDpi <= 240) {
                MapConfig.density = 0.87f;
            }
            else if (densityDpi <= 320) {
                MapConfig.density = 1.0f;
            }
            else if (densityDpi <= 480) {
                MapConfig.density = 1.5f;
            }
            else if (densityDpi <= 640) {
                MapConfig.density = 1.8f;
            }
            else {
                MapConfig.density = 0.9f;
            }
            this.mapView = new MapSurfaceView(MapFragmentDelegate.appContext);
        }
        return this.mapView;
    }
    
    @Override
    public final void initialize(final Activity activity, final MapOptions options) {
        // Because appContext is static, this replaces any Context set earlier, for every instance.
        MapFragmentDelegate.appContext = activity.getApplicationContext();
        this.options = options;
    }
    
    @Override
    public final void initialize(final Context context) {
        // A null Context is ignored, keeping whatever was set before.
        if (context != null) {
            MapFragmentDelegate.appContext = context.getApplicationContext();
        }
    }
    
    @Override
    public final void onDestroy() {
        if (this.mapView != null) {
            this.mapView.clearMap();
            this.mapView.destroyMap();
        }
    }
    
    @Override
    public final void onEngineResume() {
        if (this.mapView != null) {
            this.mapView.onEngineResume();
        }
    }
    
    @Override
    public final void onEngineSuspend() {
        if (this.mapView != null) {
            this.mapView.onEngineSuspend();
        }
    }
    
    @Override
    public final void onLowMemory() {
        MapLog.verboseWithTag(null, "onLowMemory run");
    }
    
    @Override
    public final void onSaveInstanceState(final Bundle bundle) {
        if (this.mapView != null) {
            // Nothing is saved until the view exists; when no options were given, a default
            // MapOptions is created to carry the camera.
            if (this.options == null) {
                this.options = new MapOptions();
            }
            this.options.cameraPosition = this.getMap().getCameraPosition();
            // Stored under the key that onCreateView reads back.
            bundle.putParcelable("MapOptions", this.options);
        }
    }
}
