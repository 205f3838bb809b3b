/*
 * Builds new image loader options on each call from a kind number. The kind picks the placeholder
 * shown while loading, for an empty url and on failure, and decides whether bitmaps keep
 * transparency.
 */
package com.drabetro.cloud.base;

import android.graphics.Bitmap;

import com.cj.yun.dongxihu.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** Image loading options by kind of picture. */
public class ImageOptionsUtils {

    /**
     * 0 list/news thumbs, 1 picked photos, 2 top pictures, 3 single large pictures, 5 album backgrounds,
     * 6 album disc (kept with transparency), 8 menu icons.
     */
    public static DisplayImageOptions getListOptions(int type) {
        int loading;
        switch (type) {
            case 2:
                loading = R.drawable.loading_top_default_bg;
                break;
            case 3:
                loading = R.drawable.loading_single_default_bg;
                break;
            case 5:
            case 6:
                loading = R.drawable.loading_big_default_bg;
                break;
            // Every other kind, such as 0, 1 or 8, gets the list placeholder.
            default:
                loading = R.drawable.loading_more_default_bg;
                break;
        }
        // All kinds cache in memory and on disk, scale exactly and follow EXIF rotation; RGB_565
        // uses half the memory of ARGB_8888 but has no alpha, so only kinds 6 and 8 keep it.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loading)
                .showImageForEmptyUri(loading)
                .showImageOnFail(loading)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(type == 6 || type == 8 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565)
                .build();
    }
}
