/*
 * Saves a bitmap as a PNG file in the cache folder chosen by Universal Image Loader's StorageUtils
 * and returns that File; a same-named file is overwritten.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageLoaderUtil {
    /** writes the bitmap as PNG file {@code name} into the image loader's cache folder */
    public static File saveBitmapToFile(Context context, Bitmap bitmap, String name) throws IOException {
        File file = new File(StorageUtils.getCacheDirectory(context), name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality value 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        return file;
    }
}
