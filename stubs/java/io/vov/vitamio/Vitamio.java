// Stand-in for Vitamio's io.vov.vitamio.Vitamio, written for this project from its callers (DetailTvLiveActivity,
// SpecialItemActivity). Vitamio unpacked its native decoders here; the MediaPlayer stand-in uses Android's own
// player, so there is nothing to set up.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {
    public static void initialize(Context context) {
    }
}
