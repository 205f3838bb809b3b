// Stand-in for Tencent X5's com.tencent.smtt.sdk.QbSdk, written for this project from its caller
// (WeiChatActivity). The X5 stand-in renders with Android's own WebView, so there is no engine to
// pre-load or download: both calls have nothing to do.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public static void preInit(Context context) {
    }

    public static void allowThirdAppDownload(boolean allow) {
    }
}
