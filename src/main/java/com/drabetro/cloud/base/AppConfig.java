package com.drabetro.cloud.base;

import android.os.Environment;

/**
 * App-wide settings. The content server's address is read from the system property
 * "content.server" (e.g. -Dcontent.server=http://127.0.0.1:8080/v2/) or set with setBaseUrl().
 */
public class AppConfig {

    public static final String DEFAULT_BASE_URL = "http://api.portal.example/v2/";

    private static String baseUrl;

    /** statistic kinds sent with AlbumApiManager.requestStatistics: 0 read, 1 share */
    public static final String[] TJs = {"read", "share"};

    /** folder for photos taken with the camera */
    public static String IMAGE_FLODER_PATH = Environment.getExternalStorageDirectory().getPath() + "/drabetro/images/";

    /** the content server's address, ending with "/v2/" */
    public static String getBaseUrl() {
        if (baseUrl != null) {
            return baseUrl;
        }
        String url = System.getProperty("content.server");
        if (url == null || url.length() == 0) {
            url = DEFAULT_BASE_URL;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    public static void setBaseUrl(String url) {
        baseUrl = (url == null || url.endsWith("/")) ? url : url + "/";
    }
}
