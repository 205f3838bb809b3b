// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): hands the fix on to Android's
// LocationManager and the place names (nation/province/city/district/street) on to Android's Geocoder.
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Locates through Android's LocationManager, on every enabled provider except the passive one, and
 * names places with Android's Geocoder for each fix, where the Tencent SDK uses its own location
 * service.
 */
public class TencentLocationManager {
    private static TencentLocationManager instance;

    private final Context context;
    private final LocationManager locationManager;
    /** one geocoder for all fixes (a Robolectric test gives it addresses through its shadow) */
    private final Geocoder geocoder;
    private final Map<TencentLocationListener, LocationListener> listeners = new HashMap<TencentLocationListener, LocationListener>();
    private TencentLocation lastLocation;

    private TencentLocationManager(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.geocoder = new Geocoder(context, Locale.CHINA);
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new TencentLocationManager(app);
        }
        return instance;
    }

    /** the manager made by getInstance, or null before anyone asked for it */
    public static synchronized TencentLocationManager peekInstance() {
        return instance;
    }

    /** returns 0 when the request was taken, 1 when the device gave no location provider or permission */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        removeUpdates(listener);
        if (request.isAllowCache()) {
            TencentLocation cached = getLastKnownLocation();
            if (cached != null) {
                listener.onLocationChanged(cached, 0, "cached");
            }
        }
        LocationListener androidListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(toTencent(location), 0, "ok");
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusUpdate(provider, status, "");
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onStatusUpdate(provider, 1, "enabled");
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onStatusUpdate(provider, 0, "disabled");
            }
        };
        int taken = 0;
        try {
            for (String provider : locationManager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                // Only the interval reaches Android, as the minimum time between updates with a
                // minimum distance of 0; the request level has no effect here, unlike the Tencent
                // SDK, where it decides which place names a fix carries.
                locationManager.requestLocationUpdates(provider, request.getInterval(), 0, androidListener, Looper.getMainLooper());
                taken++;
            }
        } catch (SecurityException e) {
            taken = 0;
        }
        if (taken == 0) {
            return 1;
        }
        listeners.put(listener, androidListener);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        LocationListener androidListener = listeners.remove(listener);
        if (androidListener != null) {
            locationManager.removeUpdates(androidListener);
        }
    }

    /** the last fix delivered, else the newest one Android still holds, else null */
    public TencentLocation getLastKnownLocation() {
        if (lastLocation != null) {
            return lastLocation;
        }
        Location best = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location l = locationManager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best == null ? null : toTencent(best);
    }

    private TencentLocation toTencent(Location location) {
        Address address = null;
        try {
            List<Address> found = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                address = found.get(0);
            }
        } catch (Exception e) {
            // no geocoder service or no network: the fix goes on without place names
        }
        lastLocation = new TencentLocation(location, address);
        return lastLocation;
    }
}
