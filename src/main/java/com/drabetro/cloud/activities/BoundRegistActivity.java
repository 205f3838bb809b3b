/*
 * Registers a cloud account, or when started with a ShareSDK platform name, registers or logs in
 * and binds that third-party account to it. The screen adapts its title, tip and buttons to
 * whether a platform name was given. Submitting checks username and password, reads the platform's
 * stored user id, token, nickname and icon, and sends either a register or a login request through
 * one shared callback. A "success" message hands the returned entity to
 * LoginCloudActivity.saveAccountAndFinish; any other message is shown as a toast.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.SocialLoginEntity;

/**
 * 注册云账号; 带 "platName" 时(第三方账号尚未绑定)注册并绑定, 或登录已有云账号并绑定. 成功返回 RESULT_OK
 */
public class BoundRegistActivity extends BaseActivity {
    private String platName;
    private EditText usernameEdit, passwordEdit;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_bound_regist;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        platName = getIntent().getStringExtra("platName");
    }

    @Override
    protected void initView() {
        RelativeLayout titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = (TextView) findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        backView.setOnClickListener(this);
        TextView centerTitle = (TextView) findView(R.id.tx_indicatorcentra);
        TextView tipView = (TextView) findView(R.id.bound_regist_tip);
        Button submitButton = (Button) findView(R.id.bound_regist_submit);
        Button loginButton = (Button) findView(R.id.bound_regist_login);
        // With no platform there is nothing to bind, so the tip and the login-existing-account
        // button are hidden and only plain registration remains.
        if (StringUtils.isEmpty(platName)) {
            centerTitle.setText(AccountStringUtils.getCloudAccountOther(this, R.string.acti_regist_account));
            submitButton.setText(R.string.acti_regist);
            tipView.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
        } else {
            centerTitle.setText(AccountStringUtils.getCloudAccountOther(this, R.string.regist_and_bound_account));
            submitButton.setText(R.string.acti_regist_and_bound);
            // The tip names the platform by its readable label, for example the localized QQ
            // string for QQ.NAME.
            tipView.setText(getString(R.string.acti_bound_platform, getPlatformLabel(this, platName)));
        }
        usernameEdit = (EditText) findView(R.id.bound_regist_username);
        passwordEdit = (EditText) findView(R.id.bound_regist_password);
        submitButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        progressDialog = DialogUtils.getInstance(this).createProgressDialog(null);
    }

    @Override
    protected void afterViewInit() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            case R.id.bound_regist_submit:
                submit(true);
                break;
            case R.id.bound_regist_login:
                submit(false);
                break;
            default:
                break;
        }
    }

    private void submit(final boolean isRegist) {
        String username = usernameEdit.getText().toString().trim();
        // The password is not trimmed, so spaces around it are kept, while a password made only of
        // blanks still fails the isEmpty check below.
        String password = passwordEdit.getText().toString();
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            showToast(R.string.acti_input_username_password);
            return;
        }
        // These stay null for plain registration, and the request then carries no platform data.
        String platform = null, openid = null, token = null, nickname = null, icon = null;
        if (!StringUtils.isEmpty(platName)) {
            // The platform's local store holds the user id, token, name and icon saved by its
            // earlier authorization.
            Platform plat = ShareSDK.getPlatform(platName);
            platform = getPlatformCode(platName);
            openid = plat.getDb().getUserId();
            token = plat.getDb().getToken();
            nickname = plat.getDb().getUserName();
            icon = plat.getDb().getUserIcon();
        }
        ApiCallbacks.SocialLoginCallback callback = new ApiCallbacks.SocialLoginCallback() {
            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }

            @Override
            public void onSocialLogin(SocialLoginEntity entity) {
                progressDialog.dismiss();
                // The request can return without error and still fail; only the exact message
                // "success" counts as done, and any other message is shown to the user.
                if ("success".equals(entity.getMessage())) {
                    showToast(isRegist ? R.string.acti_regist_success : R.string.acti_bound_success);
                    LoginCloudActivity.saveAccountAndFinish(BoundRegistActivity.this, entity);
                } else {
                    showToast(entity.getMessage());
                }
            }
        };
        progressDialog.show();
        // Registering sends nickname and icon so the new account can take them; logging in sends
        // only the platform, openid and token.
        if (isRegist) {
            AlbumApiManager.getInstance().bindRegist(this, username, password, platform, openid, token, nickname, icon,
                    callback);
        } else {
            AlbumApiManager.getInstance().bindLogin(this, username, password, platform, openid, token, callback);
        }
    }

    /** the server's name of a ShareSDK platform, as LoginActivity sends it */
    static String getPlatformCode(String name) {
        // The match is on ShareSDK's platform NAME constants; a server code is returned only for
        // these three platforms.
        if (SinaWeibo.NAME.equals(name)) {
            return "sina";
        } else if (QQ.NAME.equals(name)) {
            return "qq";
        } else if (Wechat.NAME.equals(name)) {
            return "wechat";
        }
        // An unknown platform gives an empty code rather than null.
        return "";
    }

    static String getPlatformLabel(BaseActivity activity, String name) {
        if (SinaWeibo.NAME.equals(name)) {
            return activity.getString(R.string.share_sinaweibo);
        } else if (QQ.NAME.equals(name)) {
            return activity.getString(R.string.share_qq);
        } else if (Wechat.NAME.equals(name)) {
            return activity.getString(R.string.vw_share_wechat);
        }
        // An unknown platform falls back to its raw ShareSDK name as the label.
        return name;
    }
}
