// Stand-in for the Tencent map engine: the timing of MapSurfaceView's own camera animation (the bounds
// animation), stepped by MapMessageHandler on each frame the map draws.
package com.tencent.mapsdk.mapview;

import android.content.Context;
import android.view.animation.Interpolator;

final class CameraScroller {

    boolean animationStopped = true;
    Interpolator interpolator;
    int mode;
    long duration;
    long startTime;
    int startX;
    int startY;
    float startZoom;
    int targetX;
    int targetY;
    float targetZoom;
    float deltaX;
    float deltaY;
    float deltaZoom;
    float durationReciprocal;

    CameraScroller(Context context) {
    }
}
