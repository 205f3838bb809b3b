// Stand-in for the Tencent map engine: glides the map centre to a target over a duration, one frame at a time,
// through the CameraAnimator; at the end it tells the animator and the map that it has finished.
package com.tencent.mapsdk.mapview;

import android.os.SystemClock;

final class ScrollTask extends AnimationTask {

    private static final long FRAME_MS = 16L;

    ScrollTask(final int duration, final MapState state, final GeoPoint target, final int requestedDuration,
               final CameraAnimator callback) {
        final long startX = state.getCenterPoint().x;
        final long startY = state.getCenterPoint().y;
        final long startTime = SystemClock.uptimeMillis();
        this.tickTask = new Runnable() {
            @Override
            public void run() {
                tickCount++;
                double t = Math.min(1.0, (SystemClock.uptimeMillis() - startTime) / (double) duration);
                if (t >= 1.0) {
                    callback.moveCamera(target);
                    callback.onAnimationFinish();
                    state.mapView.notifyAnimationFinished();
                    return;
                }
                callback.moveCamera(new GeoPoint((int) Math.round(startX + (target.x - startX) * t),
                        (int) Math.round(startY + (target.y - startY) * t)));
                handler.postDelayed(this, FRAME_MS);
            }
        };
    }

    void cancel() {
        if (handler != null) {
            handler.removeCallbacks(tickTask);
        }
    }
}
