/*
 * Moves or animates the map camera on behalf of KeyZoomController. animateTo marks the
 * controller's animation as running, records the target, replaces any current ScrollTask and posts
 * its first tick to the main thread. onAnimationFinish clears the task reference and the running
 * flag.
 */
package com.tencent.mapsdk.mapview;

import android.os.Handler;
import android.os.Looper;

final class CameraAnimator implements MapDelegate
{
    private ScrollTask animTask;
    private KeyZoomController owner;
    
    CameraAnimator(final KeyZoomController owner) {
        super();
        this.owner = owner;
        this.animTask = null;
    }
    
    @Override
    public final void moveCamera(final GeoPoint point) {
        // Points lacking their Mercator metres are converted before being applied
        if (point.easting == Long.MIN_VALUE || point.northing == Long.MIN_VALUE) {
            this.owner.moveCamera(ProjectionHelper.convert(point));
            return;
        }
        this.owner.moveCamera(point);
    }
    
    final void animateTo(final GeoPoint point, final int duration) {
        this.owner.controller.animationState.running = true;
        this.owner.controller.projection.pendingTarget = point.toLatLng();
        // The previous task is cancelled before animTask is overwritten, since afterwards there is
        // no reference left to cancel it through.
        this.cancelAnimation();
        // Durations under 500 ms are raised to 500 for the first argument, e.g. 200 becomes 500
        // while 800 stays 800; the unchanged duration is passed as well.
        final int clampedDuration = duration >= 500 ? duration : 500;
        this.animTask = new ScrollTask(clampedDuration, this.owner.controller.projection.mapState, point, duration, this);
        final AnimationTask task = this.animTask;
        if (!task.started) {
            // The handler is bound to the main looper, so the posted tick runs on the UI thread
            // whichever thread called animateTo.
            task.handler = new Handler(Looper.getMainLooper());
            task.started = true;
            task.tickCount = 0;
        }
        task.handler.post(task.tickTask);
    }
    
    public final void cancelAnimation() {
        if (this.animTask != null) {
            this.animTask.cancel();
        }
    }
    
    @Override
    public final void onAnimationFinish() {
        this.animTask = null;
        if (this.owner.controller.animationState != null) {
            this.owner.controller.animationState.running = false;
        }
    }
}
