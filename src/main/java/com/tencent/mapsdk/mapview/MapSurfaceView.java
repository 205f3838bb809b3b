/*
 * Implements an Android map view that draws the map through a MapController and turns touch, key
 * and gesture input into camera moves, overlay edits and listener callbacks. onTouchEvent stops
 * running animations, detects a quick two-finger tap, and splits each gesture between a
 * multi-touch detector and a GestureDetector. That detector's callbacks pan, fling, zoom, drag
 * markers or report taps. Programmatic camera updates go through animateCamera to a
 * KeyZoomController or the CameraScroller animator, and flings are stepped in computeScroll.
 * Camera change and finish notices, the map-loaded signal and snapshot results are posted as
 * numbered messages to a handler rather than called directly. The view also fills a root layout
 * with zoom buttons, compass, scale bar, marker layer and at most one info window, and tears them
 * down in destroyMap.
 */
package com.tencent.mapsdk.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.tencent.mapsdk.raster.model.CameraPosition;
import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.LatLngBounds;
import com.tencent.mapsdk.raster.model.MapUtils;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolygonOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.map.CancelableCallback;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Map surface view.
 */
final class MapSurfaceView extends View
        implements GestureDetector.OnDoubleTapListener,
                   GestureDetector.OnGestureListener, MapDelegate {

    /**
     * Camera change and finish notices, the loaded signal and snapshot bitmaps are posted here as
     * Messages with a numeric what code, so their handling runs later instead of inside drawing or
     * touch code.
     */
    private final Handler messageHandler = new MapMessageHandler(this);

    /**
     * Parent layout holding this view at index 0, then the zoom buttons, compass, scale bar,
     * marker layer and any info window; getRootLayout hands it out.
     */
    private RootLayout rootLayout;

    /**
     * Performs pans, zooms and camera animations; it also keeps a deferred view size read in
     * onSizeChanged and an animation queue that cancelAnimations empties.
     */
    KeyZoomController cameraController;

    protected MapController mapEngine;

    private ProjectionHelper projection;

    /**
     * Marker layer: it hit tests taps, keeps selectedOverlay, and holds the overlays list that
     * onLongPress scans topmost first.
     */
    protected OverlayImageView markerOverlay;

    ScaleBarView scaleBarView;

    /**
     * Camera animation scheduler.
     */
    CameraScroller cameraAnimator;

    /**
     * Marker whose info window is shown; set in buildInfoWindow, cleared by clearInfoWindow, and
     * followed by updateInfoWindowPosition.
     */
    Marker infoWindowMarker;

    /**
     * The info window view currently added to rootLayout, or null when none is shown.
     */
    View infoWindowView;

    private MapDelegate infoWindowProvider;

    /**
     * Receives onInfoWindowClick when a single tap lands inside infoWindowView.
     */
    private MapDelegate infoWindowListener;

    /**
     * Application context.
     */
    private Context context;

    private TouchHandler touchHandler;

    protected ZoomButtonsView zoomButtons;

    /**
     * Receives camera updates that animateCamera does not handle itself, plus an empty update each
     * time a one-finger scroll ends.
     */
    ListenerRegistry actionHandler = new ListenerRegistry();

    /**
     * Raw list of GestureDetector.OnGestureListener objects; onSingleTapUp hands every tap to each
     * entry before its own handling, and destroyMap empties it.
     */
    private ArrayList gestureListeners = new ArrayList<>();

    /**
     * Checked by onDoubleTap together with the zoom-gesture setting; nothing in this view sets it
     * false.
     */
    private boolean doubleTapZoomEnabled = true;

    /**
     * Current dragging marker instance.
     */
    private Marker draggingMarker = null;

    /**
     * TouchEvent time-stamp on 2 fingers touch.
     */
    private long pinchStartTime;

    /**
     * First pointer position taken when the second finger lands; ACTION_UP compares against it to
     * detect a quick two-finger tap.
     */
    private float firstTouchX;

    private float firstTouchY;

    /**
     * Position on 2 fingers touch.
     */
    private float secondTouchX;

    /**
     * Position on 2 fingers touch.
     */
    private float secondTouchY;

    /**
     * Scale bar length in meters for each zoom level.
     */
    final int[] zoomScaleTable = new int[]{12000000, 6000000, 3000000, 1500000, 800000, 400000, 200000,
            100000, 50000, 25000, 12000, 6000, 3000, 1500, 800, 400, 200, 100, 50, 25, 17, 8, 4};

    /**
     * True from a drag start in onLongPress until the next ACTION_UP; while true, ACTION_MOVE
     * moves draggingMarker.
     */
    private boolean markerDragging = false;

    /**
     * 地图快照（未完成）
     */
    private boolean snapshotPending = false;

    /**
     * Result of the last renderer draw; a pending snapshot is taken only once this is true, and
     * requestSnapshot resets it so the capture follows a fresh draw.
     */
    private boolean mapLoaded = false;

    /**
     * 地图快照
     */
    private Rect snapshotRect = null;

    /**
     * 地图滚动
     */
    private boolean scrolling = false;

    /**
     * 长按后取消下次点击事件。
     */
    private boolean suppressTap = false;

    /**
     * Mirror of the View clickable flag kept by setClickable; when false, touch and key events
     * return false and offset moves in animateCamera do nothing.
     */
    private boolean clickable = false;

    /**
     * Makes the loaded message in onDraw a one-time event for the life of the view.
     */
    private boolean mapLoadedNotified = false;

    /**
     * Set by requestSnapshot and cleared only through clearSnapshotListener.
     */
    MapDelegate snapshotListener = null;

    /**
     * Callback of the animation in progress; each animateCamera call replaces it, and a stop from
     * a new animation, a touch down or cancelAnimation calls its onCancel. notifyAnimationFinished
     * calls its onFinish.
     */
    private CancelableCallback pendingCallback = null;

    /**
     * Receives onMarkerTap only for tapped markers whose info window is enabled.
     */
    private MapDelegate markerTapListener;
    /**
     * Gate for finish notices: notifyCameraFinish posts nothing while this is null, while change
     * notices are posted whatever its value.
     */
    MapDelegate cameraListener;
    /**
     * Receives start, move and end callbacks for a marker dragged after a long press; a drag only
     * begins while this is non-null.
     */
    private MapDelegate markerDragListener;
    /**
     * After it gets onLongPress, the next single tap is skipped through suppressTap.
     */
    private MapDelegate longPressListener;
    /**
     * Called with the tapped coordinate when a single tap hits neither the info window nor a
     * marker.
     */
    private MapDelegate mapClickListener;
    MapDelegate mapLoadListener;

    /**
     * Shown only in map mode 2; setCompassRotation sets its rotation.
     */
    CompassView compassView;

    /**
     * Supplies the zoom and scroll gesture switches that the gesture callbacks check before
     * acting.
     */
    MapDelegate uiSettings;

    /**
     * Receives the updates passed to queueCameraUpdate.
     */
    private EventDispatcher eventDispatcher = null;

    /**
     * Background decoded once from the asset in buildInfoWindow and reused for every later info
     * window; destroyMap clears its callback.
     */
    private Drawable infoWindowBackground = null;

    /**
     * Set by onDoubleTap so that the onDown of the same event, which GestureDetector calls after
     * onDoubleTap, keeps the zoom animation running; each onDown clears it.
     */
    private boolean doubleTapped = false;

    /**
     * the last scrolling position.
     */
    private int lastScrollX = 0;
    /**
     * Both start at half the screen size; the scroller works in this virtual space and only
     * frame-to-frame differences move the map, so the absolute start value does not matter.
     */
    private int lastScrollY = 0;

    private Matrix transformMatrix = new Matrix();

    /**
     * 当前手势缩放比例。
     */
    private float scaleFactor = 1.0F;

    /**
     * Last finger position passed to dragMap, in the same divided coordinates as lastTouchPoint.
     */
    private int touchX = 0;
    private int touchY = 0;

    /**
     * TouchEvent 消耗。
     */
    private boolean multiTouchHandled = false;

    /**
     * Previous drag position, stored divided by scaleFactor; onDown sets it and dragMap moves it,
     * and dragMap does nothing while it is null.
     */
    private Point lastTouchPoint;

    /**
     * Sees an event only when multi-touch handling did not take the gesture; it also gets a
     * synthetic cancel when an event is consumed.
     */
    private GestureDetector gestureDetector;

    /**
     * 触摸事件分发。
     */
    private MultiTouchDetector multiTouchDetector;

    /**
     * 手势Flinging控制类。
     */
    private Scroller scroller;

    protected MapSurfaceView(Context context) {
        super(context);

        // Switches the view to a software layer before anything is drawn.
        useSoftwareLayer();

        setClickable(true);
        this.context = context;

        touchHandler = new TouchHandler(this);

        setBackgroundColor(Color.rgb(242, 239, 238));

        // Registers with three shared registries; destroyMap undoes each registration.
        ViewRegistry.getInstance().register(this);
        NetworkRegistry.getInstance().register(this);
        SettingsRegistry.getInstance().register(this);

        eventDispatcher = new EventDispatcher(this);

        cameraAnimator = new CameraScroller(context);

        /*
         * 放大缩小按钮
         */
        zoomButtons = new ZoomButtonsView(this.context);

        // The engine takes this view as its delegate; the projection and the cameraController are
        // read from it right after, so they must follow its construction.
        mapEngine = new MapController(this.context, this);

        zoomButtons.init();

        this.projection = mapEngine.projectionHelper;
        cameraController = new KeyZoomController(mapEngine);

        this.uiSettings = new MapUiSettings(this);

        markerOverlay = new OverlayImageView(this.context, this);

        this.rootLayout = new RootLayout(this.context, this);
        this.compassView = new CompassView(this.context, this);
        this.scaleBarView = new ScaleBarView(this.context, this);

        this.markerOverlay = new OverlayImageView(this.context, this);

        // Shared MATCH_PARENT params for the controls layered above the map.
        final ViewGroup.LayoutParams matchParent =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.lastTouchPoint = null;
        // Passing this view, which also implements OnDoubleTapListener, makes the platform
        // detector deliver double-tap callbacks as well.
        this.gestureDetector =
                new GestureDetector(this);

        // Gets first pick of every unconsumed event, ahead of the GestureDetector.
        this.multiTouchDetector =
                MultiTouchDetector.create(this);
        // Drives the fling started in onFling; computeScroll steps it.
        this.scroller = new Scroller(this.context);

        new DisplayMetrics();
        // Fling coordinates start at the screen centre: on a 1080x1920 display lastScrollX and
        // lastScrollY become 540 and 960.
        DisplayMetrics dm = this.context.getApplicationContext().getResources().getDisplayMetrics();
        lastScrollX = dm.widthPixels / 2;
        lastScrollY = dm.heightPixels / 2;

        // This view goes in at index 0, so the controls and overlays added after it draw on top.
        this.rootLayout.addView(this, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.rootLayout.addView(this.zoomButtons, matchParent);
        this.rootLayout.addView(this.compassView, matchParent);
        this.rootLayout.addView(this.scaleBarView, matchParent);

        MapLayoutParams mapLayoutParams = new MapLayoutParams(matchParent);

        // The marker layer gets MapLayoutParams built from the full-size params.
        this.rootLayout.addView(this.markerOverlay, mapLayoutParams);

        AppHolder.instance.getApplicationContext();

        // Posts message 18 once, one second after construction.
        messageHandler.sendEmptyMessageDelayed(18, 1000L);
    }

    /**
     * 内部位置。
     */
    private GeoPoint getMapCenterPoint() {
        // Centre in 1E6-scaled units; callers in this view read x as latitude and y as longitude.
        return (mapEngine.mapState.getCenterPoint());
    }

    /**
     * 更新目标。现在是滑动过程更新。
     *
     * @see #onTouchEvent(MotionEvent)
     */
    private void dragMap(int x, int y) {
        // Nothing happens until onDown has set lastTouchPoint.
        if (lastTouchPoint != null) {
            touchX = x;
            touchY = y;

            if (lastTouchPoint != null) {
                // Pan delta is previous minus current: a finger moving from (100,100) to (120,90)
                // gives pan(-20, 10), and the new position becomes the reference for the next
                // call.
                int i = lastTouchPoint.x - touchX;
                int j = lastTouchPoint.y - touchY;
                lastTouchPoint.x = touchX;
                lastTouchPoint.y = touchY;
                cameraController.pan(i, j);
            }
        }
    }

    /**
     * Sets the scale bar label from zoomScaleTable at the current integer zoom level; the level
     * must lie in 0..22, the table's index range, or the lookup throws.
     */
    static void updateScaleBar(MapSurfaceView view) {
        if (view.scaleBarView != null) {
            int screenWidth = view.getWidth();
            MapPoint point1 = new MapPoint();
            MapPoint point2 = new MapPoint();
            view.screenToLatLng(0, 0, point1);
            view.screenToLatLng(screenWidth, 0, point2);
            MapUtils.calculateDistance(new LatLng(point1.lat, point1.lng), new LatLng(point2.lat, point2.lng));
            int zoomLevel = view.mapEngine.mapState.getZoomLevel();
            int scale = view.zoomScaleTable[zoomLevel];
            if (scale < 1000) {
                new StringBuilder(String.valueOf(scale)).append(" m");
            } else {
                new StringBuilder(String.valueOf(scale / 1000)).append(" km");
            }
            ScaleBarView scaleBar = view.scaleBarView;
            // Values over 1000 m become whole kilometres by integer division and are then halved:
            // zoom 10 gives 12000, then 12, halfScale 6 and text "6"; zoom 13 gives 1500, then 1,
            // halfScale 0.
            int value = view.zoomScaleTable[zoomLevel];
            if (value > 1000) {
                value /= 1000;
            }
            scaleBar.halfScale = value / 2;
            scaleBar.scaleText = "" + scaleBar.halfScale;
            // Odd values keep the half: 25 at zoom 9 yields "12.5", 1 yields "0.5", and 800 stays
            // in metres, yielding "400".
            if (value % 2.0F > 0.0F) {
                scaleBar.scaleText = "" + value / 2.0F;
            }
            view.scaleBarView.invalidate();
        }
    }

    /**
     * 内部接口。
     *
     * @return new cameraPosition for listener.
     */
    private CameraPosition buildCameraPosition() {
        // The 1E6 centre is truncated to int and then scaled down, so 39915000 becomes 39.915; the
        // zoom is the current integer level.
        double lat = ((int) getMapCenterPoint().x) / 1E06;
        double lng = ((int) getMapCenterPoint().y) / 1E06;

        LatLng latlng = new LatLng(lat, lng);
        return CameraPosition.fromLatLngZoom(latlng, getZoomLevel());
    }

    /**
     * 内部接口。
     *
     * @return Lat Lng of the map center.
     */
    private LatLng getCenterLatLng() {
        GeoPoint latLng = getMapCenterPoint();

        // 坐标放大了 100w 倍。
        double lat = (int) latLng.x / 1E06;
        double lng = (int) latLng.y / 1E06;
        return new LatLng(lat, lng);
    }

    /**
     * Convert coordinates scaled by 1E6 to lat lng.
     *
     * @param mapX
     *            longitude scaled by 1E6.
     * @param mapY
     *            latitude scaled by 1E6.
     * @param outLatLng
     *            output param lat and lng.
     */
    public static void toLatLng(int mapX, int mapY, MapPoint outLatLng) {
        // Example: mapX 116397000 and mapY 39909000 give lng 116.397 and lat 39.909; here x is
        // longitude, the reverse of GeoPoint use elsewhere in this view.
        outLatLng.lng = mapX / 1E06;
        outLatLng.lat = mapY / 1E06;
    }

    static void clearSnapshotListener(MapSurfaceView view) {
        view.snapshotListener = null;
    }

    private void notifyCameraFinish(final CameraPosition position) {
        // Posts only when a listener exists, the animator has stopped and the view is enabled, so
        // no finish is reported mid-animation; a null position is replaced by the current camera.
        if (cameraListener != null && cameraAnimator.animationStopped && isEnabled()) {
            CameraPosition reported = position == null ? getCameraPosition() : position;
            MapLog.verboseWithTag("js", "runOnCameraFinishListener");
            Message msg = new Message();
            msg.what = 17;
            msg.obj = reported;
            messageHandler.sendMessage(msg);
        }
    }

    private void notifyCameraChange(final CameraPosition position) {
        // Posts message 10 with the position on every call, whether or not a camera listener is
        // set.
        MapLog.verboseWithTag("js", "runOnCameraChangeListener");
        Message msg = new Message();
        msg.what = 10;
        msg.obj = position;
        messageHandler.sendMessage(msg);
    }

    private void setTiltEnabled(boolean tiltEnabled) {
        int value = tiltEnabled ? 1 : 0;

        // Writes the 1/0 flag and refreshes map state only when it changes, so repeated calls with
        // the same value do nothing.
        if (mapEngine.tiltSettings.enabled != value) {
            mapEngine.tiltSettings.enabled = value;
            mapEngine.mapState.update(false);
        }
    }

    /**
     * Calls View.setLayerType(LAYER_TYPE_SOFTWARE, null) through reflection when available.
     */
    private void useSoftwareLayer() {
        Method controls = null;

        // The method is looked up by name so the code also runs where View has no setLayerType;
        // the first match is used.
        for (Method method : View.class.getMethods()) {
            if (method.getName().equals("setLayerType")) {
                controls = method;
                break;
            }
        }

        if (controls != null) {
            // If any reflection step throws, the view keeps its default layer type.
            try {
                Field field = View.class.getField("LAYER_TYPE_SOFTWARE");
                // The second argument stays null, so no Paint is given for the layer.
                Object[] args = new Object[2];
                args[0] = field.getInt(null);
                controls.invoke(this, args);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Limits a level to the engine's range: with levels 4..18, 20 becomes 18, 2 becomes 4, and 10
     * comes back unchanged.
     */
    public final int clampZoom(int zoom) {

        if (zoom < this.mapEngine.mapState.getMinZoomLevel()) {
            zoom = this.mapEngine.mapState.getMinZoomLevel();
        }

        if (zoom > this.mapEngine.mapState.getMaxZoomLevel()) {
            zoom = this.mapEngine.mapState.getMaxZoomLevel();
        }

        return zoom;
    }

    @Override
    public final View getRootLayout() {
        return rootLayout;
    }

    @Override
    public final ProjectionHelper getProjection() {
        return projection;
    }

    @Override
    public final MapController getMapEngine() {
        return mapEngine;
    }

    @Override
    public final CircleOverlay addCircle(CircleOptions circleoptions) {
        // Copies each option onto a new CircleOverlay and registers it with the overlay manager;
        // that same instance is returned to the caller.
        CircleOverlay circleoverlay = new CircleOverlay(this);
        circleoverlay.setFillColor(circleoptions.getFillColor());
        circleoverlay.setCenter(circleoptions.getCenter());
        circleoverlay.setVisible(circleoptions.isVisible());
        circleoverlay.setStrokeWidth(circleoptions.getStrokeWidth());
        circleoverlay.setZIndex(circleoptions.getZIndex());
        circleoverlay.setStrokeColor(circleoptions.getStrokeColor());
        circleoverlay.setRadius(circleoptions.getRadius());
        mapEngine.overlayManager.add(circleoverlay);
        return circleoverlay;
    }

    @Override
    public final GroundOverlay addGroundOverlay(GroundOverlayOptions groundoverlayoptions) {
        // Copies options field by field, requesting a redraw after each, and recomputes derived
        // geometry only where an earlier value was present.
        GroundOverlay groundoverlay = new GroundOverlay(this);
        float anchorU = groundoverlayoptions.anchorU;
        float anchorV = groundoverlayoptions.anchorV;
        groundoverlay.anchorU = anchorU;
        groundoverlay.anchorV = anchorV;
        groundoverlay.mapView.postInvalidate();
        groundoverlay.mapView.postInvalidate();
        // Size is reset to zero; bounds are recomputed only when a non-zero size existed before.
        if (groundoverlay.width != 0.0F && groundoverlay.height != 0.0F) {
            groundoverlay.width = 0.0F;
            groundoverlay.height = 0.0F;
            groundoverlay.calculateBounds();
        } else {
            groundoverlay.width = 0.0F;
            groundoverlay.height = 0.0F;
        }
        groundoverlay.mapView.postInvalidate();
        groundoverlay.image = groundoverlayoptions.image;
        groundoverlay.mapView.postInvalidate();
        // Position is cleared; calculateBounds runs only if one had been set.
        if (groundoverlay.position != null && !groundoverlay.position.equals(null)) {
            groundoverlay.position = null;
            groundoverlay.calculateBounds();
        } else {
            groundoverlay.position = null;
        }
        groundoverlay.mapView.postInvalidate();
        LatLngBounds bounds = groundoverlayoptions.bounds;
        // calculatePosition runs only when the overlay already held different bounds; otherwise
        // the bounds are simply stored.
        if (groundoverlay.bounds != null && !groundoverlay.bounds.equals(bounds)) {
            groundoverlay.bounds = bounds;
            groundoverlay.calculatePosition();
        } else {
            groundoverlay.bounds = bounds;
        }
        groundoverlay.mapView.postInvalidate();
        float transparency = groundoverlayoptions.transparency;
        // Transparency outside 0..1 is ignored and the overlay keeps its own value, so 1.5 or -0.1
        // change nothing.
        if (transparency >= 0.0F && transparency <= 1.0F) {
            groundoverlay.transparency = transparency;
            groundoverlay.mapView.postInvalidate();
        }
        groundoverlay.setVisible(groundoverlayoptions.visible);
        // Bearing is set to 0 here whatever the options hold.
        groundoverlay.setBearing(0.0F);
        mapEngine.overlayManager.add(groundoverlay);
        return groundoverlay;
    }

    @Override
    public final MapDelegate addPolyline(PolylineOptions polylineoptions) {
        // Copies each polyline option onto a new overlay and registers it with the overlay
        // manager, returning that overlay.
        PolylineOverlay polylineoverlay = new PolylineOverlay(this);
        polylineoverlay.setColor(polylineoptions.getColor());
        polylineoverlay.setDotted(polylineoptions.isDottedLine());
        polylineoverlay.setGeodesic(polylineoptions.isGeodesic());
        polylineoverlay.setPoints(polylineoptions.getPoints());
        polylineoverlay.setVisible(polylineoptions.isVisible());
        polylineoverlay.setWidth(polylineoptions.getWidth());
        polylineoverlay.setZIndex(polylineoptions.getZIndex());
        mapEngine.overlayManager.add(polylineoverlay);
        return polylineoverlay;
    }

    @Override
    public final PolygonOverlay addPolygon(PolygonOptions polygonoptions) {
        PolygonOverlay polygonoverlay = new PolygonOverlay(this);
        polygonoverlay.setFillColor(polygonoptions.getFillColor());
        polygonoverlay.setPoints(polygonoptions.getPoints());
        polygonoverlay.setVisible(polygonoptions.isVisible());
        polygonoverlay.setStrokeWidth(polygonoptions.getStrokeWidth());
        polygonoverlay.setZIndex(polygonoptions.getZIndex());
        polygonoverlay.setStrokeColor(polygonoptions.getStrokeColor());
        mapEngine.overlayManager.add(polygonoverlay);
        return polygonoverlay;
    }

    @Override
    public final TouchHandler getTouchHandler() {
        return touchHandler;
    }

    @Override
    public final CameraPosition getCameraPosition() {
        LatLng latLng = getCenterLatLng();
        float f = getZoomLevel();

        return CameraPosition.builder().target(latLng).zoom(f).build();
    }

    @Override
    public final Marker addMarker(MarkerOptions markerOptions) {
        // The implementation lives in the marker layer, not the overlay manager; the caller gets a
        // Marker wrapper around it.
        MarkerImpl marker = new MarkerImpl(markerOptions, markerOverlay, this);
        markerOverlay.addOverlay(marker);
        return new Marker(marker);
    }

    /**
     * @param latitude Geographic coordinate to project.
     * @param longitude  Geographic coordinate to project.
     * @param screenPoint Result store.
     */
    public final void projectLatLng(double latitude, double longitude, ScreenPoint screenPoint) {
        // Degrees are scaled by 1E6 and truncated; the projected point is then read crossed,
        // screen x from its y and screen y from its x.
        GeoPoint latLng = new GeoPoint((int) (latitude * 1E06), (int) (longitude * 1E06));
        latLng = ProjectionHelper.toScreenPoint(latLng);

        screenPoint.x = (int) latLng.y;
        screenPoint.y = (int) latLng.x;
    }

    @Override
    public final void screenToLatLng(int x, int y, MapPoint mapPoint) {
        // Unprojects with the helper's current centre, offset, matrix and the scale for the
        // integer zoom level, then converts the 1E6 result to degrees, taking x as latitude.
        int zoomLevel = mapEngine.mapState.getZoomLevel();

        PointF pointF = new PointF(x, y);
        GeoPoint latLng = projection.unproject(
                pointF,
                projection.center,
                projection.mapOffset,
                projection.zoomScales[zoomLevel],
                projection.matrix);

        double mapPointLat = (int) latLng.x / 1E06;
        double mapPointLng = (int) latLng.y / 1E06;

        mapPoint.lat = mapPointLat;
        mapPoint.lng = mapPointLng;
    }

    @Override
    public final void queueCameraUpdate(CameraUpdateFactory cameraupdatefactory) {
        eventDispatcher.dispatch(cameraupdatefactory);
    }

    /**
     * 动画。
     */
    @Override
    public final void animateCamera(CameraUpdateFactory cameraupdatefactory, long duration, CancelableCallback cancelablecallback) {
        // Fitting bounds to the view size needs a measured view; before layout the request is
        // dropped and its callback is neither stored nor called.
        if (cameraupdatefactory.type == 10 && (getWidth() <= 0 || getHeight() <= 0)) {
            return;
        }

        // Any running animation is stopped and its callback cancelled before the new callback
        // replaces it.
        if (!cameraAnimator.animationStopped) {
            cameraAnimator.animationStopped = true;

            if (pendingCallback != null) {
                pendingCallback.onCancel();
            }
        }

        pendingCallback = cancelablecallback;

        // 移动。
        if (cameraupdatefactory.type == 8) {
            // Offset moves need an engine and a clickable view; otherwise nothing moves, though
            // the new callback has already been stored.
            if (mapEngine != null && clickable) {
                // The offset counts from the view centre: on a 1080x1920 view x=100, y=-50 targets
                // pixel (640, 910), which is unprojected and scaled to 1E6 ints.
                int x = getWidth() / 2 + (int) cameraupdatefactory.x;
                int y = getHeight() / 2 + (int) cameraupdatefactory.y;
                MapPoint mapPoint = new MapPoint();
                screenToLatLng(x, y, mapPoint);
                x = (int) (mapPoint.lat * 1E06);
                y = (int) (mapPoint.lng * 1E06);

                LatLng latlng = getCameraPosition().getTarget();
                // A target within 0.0001 degrees of the current centre on both axes is panned by
                // the raw pixel offset at once instead of animated.
                if (Math.abs(mapPoint.lat - latlng.getLatitude()) < 0.0001D
                        && Math.abs(mapPoint.lng - latlng.getLongitude()) < 0.0001D) {
                    cameraController.pan((int) cameraupdatefactory.x,
                            (int) cameraupdatefactory.y);
                    postInvalidate();
                }
                else {
                    cameraController.animateCamera(new GeoPoint(x, y),
                            (int) duration);
                }

            }
        }

        // 放大
        else if (cameraupdatefactory.type == 2) {
            // Zooming in is skipped at the maximum level.
            if (getZoomLevel() < getMaxZoom())
                cameraController.zoomIn();
        }
        // 缩小
        else if (cameraupdatefactory.type == 5) {
            if (getZoomLevel() > getMinZoom()) {
                cameraController.zoomOut();
            }
        }
        // 调整缩放等级
        else if (cameraupdatefactory.type == 6) {
            // zoomValue is truncated, so 12.9 applies level 12.
            int zoom = (int) cameraupdatefactory.zoomValue;
            cameraController.applyZoom(zoom);
        }
        // 以某点为中心缩放
        else if (cameraupdatefactory.type == 7) {
            float delta = cameraupdatefactory.zoomDelta;
            Point point = cameraupdatefactory.point;

            // A positive delta zooms in one step about the given point; zero or negative zooms
            // out.
            if (delta > 0.0f) {
                cameraController.zoomInAt(point.x, point.y);
            }
            else {
                cameraController.zoomOutAt(point.x, point.y);
            }
        }

        // new camera position.
        else if (cameraupdatefactory.type == CameraUpdateFactory.NEW_CAMERA_POSITION) {
            // Zoom is applied first, then the camera animates to the target; of the CameraPosition
            // only zoom and target are read.
            CameraPosition cameraposition = cameraupdatefactory.cameraPosition;
            // 调整zoom等级
            cameraController.applyZoom((int) cameraposition.getZoom());

            int latE6 = (int) (cameraposition.getTarget().getLatitude() * 1E06);
            int lngE6 = (int) (cameraposition.getTarget().getLongitude() * 1E06);
            cameraController.animateCamera(new GeoPoint(latE6, lngE6), (int) duration);
        }

        // new target.
        else if (cameraupdatefactory.type == CameraUpdateFactory.NEW_TARGET) {
            CameraPosition cameraposition = cameraupdatefactory.cameraPosition;
            int latE6 = (int) (cameraposition.getTarget().getLatitude() * 1E06);
            int lngE6 = (int) (cameraposition.getTarget().getLongitude() * 1E06);
            cameraController.animateCamera(new GeoPoint(latE6, lngE6), (int) duration);
        }
        else if (cameraupdatefactory.type != 10 && cameraupdatefactory.type != 11) {
            // Types not handled above and not bounds types are handed to the action registry
            // instead.
            actionHandler.addListener(cameraupdatefactory);
        }
        // bounds: 10 uses the view size, 11 uses the given size.
        else {
            int width, height;
            if (cameraupdatefactory.type == 10) {
                width = getWidth();
                height = getHeight();
            }
            else {
                width = cameraupdatefactory.width;
                height = cameraupdatefactory.height;
            }
            LatLngBounds latlngbounds = cameraupdatefactory.bounds;
            int padding = cameraupdatefactory.padding;
            new ScreenPoint();
            GeoPoint centerPoint = getMapCenterPoint();
            final ScreenPoint point = new ScreenPoint();
            // The start point is the 1E6 centre in GeoPoint order, x latitude and y longitude.
            point.x = (int) centerPoint.getX();
            point.y = (int) centerPoint.getY();
            float curZoomLevel = mapEngine.mapState.getZoomLevel();
            cameraAnimator.interpolator = new AccelerateInterpolator();

            // The caller's callback is wrapped with bounds, size, padding and duration; the
            // wrapper becomes pendingCallback, so onFinish from notifyAnimationFinished reaches
            // the wrapper first.
            pendingCallback = new AnimateCameraCallback(this, latlngbounds, width, height, padding, duration, pendingCallback);

            // Start and target are the same centre and zoom with zero deltas, so this interval
            // does not move or zoom the map; its length is a fixed 250 ms, not the caller's
            // duration.
            CameraScroller animator = this.cameraAnimator;
            int startX = point.x;
            int startY = point.y;
            animator.mode = 2;
            animator.animationStopped = false;
            animator.duration = 250L;
            animator.startTime = AnimationUtils.currentAnimationTimeMillis();
            animator.startX = startX;
            animator.startY = startY;
            animator.startZoom = curZoomLevel;
            animator.targetX = startX;
            animator.targetY = startY;
            animator.targetZoom = 0.0F + curZoomLevel;
            animator.deltaX = 0.0F;
            animator.deltaY = 0.0F;
            animator.deltaZoom = 0.0F;
            // Reciprocal cached for per-frame progress: 1/250 here.
            animator.durationReciprocal = 1.0F / animator.duration;
        }
    }

    @Override
    public final void setCameraChangeListener(MapDelegate onCameraChangeListener) {
        this.cameraListener = onCameraChangeListener;
    }

    @Override
    public final void requestSnapshot(MapDelegate listener, Rect rect) {
        // Marks a snapshot pending and clears mapLoaded so onDraw captures only after the next
        // draw reports the map loaded; a null rect means the whole view.
        this.snapshotListener = listener;
        snapshotPending = true;
        snapshotRect = rect;
        mapLoaded = false;
        invalidate();
    }

    public final boolean isLayerEnabled(String layerName) {
        return mapEngine.overlayManager.isLayerEnabled(layerName);
    }

    @Override
    public final MapDelegate getUiSettings() {
        return uiSettings;
    }

    /**
     * Destroy and release current mapEngine.
     */
    @Override
    public final void destroyMap() {
        // Any exception in this block ends the teardown silently at the step where it occurs.
        try {
            MapLog.verboseWithTag("js", "surfaceView onDestroy");
            // Undoes the constructor's three registrations.
            ViewRegistry.getInstance().unregister(this);
            NetworkRegistry.getInstance().unregister(this);
            SettingsRegistry.getInstance().unregister(this);

            ScaleBarView scaleBar = this.scaleBarView;
            // Scale bar drawing objects are dropped; the compass bitmaps are recycled inside their
            // own try so a failure there does not stop the rest.
            scaleBar.scalePaint = null;
            scaleBar.textPaint = null;
            scaleBar.linePaint = null;
            scaleBar.scaleBitmap = null;
            scaleBar.scaleRect = null;

            CompassView compass = this.compassView;
            try {
                if (compass.compassBitmap != null) {
                    compass.compassBitmap.recycle();
                }
                if (compass.shadowBitmap != null) {
                    compass.shadowBitmap.recycle();
                }
                compass.compassBitmap = null;
                compass.shadowBitmap = null;
                compass.compassMatrix = null;
            } catch (Exception e) {
            }

            // Removes shape overlays, then marker overlays.
            mapEngine.overlayManager.clear();
            markerOverlay.destroyOverlays();

            if (infoWindowBackground != null) {
                infoWindowBackground.setCallback(null);
            }

            // Removes every child of the root layout, this view included.
            this.rootLayout.removeAllViews();
            clearInfoWindow();
            multiTouchDetector = null;

            if (gestureListeners != null) {
                gestureListeners.clear();
            }

            if (mapEngine != null) {
                mapEngine.surfaceHelper.release();
            }

            System.gc();
        }
        catch (Exception e) {
        }
    }

    @Override
    public final void setMapClickListener(MapDelegate onMapClickListener) {
        this.mapClickListener = onMapClickListener;
    }

    @Override
    public final float getZoomLevel() {
        return mapEngine.mapState.getZoomLevel();
    }

    @Override
    public final MapDelegate getTileProvider() {
        return mapEngine.tileProvider;
    }

    public final void refreshLayers() {
        if (mapEngine.overlayManager != null) {
            mapEngine.overlayManager.refresh();
        }
    }

    @Override
    public final void setLongPressListener(MapDelegate onMapLongClickListener) {
        this.longPressListener = onMapLongClickListener;
    }

    @Override
    public final void computeScroll() {
        // Steps the fling started in onFling; each frame only the difference from the previous
        // scroller position moves the map.
        if (scroller.computeScrollOffset()) {
            int diffX = scroller.getCurrX() - lastScrollX;
            int diffY = scroller.getCurrY() - lastScrollY;
            lastScrollX = scroller.getCurrX();
            lastScrollY = scroller.getCurrY();
            ProjectionHelper projectHelper = mapEngine.projectionHelper;

            // The map offset plus this frame's delta becomes the candidate scroll centre.
            GeoPoint latLng = mapEngine.tileProvider.toGeoPoint(
                    projectHelper.mapOffset.x + diffX, projectHelper.mapOffset.y + diffY);

            // When the fling ends, a finish notice is sent and state refreshes without moving.
            if (scroller.isFinished()) {
                MapLog.debug("System.out",
                        "COMPUTE SCROLL.....!!!Finished...");

                if (cameraListener != null) {
                    notifyCameraFinish(buildCameraPosition());
                }

                mapEngine.mapState.update(false);
            }
            else {
                // Frame moves under 6 px on both axes only refresh state: (3,-4) leaves the
                // centre, (10,2) moves it.
                if (Math.abs(diffX) < 6 && Math.abs(diffY) < 6) {
                    mapEngine.mapState.update(false);
                }
                else {
                    mapEngine.mapState.setScrollCenter(latLng);
                }
            }
        }
        else {
            super.computeScroll();
        }
    }

    @Override
    public final float getMaxZoom() {
        return mapEngine.mapState.getMaxZoomLevel();
    }

    @Override
    public final int getMaxScaleLevel() {
        return MapState.getMaxScaleLevel();
    }

    /**
     * 清除信息窗口。
     *
     * @see #buildInfoWindow(MapDelegate)
     */
    public final void clearInfoWindow() {

        // Removes the view and detaches its background callback so the shared drawable no longer
        // refers to it; the marker reference is cleared even when no view was shown.
        if (infoWindowView != null) {
            infoWindowView.clearFocus();
            rootLayout.removeView(
                    infoWindowView);

            Drawable backgroundDrawable = infoWindowView.getBackground();
            if (backgroundDrawable != null) {
                backgroundDrawable.setCallback(null);
            }

            infoWindowView = null;
        }
        infoWindowMarker = null;
    }

    @Override
    public final void setInfoWindowListener(MapDelegate onInfoWindowClickListener) {
        this.infoWindowListener = onInfoWindowClickListener;
    }

    @Override
    public final float getMinZoom() {
        return mapEngine.mapState.getMinZoomLevel();
    }

    @Override
    public final int getMinScaleLevel() {
        return MapState.getMinScaleLevel();
    }

    @Override
    public final void dispatchCameraChange() {
        // Sends a change notice, then a finish notice when a listener is set; notifyCameraFinish
        // still drops the finish while an animation runs.
        notifyCameraChange(new CameraPosition(getCenterLatLng(), getZoomLevel()));
        if (cameraListener != null) {
            notifyCameraFinish(buildCameraPosition());
        }
    }

    @Override
    public final void setMapMode(int mode) {
        // Mode 2 turns tilt on and shows the compass; every other value turns tilt off and hides
        // it.
        if (mode == 2) {
            setTiltEnabled(true);
            compassView.setVisible(true);
        }
        else {
            setTiltEnabled(false);
            compassView.setVisible(false);
        }

        postInvalidate();
    }

    @Override
    public final void setMarkerDragListener(MapDelegate onMarkerDragListener) {
        this.markerDragListener = onMarkerDragListener;
    }

    @Override
    public final void setScaleBarVisible(boolean visible) {
        if (visible) {
            this.scaleBarView.setVisibility(View.VISIBLE);
            // Showing the bar also posts message 15 through postOverlayTransform; hiding uses GONE
            // so the bar takes no layout space.
            postOverlayTransform();
        }
        else {
            this.scaleBarView.setVisibility(View.GONE);
        }
    }

    @Override
    public final float getScaleMetersPerPixel() {
        // Divides the geodesic distance along the top edge by the width: 5000 m across 1000 px
        // gives 5. With width 0 both points coincide and the result is NaN.
        int screenWidth = getWidth();
        MapPoint point1 = new MapPoint();
        MapPoint point2 = new MapPoint();

        screenToLatLng(0, 0, point1);
        screenToLatLng(screenWidth, 0, point2);

        LatLng latLng1 = new LatLng(point1.lat, point1.lng);
        LatLng latLng2 = new LatLng(point2.lat, point2.lng);
        double v = MapUtils.calculateDistance(latLng1, latLng2);

        return (float) (v / screenWidth);
    }

    @Override
    public final void cancelAnimation() {
        // The callback is cancelled and cleared before cancelAnimations, so that method finds it
        // null and does not cancel it again.
        if (pendingCallback != null) {
            pendingCallback.onCancel();
        }
        pendingCallback = null;
        cancelAnimations();
    }

    @Override
    public final void setCompassRotation(int rotation) {
        if (compassView != null) {
            compassView.rotation = rotation;
            compassView.invalidate();

            // The scale bar is redrawn alongside only while visible.
            if (scaleBarView.getVisibility() == View.VISIBLE) {
                scaleBarView.invalidate();
            }
        }
    }

    @Override
    public final void setMapLoadListener(MapDelegate onMapLoadListener) {
        this.mapLoadListener = onMapLoadListener;
    }

    @Override
    public final void onEngineResume() {
        if (mapEngine != null) {
            SurfaceHelper surfaceHelper = mapEngine.surfaceHelper;
        }
    }

    @Override
    public final void setScaleBarAlpha(int alpha) {
        // Alpha is applied only while the bar is visible.
        if (this.scaleBarView.getVisibility() == View.VISIBLE && this.scaleBarView != null) {
            this.scaleBarView.scaleAlpha = alpha;
            this.scaleBarView.invalidate();
        }
    }

    @Override
    public final void setMarkerTapListener(MapDelegate onMarkerClickListener) {
        this.markerTapListener = onMarkerClickListener;
    }

    @Override
    public final void onEngineSuspend() {
        if (mapEngine != null) {
            SurfaceHelper surfaceHelper = mapEngine.surfaceHelper;
        }
    }

    @Override
    public final void setInfoWindowProvider(MapDelegate infoWindowProvider) {
        this.infoWindowProvider = infoWindowProvider;
    }

    @Override
    public final void requestSnapshot(MapDelegate listener) {
        requestSnapshot(listener, null);
    }

    /**
     * 信息窗口。
     */
    public final void buildInfoWindow(MapDelegate overlay) {
        // Returns without change when there is no overlay or both title and snippet are null;
        // title "A" with a null snippet still builds a window.
        if (overlay == null || overlay.getTitle() == null
                && overlay.getSnippet() == null) {
            return;
        }

        // At most one info window exists: the previous one is removed first.
        clearInfoWindow();
        final Marker marker = new Marker(overlay);
        infoWindowView = null;

        try {
            // The background is decoded once and cached; if loading throws, it stays null, this
            // window shows without background, and the next call tries again.
            if (infoWindowBackground == null) {
                final Context context = this.context;
                InputStream stream = context.getAssets().open("infowindow_bg.9.png");

                Bitmap bitmap = BitmapFactory.decodeStream(stream);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();

                // Build a nine-patch chunk from the black marks on the image border.
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // The chunk begins with 32 zero bytes; the first four are overwritten with counts
                // further down.
                for (int i = 0; i < 32; i++) {
                    buffer.write(0);
                }

                // horizontal.
                int[] pixels = new int[width - 2];
                // Reads the top border row without its two corner pixels.
                bitmap.getPixels(pixels, 0, width, 1, 0, width - 2, 1);

                boolean startWithColor = pixels[0] == Color.BLACK;
                boolean endWithColor = pixels[pixels.length - 1] == Color.BLACK;

                int xDivs = 0;
                int lastPadding = 0;
                // A div is written at each index where the pixel value differs from the previous
                // one, starting from 0: the row [0,0,BLACK,BLACK,0] gives divs at 2 and 4.
                for (int i = 0; i < pixels.length; i++) {
                    if (lastPadding != pixels[i]) {
                        xDivs++;
                        MapUtils.writeInt(buffer, i);
                        lastPadding = pixels[i];
                    }
                }
                // A row ending in black gets a closing div at its length, so the last black run
                // also has an end.
                if (endWithColor) {
                    xDivs++;
                    MapUtils.writeInt(buffer, pixels.length);
                }

                // Stretch regions are divs + 1, less one for each black end: the example row gives
                // 3.
                int xStretchNum = xDivs + 1;
                if (startWithColor) {
                    xStretchNum--;
                }
                if (endWithColor) {
                    xStretchNum--;
                }

                // vertical.
                pixels = new int[height - 2];
                // Same scan down the left border column, one pixel per row, skipping the corners.
                bitmap.getPixels(pixels, 0, 1, 0, 1, 1, height - 2);

                startWithColor = pixels[0] == Color.BLACK;
                endWithColor = pixels[pixels.length - 1] == Color.BLACK;

                int yDivs = 0;
                lastPadding = 0;
                for (int i = 0; i < pixels.length; i++) {
                    if (lastPadding != pixels[i]) {
                        yDivs++;
                        MapUtils.writeInt(buffer, i);
                        lastPadding = pixels[i];
                    }
                }
                if (endWithColor) {
                    yDivs++;
                    MapUtils.writeInt(buffer, pixels.length);
                }

                int yStretchNum = yDivs + 1;
                if (startWithColor) {
                    yStretchNum--;
                }
                if (endWithColor) {
                    yStretchNum--;
                }

                // One int 1 per cell of the x-by-y region grid follows the div lists.
                for (int i = 0; i < xStretchNum * yStretchNum; i++) {
                    MapUtils.writeInt(buffer, 1);
                }

                byte[] chunk = buffer.toByteArray();
                // Header bytes: 1, then the x div count, the y div count and the region count,
                // each in one byte.
                chunk[0] = 1;
                chunk[1] = (byte) xDivs;
                chunk[2] = (byte) yDivs;
                chunk[3] = (byte) (yStretchNum * xStretchNum);

                MapUtils.writePadding(bitmap, chunk);

                Bitmap ninePatchBitmap;
                // When the platform accepts the chunk, the border is cropped off and the chunk is
                // stored in the bitmap's private field by reflection so getNinePatchChunk returns
                // it; otherwise the bitmap is used uncropped.
                if (NinePatch.isNinePatchChunk(chunk)) {
                    ninePatchBitmap = Bitmap.createBitmap(bitmap, 1, 1,
                            bitmap.getWidth() - 2, bitmap.getHeight() - 2);
                    bitmap.recycle();

                    Field field = ninePatchBitmap.getClass().getDeclaredField("mNinePatchChunk");
                    field.setAccessible(true);
                    field.set(ninePatchBitmap, chunk);
                }
                else {
                    ninePatchBitmap = bitmap;
                }

                stream.close();

                Drawable background;
                // Without a chunk the image is drawn as a plain BitmapDrawable.
                if (ninePatchBitmap.getNinePatchChunk() == null) {
                    background = new BitmapDrawable(ninePatchBitmap);
                }
                else {
                    Rect padding = new Rect();
                    byte[] ninePatchChunk = ninePatchBitmap.getNinePatchChunk();
                    // Padding is read back from offsets 12, 16, 20 and 24 of the chunk as left,
                    // right, top and bottom.
                    padding.left = MapUtils.readInt(ninePatchChunk, 12);
                    padding.right = MapUtils.readInt(ninePatchChunk, 16);
                    padding.top = MapUtils.readInt(ninePatchChunk, 20);
                    padding.bottom = MapUtils.readInt(ninePatchChunk, 24);
                    background = new NinePatchDrawable(context.getResources(), ninePatchBitmap,
                            ninePatchBitmap.getNinePatchChunk(), padding, null);
                }
                infoWindowBackground = background;
            }
        }
        catch (Exception e) {
        }

        if (infoWindowView != null) {
            if (infoWindowView.getBackground() == null) {
                infoWindowView.setBackgroundDrawable(infoWindowBackground);
            }
        }
        else {
            // Builds a vertical LinearLayout with black title and snippet text on the cached
            // background.
            LinearLayout infownd = new LinearLayout(this.context);
            infownd.setBackgroundDrawable(infoWindowBackground);

            TextView title = new TextView(this.context);
            title.setText(overlay.getTitle());
            title.setTextColor(Color.BLACK);

            TextView text = new TextView(this.context);
            text.setTextColor(Color.BLACK);
            text.setText(overlay.getSnippet());

            infownd.setOrientation(LinearLayout.VERTICAL);

            infownd.addView(title);
            infownd.addView(text);

            infoWindowView = infownd;
        }

        // A new view has no layout params yet, so it is sized WRAP_CONTENT.
        ViewGroup.LayoutParams layoutParams = infoWindowView.getLayoutParams();
        infoWindowView.setDrawingCacheEnabled(true);
        infoWindowView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        // Offsets are x = -anchor.x + width/2 and y = -anchor.y + 2: an anchor (12,40) on a 24 px
        // wide marker gives (0, -38).
        AnchorOffset anchorOffset = overlay.getAnchorOffset();
        int w = ViewGroup.LayoutParams.WRAP_CONTENT;
        int h = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (layoutParams != null) {
            w = layoutParams.width;
            h = layoutParams.height;
        }

        // 图片和地图坐标系反过来
        MapLayoutParams mapLP = new MapLayoutParams(
                w, h, overlay.getGravity(),
                -(int) anchorOffset.x + overlay.getWidth() / 2,
                -(int) anchorOffset.y + 2);
        // The marker is stored before the view is added so updateInfoWindowPosition can follow it.
        this.infoWindowMarker = marker;
        rootLayout.addView(infoWindowView, mapLP);
    }

    final void notifyCamera(boolean finished) {
        // true goes through the finish gate (listener set, animation stopped, view enabled); false
        // posts a change notice unconditionally.
        CameraPosition cameraPosition = buildCameraPosition();
        if (finished) {
            notifyCameraFinish(cameraPosition);
        }
        else {
            notifyCameraChange(cameraPosition);
        }
    }

    @Override
    public final void cancelAnimations() {
        if (!cameraAnimator.animationStopped) {
            // The stop flag is set before notifying because notifyCameraFinish posts only once the
            // animator has stopped.
            cameraAnimator.animationStopped = true;

            if (cameraListener != null) {
                notifyCameraFinish(buildCameraPosition());
            }

            if (pendingCallback != null) {
                pendingCallback.onCancel();
            }

            pendingCallback = null;
        }

        // The controller's queued animations and running callback are cancelled on every call,
        // even when the scroller animator had already stopped.
        KeyZoomController cameraController = this.cameraController;
        cameraController.animationListener.animQueue.clear();
        cameraController.cameraCallback.cancelAnimation();
    }

    @Override
    public final void clearMap() {
        try {
            // Removes the info window, shape overlays and markers; any failure is logged and the
            // remaining steps are skipped.
            clearInfoWindow();
            mapEngine.overlayManager.removeAll();
            markerOverlay.clearOverlays();
            invalidate();
        }
        catch (Exception e) {
            MapLog.error("QMapDelegateImpGLSurfaceView", "QMapDelegateImpGLSurfaceView clear erro" + e.getMessage());
        }
    }

    /**
     * Render mapEngine in {@link #onDraw(Canvas)}.
     */
    @Override
    public final void requestRedraw() {
        // Invalidates both this view and the layout holding overlays and controls; postInvalidate
        // may be called from any thread.
        postInvalidate();
        this.rootLayout.postInvalidate();
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // Zooms in one level about the tapped point when zoom gestures are allowed and the map is
        // below max zoom; the change notice carries the position before the zoom.
        if (uiSettings.isZoomGesturesEnabled()) {
            if (doubleTapZoomEnabled && getZoomLevel() < getMaxZoom()) {
                new PointF(getWidth() / 2, getHeight() / 2);

                MapLog.verboseWithTag("js", "endOutScale");

                notifyCameraChange(new CameraPosition(getCenterLatLng(), getZoomLevel()));
                postInvalidateDelayed(8L);
                mapEngine.refresh();

                cameraController.zoomInAt((int) e.getX(), (int) e.getY());
            }
            // Set even at max zoom, so the following onDown still skips stopping animations.
            doubleTapped = true;
        }
        return true;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onDown(MotionEvent event) {
        scrolling = false;

        // Stops the scroller animation and cancels its callback, except on the down of a double
        // tap, which must keep the zoom onDoubleTap just started.
        if (!doubleTapped) {
            if (!cameraAnimator.animationStopped) {
                cameraAnimator.animationStopped = true;

                if (pendingCallback != null) {
                    pendingCallback.onCancel();
                }

                pendingCallback = null;
            }
        }

        doubleTapped = false;

        // 初始化拖动坐标点
        if (null == lastTouchPoint) {
            lastTouchPoint = new Point((int) event.getX(), (int) event.getY());
        } else {
            lastTouchPoint.set((int) event.getX(), (int) event.getY());
        }
        // Stores the point divided by scaleFactor, the space dragMap receives: with factor 2,
        // (400,600) becomes (200,300); a non-positive factor leaves the raw point.
        if (scaleFactor > 0) {
            lastTouchPoint.set((int) (event.getX() / scaleFactor), (int) (event.getY() / scaleFactor));
        }

        return true;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        // The view size is pushed to map state on every frame before rendering.
        mapEngine.mapState.setViewSize(getWidth(), getHeight());
        mapLoaded = mapEngine.renderer.draw(canvas);
        // Message 13 is posted on each frame while the scroller animation runs.
        if (!cameraAnimator.animationStopped) {
            messageHandler.sendEmptyMessage(13);
        }
        // Message 11 goes out once, on the first frame the renderer reports as loaded.
        if (!mapLoadedNotified) {
            if (mapLoaded) {
                messageHandler.sendEmptyMessage(11);
                MapLog.verboseWithTag("js", "ON_MAP_LOADED");
                mapLoadedNotified = true;
            }
        }

        this.rootLayout.refresh();

        // A pending snapshot is taken once after a loaded frame: the drawing cache is copied whole
        // or cropped to snapshotRect, sent as message 16, then released. A rect reaching outside
        // the cache makes Bitmap.createBitmap throw.
        if (snapshotPending && mapLoaded) {
            snapshotPending = false;
            setDrawingCacheEnabled(true);
            buildDrawingCache();

            // handle snapshot
            Message message = Message.obtain();
            if (snapshotRect == null) {
                Bitmap bitmap = Bitmap.createBitmap(getDrawingCache());
                message.obj = bitmap;
            }
            else {
                Bitmap bitmap = Bitmap.createBitmap(getDrawingCache(),
                        snapshotRect.left, snapshotRect.top,
                        snapshotRect.width(), snapshotRect.height());
                message.obj = bitmap;
            }

            message.what = 16;
            messageHandler.sendMessage(message);

            destroyDrawingCache();
        }
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        invalidate();
        scrolling = false;
        if (uiSettings.isScrollGesturesEnabled()) {
            // The callback is dropped without onCancel being called.
            pendingCallback = null;
            // Velocity is reversed and scaled by 2/5 with integer division, so 1000 px/s gives
            // -400; the bounds are practically unlimited.
            scroller.fling(lastScrollX, lastScrollY, (int) (-velocityX * 2.0F) / 5, (int) (-velocityY * 2.0F) / 5,
                    -2147483647, Integer.MAX_VALUE, -2147483647, Integer.MAX_VALUE);
        }
        return true;
    }

    @Override
    public final void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no engine keys are consumed; a non-clickable view leaves them to others; otherwise
        // the controller decides.
        if (mapEngine != null) {
            // 设置不为clickable时
            if (!clickable) {
                return false;
            }
            else {
                return cameraController.onKey(this, keyCode, event);
            }
        }
        else {
            return true;
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Same rule as onKeyDown.
        if (mapEngine != null) {
            if (!clickable) {
                return false;
            }
            else {
                return cameraController.onKey(this, keyCode, event);
            }
        }
        else {
            return true;
        }
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mapEngine != null) {
            MapState mapState = mapEngine.mapState;
        }
    }

    @Override
    public final void onLongPress(MotionEvent event) {
        scrolling = false;
        // Reports the coordinate and sets suppressTap so the tap ending this press is not also
        // taken as a map click.
        if (longPressListener != null) {
            MapPoint mapPoint = new MapPoint();
            screenToLatLng((int) event.getX(), (int) event.getY(), mapPoint);
            LatLng latlng = new LatLng(mapPoint.lat, mapPoint.lng);
            longPressListener.onLongPress(latlng);
            suppressTap = true;
        }
        final OverlayImageView overlays = this.markerOverlay;

        MapDelegate draggingOverlay = null;
        MapDelegate overlay = null;
        // Scans from the end of the list, so the topmost marker whose bounds contain the press
        // wins.
        for (int i = overlays.overlays.size() - 1; i >= 0; i--) {
            overlay = (MapDelegate) overlays.overlays
                    .get(i);
            if (overlay.getBounds().contains((int) event.getX(), (int) event.getY())) {
                draggingOverlay = overlay;
                break;
            }
        }

        // A drag begins only with a drag listener set and a draggable marker under the finger.
        if (markerDragListener != null) {
            if (draggingOverlay != null && draggingOverlay.isDraggable()) {
                draggingMarker = new Marker(draggingOverlay);
                LatLng postion = draggingMarker.getPosition();
                ScreenPoint endPoint = new ScreenPoint();

                double lat = postion.getLatitude();
                double lng = postion.getLongitude();
                int zoomLevel = mapEngine.mapState.getZoomLevel();
                // The marker position is projected to the screen, raised 60 px so it shows above
                // the finger, and unprojected; ACTION_MOVE applies the same 60 px lift.
                GeoPoint latLng = new GeoPoint((int) (long) (lat * 1E06),
                        (int) (long) (lng * 1E06));
                PointF latlngToPixel = projection.project(latLng,
                        projection.center,
                        projection.mapOffset,
                        projection.zoomScales[zoomLevel]);

                endPoint.x = (int) latlngToPixel.x;
                endPoint.y = (int) latlngToPixel.y;

                // lift the marker above the finger.
                endPoint.y -= 60;
                MapPoint mapPoint = new MapPoint();

                screenToLatLng(endPoint.x, endPoint.y, mapPoint);
                LatLng latlng = new LatLng(mapPoint.lat, mapPoint.lng);
                draggingMarker.setPosition(latlng);
                // Raised to the top of the drawing order before the start callback runs.
                markerOverlay.moveOverlayToTop(draggingOverlay);
                markerDragListener.onMarkerDragStart(draggingMarker);
                markerDragging = true;
            }
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        // Ignored while multi-touch is active and for 30 ms after its last event, so single-finger
        // events right after a pinch do not pan.
        if (multiTouchDetector.active
                || e2.getEventTime() - multiTouchDetector.lastEventTime < 30L) {
            return true;
        }

        // With scroll gestures off the event is consumed without panning.
        if (!uiSettings.isScrollGesturesEnabled()) {
            scrolling = false;
            return true;
        }
        // 设置scrolling为true，以方便在手指释放屏幕时回调cameraListener。
        scrolling = true;

        int x = (int) e2.getX();
        int y = (int) e2.getY();
        MapLog.verboseWithTag("QMapDelegateImpGLSurfaceView", "drag " + e1 + " " + e2);

        // lastTouchPoint维护的是未放大的坐标，移动时需同样换算
        if (scaleFactor > 0 && e2.getAction() != MotionEvent.ACTION_DOWN) {
            MapLog.verboseWithTag("QMapDelegateImpGLSurfaceView", "aaaaa  " + scaleFactor);
            if (MapConfig.renderMode == 2 && MapConfig.scaleRatio > 1f) {
                dragMap((int) (x / scaleFactor), (int) (y / scaleFactor));
            }
            else {
                dragMap((int) (x / scaleFactor), (int) (y / scaleFactor));
            }
        }
        else {
            dragMap(x, y);
        }

        // Each step redraws and posts a change notice with the new centre.
        postInvalidate();

        notifyCameraChange(new CameraPosition(getCenterLatLng(), getZoomLevel()));

        return true;
    }

    @Override
    public final void onShowPress(MotionEvent e) {

    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        return false;
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent event) {
        // Each registered gesture listener sees the tap first, even when the tap is then
        // suppressed.
        Iterator it = gestureListeners.iterator();
        while (it.hasNext()) {

            GestureDetector.OnGestureListener listener =
                    (GestureDetector.OnGestureListener) it.next();
            listener.onSingleTapUp(event);
        }

        scrolling = false;

        // The first tap after a long press is swallowed.
        if (suppressTap) {
            suppressTap = false;
        }
        else {
            // Any exception during hit testing or listener calls is swallowed; the tap still
            // returns true.
            try {
                // 点击InfoWindow.
                if (infoWindowView != null) {
                    Rect rect = new Rect(infoWindowView.getLeft(), infoWindowView.getTop(),
                            infoWindowView.getRight(), infoWindowView.getBottom());

                    // A tap inside the info window goes to its listener and stops here; with no
                    // listener set, the tap falls through to the marker and map checks.
                    if (rect.contains((int) event.getX(), (int) event.getY())) {
                        if (infoWindowListener != null) {
                            // The window's marker is taken from the marker layer's selected
                            // overlay.
                            MapDelegate clickedOverlay = this.markerOverlay.selectedOverlay;
                            if (clickedOverlay.isInfoWindowEnabled()) {
                                Marker marker = new Marker(clickedOverlay);
                                infoWindowListener.onInfoWindowClick(marker);
                            }
                            return true;
                        }
                    }
                }

                // Check if on Marker.
                if (markerOverlay.hitTest(event)) {
                    // Only markers with the info window enabled notify the tap listener and are
                    // raised to the top.
                    MapDelegate hitOverlay = markerOverlay.selectedOverlay;
                    if (hitOverlay != null && hitOverlay.isInfoWindowEnabled()) {
                        Marker marker = new Marker(hitOverlay);
                        if (markerTapListener != null) {
                            markerTapListener.onMarkerTap(marker);
                            markerOverlay.moveOverlayToTop(hitOverlay);
                        }
                        else {
                            markerOverlay.moveOverlayToTop(hitOverlay);
                        }
                    }
                }
                else {
                    if (mapClickListener != null) {
                        MapPoint mapPoint = new MapPoint();
                        screenToLatLng((int) event.getX(), (int) event.getY(), mapPoint);
                        LatLng latlng = new LatLng(mapPoint.lat, mapPoint.lng);
                        mapClickListener.onMapClick(latlng);

                        // A map click also moves focus into this view and, when the input method
                        // is active, hides the soft keyboard.
                        setFocusable(true);
                        setFocusableInTouchMode(true);
                        requestFocus();

                        InputMethodManager ipManager = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (ipManager.isActive()) {
                            ipManager.hideSoftInputFromWindow(getWindowToken(), 0);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return true;
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The projection centre follows the view centre: 1080x1920 gives (540, 960).
        Point centerPoint = new Point(w / 2, h / 2);
        mapEngine.projectionHelper.setCenter(centerPoint);

        mapEngine.mapState.setViewSize(w, h);

        // A size saved in the controller is applied once and then zeroed, so later size changes do
        // not reapply it.
        if (cameraController.viewWidth != 0
                && cameraController.viewHeight != 0) {
            cameraController.onSizeChanged(cameraController.viewWidth, cameraController.viewHeight);
            cameraController.viewWidth = 0;
            cameraController.viewHeight = 0;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The scale bar fades in over 500 ms on each down, cancelling any earlier fade, and fades
        // out on up; this runs even when map handling below is off.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Fade the scale bar in.
                ScaleBarView scaleBar = this.scaleBarView;
                if (scaleBar.fadeAnimation != null) {
                    scaleBar.fadeAnimation.cancel();
                }
                scaleBar.fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
                scaleBar.fadeAnimation.setDuration(500L);
                scaleBar.fadeAnimation.setFillAfter(true);
                scaleBar.startAnimation(scaleBar.fadeAnimation);
                break;
            }

            case MotionEvent.ACTION_UP:
                scaleBarView.fadeOut();
                break;

            default:
                break;
        }

        // With touch globally off or no engine the event is consumed unhandled; a non-clickable
        // view returns false so parents can take it.
        if (!MapConfig.touchEnabled) {
            return true;
        }
        else if (mapEngine == null) {
            return true;
        }
        else if (!clickable) {
            return false;
        }
        else {
            // Every event reaching map handling stops running camera animations.
            cancelAnimations();

            boolean consumed = false;
            switch (event.getAction()) {
                // An up within 200 ms of the second finger's down and within 10 px of either start
                // point is a two-finger tap: up at 150 ms, 4 px from the first start, zooms out
                // one level.
                case MotionEvent.ACTION_UP:
                    // Quick two-finger tap zooms out.
                    if (event.getEventTime() - pinchStartTime < 200L
                            && (Math.abs(event.getX(0) - firstTouchX) < 10.0f
                                    && Math.abs(event.getY(0) - firstTouchY) < 10.0f
                                    || Math.abs(event.getX(0) - secondTouchX) < 10.0f
                                    && Math.abs(event.getY(0) - secondTouchY) < 10.0f)) {

                        // Without zoom gestures the tap is still consumed but does not zoom.
                        if (uiSettings.isZoomGesturesEnabled()) {
                            cameraController.zoomOut();
                        }

                        consumed = true;
                    }
                    MapLog.debug("ZOOM",
                            "time:" + (event.getEventTime() - pinchStartTime) + "dx:"
                                    + Math.abs(event.getX(0) - secondTouchX) + "dy:"
                                    + Math.abs(event.getY(0) - secondTouchY));
                    pinchStartTime = 0L;
                    secondTouchX = 0.0F;
                    secondTouchY = 0.0F;
                    break;

                // Records the time and both pointer positions when the second finger lands, then
                // falls through to default.
                case MotionEvent.ACTION_POINTER_2_DOWN:
                    pinchStartTime = event.getEventTime();
                    firstTouchX = event.getX(0);
                    firstTouchY = event.getY(0);
                    secondTouchX = event.getX(1);
                    secondTouchY = event.getY(1);

                default:
                    break;
            }

            // handle gesture by MultiTouchDetector.
            if (!consumed) {
                // Unconsumed events go to the multi-touch detector; once it claims one,
                // multiTouchHandled keeps the GestureDetector out until ACTION_UP.
                consumed = multiTouchDetector.onTouch(event);
                if (consumed) {
                    multiTouchHandled = true;
                }
            }
            else {
                // A consumed two-finger tap is still handed to the detector's process method.
                multiTouchDetector.process(event);
            }

            if (!consumed) {
                if (!multiTouchHandled) {
                    gestureDetector.onTouchEvent(event);
                }
            }

            // A one-finger scroll that ends without multi-touch posts a finish notice.
            if (event.getAction() == MotionEvent.ACTION_UP && scrolling &&
                    !multiTouchHandled) {
                if (cameraListener != null) {
                    notifyCameraFinish(buildCameraPosition());
                }
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                multiTouchHandled = false;
            }

            // Marker drag move.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Moves the dragged marker to the finger, 60 px higher, matching the lift at drag
                // start.
                if (markerDragging && draggingMarker != null) {
                    int x = (int) event.getX();
                    int y = (int) (event.getY() - 60.0F);
                    MapPoint ll = new MapPoint();
                    screenToLatLng(x, y, ll);
                    LatLng latLng = new LatLng(ll.lat, ll.lng);
                    draggingMarker.setPosition(latLng);
                    markerDragListener.onMarkerDrag(draggingMarker);
                }
            }

            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (suppressTap) {
                    suppressTap = false;
                }
                // An ended scroll queues an empty camera update in the action registry.
                if (scrolling) {
                    scrolling = false;
                    CameraUpdateFactory update = new CameraUpdateFactory();
                    actionHandler.addListener(update);
                }
                markerDragging = false;
                // The drag end callback fires once, then the marker reference is cleared.
                if (markerDragListener != null && draggingMarker != null) {
                    markerDragListener.onMarkerDragEnd(draggingMarker);
                    draggingMarker = null;
                }
            }

            // cancel event continue, such as: flinging.
            if (consumed) {
                // A consumed event is sent to the GestureDetector again as ACTION_CANCEL so
                // pending fling, long-press or tap detection is dropped.
                event.setAction(MotionEvent.ACTION_CANCEL);
                gestureDetector.onTouchEvent(event);
            }

            // The event, possibly now turned into a cancel, still reaches View's own handling.
            return super.onTouchEvent(event);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    public final void notifyAnimationFinished() {
        // Finishes the current callback but leaves it stored; the next animateCamera or cancel
        // replaces it.
        if (pendingCallback != null) {
            pendingCallback.onFinish();
        }
    }

    public final void updateInfoWindowPosition() {
        if (infoWindowView != null && infoWindowMarker != null) {
            // Copies the marker's position into the window's layout params, then refreshes the
            // layout to place it; nothing happens without both a window and a marker.
            MapLayoutParams layoutParams = (MapLayoutParams) infoWindowView.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.position = infoWindowMarker.getPosition();
            }
            rootLayout.refresh();
        }
    }

    @Override
    public final void setClickable(boolean clickable) {
        // Cached for the touch, key and offset-move checks.
        this.clickable = clickable;
        super.setClickable(clickable);
    }

    protected final void postOverlayTransform() {
        // Posts message 15 for the handler to process later.
        messageHandler.sendEmptyMessage(15);
    }
}
