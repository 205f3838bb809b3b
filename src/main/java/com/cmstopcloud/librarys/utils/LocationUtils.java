package com.cmstopcloud.librarys.utils;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

public class LocationUtils {
    private static LocationUtils instance;

    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /** the last known place, or null when the location service was never started or has no fix */
    public TencentLocation getLocation() {
        TencentLocationManager manager = TencentLocationManager.peekInstance();
        return manager == null ? null : manager.getLastKnownLocation();
    }
}
