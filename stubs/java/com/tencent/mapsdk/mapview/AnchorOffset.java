// Stand-in for the Tencent map engine: the pixel of a marker's icon that sits on its position.
package com.tencent.mapsdk.mapview;

final class AnchorOffset {

    float x;
    float y;

    AnchorOffset(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
