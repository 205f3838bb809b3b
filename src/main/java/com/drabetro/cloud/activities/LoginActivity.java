/*
 * Login screen that signs the user in through a third-party social platform or hands off to the
 * cloud-account login screen. Platform icons appear only for app keys that have an app id in the
 * splash configuration. A tapped icon either reuses a stored authorization or starts ShareSDK
 * authorization. ShareSDK callbacks post numbered messages to a Handler: 2 means cancel, 3 means
 * error, 4 means complete and 5 means the client app is missing. Code 4 sends the platform user
 * data to the server, which either accepts it or requires binding or registration on a child
 * screen. Each successful path ends in finishAfterLogin, whose result depends on the
 * isFromQuickLogin and loginType intent extras.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.listener.LoginType;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.tencent.map.geolocation.TencentLocation;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 登录
 */
@SuppressLint("SimpleDateFormat")
public class LoginActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener {
    private RelativeLayout titleLayout;
    private TextView backView, centerTitle;
    private Button quickLoginButton;
    private ImageView loginIcon;
    private LinearLayout thirdLoginLayout, thirdLoginShowLayout;
    private ImageView wechatIcon, qqIcon, sinaWeiboIcon;
    private Button cloudAccountButton;
    /**
     * Shared progress dialog, shown when authorization or the server login starts and closed by
     * dismissProgress in every result path.
     */
    private Dialog progressDialog;
    private View spaceOne, spaceTwo;
    /**
     * Created in afterViewInit; startPlatformLogin and the ShareSDK callbacks depend on it, so
     * they must not run before afterViewInit.
     */
    private Handler handler;
    private Context context;
    /**
     * Decides whether the third-party login rows are visible or only INVISIBLE, so the layout
     * keeps their space either way.
     */
    private boolean canComment;
    /**
     * Read from the intent and possibly null; a null value matches no case in onKeyDown or
     * finishAfterLogin, so those fall through to the default type 1.
     */
    private LoginType loginType;
    private boolean isFromQuickLogin = false;//是否从快速登录页面跳转过来
    /**
     * Set only when the screen is opened from quick login; it is forwarded only to
     * QuickBoundLoginActivity, whose path also requires isFromQuickLogin.
     */
    private AccountEntity accountEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        context = this;
        isFromQuickLogin = getIntent().getBooleanExtra("isFromQuickLogin", false);
        loginType = (LoginType) getIntent().getSerializableExtra("LoginType");
        canComment = ActivityUtils.isCanComment(this);
        if (isFromQuickLogin) {
            accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        }
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        centerTitle = (TextView) findView(R.id.tx_indicatorcentra);
        // The title and the cloud-account button text both come from
        // AccountStringUtils.getCloudAccountOther with a string resource, not straight from
        // resources.
        centerTitle.setText(AccountStringUtils.getCloudAccountOther(context, R.string.regist_and_bound_account));
        findView(R.id.title_icon).setVisibility(View.GONE);

        quickLoginButton = (Button) findView(R.id.login_quick);
        quickLoginButton.setOnClickListener(this);
        if (isFromQuickLogin) {
            quickLoginButton.setVisibility(View.VISIBLE);
        } else {
            quickLoginButton.setVisibility(View.GONE);
        }
        loginIcon = (ImageView) findView(R.id.login_icon);
        AppImageUtils.setAccountIcon(context, loginIcon);
        thirdLoginLayout = (LinearLayout) findView(R.id.ll_thirdlogin);
        thirdLoginShowLayout = (LinearLayout) findView(R.id.ll_thirdlogin_show);
        if (canComment) {
            thirdLoginLayout.setVisibility(View.VISIBLE);
            thirdLoginShowLayout.setVisibility(View.VISIBLE);
        } else {
            thirdLoginLayout.setVisibility(View.INVISIBLE);
            thirdLoginShowLayout.setVisibility(View.INVISIBLE);
        }
        qqIcon = (ImageView) findView(R.id.login_qq);
        wechatIcon = (ImageView) findView(R.id.login_wechat);
        sinaWeiboIcon = (ImageView) findView(R.id.login_sinaweibo);
        wechatIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        sinaWeiboIcon.setOnClickListener(this);
        cloudAccountButton = (Button) findView(R.id.login_cloudaccount);
        cloudAccountButton.setText(AccountStringUtils.getCloudAccountOther(context, R.string.account_login));
        cloudAccountButton.setOnClickListener(this);
        spaceOne = findView(R.id.login_space_one);
        spaceTwo = findView(R.id.login_space_two);
        // The dialog is cancelable and closes on an outside touch, so the user can dismiss it
        // while authorization or the server call is still running.
        progressDialog = DialogUtils.getInstance(context).createProgressDialog(null);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void afterViewInit() {
        handler = new Handler(this);

        // Every platform icon and both spacers start hidden; the loop below shows only the
        // platforms that are configured.
        qqIcon.setVisibility(View.GONE);
        wechatIcon.setVisibility(View.GONE);
        sinaWeiboIcon.setVisibility(View.GONE);
        spaceOne.setVisibility(View.GONE);
        spaceTwo.setVisibility(View.GONE);
        int showCount = 0;
        SplashStartEntity splashEntity = AppData.getInstance()
                .getSplashStartEntity(LoginActivity.this);
        // Both the entity and its app key list must be non-null; when either is missing, no
        // platform icon is shown.
        if (null != splashEntity && null != splashEntity.getConfig().getAppkey()) {
            List<SplashStartEntity.Config.Appkey> appkeyEntities = splashEntity.getConfig().getAppkey();
            for (int i = 0; i < appkeyEntities.size(); i++) {
                SplashStartEntity.Config.Appkey entity = appkeyEntities.get(i);
                // An entry counts only if its app id is non-empty. Names other than the three
                // matched below are ignored, so a repeated name could increase showCount twice.
                if (null != entity && !StringUtils.isEmpty(entity.getAppid())) {
                    String key = entity.getName();

                    if ("SinaWeibo".equals(key)) {
                        showCount++;
                        sinaWeiboIcon.setVisibility(View.VISIBLE);
                    } else if ("WeixiSession".equals(key)) {
                        showCount++;
                        wechatIcon.setVisibility(View.VISIBLE);
                    } else if ("QQ".equals(key)) {
                        showCount++;
                        qqIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Spacers sit between visible icons: one icon needs none, two need spaceOne, and three
        // need both. For example, if only the first and third names are configured, showCount is 2
        // and only spaceOne appears.
        if (showCount == 2) {
            spaceOne.setVisibility(View.VISIBLE);
        } else if (showCount == 3) {
            spaceOne.setVisibility(View.VISIBLE);
            spaceTwo.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A JSSDK login that did not come from quick login posts a failed LoginAccountEntity,
            // so EventBus subscribers learn that no login took place. The back arrow in onClick
            // does the same.
            if (loginType == LoginType.JSSDK && !isFromQuickLogin) {
                EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
            }
            finishActi(this, 1);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_cloudaccount:
                Intent cloudIntent = new Intent(this, LoginCloudActivity.class);
                // Request code 300 is also used by the bound/register screen in loginToServer, so
                // onActivityResult handles a RESULT_OK from either screen by finishing the login.
                startActivityForResult(cloudIntent, 300);
                AnimationUtil.setAcitiityAnimation(LoginActivity.this,
                        0);
                break;
            case R.id.login_qq:
                Platform qzone = ShareSDK.getPlatform(QQ.NAME);
                startPlatformLogin(qzone);
                break;
            case R.id.login_sinaweibo:
                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                startPlatformLogin(sinaWeibo);
                break;
            case R.id.login_wechat:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                startPlatformLogin(wechat);
                break;
            case R.id.login_quick:
                // The quick-login button just closes this screen with type 1, without setting a
                // result or posting an event.
                finishActi(this, 1);
                break;
            case R.id.tx_indicatorright:
                if (loginType == LoginType.JSSDK && !isFromQuickLogin) {
                    EventBus.getDefault().post(new LoginAccountEntity(loginType, false));
                }
                finishActi(this, 1);
                break;
            default:
                break;
        }
    }

    private void startPlatformLogin(Platform plat) {
        // The dialog is shown before the null check, so a null platform must close it again
        // immediately.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (plat == null) {
            dismissProgress();
        } else {
            // 已经验证
            if (plat.isValid()) {
                String platformName = plat.getName();
                if (platformName != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    msg.obj = platformName;
                    handler.sendMessage(msg);
                    return;
                }
            }
            // The listener must be set before showUser, which starts authorization and fetches the
            // user profile. Its result arrives later in onComplete, onError or onCancel.
            plat.setPlatformActionListener(this);
            plat.SSOSetting(false);
            plat.showUser(null);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // The result map is not read; loginToServer later reads the user data from the platform's
        // local store by name.
        Message msg = new Message();
        msg.what = 4;
        msg.obj = platform.getName();
        handler.sendMessage(msg);
    }

    private void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        // 移除授权
        platform.removeAccount(true);
        String exceptionName = t.getClass().getSimpleName();
        // The exception is matched by simple class name. The three client-side exceptions give
        // message 5, which shows the missing-client toast; any other failure gives the generic
        // error message 3.
        if ("WechatClientNotExistException".equals(exceptionName)
                || "WechatTimelineNotSupportedException".equals(exceptionName)
                || "WechatFavoriteNotSupportedException".equals(exceptionName)) {
            this.handler.sendEmptyMessage(5);
        } else {
            this.handler.sendEmptyMessage(3);
        }
        t.printStackTrace();

    }

    @Override
    public void onCancel(Platform platform, int action) {
        // 移除授权
        platform.removeAccount(true);
        handler.sendEmptyMessage(2);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The dialog is closed for every message. For code 4, loginToServer reopens it right away
        // for the server request.
        dismissProgress();
        switch (msg.what) {
            case 2:
                showToast(R.string.auth_cancel);
                break;
            case 3:
                showToast(R.string.auth_error);
                break;
            case 4:
                showToast(R.string.auth_complete);
                loginToServer((String) msg.obj);
                break;
            case 5:
                showToast(R.string.nowechat_client);
                break;
        }
        // Returning false lets the Handler also run its own handleMessage after this callback.
        return false;
    }

    /**
     * Maps a ShareSDK platform name to the code sent to the server. Any other name yields an empty
     * string, for example a platform outside these three.
     */
    private String getPlatformCode(String name) {
        String ret = "";
        if (name.equals(SinaWeibo.NAME)) {
            ret = "sina";
        } else if (name.equals(QQ.NAME)) {
            ret = "qq";
        } else if (name.equals(Wechat.NAME)) {
            ret = "wechat";
        }
        return ret;
    }

    /**
     * 登录到服务器
     */
    private void loginToServer(final String name) {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Data is read from the platform's local store, which ShareSDK fills during authorization,
        // so this only works after a valid authorization.
        Platform platform = ShareSDK.getPlatform(name);
        String nikename = platform.getDb().getUserName();
        String openid = platform.getDb().getUserId();
        String access_token = platform.getDb().getToken();
        String gender;
        // A null gender gives the unknown label, "m" gives the man label, and any other non-null
        // value gives the woman label.
        if (platform.getDb().getUserGender() == null) {
            gender = getString(R.string.unknown);
        } else {
            if (platform.getDb().getUserGender().equals("m")) {
                gender = getString(R.string.man);
            } else {
                gender = getString(R.string.woman);
            }
        }
        String figureurl = platform.getDb().getUserIcon();
        TencentLocation location = LocationUtils.getInstance().getLocation();
        // With a location, the city and district strings are joined with no separator; without
        // one, the address is an empty string.
        String address = (null == location ? "" : location.getCity() + location.getDistrict());
        String refresh_token = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The expiry time is taken as epoch milliseconds and formatted as local time. For example,
        // an expiry of 0 formats as 1970-01-01 at the device's time zone offset.
        String expires_in = sdf.format(new Date(platform.getDb().getExpiresTime()));
        AlbumApiManager.getInstance()
                .socialLogin(LoginActivity.this, getPlatformCode(name), nikename, openid,
                        access_token, gender, figureurl, address, refresh_token, expires_in,
                        new ApiCallbacks.SocialLoginCallback() {
                            @Override
                            public void onFailure(String errorSr) {
                                dismissProgress();
                                showToast(errorSr);
                            }

                            @Override
                            public void onSocialLogin(SocialLoginEntity entity) {
                                dismissProgress();
                                // Only the exact message "success" counts as logged in. Any other
                                // message means the social account must first be bound or
                                // registered.
                                if ("success".equals(entity.getMessage())) {
                                    showToast(R.string.login_success);
                                    // If saving the account info throws, the error is only logged
                                    // and the login still finishes.
                                    try {
                                        XmlUtils.getInstance(LoginActivity.this)
                                                .saveKey("account_info",
                                                        FastJsonTools.createJsonString(
                                                                entity.getInfo()));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    finishAfterLogin();
                                } else {
                                    Intent boundRegistIntent = new Intent();
                                    //判断时候时候快速登录页面过来的
                                    if (isFromQuickLogin) {
                                        boundRegistIntent
                                                .setClass(LoginActivity.this, QuickBoundLoginActivity.class);
                                        boundRegistIntent.putExtra("accountEntity", accountEntity);
                                    } else {
                                        boundRegistIntent.setClass(LoginActivity.this, BoundRegistActivity.class);
                                    }
                                    boundRegistIntent.putExtra("platName", name);
                                    startActivityForResult(boundRegistIntent,
                                            300);
                                    AnimationUtil.setAcitiityAnimation(LoginActivity.this,
                                            0);
                                }
                            }
                        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 300 finishes the login; cancelled child screens leave
        // this screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 300:
                    finishAfterLogin();
                    break;
            }
        }
    }

    private void finishAfterLogin() {
//       当前不是从快速登录页面跳转过来的
        if (!isFromQuickLogin) {
            int type = 1;
            if (loginType == LoginType.MYCOMMENT || loginType == LoginType.ADDNEWSBROKE
                    || loginType == LoginType.ADDCONSULT || loginType == LoginType.MYBUDING
                    || loginType == LoginType.MYEXCHANGE || loginType == LoginType.GOODDETAIL) {
                type = 0;
            }
            finishActi(this, type);
            EventBus.getDefault().post(new LoginAccountEntity(loginType, true));
        } else {
            setResult(RESULT_OK);
            finishActi(this, 1);
        }
    }
}
