// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): how often and how finely to locate.
package com.tencent.map.geolocation;

public class TencentLocationRequest {
    private long interval = 10000;
    private boolean allowCache;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    /** copies the settings of {@code from} into {@code to} */
    public static TencentLocationRequest copy(TencentLocationRequest to, TencentLocationRequest from) {
        to.interval = from.interval;
        to.allowCache = from.allowCache;
        return to;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
        return this;
    }

    public long getInterval() {
        return interval;
    }

    public boolean isAllowCache() {
        return allowCache;
    }
}
