package com.drabetro.cloud.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.DetailNewsItemGovermentActivity;
import com.drabetro.cloud.activities.DetailTvLiveActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.SpecialItemActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.share.onekey.ShareSDKUtils;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;

import java.io.File;

/** Helpers the screens share: login state, detail screens, theme, permission dialog, web view settings. */
public class ActivityUtils {
    /** settings key of the logged-in member (AccountEntity as JSON) */
    public static final String ACCOUNT_KEY = "account_info";
    /** name of the Sohu Cyan (changyan) key in the start config's appkey list: comments need it */
    public static final String COMMENT_APPKEY_NAME = "Changyan";

    /** The logged-in member, or null (no account_info, or one without a memberid). */
    public static AccountEntity getAccount(Context context) {
        String json = XmlUtils.getInstance(context).getKeyStringValue(ACCOUNT_KEY, "");
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            AccountEntity account = FastJsonTools.createJsonBean(json, AccountEntity.class);
            return account != null && !StringUtils.isEmpty(account.getMemberid()) ? account : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Start-up of the home screen: the image loader. */
    public static void initActivity(Activity activity) {
        AppImageUtils.getImageLoader(activity);
    }

    /** The picture shared when a share has none: the app logo kept from an earlier start. */
    public static void initShareSDKData(Context context) {
        File logo = AppImageUtils.logoFile(context);
        if (logo.exists()) {
            ShareSDKUtils.TEST_IMAGE = logo.getAbsolutePath();
        }
    }

    /** Update check: the content server has no version endpoint, so there is no newer version to offer. */
    public static void createUpdateDialog(Activity activity) {
    }

    public static int getThemeColor(Context context) {
        return context.getResources().getColor(R.color.base_theme_color);
    }

    /** Tells why a permission is needed; the listener gets the buttons. */
    public static void showPermDialog(Activity activity, int msgRes, DialogUtils.OnAlertDialogListener listener) {
        Dialog dialog = DialogUtils.getInstance(activity).createAlertDialog(activity.getString(R.string.base_perm_title),
                activity.getString(msgRes), activity.getString(R.string.base_perm_ok),
                activity.getString(R.string.base_perm_cancel), listener);
        dialog.show();
    }

    /** Comments are on when the start config carries the comment service's (Sohu Cyan) key. */
    public static boolean isCanComment(Context context) {
        SplashStartEntity start = AppData.getInstance().getSplashStartEntity(context);
        if (start == null || start.getConfig() == null || start.getConfig().getAppkey() == null) {
            return false;
        }
        for (SplashStartEntity.Config.Appkey key : start.getConfig().getAppkey()) {
            if (COMMENT_APPKEY_NAME.equals(key.getName()) && !StringUtils.isEmpty(key.getAppid())) {
                return true;
            }
        }
        return false;
    }

    /** Signs the logged-in member in to the comment service; without a member the callback gets an error. */
    public static void loginCyanSDK(Context context, CallBack callBack) {
        AccountEntity account = getAccount(context);
        if (account == null) {
            callBack.error(new CyanException("not logged in"));
            return;
        }
        CyanSdk.getInstance(context).login(account.getMemberid(), account.getNickname(), callBack);
    }

    public static void startLoginActivity(Activity activity, LoginType loginType) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("LoginType", loginType);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }

    /**
     * Points for an action (key "SYS_READ", "SYS_SHARE", "SYS_LIKE") of the logged-in member. The content server
     * keeps no points, so they are counted here, per member and key.
     */
    public static void getIntegarl(Context context, String key) {
        AccountEntity account = getAccount(context);
        if (account == null) {
            return;
        }
        XmlUtils xml = XmlUtils.getInstance(context);
        String name = "integarl_" + account.getMemberid() + "_" + key;
        xml.saveKey(name, xml.getKeyIntValue(name, 0) + 1);
    }

    public static void setWebViewSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setGeolocationEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
    }

    /**
     * Opens the screen for an item by its appid: 1 article, 3 special topic, 4 video/TV; any other one opens the
     * item's link. The bundle (list + position under "entity") goes along. No network: a toast.
     */
    public static void startNewsDetailActivity(Context context, int appId, Intent intent, Bundle bundle, NewItem item,
                                               boolean anim) {
        if (!AppUtil.isNetworkAvailable(context)) {
            ToastUtils.show(context, context.getString(R.string.nonet));
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        switch (appId) {
            case 1:
                intent.setClass(context, DetailNewsItemGovermentActivity.class);
                intent.putExtra("modeID", appId);
                if (item != null) {
                    intent.putExtra("siteid", item.getSiteid());
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("share_image", item.getThumb());
                }
                break;
            case 3:
                intent.setClass(context, SpecialItemActivity.class);
                intent.putExtra("entity", item);
                intent.putExtra("id_catList", item.getMenuID());
                break;
            case 4:
                TvLivesEntity.TvLiveItem live = new TvLivesEntity.TvLiveItem();
                try {
                    live.setId(Integer.parseInt(item.getContentid()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                live.setName(item.getTitle());
                live.setVideo(item.getUrl());
                // a single video: no programme dates, a 16:9 player
                live.setCurrent_date(-1);
                TvLivesEntity.TvLiveItem.Rate rate = new TvLivesEntity.TvLiveItem.Rate();
                rate.setX(16);
                rate.setY(9);
                live.setRate(rate);
                intent.setClass(context, DetailTvLiveActivity.class);
                intent.putExtra("entity", live);
                break;
            default:
                if (item == null || StringUtils.isEmpty(item.getUrl())) {
                    return;
                }
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl()));
                break;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (anim && context instanceof Activity) {
            AnimationUtil.setAcitiityAnimation((Activity) context, 0);
        }
    }

    /** A slide as a news item (the detail screen pages through both). */
    public static NewItem slideNewItemToNewItem(SlideNewItem slide) {
        NewItem item = new NewItem(slide.getContentid(), slide.getAppid());
        item.setTitle(slide.getTitle());
        item.setUrl(slide.getUrl());
        item.setThumb(slide.getThumb());
        item.setMenuID(slide.getMenuID());
        item.setSiteid(slide.getSiteid());
        return item;
    }
}
