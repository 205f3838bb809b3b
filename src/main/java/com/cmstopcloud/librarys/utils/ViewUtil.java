package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.view.View;

/** shows or hides player control bars with a slide; Entry leaves the view VISIBLE, Leave leaves it GONE */
public class ViewUtil {
    private static final long DURATION = 250;

    public static void EntryFromTop(Context context, View view) {
        AnimationUtil.slide(view, -1f, 0f, DURATION, View.VISIBLE, null);
    }

    public static void LeaveFromTop(Context context, View view) {
        AnimationUtil.slide(view, 0f, -1f, DURATION, View.GONE, null);
    }

    public static void EntryFromButtom(Context context, View view) {
        AnimationUtil.slide(view, 1f, 0f, DURATION, View.VISIBLE, null);
    }

    public static void LeaveFromButtom(Context context, View view) {
        AnimationUtil.slide(view, 0f, 1f, DURATION, View.GONE, null);
    }
}
