package com.tencent.android.tpush.stat.storage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one record the storages keep: the device's stat id and when it was made.
 * toString() gives the stored form, fromString() reads it back.
 */
public class StatRecord {
    public String mid;
    public long timestamp;

    public StatRecord(String mid, long timestamp) {
        this.mid = mid;
        this.timestamp = timestamp;
    }

    public static StatRecord fromString(String str) {
        try {
            JSONObject json = new JSONObject(str);
            return new StatRecord(json.optString("mid", null), json.optLong("ts"));
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("mid", mid);
            json.put("ts", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
