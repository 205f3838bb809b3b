// Stand-in for the Sohu Cyan SDK (com.sohu.cyan.android.sdk): answer of a comment request.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {

    void onRequestSucceeded(T data);

    void onRequestFailed(CyanException e);
}
