// Stand-in for the Tencent push (XG) SDK utility com.tencent.android.tpush.common.IoUtil,
// written from its callers (ExternalFileStorage): closes a stream quietly.
package com.tencent.android.tpush.common;

import java.io.Closeable;
import java.io.IOException;

public class IoUtil {

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
