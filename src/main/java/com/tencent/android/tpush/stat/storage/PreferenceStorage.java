/*
 * Keeps the statistics value in the app's default SharedPreferences under the shared key;
 * isAvailable always returns true, so Storage never skips this backend.
 */
package com.tencent.android.tpush.stat.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class PreferenceStorage extends Storage {
    public PreferenceStorage(Context context) {
        super(context);
    }

    @Override
    protected String readValue() {
        synchronized (this) {
            // getString returns null when the key has never been written.
            return PreferenceManager.getDefaultSharedPreferences(this.context).getString(getKey(), null);
        }
    }

    @Override
    protected void writeValue(String value) {
        synchronized (this) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.context).edit();
            editor.putString(getKey(), value);
            // commit writes synchronously, so the value is stored before the lock is released.
            editor.commit();
        }
    }

    @Override
    protected boolean isAvailable() {
        return true;
    }
}
