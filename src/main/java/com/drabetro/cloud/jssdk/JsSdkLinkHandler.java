/*
 * Opens a link from page script inside the app; each call builds a fresh JsSdkNavigationHandler
 * around the stored activity.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;

/**
 * js打开链接
 */
public class JsSdkLinkHandler {
    private Activity activity;

    public JsSdkLinkHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 在应用内的网页栏目中打开链接
     */
    public void openLink(String url) {
        new JsSdkNavigationHandler(activity).openLinkMenu("", url);
    }
}
