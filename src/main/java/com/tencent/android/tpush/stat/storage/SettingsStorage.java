/*
 * Keeps the statistics value in the Settings.System table under the shared key. Storage checks
 * isAvailable on both load and save, so reading as well as writing depends on the WRITE_SETTINGS
 * permission.
 */
package com.tencent.android.tpush.stat.storage;

import android.content.Context;
import android.provider.Settings;

import com.tencent.android.tpush.stat.util.StatUtil;

public class SettingsStorage extends Storage {
    public SettingsStorage(Context context) {
        super(context);
    }

    @Override
    protected boolean isAvailable() {
        return StatUtil.hasPermission(this.context, "android.permission.WRITE_SETTINGS");
    }

    @Override
    protected String readValue() {
        synchronized (this) {
            return Settings.System.getString(this.context.getContentResolver(), getKey());
        }
    }

    @Override
    protected void writeValue(String value) {
        synchronized (this) {
            Settings.System.putString(this.context.getContentResolver(), getKey(), value);
        }
    }
}
