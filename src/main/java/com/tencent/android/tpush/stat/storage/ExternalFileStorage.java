/*
 * Stores one statistics value in a file at the root of external storage, as a single "key,value"
 * line that readValue scans for the matching key. Both methods lock on the instance, so reads and
 * writes on the same object do not interleave. The backend counts as available only while the
 * write-external-storage permission is granted and the medium is mounted.
 */
package com.tencent.android.tpush.stat.storage;

import android.content.Context;
import android.os.Environment;

import com.tencent.android.tpush.common.IoUtil;
import com.tencent.android.tpush.stat.util.StatUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

class ExternalFileStorage extends Storage {
    ExternalFileStorage(Context context) {
        super(context);
    }

    @Override
    protected void writeValue(String value) {
        synchronized (this) {
            FileUtil.mkdirs(Environment.getExternalStorageDirectory() + "" + getDirName());
            File di = new File(Environment.getExternalStorageDirectory(), getFileName());
            if (di != null) {
                BufferedWriter bw = null;
                try {
                    // FileWriter without append truncates the file, so it only ever holds the
                    // latest line.
                    bw = new BufferedWriter(new FileWriter(di));
                    bw.write(getKey() + "," + value);
                    bw.write("\n");
                    IoUtil.close(bw);
                } catch (Exception e) {
                    IoUtil.close(bw);
                } catch (Throwable th) {
                    IoUtil.close(bw);
                    throw th;
                }
            }
        }
    }

    @Override
    protected String readValue() {
        synchronized (this) {
            File lf = new File(Environment.getExternalStorageDirectory(), getFileName());
            if (lf != null) {
                try {
                    // Each line holds "key,value"
                    Iterator<String> iterator = FileUtil.readLines(lf).iterator();
                    while (iterator.hasNext()) {
                        String[] kv = iterator.next().split(",");
                        // A line with more or fewer than one comma, or with another key, is
                        // skipped; when no line matches, the method returns null.
                        if (kv.length == 2 && kv[0].equals(getKey())) {
                            return kv[1];
                        }
                    }
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    @Override
    protected boolean isAvailable() {
        return StatUtil.hasPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE") && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
