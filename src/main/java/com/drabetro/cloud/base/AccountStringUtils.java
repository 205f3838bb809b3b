package com.drabetro.cloud.base;

import android.content.Context;

import com.cj.yun.dongxihu.R;

/** Texts about the cloud account, named after the app. */
public class AccountStringUtils {
    private static final String CLOUD_ACCOUNT = "云账号";

    /** The text of stringRes with "云账号" (cloud account) named as the app's account, e.g. "云上东西湖账号登录". */
    public static String getCloudAccountOther(Context context, int stringRes) {
        String text = context.getString(stringRes);
        return text.replace(CLOUD_ACCOUNT, context.getString(R.string.app_name) + context.getString(R.string.base_account));
    }
}
