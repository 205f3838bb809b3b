/*
 * Stores and reads typed settings by key in one private preferences file. The file is opened
 * through the application context, and the passed context itself is not kept. Each getInstance
 * call builds a new wrapper over that same file. A string save is committed synchronously and
 * reports failure; long, int and boolean saves and removals are applied in the background with no
 * result. Reads return the given default when the key is absent.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;

/** the app's key/value settings, kept in SharedPreferences */
public class XmlUtils {
    private static final String PREFS_NAME = "cmstop_xml";
    private final SharedPreferences prefs;

    private XmlUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Nothing is cached, so many instances can exist at once; all of them read and write the same
     * shared file.
     */
    public static XmlUtils getInstance(Context context) {
        return new XmlUtils(context);
    }

    /** written at once; throws when the settings file could not be written */
    public void saveKey(String key, String value) throws IOException {
        // commit() blocks until the file is written and returns false on failure, which becomes
        // the IOException; the apply() calls below cannot report a failure.
        if (!prefs.edit().putString(key, value).commit()) {
            throw new IOException("could not save " + key);
        }
    }

    public void saveKey(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void saveKey(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public void saveKey(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getKeyStringValue(String key, String defValue) {
        // If the key was stored with another type, for example by saveKey(key, long),
        // SharedPreferences throws ClassCastException here instead of returning the default.
        return prefs.getString(key, defValue);
    }

    public int getKeyIntValue(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public long getKeyLongValue(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public boolean getKeyBooleanValue(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void removeKey(String key) {
        prefs.edit().remove(key).apply();
    }
}
