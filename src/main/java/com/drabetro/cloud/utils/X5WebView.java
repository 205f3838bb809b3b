package com.drabetro.cloud.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/** The app's web view (layout view), over the X5 WebView. */
public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // X5's small-window mode; the renderer under the stand-in has none
    public static void setSmallWebViewEnabled(boolean enabled) {
    }
}
