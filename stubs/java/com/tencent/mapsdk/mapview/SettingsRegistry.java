// Stand-in for the Tencent map engine: the live map views it keeps track of.
package com.tencent.mapsdk.mapview;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class SettingsRegistry {

    private static final SettingsRegistry instance = new SettingsRegistry();

    private final List<MapSurfaceView> views = new CopyOnWriteArrayList<MapSurfaceView>();

    static SettingsRegistry getInstance() {
        return instance;
    }

    void register(MapSurfaceView view) {
        views.add(view);
    }

    void unregister(MapSurfaceView view) {
        views.remove(view);
    }
}
