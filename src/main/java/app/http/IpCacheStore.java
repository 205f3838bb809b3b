/*
 * Holds each domain's HostRecord in memory and mirrors the whole map into one SharedPreferences
 * string under the store's name. The constructor loads that string once. putHostRecord replaces
 * one record and rebuilds the full JSON, so reads come from memory and the saved copy is rewritten
 * on every write. Reads and writes of host records are synchronized on the store.
 */
package app.http;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/** The cached addresses of an app's domains, kept in the app's preferences under one name. */
public class IpCacheStore {
    private final SharedPreferences preferences;
    private final String name;
    private final IpCacheResult result = new IpCacheResult();

    IpCacheStore(Context context, String name) {
        this.preferences = context.getSharedPreferences("app_http_ipcache", Context.MODE_PRIVATE);
        this.name = name;
        load();
    }

    public ConfigData getConfig() {
        return result.config;
    }

    public synchronized IpCacheResult.HostRecord getHostRecord(String domain) {
        return result.hostRecords.get(domain);
    }

    public synchronized void putHostRecord(String domain, IpCacheResult.HostRecord record) {
        result.hostRecords.put(domain, record);
        // The saved form is an object keyed by domain, each value holding "tag" and "ips", where
        // ips is an array of "host port" strings.
        JSONObject all = new JSONObject();
        try {
            for (String d : result.hostRecords.keySet()) {
                IpCacheResult.HostRecord r = result.hostRecords.get(d);
                JSONArray ips = new JSONArray();
                for (HostPort hp : r.ipList) {
                    ips.put(hp.host + " " + hp.port);
                }
                all.put(d, new JSONObject().put("tag", r.tag).put("ips", ips));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // apply writes in the background, so the call returns before the preference file is
        // updated.
        preferences.edit().putString(name, all.toString()).apply();
    }

    private void load() {
        String saved = preferences.getString(name, null);
        if (saved == null) {
            return;
        }
        try {
            JSONObject all = new JSONObject(saved);
            Iterator<String> domains = all.keys();
            while (domains.hasNext()) {
                String d = domains.next();
                JSONObject r = all.getJSONObject(d);
                IpCacheResult.HostRecord record = new IpCacheResult.HostRecord(r.optString("tag"));
                JSONArray ips = r.getJSONArray("ips");
                for (int i = 0; i < ips.length(); i++) {
                    // Splits on the single space written by putHostRecord, so "h 443" becomes host
                    // "h", port 443.
                    String[] hp = ips.getString(i).split(" ");
                    record.ipList.add(new HostPort(hp[0], Integer.parseInt(hp[1])));
                }
                result.hostRecords.put(d, record);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
