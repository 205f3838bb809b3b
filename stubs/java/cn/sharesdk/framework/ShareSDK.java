// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK, written for this project from its callers
// (LoginActivity, ShareHelper): one Platform stand-in per name, kept for the life of the process.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    public static synchronized Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        Platform platform = platforms.get(name);
        if (platform == null) {
            platform = new Platform(name);
            platforms.put(name, platform);
        }
        return platform;
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    /** ShareSDK's own usage statistics: not collected here. */
    public static void logDemoEvent(int event, Platform platform) {
    }
}
