// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): one fix, taken from Android's
// android.location.Location, with the place names Android's Geocoder gave for it.
package com.tencent.map.geolocation;

import android.location.Address;
import android.location.Location;

/**
 * Takes place names from an Android Geocoder Address and gives "" for any that is missing, where
 * the Tencent location SDK gets them from its own service.
 */
public class TencentLocation {
    private final Location location;
    private final Address address;

    public TencentLocation(Location location, Address address) {
        this.location = location;
        this.address = address;
    }

    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }

    public String getNation() {
        return address == null ? "" : text(address.getCountryName());
    }

    public String getProvince() {
        return address == null ? "" : text(address.getAdminArea());
    }

    public String getCity() {
        if (address == null) {
            return "";
        }
        return text(address.getLocality() != null ? address.getLocality() : address.getSubAdminArea());
    }

    public String getDistrict() {
        return address == null ? "" : text(address.getSubLocality());
    }

    /** Android's Address has no town or village level */
    public String getTown() {
        return "";
    }

    public String getVillage() {
        return "";
    }

    public String getStreet() {
        return address == null ? "" : text(address.getThoroughfare());
    }

    public String getStreetNo() {
        return address == null ? "" : text(address.getSubThoroughfare());
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }
}
