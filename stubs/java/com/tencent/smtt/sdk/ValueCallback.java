// Stand-in for Tencent X5's com.tencent.smtt.sdk.ValueCallback, written for this project from its caller
// (X5LinkFragment); the X5 WebView stand-in hands each value on to android.webkit's callback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
