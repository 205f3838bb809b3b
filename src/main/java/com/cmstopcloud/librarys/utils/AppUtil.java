/*
 * Static helpers for connectivity checks, posting an empty Handler message, finding the device's
 * IPv4 address, keeping Java-serialized objects in the app's files folder, and tracking read
 * articles. The read list is one XmlUtils preference string that addStringToReadedString appends
 * to and setReadedProperty reads, so both depend on the READED_KEY format. Failures in the file,
 * address and read-list helpers are logged through Logger rather than thrown.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.drabetro.cloud.entities.NewItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;

public class AppUtil {
    /** settings key of the ","-joined content ids the user has read */
    private static final String READED_KEY = "readedString";

    /**
     * Any connected active network counts, whether Wi-Fi or mobile.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void SendMessage(Handler handler, int what) {
        // Sends a Message carrying only the what code, taken by obtainMessage from the shared
        // pool.
        handler.sendMessage(handler.obtainMessage(what));
    }

    /** the first IPv4 address of this device that is not the loopback, or "" */
    public static String getLocalIP() {
        try {
            Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces can return null when the device has no interfaces, hence the
            // check.
            while (nets != null && nets.hasMoreElements()) {
                Enumeration<InetAddress> addresses = nets.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.e("getLocalIP " + e);
        }
        return "";
    }

    /** keeps an object (Serializable) in the app's files under the name {@code key} */
    public static void saveDataToLocate(Context context, String key, Object data) {
        try {
            // The file is replaced on every save; a non-Serializable object makes writeObject
            // throw, which is logged, not rethrown.
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), key)));
            try {
                out.writeObject(data);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            Logger.e("saveDataToLocate " + key + " " + e);
        }
    }

    /** the object kept by saveDataToLocate under {@code key}, or null */
    public static Object loadDataFromLocate(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
            try {
                // Callers cast the result back to the saved type; a file that cannot be read back
                // yields null through the catch.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Logger.e("loadDataFromLocate " + key + " " + e);
            return null;
        }
    }

    public static void addStringToReadedString(Context context, String contentid) {
        XmlUtils xml = XmlUtils.getInstance(context);
        // The value defaults to ",", so saved values start and end with a comma: after ids 12 and
        // 7 are read, it is ",12,7,".
        String readed = xml.getKeyStringValue(READED_KEY, ",");
        // Searching for ",id," rather than the bare id stops id 2 from matching inside ",12,".
        if (!readed.contains("," + contentid + ",")) {
            try {
                xml.saveKey(READED_KEY, readed + contentid + ",");
            } catch (Exception e) {
                Logger.e("addStringToReadedString " + e);
            }
        }
    }

    /** marks each item read (1) or unread (0) from the ids kept by addStringToReadedString */
    public static List<NewItem> setReadedProperty(Context context, List<NewItem> list) {
        // A null list is passed straight back; otherwise the items are changed in place and the
        // same list is returned.
        if (list == null) {
            return null;
        }
        // Uses the same comma-wrapped lookup as addStringToReadedString, so each item costs one
        // substring search over the whole string.
        String readed = XmlUtils.getInstance(context).getKeyStringValue(READED_KEY, ",");
        for (NewItem item : list) {
            item.setIsReaded(readed.contains("," + item.getContentid() + ",") ? 1 : 0);
        }
        return list;
    }
}
