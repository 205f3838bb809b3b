/*
 * Logs in with a cloud account name (or phone number) and password, and reports success to the
 * caller with RESULT_OK. login checks the fields, shows the shared progress dialog and calls
 * AlbumApiManager.cloudLogin. A reply whose message is "success" goes to saveAccountAndFinish,
 * which QuickBoundLoginActivity also uses. Registration is started for a result with request code
 * 300, and a RESULT_OK from it is passed straight up, so the caller sees the same result whether
 * the user logged in or registered.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.AccountStringUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.SocialLoginEntity;

/**
 * 云账号登录: 账号(或手机号)和密码; 成功后保存账号并返回 RESULT_OK
 */
public class LoginCloudActivity extends BaseActivity {
    private EditText usernameEdit, passwordEdit;
    /**
     * Created once in initView and reused for every attempt; each callback path dismisses it.
     */
    private Dialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_login_cloud;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        RelativeLayout titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = (TextView) findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        backView.setOnClickListener(this);
        TextView centerTitle = (TextView) findView(R.id.tx_indicatorcentra);
        centerTitle.setText(AccountStringUtils.getCloudAccountOther(this, R.string.account_login));
        usernameEdit = (EditText) findView(R.id.login_cloud_username);
        passwordEdit = (EditText) findView(R.id.login_cloud_password);
        findView(R.id.login_cloud_submit).setOnClickListener(this);
        findView(R.id.login_cloud_regist).setOnClickListener(this);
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
            case R.id.login_cloud_submit:
                login();
                break;
            case R.id.login_cloud_regist:
                startActivityForResult(new Intent(this, BoundRegistActivity.class), 300);
                AnimationUtil.setAcitiityAnimation(this, 0);
                break;
            default:
                break;
        }
    }

    private void login() {
        // Only the user name is trimmed; the password is sent exactly as typed, so leading or
        // trailing spaces in it count.
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // If either field is empty, the method stops here before any dialog or network call.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            showToast(R.string.acti_input_username_password);
            return;
        }
        progressDialog.show();
        AlbumApiManager.getInstance().cloudLogin(this, username, password, new ApiCallbacks.SocialLoginCallback() {
            @Override
            public void onFailure(String message) {
                progressDialog.dismiss();
                showToast(message);
            }

            @Override
            public void onSocialLogin(SocialLoginEntity entity) {
                progressDialog.dismiss();
                // Success is decided by the message text, not by reaching onSocialLogin. Any other
                // message, such as a wrong-password reply, is shown as a toast and the screen
                // stays open.
                if ("success".equals(entity.getMessage())) {
                    showToast(R.string.login_success);
                    saveAccountAndFinish(LoginCloudActivity.this, entity);
                } else {
                    showToast(entity.getMessage());
                }
            }
        });
    }

    /** keeps the member as "account_info" and closes the screen with RESULT_OK */
    static void saveAccountAndFinish(BaseActivity activity, SocialLoginEntity entity) {
        // Errors while serializing or saving the member info are printed and swallowed; the result
        // is set and the screen closed either way.
        try {
            XmlUtils.getInstance(activity).saveKey("account_info", FastJsonTools.createJsonString(entity.getInfo()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The result is set before finish() so that the caller's onActivityResult receives
        // RESULT_OK.
        activity.setResult(RESULT_OK);
        activity.finish();
        AnimationUtil.setAcitiityAnimation(activity, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the registration request (300) returning RESULT_OK closes this screen. A cancelled
        // registration comes back here so the user can still log in.
        if (requestCode == 300 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finishActi(this, 1);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishActi just like the title back button and sets no result,
        // so the caller receives the default cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActi(this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
