// Stand-in for the Tencent raster map SDK model: the handle of a marker on the map.
package com.tencent.mapsdk.raster.model;

import com.tencent.mapsdk.mapview.MapDelegate;

public final class Marker {

    private final MapDelegate delegate;

    public Marker(MapDelegate delegate) {
        this.delegate = delegate;
    }

    public String getId() {
        return delegate.getOverlayId();
    }

    public LatLng getPosition() {
        return delegate.getPosition();
    }

    public void setPosition(LatLng position) {
        delegate.setPosition(position);
    }
}
