// Stand-in for Tencent X5's com.tencent.smtt.sdk.WebChromeClient, written for this project from its caller
// (X5LinkFragment). The X5 WebView stand-in calls these from android.webkit's chrome client.
package com.tencent.smtt.sdk;

import android.net.Uri;

public class WebChromeClient {
    /** What the page's file input asked for (the caller reads nothing of it). */
    public static class FileChooserParams {
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
        uploadFile.onReceiveValue(null);
    }

    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        return false;
    }

    public void onProgressChanged(WebView view, int newProgress) {
    }
}
