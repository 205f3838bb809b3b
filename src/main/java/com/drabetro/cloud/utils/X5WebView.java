package com.drabetro.cloud.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** The app's web view (layout view), over the X5 WebView. */
public class X5WebView extends WebView {
    // X5's small-window mode; the renderer under the stand-in has none, so the flag is only kept
    private static boolean smallWebViewEnabled;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setSmallWebViewEnabled(boolean enabled) {
        smallWebViewEnabled = enabled;
    }
}
