// Stand-in for the Sohu Cyan SDK (com.sohu.cyan.android.sdk): result of a login call.
package com.sohu.cyan.android.sdk.api;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CallBack {

    void success();

    void error(CyanException e);
}
