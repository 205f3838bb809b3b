// Stand-in for the Tencent raster map SDK: told when a camera animation ends or is cancelled.
package com.tencent.tencentmap.mapsdk.map;

public interface CancelableCallback {

    void onCancel();

    void onFinish();
}
