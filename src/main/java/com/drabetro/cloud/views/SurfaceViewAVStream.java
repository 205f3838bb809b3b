/*
 * Stores the video size and the landscape flag; each setter calls requestLayout, so onMeasure
 * applies the new values.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 直播画面：竖屏时按setVideoSize的宽高显示，横屏(setLand(true))时铺满父布局给的空间
 */
public class SurfaceViewAVStream extends SurfaceView {
    private int videoWidth;
    private int videoHeight;
    private boolean land;

    public SurfaceViewAVStream(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    public void setLand(boolean land) {
        this.land = land;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In landscape or without a known video size, SurfaceView's default measurement applies;
        // otherwise resolveSize bounds the video size by the spec, so a 640-wide video under an
        // AT_MOST 480 width spec measures 480.
        if (land || videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(videoWidth, widthMeasureSpec), resolveSize(videoHeight, heightMeasureSpec));
    }
}
