// Stand-in for the Tencent push (XG) SDK utility com.tencent.android.tpush.stat.util.StatUtil,
// written from its callers (the stat storages). They apply decode() before writing and encode() after
// reading, so the pair must undo each other: decode() turns text into Base64, encode() turns it back.
package com.tencent.android.tpush.stat.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.nio.charset.Charset;

public class StatUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static String encode(String s) {
        if (s == null) {
            return null;
        }
        return new String(Base64.decode(s, Base64.NO_WRAP), UTF8);
    }

    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        return Base64.encodeToString(s.getBytes(UTF8), Base64.NO_WRAP);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
