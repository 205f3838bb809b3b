// Stand-in for the Tencent map engine: the live map views it keeps track of.
package com.tencent.mapsdk.mapview;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class ViewRegistry {

    private static final ViewRegistry instance = new ViewRegistry();

    private final List<MapSurfaceView> views = new CopyOnWriteArrayList<MapSurfaceView>();

    static ViewRegistry getInstance() {
        return instance;
    }

    void register(MapSurfaceView view) {
        views.add(view);
    }

    void unregister(MapSurfaceView view) {
        views.remove(view);
    }
}
