package com.tencent.android.tpush.stat.storage;

import android.content.Context;

import com.tencent.android.tpush.stat.util.StatUtil;

/**
 * Base for the statistics backends: load and save check isAvailable, convert between StatRecord
 * and its string form, and hand that string to the subclass's readValue or writeValue. On the read
 * path the raw stored string goes through encode before parsing; on the write path the record
 * string goes through decode before storing.
 */
public abstract class Storage {
    protected Context context = null;

    protected abstract boolean isAvailable();

    protected abstract String readValue();

    protected abstract void writeValue(String str);

    public static String getFileName() {
        return ".tpush.stat";
    }

    public static String getDirName() {
        return StatUtil.encode("");
    }

    protected Storage(Context context) {
        this.context = context;
    }

    private String readEncoded() {
        if (isAvailable()) {
            return encode(readValue());
        }
        return null;
    }

    public StatRecord load() {
        String str = readEncoded();
        // load returns null when the backend is unavailable or nothing was read, so callers must
        // handle a missing record.
        if (str == null) {
            return null;
        }
        return StatRecord.fromString(str);
    }

    private void writeEncoded(String value) {
        if (isAvailable()) {
            writeValue(decode(value));
        }
    }

    public void save(StatRecord record) {
        // A null record is ignored rather than stored.
        if (record != null) {
            writeEncoded(record.toString());
        }
    }

    protected String getKey() {
        return StatUtil.encode("");
    }

    protected String encode(String s) {
        return StatUtil.encode(s);
    }

    protected String decode(String s) {
        return StatUtil.decode(s);
    }
}
