// Stand-in for the Tencent map engine: process-wide map settings.
package com.tencent.mapsdk.mapview;

final class MapConfig {

    static float density = 1.0f;
    static boolean panEnabled = true;
    static int renderMode = 1;
    static float scaleRatio = 1.0f;
    static boolean touchEnabled = true;
}
