// Stand-in for the Tencent map engine: a task that runs frame by frame on a handler.
package com.tencent.mapsdk.mapview;

import android.os.Handler;

class AnimationTask {

    boolean started;
    Handler handler;
    int tickCount;
    Runnable tickTask;
}
