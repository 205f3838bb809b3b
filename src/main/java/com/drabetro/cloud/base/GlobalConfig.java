package com.drabetro.cloud.base;

/** Fixed settings. */
public class GlobalConfig {
    /** the app's folder on the external storage (between its root and "home/icon") */
    public static String LOCALFILEPATH = "/drabetro/";
}
