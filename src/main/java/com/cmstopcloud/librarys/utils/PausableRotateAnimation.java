package com.cmstopcloud.librarys.utils;

import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

/** a rotation that can stop where it is and go on from there */
public class PausableRotateAnimation extends RotateAnimation {
    private long elapsedAtPause;
    private boolean paused;

    public PausableRotateAnimation(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue,
                                   int pivotYType, float pivotYValue) {
        super(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation outTransformation) {
        if (paused) {
            if (elapsedAtPause < 0) {
                elapsedAtPause = currentTime - getStartTime();
            }
            // keep the start moving with the clock, so the angle stays where it was
            setStartTime(currentTime - elapsedAtPause);
        }
        return super.getTransformation(currentTime, outTransformation);
    }

    public void pause() {
        if (!paused) {
            elapsedAtPause = -1;
            paused = true;
        }
    }

    public void resume() {
        paused = false;
    }

    public boolean isPause() {
        return paused;
    }
}
