/*
 * Writes debug, info and error lines under one "Logger" tag; String.valueOf turns a null message
 * into the text "null" rather than failing.
 */
package com.cmstopcloud.librarys.utils;

import android.util.Log;

public class Logger {
    private static final String TAG = "Logger";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
