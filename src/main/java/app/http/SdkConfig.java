package app.http;

import android.content.Context;

/**
 * Settings of the HTTP client: who uses it, the host probed when a request fails
 * ("host" or "host:port") and the URL the sampled reports are posted to (none: not sent).
 */
public class SdkConfig {
    private static final String SDK_VERSION = "1.0";
    private static Context context;
    private static String appId;
    private static String userId = "";
    private static boolean testMode;
    private static String probeHost = "probe.example";
    private static String reportUrl;

    public static void init(Context ctx, String app, String user, boolean test) {
        context = ctx;
        appId = app;
        userId = user;
        testMode = test;
    }

    public static void setProbeHost(String host) {
        probeHost = host;
    }

    public static void setReportUrl(String url) {
        reportUrl = url;
    }

    public static Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getUserId() {
        return userId;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static String getProbeHost() {
        return probeHost;
    }

    public static String getReportUrl() {
        return reportUrl;
    }
}
