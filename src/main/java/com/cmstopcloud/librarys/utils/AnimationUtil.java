package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.cj.yun.dongxihu.R;

public class AnimationUtil {
    private static final long DURATION = 300;
    private static final long DURATION_SPEED = 150;

    /** type 0: a screen opens (comes in from the right); otherwise a screen closes (leaves to the right) */
    public static void setAcitiityAnimation(Activity activity, int type) {
        if (type == 0) {
            activity.overridePendingTransition(R.anim.librarys_in_from_right, 0);
        } else {
            activity.overridePendingTransition(0, R.anim.librarys_out_to_right);
        }
    }

    public static void entryFromTop(Context context, View view, Animation.AnimationListener listener) {
        slide(view, -1f, 0f, DURATION, View.VISIBLE, listener);
    }

    public static void entryFromTopSpeed(Context context, View view, Animation.AnimationListener listener) {
        slide(view, -1f, 0f, DURATION_SPEED, View.VISIBLE, listener);
    }

    public static void leaveFromTop(Context context, View view, Animation.AnimationListener listener) {
        slide(view, 0f, -1f, DURATION, View.GONE, listener);
    }

    /** moves the view by its own height; it takes {@code visibility} at once, the move is still drawn */
    static void slide(View view, float fromY, float toY, long duration, int visibility, Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        animation.setAnimationListener(listener);
        view.setVisibility(visibility);
        view.startAnimation(animation);
    }
}
