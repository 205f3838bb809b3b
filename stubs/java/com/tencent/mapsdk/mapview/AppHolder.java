// Stand-in for the Tencent map engine: the application the map runs in (set through MapFragmentDelegate).
package com.tencent.mapsdk.mapview;

import android.content.Context;

final class AppHolder {

    static final AppHolder instance = new AppHolder();

    Context getApplicationContext() {
        return MapFragmentDelegate.appContext;
    }
}
