/*
 * Drives the map view that MapFragmentDelegate creates under Robolectric: the starting camera
 * taken from MapOptions, marker hit tests and tap listeners, animated, immediate and cancelled
 * camera moves, zoom clamping, and the static screen density. openMap calls initialize with the
 * options, then onCreateView, and lays the root out at 480 x 800, so the camera target sits at the
 * view centre, (240, 400). Animated moves advance only while the test idles the main looper, so
 * callbacks run during idleFor, not at the animateCamera call.
 */
package com.tencent.mapsdk.mapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.CancelableCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentDelegateTest {

    /**
     * Every position check against this point uses assertAt, which allows 1e-5 degrees on each
     * axis.
     */
    private static final LatLng PLACE = new LatLng(30.592800, 114.305500);

    /** A map fragment opened on PLACE at zoom 15, laid out 480 x 800. */
    private MapSurfaceView openMap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapOptions options = new MapOptions();
        options.cameraPosition = CameraPosition.fromLatLngZoom(PLACE, 15f);
        MapFragmentDelegate delegate = new MapFragmentDelegate();
        delegate.initialize(activity, options);
        View root = delegate.onCreateView(LayoutInflater.from(activity), null);
        // At 480 x 800 the centre is (240, 400), which the marker and tap coordinates below depend
        // on.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return (MapSurfaceView) delegate.getMap();
    }

    /**
     * A down and an up at the same point, 50 ms apart, form a tap sent through the view's normal
     * touch dispatch.
     */
    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void assertAt(LatLng expected, LatLng actual) {
        assertEquals(expected.getLatitude(), actual.getLatitude(), 1e-5);
        assertEquals(expected.getLongitude(), actual.getLongitude(), 1e-5);
    }

    @Test
    public void mapIsCentredOnThePlaceWithAMarkerOnIt() {
        MapSurfaceView map = openMap();
        Marker marker = map.addMarker(new MarkerOptions().position(PLACE).title("Office"));

        assertAt(PLACE, map.getCameraPosition().getTarget());
        assertEquals(15f, map.getCameraPosition().getZoom(), 0f);
        assertAt(PLACE, marker.getPosition());
        // the marker's tip is at the middle of the view: a tap just above it hits the marker, one aside does not
        assertTrue(map.markerOverlay.hitTest(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 240, 395, 0)));
        assertFalse(map.markerOverlay.hitTest(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 300, 395, 0)));
    }

    @Test
    public void cameraMovesWhereAsked() {
        MapSurfaceView map = openMap();
        LatLng other = new LatLng(31.230400, 121.473700);
        // A one-element array lets the anonymous callback set a flag the test can read.
        final boolean[] finished = new boolean[1];

        map.animateCamera(CameraUpdateFactory.newLatLng(other), 300L, new CancelableCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });
        // One second of looper time is well past the 300 ms animation, so it completes and
        // onFinish runs.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(finished[0]);
        assertAt(other, map.getCameraPosition().getTarget());
        // newLatLng moves only the target; the zoom stays at 15.
        assertEquals(15f, map.getZoomLevel(), 0f);

        // a move at once, with a new zoom; a zoom beyond the map's range is held at its edge
        map.queueCameraUpdate(CameraUpdateFactory.newLatLngZoom(PLACE, 12f));
        assertAt(PLACE, map.getCameraPosition().getTarget());
        assertEquals(12f, map.getZoomLevel(), 0f);
        // A zoom of 40 is beyond the map's range, so the level is held at getMaxZoom.
        map.queueCameraUpdate(CameraUpdateFactory.newLatLngZoom(PLACE, 40f));
        assertEquals(map.getMaxZoom(), map.getZoomLevel(), 0f);
    }

    @Test
    public void mapScaleIsTheSameWhicheverWayTheMapIsMade() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapFragmentDelegate byMap = new MapFragmentDelegate();
        byMap.initialize(activity, null);
        byMap.getMap();
        // MapConfig.density is static; it is saved after a map made through getMap, then compared
        // after a second map made through onCreateView, so both paths must set the same value.
        float density = MapConfig.density;

        MapFragmentDelegate byView = new MapFragmentDelegate();
        byView.initialize(activity, null);
        byView.onCreateView(LayoutInflater.from(activity), null);
        assertEquals(density, MapConfig.density, 0f);
    }

    @Test
    public void aTappedMarkerAndItsInfoWindowTellTheirOwnListeners() {
        MapSurfaceView map = openMap();
        map.addMarker(new MarkerOptions().position(PLACE).title("Office"));
        final List<String> heard = new ArrayList<String>();
        map.setMarkerTapListener(new MapDelegate() {
            @Override
            public void onMarkerTap(Marker marker) {
                heard.add("marker");
            }
        });
        map.setInfoWindowListener(new MapDelegate() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                heard.add("info window");
            }
        });

        // A tap on the marker reaches only the marker listener.
        tap(map, 240, 395);
        assertEquals(Arrays.asList("marker"), heard);

        // the marker's info window, with no provider set, shows its title just above it
        map.markerOverlay.selectOverlay(map.markerOverlay.selectedOverlay);
        View root = map.getRootLayout();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        map.updateInfoWindowPosition();
        assertEquals("Office", ((TextView) ((ViewGroup) map.infoWindowView).getChildAt(0)).getText().toString());

        // A tap 2 px below the info window's top edge lands inside the window, so it goes to the
        // info window listener and not to the marker.
        tap(map, 240, map.infoWindowView.getTop() + 2);
        assertEquals(Arrays.asList("marker", "info window"), heard);
    }

    @Test
    public void aCancelledCameraMoveStopsAndDoesNotFinish() {
        MapSurfaceView map = openMap();
        final List<String> heard = new ArrayList<String>();

        map.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(31.230400, 121.473700)), 300L, new CancelableCallback() {
            @Override
            public void onCancel() {
                heard.add("cancel");
            }

            @Override
            public void onFinish() {
                heard.add("finish");
            }
        });
        // Cancelled before any looper time passes, so only onCancel runs and the camera stays at
        // PLACE.
        map.cancelAnimation();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("cancel"), heard);
        assertAt(PLACE, map.getCameraPosition().getTarget());
    }
}
