/*
 * Starts a share of a link (URL, image, title, text) to one social platform through ShareSDK, or
 * opens the one-key share panel when the type code is not recognised. dispatchShare maps the type
 * code to a per-platform method; each one builds that platform's ShareParams and hands it to
 * doShare. doShare fills the shared fields, attaches a listener and starts the share. The listener
 * turns each outcome into a Message for messageHandler, which shows a short status notification
 * through showNotification. showNotification then queues a second Message that removes the
 * notification after the delay.
 */
package com.drabetro.cloud.jssdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.share.onekey.ShareSDKUtils;
import com.mob.tools.utils.R;

import java.util.HashMap;

/**
 * JS share 分享
 */
@SuppressLint("HandlerLeak")
public class ShareHelper {
    /**
     * Host activity, used as the Context for platform lookup, string resource lookup, image
     * copying and the notification service.
     */
    private Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Type codes 1 (Sina Weibo), 6 (QZone), 22 (WeChat), 23 (WeChat Moments) and 24 (QQ) share
     * directly with no chooser; any other code, such as 5, falls to the default branch and opens
     * ShareSDKUtils.showShare instead.
     */
    public void dispatchShare(int shareType, String shareUrl, String shareImg, String shareTitle, String shareContent) {
        switch (shareType) {
            case 1:
                shareToSinaWeibo(shareUrl, shareImg, shareTitle, shareContent);
                break;
            case 6:
                shareToQZone(shareUrl, shareImg, shareTitle, shareContent);
                break;
            case 22:
                shareToWechat(shareUrl, shareImg, shareTitle, shareContent);
                break;
            case 23:
                shareToWechatMoments(shareUrl, shareImg, shareTitle, shareContent);
                break;
            case 24:
                shareToQQ(shareUrl, shareImg, shareTitle, shareContent);
                break;
            default:
                ShareSDKUtils.showShare(activity, true, null, shareContent, shareUrl, shareImg, shareTitle);
                break;
        }
    }

    /**
     * Posts one notification with the app name as title and text as body. If cancelTime is
     * positive, it also schedules its removal that many milliseconds later through messageHandler.
     * Any failure is caught and printed, so a share result never throws from here.
     */
    private void showNotification(long cancelTime, String text) {
        try {
            Context app = activity.getApplicationContext();
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(app);
            NotificationManager nm = (NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // fixed id, so a new notification replaces the previous one
            int id = 165191050;
            // Dismisses any notification still shown from an earlier share result before the new
            // one is posted under the same id.
            nm.cancel(id);

            mBuilder.setSmallIcon(com.cj.yun.dongxihu.R.drawable.ic_launcher);
            mBuilder.setContentTitle(app.getString(com.cj.yun.dongxihu.R.string.app_name));
            mBuilder.setContentText(text);
            // The content intent wraps an empty Intent, so it names no component to open.
            PendingIntent pi = PendingIntent.getActivity(app, 0,
                    new Intent(), 0);
            mBuilder.setContentIntent(pi);

            Notification notification = mBuilder.build();
            // Makes the notification disappear once the user taps it.
            notification.flags = Notification.FLAG_AUTO_CANCEL;

            nm.notify(id, notification);
            // Every call in this class passes 2000, so each result message is removed after two
            // seconds; zero or a negative value leaves it until the user dismisses it.
            if (cancelTime > 0) {
                // what = 2 marks a hide request, and case 2 of messageHandler reads the manager
                // from obj and the id from arg1 to cancel it.
                Message msg = new Message();
                msg.what = 2;
                msg.obj = nm;
                msg.arg1 = id;
                messageHandler.sendMessageDelayed(msg, cancelTime);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Built with the no-argument Handler constructor while the ShareHelper is being constructed,
     * so it runs on that thread's Looper. Platform callbacks therefore reach the notification code
     * on that thread, whatever thread they arrive on. what = 1 carries a share outcome and what =
     * 2 a hide request.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            Object res = msg.obj;
            switch (msg.what) {
                // arg1 gives the outcome set in doShare's listener: 1 is complete, 2 is error (obj
                // holds the Throwable) and 3 is cancel; arg2 holds the platform action and is not
                // read here.
                case 1: { // 成功、失败和取消
                    switch (msg.arg1) {
                        case 1:
                            // Resources are looked up by name at run time; a notification is
                            // posted only when the id is positive, so a missing string shows
                            // nothing.
                            int completedRes = R.getStringRes(activity, "share_completed");
                            if (completedRes > 0) {
                                showNotification(2000, activity.getString(completedRes));
                            }
                            break;
                        case 2:
                            // Errors are told apart by the simple class name of the Throwable. For
                            // example, a WechatClientNotExistException selects the
                            // wechat_client_inavailable text, and any name not listed falls to the
                            // generic share_failed text.
                            String expName = res.getClass().getSimpleName();
                            if ("WechatClientNotExistException".equals(expName)
                                    || "WechatTimelineNotSupportedException".equals(expName)
                                    || "WechatFavoriteNotSupportedException".equals(expName)) {
                                int wechatRes = R.getStringRes(activity, "wechat_client_inavailable");
                                if (wechatRes > 0) {
                                    showNotification(2000, activity.getString(wechatRes));
                                }
                            } else if ("GooglePlusClientNotExistException".equals(expName)) {
                                int googlePlusRes = R.getStringRes(activity, "google_plus_client_inavailable");
                                if (googlePlusRes > 0) {
                                    showNotification(2000, activity.getString(googlePlusRes));
                                }
                            } else if ("QQClientNotExistException".equals(expName)) {
                                int qqRes = R.getStringRes(activity, "qq_client_inavailable");
                                if (qqRes > 0) {
                                    showNotification(2000, activity.getString(qqRes));
                                }
                            } else if ("YixinClientNotExistException".equals(expName)
                                    || "YixinTimelineNotSupportedException".equals(expName)) {
                                int yixinRes = R.getStringRes(activity, "yixin_client_inavailable");
                                if (yixinRes > 0) {
                                    showNotification(2000, activity.getString(yixinRes));
                                }
                            } else if ("KakaoTalkClientNotExistException".equals(expName)) {
                                int kakaoTalkRes = R.getStringRes(activity, "kakaotalk_client_inavailable");
                                if (kakaoTalkRes > 0) {
                                    showNotification(2000, activity.getString(kakaoTalkRes));
                                }
                            } else if ("KakaoStoryClientNotExistException".equals(expName)) {
                                int kakaoStoryRes = R.getStringRes(activity, "kakaostory_client_inavailable");
                                if (kakaoStoryRes > 0) {
                                    showNotification(2000, activity.getString(kakaoStoryRes));
                                }
                            } else if ("WhatsAppClientNotExistException".equals(expName)) {
                                int whatsAppRes = R.getStringRes(activity, "whatsapp_client_inavailable");
                                if (whatsAppRes > 0) {
                                    showNotification(2000, activity.getString(whatsAppRes));
                                }
                            } else {
                                int failedRes = R.getStringRes(activity, "share_failed");
                                if (failedRes > 0) {
                                    showNotification(2000, activity.getString(failedRes));
                                }
                            }
                            break;
                        case 3:
                            int canceledRes = R.getStringRes(activity, "share_canceled");
                            if (canceledRes > 0) {
                                showNotification(2000, activity.getString(canceledRes));
                            }
                            break;
                    }
                }
                break;
                case 2: { // 隐藏Notification
                    // Hide request queued by showNotification: obj is the manager and arg1 the
                    // notification id.
                    NotificationManager nm = (NotificationManager) msg.obj;
                    if (nm != null) {
                        nm.cancel(msg.arg1);
                    }
                }
                break;
            }
        }

    };

    private void doShare(Platform platform, Platform.ShareParams sp, String shareUrl, String shareImg, String shareTitle, String shareContent) {
        sp.setTitle(shareTitle);
        sp.setText(shareContent);
        sp.setTitleUrl(shareUrl); // 标题的超链接
        if (TextUtils.isEmpty(shareImg)) {
            sp.setImagePath(ShareSDKUtils.copyImage2Data(com.cj.yun.dongxihu.R.drawable.ic_launcher, activity)); // 分享图片
        } else if (shareImg.contains("http://") || shareImg.contains("https://")) {
            sp.setImageUrl(shareImg); // 分享网络图片
        } else {
            sp.setImagePath(ShareSDKUtils.copyImage2Data(com.cj.yun.dongxihu.R.drawable.ic_launcher, activity));
        }
        // After the branch above, the image URL is set to shareImg on every path.
        sp.setImageUrl(shareImg);
        sp.setUrl(shareUrl);
        // Each callback only packs its outcome into a what = 1 Message; showing the result is left
        // to messageHandler.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                throwable.printStackTrace();
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 2;
                msg.arg2 = action;
                msg.obj = throwable;
                messageHandler.sendMessage(msg);
                ShareSDK.logDemoEvent(4, platform);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
                // 分享成功
                ActivityUtils.getIntegarl(activity, "SYS_SHARE");
                // Success message: arg1 = 1, with the platform in obj.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 1;
                msg.arg2 = action;
                msg.obj = platform;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onCancel(Platform platform, int action) {
                // Cancel message: arg1 = 3, with the platform in obj.
                Message msg = new Message();
                msg.what = 1;
                msg.arg1 = 3;
                msg.arg2 = action;
                msg.obj = platform;
                messageHandler.sendMessage(msg);
            }
        });
        // 执行图文分享
        platform.share(sp);
    }

    /**
     * 分享微信
     */
    private void shareToWechat(String shareUrl, String shareImg, String shareTitle, String shareContent) {
        Platform wechat = ShareSDK.getPlatform(activity,
                Wechat.NAME);
        Wechat.ShareParams shareParams = new Wechat.ShareParams();
        // Webpage share type, so the URL set in doShare becomes the link the WeChat card opens.
        shareParams.setShareType(Platform.SHARE_WEBPAGE);
        doShare(wechat, shareParams, shareUrl, shareImg, shareTitle, shareContent);
    }

    /**
     * 分享朋友圈
     */
    private void shareToWechatMoments(String shareUrl, String shareImg, String shareTitle, String shareContent) {
        // 设置您要分享到的微信平台
        Platform wechatMoments = ShareSDK.getPlatform(
                activity, WechatMoments.NAME);
        WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
        // Same webpage share type as the WeChat chat share, for the Moments timeline.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        doShare(wechatMoments, sp, shareUrl, shareImg, shareTitle, shareContent);
    }

    /**
     * 分享QQ
     */
    private void shareToQQ(String shareUrl, String shareImg, String shareTitle, String shareContent) {
        Platform platform = ShareSDK.getPlatform(activity, QQ.NAME);
        QQ.ShareParams sp = new QQ.ShareParams();
        // No share type is set for QQ, so only the fields filled in doShare are sent.
        doShare(platform, sp, shareUrl, shareImg, shareTitle, shareContent);
    }

    /**
     * 分享qq空间
     */
    private void shareToQZone(String shareUrl, String shareImg, String shareTitle, String shareContent) {
        Platform platform = ShareSDK.getPlatform(activity, QZone.NAME);
        QZone.ShareParams sp = new QZone.ShareParams();
        // Like QQ, QZone gets only the common fields from doShare.
        doShare(platform, sp, shareUrl, shareImg, shareTitle, shareContent);
    }

    /**
     * 分享新浪微博
     */
    private void shareToSinaWeibo(String shareUrl, String shareImg, String shareTitle, String shareContent) {
        Platform platform = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // Weibo also relies only on the common fields from doShare.
        doShare(platform, sp, shareUrl, shareImg, shareTitle, shareContent);
    }

}
