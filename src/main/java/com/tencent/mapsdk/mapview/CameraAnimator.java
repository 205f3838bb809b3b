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
    public final void moveCamera(final CameraUpdate cameraUpdate) {
        // Updates lacking a coordinate are converted before being applied
        if (cameraUpdate.easting == Long.MIN_VALUE || cameraUpdate.northing == Long.MIN_VALUE) {
            this.owner.moveCamera(ProjectionHelper.convert(cameraUpdate));
            return;
        }
        this.owner.moveCamera(cameraUpdate);
    }
    
    final void animateTo(final CameraUpdate cameraUpdate, final int duration) {
        this.owner.controller.animationState.running = true;
        this.owner.controller.projection.pendingTarget = cameraUpdate.toCameraPosition();
        this.cancelAnimation();
        final int clampedDuration = duration >= 500 ? duration : 500;
        this.animTask = new ScrollTask(clampedDuration, this.owner.controller.projection.mapState, cameraUpdate, duration, this);
        final AnimationTask task = this.animTask;
        if (!task.started) {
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
