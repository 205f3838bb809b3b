// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): the listener a TencentLocationManager calls.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    /** error 0 = a fix was found */
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
