/*
 * Snapshots connectivity into static flags. refresh reads the active network through the context
 * held by SdkConfig, and isNetworkAvailable reports the last snapshot. setProxy routes an
 * HttpClient through the system default proxy only when that snapshot saw a WAP gateway. refresh
 * must run before the other two for them to reflect the current network.
 */
package app.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;

/** The network state seen before each attempt: connected or not, and behind a WAP gateway's proxy or not. */
public class Flags {
    public static boolean isWapProxy = false;
    private static boolean networkAvailable = true;

    public static void refresh() {
        Context context = SdkConfig.getContext();
        if (context == null) {
            // not initialised: nothing to ask, so the request is simply tried
            networkAvailable = true;
            isWapProxy = false;
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        networkAvailable = info != null && info.isConnected();
        String apn = networkAvailable ? info.getExtraInfo() : null;
        // Only a connected mobile network whose APN name contains "wap" and that has a system
        // proxy host counts, so Wi-Fi never does.
        isWapProxy = networkAvailable && info.getType() == ConnectivityManager.TYPE_MOBILE
                && apn != null && apn.toLowerCase().contains("wap") && Proxy.getDefaultHost() != null;
    }

    public static boolean isNetworkAvailable() {
        return networkAvailable;
    }

    public static void setProxy(DefaultHttpClient client) {
        if (isWapProxy) {
            HttpHost proxy = new HttpHost(Proxy.getDefaultHost(), Proxy.getDefaultPort());
            client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
    }
}
