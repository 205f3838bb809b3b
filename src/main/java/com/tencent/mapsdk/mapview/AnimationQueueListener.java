/*
 * Chains queued view animations on the map: when one ends, the next Animation is taken from the
 * head of the list and started on the map view, and once the list is empty the controller's finish
 * listener is notified. The zoomAnimator field starts null and is created on first use by
 * KeyZoomController.scheduleMove.
 */
package com.tencent.mapsdk.mapview;

import android.view.animation.Animation;

import java.util.LinkedList;

final class AnimationQueueListener implements Animation.AnimationListener
{
    LinkedList animQueue;
    KeyZoomController owner;
    ZoomAnimator zoomAnimator;
    
    AnimationQueueListener(final KeyZoomController owner) {
        super();
        this.owner = owner;
        this.animQueue = new LinkedList();
        this.zoomAnimator = null;
    }
    
    @Override
    public final void onAnimationEnd(final Animation animation) {
        final MapSurfaceView mapView = this.owner.controller.mapState.mapView;
        if (this.animQueue.size() == 0) {
            this.owner.controller.animationFinishListener.onFinished();
            return;
        }
        mapView.startAnimation((Animation)this.animQueue.remove());
    }
    
    @Override
    public final void onAnimationRepeat(final Animation animation) {
    }
    
    @Override
    public final void onAnimationStart(final Animation animation) {
    }
}
