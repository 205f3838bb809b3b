// Stand-in for the Tencent map engine: the compass; it keeps its rotation and is shown or hidden, no art.
package com.tencent.mapsdk.mapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;

final class CompassView extends View {

    Bitmap compassBitmap;
    Bitmap shadowBitmap;
    Matrix compassMatrix = new Matrix();
    int rotation;

    CompassView(Context context, MapSurfaceView mapView) {
        super(context);
    }

    void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
