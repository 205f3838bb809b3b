// Stand-in for the Tencent map engine: a point on the screen in pixels.
package com.tencent.mapsdk.mapview;

final class ScreenPoint {

    int x;
    int y;

    ScreenPoint() {
    }

    ScreenPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
