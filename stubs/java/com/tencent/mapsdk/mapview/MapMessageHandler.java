// Stand-in for the Tencent map engine: delivers MapSurfaceView's messages to its listeners on the main thread.
package com.tencent.mapsdk.mapview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.AnimationUtils;

import com.tencent.mapsdk.raster.model.CameraPosition;

final class MapMessageHandler extends Handler {

    private final MapSurfaceView mapView;

    MapMessageHandler(MapSurfaceView mapView) {
        super(Looper.getMainLooper());
        this.mapView = mapView;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                if (mapView.cameraListener != null) {
                    mapView.cameraListener.onCameraChange((CameraPosition) msg.obj);
                }
                break;
            case 17:
                if (mapView.cameraListener != null) {
                    mapView.cameraListener.onCameraChangeFinish((CameraPosition) msg.obj);
                }
                break;
            case 11:
                if (mapView.mapLoadListener != null) {
                    mapView.mapLoadListener.onMapLoaded();
                }
                break;
            case 13: {
                // the timed camera animation: finished when its time is up, else draw the next frame
                CameraScroller animator = mapView.cameraAnimator;
                if (!animator.animationStopped) {
                    if (AnimationUtils.currentAnimationTimeMillis() - animator.startTime >= animator.duration) {
                        animator.animationStopped = true;
                        mapView.notifyAnimationFinished();
                    } else {
                        mapView.postInvalidate();
                    }
                }
                break;
            }
            case 15:
                MapSurfaceView.updateScaleBar(mapView);
                break;
            case 16:
                if (mapView.snapshotListener != null) {
                    mapView.snapshotListener.onSnapshotReady((Bitmap) msg.obj);
                    MapSurfaceView.clearSnapshotListener(mapView);
                }
                break;
            default:
                // 18, sent once after start: the code shows no use for it
                break;
        }
    }
}
