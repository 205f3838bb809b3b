/*
 * Starts the system camera with an output file under AppConfig.IMAGE_FLODER_PATH, so the camera
 * writes its photo there rather than returning a thumbnail. afterCamera then has the media scanner
 * index a given path so galleries list it.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.drabetro.cloud.base.AppConfig;

import java.io.File;

public class MediaUtils {
    /** opens the camera; the photo is written to AppConfig.IMAGE_FLODER_PATH + fileName */
    public static void startCamera(Activity activity, int requestCode, String fileName) {
        File folder = new File(AppConfig.IMAGE_FLODER_PATH);
        // mkdirs returns false when the folder already exists, and its result is not needed.
        folder.mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(folder, fileName)));
        activity.startActivityForResult(intent, requestCode);
    }

    /** lets the gallery see the photo just taken */
    public static void afterCamera(Context context, String fullPath) {
        MediaScannerConnection.scanFile(context, new String[]{fullPath}, null, null);
    }
}
