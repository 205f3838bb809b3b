/*
 * Routes all logging through one method. Each public helper passes a level letter to log, which
 * drops the message while enabled is false and substitutes "tencentSdk" for a null or empty tag.
 * It maps 'e', 'w', 'd' and 'i' to the matching android.util.Log call and logs any other letter as
 * verbose.
 */
package com.tencent.mapsdk.mapview;

import android.text.TextUtils;
import android.util.Log;

public final class MapLog {
    private static Boolean enabled;

    static {
        MapLog.enabled = true;
    }

    public static void debug(final String tag, final String msg) {
        log(tag, msg, 'd');
    }

    public static void error(final String tag, final String msg) {
        log(tag, msg, 'e');
    }

    private static void log(String tag, final String msg, final char level) {
        if (MapLog.enabled) {
            if (TextUtils.isEmpty(tag)) {
                tag = "tencentSdk";
            }
            if ('e' == level) {
                Log.e(tag, msg);
                return;
            }
            if ('w' == level) {
                Log.w(tag, msg);
                return;
            }
            if ('d' == level) {
                Log.d(tag, msg);
                return;
            }
            if ('i' == level) {
                Log.i(tag, msg);
                return;
            }
            Log.v(tag, msg);
        }
    }

    public static void verbose(final String msg) {
        log(null, msg, 'v');
    }

    public static void verboseWithTag(final String tag, final String msg) {
        log(tag, msg, 'v');
    }
}
