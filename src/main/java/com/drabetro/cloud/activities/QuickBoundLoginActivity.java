/*
 * Binds a third-party login that ShareSDK has already authorised under "platName" to the member in
 * "accountEntity", then stores the member and returns RESULT_OK. initView fills the prompt with
 * the platform label and the member's nickname. bound reads the platform's stored user id and
 * token and sends them, together with the member id and platform code, to
 * AlbumApiManager.bindQuick. A reply whose message is "success" is handed to
 * LoginCloudActivity.saveAccountAndFinish, the same finish path as a normal cloud login.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;

/**
 * 快速登录后绑定第三方账号: "platName" 授权的账号绑定到 "accountEntity"; 成功返回 RESULT_OK
 */
public class QuickBoundLoginActivity extends BaseActivity {
    private AccountEntity accountEntity;
    private String platName;
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_quick_bound;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        platName = getIntent().getStringExtra("platName");
    }

    @Override
    protected void initView() {
        RelativeLayout titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = (TextView) findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.acti_quick_bound_title);
        TextView textView = (TextView) findView(R.id.quick_bound_text);
        // A missing account gives an empty nickname here, and bound later refuses to run.
        textView.setText(getString(R.string.acti_quick_bound_text, BoundRegistActivity.getPlatformLabel(this, platName),
                accountEntity == null ? "" : accountEntity.getNickname()));
        findView(R.id.quick_bound_submit).setOnClickListener(this);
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
            case R.id.quick_bound_submit:
                bound();
                break;
            default:
                break;
        }
    }

    private void bound() {
        // Without a member there is nothing to bind to, so the user is asked to log in and no
        // request is made.
        if (accountEntity == null) {
            showToast(R.string.please_login);
            return;
        }
        // The user id and token come from the platform's local authorisation record, so the
        // third-party authorisation has to be finished before this screen is used.
        Platform plat = ShareSDK.getPlatform(platName);
        progressDialog.show();
        AlbumApiManager.getInstance().bindQuick(this, accountEntity.getMemberid(),
                BoundRegistActivity.getPlatformCode(platName), plat.getDb().getUserId(), plat.getDb().getToken(),
                new ApiCallbacks.SocialLoginCallback() {
                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        showToast(message);
                    }

                    @Override
                    public void onSocialLogin(SocialLoginEntity entity) {
                        progressDialog.dismiss();
                        // As in the cloud login, only the message "success" counts. Any other
                        // reply is shown as a toast and the screen stays open for another try.
                        if ("success".equals(entity.getMessage())) {
                            showToast(R.string.acti_bound_success);
                            LoginCloudActivity.saveAccountAndFinish(QuickBoundLoginActivity.this, entity);
                        } else {
                            showToast(entity.getMessage());
                        }
                    }
                });
    }
}
