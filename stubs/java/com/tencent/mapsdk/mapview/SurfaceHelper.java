// Stand-in for the Tencent map engine: the drawing surface; a plain View draws here, so nothing to release.
package com.tencent.mapsdk.mapview;

final class SurfaceHelper {

    void release() {
    }
}
