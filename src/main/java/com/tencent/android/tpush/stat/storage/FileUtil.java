/*
 * Package-private file helpers: one makes sure a directory exists, the other reads a text file
 * into a list of lines in the platform's default charset.
 */
package com.tencent.android.tpush.stat.storage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

class FileUtil {

    static boolean mkdirs(String path) {
        File dir = new File(path);
        // True if the path is already a directory or was just created; false if a plain file sits
        // there or creation fails.
        return dir.isDirectory() || dir.mkdirs();
    }

    static List<String> readLines(File file) throws IOException {
        List<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new FileReader(file));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } finally {
            reader.close();
        }
        return lines;
    }
}
