/*
 * Opens the ZBar CaptureActivity for scanning, marking the intent with the extra isFromJsSdk =
 * true and applying the usual transition.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.zbar.lib.CaptureActivity;

public class JsSdkScanHandler {
    private Activity activity;

    public JsSdkScanHandler(Activity activity) {
        this.activity = activity;
    }

    public void openScanner() {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra("isFromJsSdk", true);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }
}
