/*
 * Keeps one IpCacheStore per app id, user id and mode, built on first request and reused after;
 * getStore is synchronized, so concurrent callers share one store.
 */
package app.http;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/** One IpCacheStore per app id, user id and mode. */
public class CacheFactory {
    private static final Map<String, IpCacheStore> stores = new HashMap<String, IpCacheStore>();

    public static synchronized IpCacheStore getStore(String appId, String userId, Context context, boolean testMode)
            throws InitException {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new InitException("SdkConfig.init was not called");
        }
        // App "a1", user "u7" in test mode gives key "a1_u7_test", which is also the store's
        // preferences entry name.
        String name = appId + "_" + userId + (testMode ? "_test" : "");
        IpCacheStore store = stores.get(name);
        if (store == null) {
            store = new IpCacheStore(context.getApplicationContext(), name);
            stores.put(name, store);
        }
        return store;
    }
}
