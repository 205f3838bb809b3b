/*
 * Collects share content through setters, then either shares straight to one platform or lets the
 * user pick from a fixed list of five in a dialog. share() copies the content into ShareSDK
 * params, lets an optional callback change them, and starts the share. The platform's complete,
 * error or cancel result is shown as a short-lived notification.
 */
package com.drabetro.share.onekey;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cj.yun.dongxihu.R;

import java.util.HashMap;

/**
 * 一键分享面板
 * 列出可分享的平台,把设置的内容分享到选中的平台(静默且指定了平台时直接分享),结果显示在通知栏
 */
public class OnekeyShare {
    /**
     * Parallel to PLATFORM_NAMES: the dialog lists names in this order and maps the picked index
     * back to a platform here, so both arrays must keep the same length and order.
     */
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
    private static final int[] PLATFORM_NAMES = {R.string.share_wechat, R.string.share_wechat_moments, R.string.share_qq,
            R.string.share_qzone, R.string.share_sinaweibo};
    /**
     * Every result uses this one id, so each new notification replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 165191051;

    private int notificationIcon;
    private String notificationTitle;
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String imagePath;
    private String url;
    private boolean silent;
    private String platform;
    private ShareContentCustomizeCallback customizeCallback;

    public void setNotification(int icon, String title) {
        notificationIcon = icon;
        notificationTitle = title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    // 评论、网站和位置:这些平台的分享参数不带它们,不必保存
    public void setComment(String comment) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setVenueName(String venueName) {
    }

    public void setVenueDescription(String venueDescription) {
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        customizeCallback = callback;
    }

    /**
     * The dialog is skipped only when silent is set and a platform is named; silent without a
     * platform still shows the list. The dialog's title is the share title.
     */
    public void show(final Context context) {
        if (silent && platform != null) {
            share(context, platform);
            return;
        }
        String[] names = new String[PLATFORMS.length];
        for (int i = 0; i < PLATFORMS.length; i++) {
            names[i] = context.getString(PLATFORM_NAMES[i]);
        }
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        share(context, PLATFORMS[which]);
                    }
                })
                .show();
    }

    private void share(final Context context, String name) {
        Platform target = ShareSDK.getPlatform(context, name);
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setTitleUrl(titleUrl);
        sp.setText(text);
        // A non-empty image URL wins; otherwise the local path is used, which may be null.
        if (imageUrl != null && imageUrl.length() > 0) {
            sp.setImageUrl(imageUrl);
        } else {
            sp.setImagePath(imagePath);
        }
        sp.setUrl(url);
        // Every share goes out as a web page unless the callback below changes it.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        // The callback runs after all defaults are set, so its edits override them for the chosen
        // platform.
        if (customizeCallback != null) {
            customizeCallback.onShare(target, sp);
        }
        // The listener keeps only the application context, not the context passed in, which may be
        // an activity.
        final Context app = context.getApplicationContext();
        target.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                notifyResult(app, R.string.share_completed);
            }

            @Override
            public void onError(Platform platform, int action, Throwable t) {
                notifyResult(app, R.string.share_failed);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                notifyResult(app, R.string.share_canceled);
            }
        });
        target.share(sp);
    }

    /** 在通知栏显示分享结果,2秒后收起 */
    private void notifyResult(final Context app, int textRes) {
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new NotificationCompat.Builder(app)
                .setSmallIcon(notificationIcon)
                .setContentTitle(notificationTitle)
                .setContentText(app.getString(textRes))
                .build();
        // This assignment replaces any flags the builder set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        nm.notify(NOTIFICATION_ID, notification);
        // A Handler on the main looper works from any calling thread. The cancel goes by id, not
        // by this notification: if results arrive at 0 s and 1.5 s, the first cancel fires at 2 s
        // and removes the second after only 0.5 s.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                nm.cancel(NOTIFICATION_ID);
            }
        }, 2000);
    }
}
