/*
 * Deletes and measures files by walking folders recursively through listFiles. deleteFile empties
 * a folder depth-first before removing it. getFileOrFilesSize sums file lengths with sizeOf, then
 * divides into the unit asked for.
 */
package com.cmstopcloud.librarys.utils;

import java.io.File;

public class FileUtlis {
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    public static void deleteFile(String path) {
        File file = new File(path);
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child.getPath());
                }
            }
        }
        // A folder can only be deleted once it is empty, hence the children first; the boolean
        // returned by delete is not checked.
        file.delete();
    }

    /** size of a file or of all files under a folder, in the unit asked (1 B, 2 KB, 3 MB, 4 GB) */
    public static double getFileOrFilesSize(String path, int unit) {
        long bytes = path == null ? 0 : sizeOf(new File(path));
        switch (unit) {
            case SIZETYPE_KB:
                return bytes / 1024.0;
            case SIZETYPE_MB:
                return bytes / (1024.0 * 1024);
            case SIZETYPE_GB:
                return bytes / (1024.0 * 1024 * 1024);
            // Any other unit, 1 included, gives plain bytes; for example, 3145728 bytes with unit
            // 3 gives 3.0.
            default:
                return bytes;
        }
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }
}
