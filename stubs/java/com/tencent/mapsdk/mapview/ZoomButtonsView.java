// Stand-in for the Tencent map engine: the zoom buttons; this stand-in shows none (zoom by gestures).
package com.tencent.mapsdk.mapview;

import android.content.Context;
import android.view.View;

final class ZoomButtonsView extends View {

    ZoomButtonsView(Context context) {
        super(context);
    }

    void init() {
        setVisibility(GONE);
    }
}
