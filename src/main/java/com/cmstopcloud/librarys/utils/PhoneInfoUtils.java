package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class PhoneInfoUtils {
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getSystemVerison() {
        return Build.VERSION.RELEASE;
    }

    /** the Android id: apps may no longer read the IMEI */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
