/*
 * Turns a uri into a file path: a file uri gives its own path, and a media-provider document uri
 * is mapped to a row of the matching MediaStore table. Any other content uri is asked for its data
 * column.
 */
package com.drabetro.cloud.base;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/** Files behind content addresses. */
public class FileUtils {

    /** The file path of a file:// or content:// (media or document) uri; null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Document uris of other providers skip this branch and reach the plain content query
        // below.
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // "image:12" -> the row of that media table
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // Any type other than video or audio is looked up among images.
            Uri table = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            return dataColumn(context, ContentUris.withAppendedId(table, Long.parseLong(split[1])));
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return dataColumn(context, uri);
        }
        return null;
    }

    private static String dataColumn(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (IllegalArgumentException e) {
            // Reached when getColumnIndexOrThrow finds no data column; the method then returns
            // null.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
