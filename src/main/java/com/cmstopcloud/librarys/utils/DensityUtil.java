/*
 * Reads screen width and height in pixels from the context's display metrics, widened from int to
 * float.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;

public class DensityUtil {
    public static float getWidthInPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getHeightInPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
