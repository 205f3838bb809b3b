// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.WebResourceResponse, written for this
// project from its caller (X5LinkFragment): an android.webkit.WebResourceResponse, so the X5 WebView stand-in
// hands it on as it is.
package com.tencent.smtt.export.external.interfaces;

import java.io.InputStream;

public class WebResourceResponse extends android.webkit.WebResourceResponse {
    public WebResourceResponse(String mimeType, String encoding, InputStream data) {
        super(mimeType, encoding, data);
    }
}
