// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.WebResourceRequest, written for this
// project from its caller (X5LinkFragment); the X5 WebView stand-in fills it from android.webkit's request.
package com.tencent.smtt.export.external.interfaces;

import android.net.Uri;

public interface WebResourceRequest {
    Uri getUrl();
}
