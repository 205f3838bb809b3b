// Stand-in for the Tencent raster map SDK model: distance on the globe and the nine-patch chunk helpers
// that MapSurfaceView uses to build its info-window background.
package com.tencent.mapsdk.raster.model;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

public final class MapUtils {

    private static final double EARTH_RADIUS = 6378137.0;

    /** Great-circle distance in metres. */
    public static double calculateDistance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
    }

    /** Writes an int in the chunk's byte order (little endian). */
    public static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
        out.write((value >> 24) & 0xff);
    }

    public static int readInt(byte[] data, int offset) {
        return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8
                | (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
    }

    /** Puts the content padding marked on the bottom row and right column of a nine-patch into its chunk. */
    public static void writePadding(Bitmap bitmap, byte[] chunk) {
        int w = bitmap.getWidth() - 2;
        int h = bitmap.getHeight() - 2;
        int[] row = new int[w];
        bitmap.getPixels(row, 0, w, 1, bitmap.getHeight() - 1, w, 1);
        int[] column = new int[h];
        bitmap.getPixels(column, 0, 1, bitmap.getWidth() - 1, 1, 1, h);
        int[] horizontal = marked(row);
        int[] vertical = marked(column);
        putInt(chunk, 12, horizontal[0]);
        putInt(chunk, 16, horizontal[1]);
        putInt(chunk, 20, vertical[0]);
        putInt(chunk, 24, vertical[1]);
    }

    // space before the first and after the last black pixel
    private static int[] marked(int[] pixels) {
        int first = -1;
        int last = -1;
        for (int i = 0; i < pixels.length; i++) {
            if (pixels[i] == Color.BLACK) {
                if (first < 0) {
                    first = i;
                }
                last = i;
            }
        }
        return first < 0 ? new int[]{0, 0} : new int[]{first, pixels.length - 1 - last};
    }

    private static void putInt(byte[] data, int offset, int value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeInt(out, value);
        System.arraycopy(out.toByteArray(), 0, data, offset, 4);
    }
}
