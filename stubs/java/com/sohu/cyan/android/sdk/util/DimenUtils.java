// Stand-in for the Sohu Cyan SDK (com.sohu.cyan.android.sdk): dp to pixel conversion.
package com.sohu.cyan.android.sdk.util;

import android.content.Context;

public class DimenUtils {

    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
