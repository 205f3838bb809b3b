// Stand-in for Tencent X5's com.tencent.smtt.sdk.DownloadListener, written for this project from its caller
// (X5LinkFragment); the X5 WebView stand-in calls it from android.webkit.DownloadListener.
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
