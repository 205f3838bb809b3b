/*
 * Lets a logged-in member bind a mobile number after confirming it with an SMS code. The number
 * must pass a local format check before any request. A code request locks the button, and it
 * unlocks on failure or after a one-minute countdown. Submitting sends member id, number and code.
 * On success the result goes to the consult flow as an EventBus event, or to the caller as
 * RESULT_OK with the number, and the screen closes.
 */
package com.drabetro.cloud.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.BoundMobileEntity;

import de.greenrobot.event.EventBus;

/**
 * 绑定手机号: 短信验证码确认后绑定到 "accountEntity". 问政("isFromConsult")发 BoundMobileEntity 事件,
 * 其他调用者得到 RESULT_OK 和 "mobile"
 */
public class BoundMobileActivity extends BaseActivity {
    /**
     * The wait in milliseconds; with 1000 ms ticks this gives a 60-second countdown.
     */
    private static final long CODE_WAIT_MS = 60000;

    private AccountEntity accountEntity;
    private boolean isFromConsult;
    private EditText mobileEdit, codeEdit;
    private Button codeButton;
    private Dialog progressDialog;
    private CountDownTimer codeTimer;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_bound_mobile;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without an account the form still works up to submit, where bound() stops with a login
        // prompt.
        accountEntity = (AccountEntity) getIntent().getSerializableExtra("accountEntity");
        isFromConsult = getIntent().getBooleanExtra("isFromConsult", false);
    }

    @Override
    protected void initView() {
        RelativeLayout titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = (TextView) findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.acti_bound_mobile);
        mobileEdit = (EditText) findView(R.id.bound_mobile_number);
        codeEdit = (EditText) findView(R.id.bound_mobile_code);
        codeButton = (Button) findView(R.id.bound_mobile_getcode);
        codeButton.setOnClickListener(this);
        findView(R.id.bound_mobile_submit).setOnClickListener(this);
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
            case R.id.bound_mobile_getcode:
                sendCode();
                break;
            case R.id.bound_mobile_submit:
                bound();
                break;
            default:
                break;
        }
    }

    private String getMobile() {
        String mobile = mobileEdit.getText().toString().trim();
        // matches() tests the whole string: a "1" followed by exactly ten digits, so "12345678901"
        // passes while a 10-digit number or one starting with 2 fails.
        if (!mobile.matches("1[0-9]{10}")) {
            showToast(R.string.acti_mobile_wrong);
            return null;
        }
        return mobile;
    }

    private void sendCode() {
        String mobile = getMobile();
        if (mobile == null) {
            return;
        }
        // The button is disabled before the request so repeated taps cannot send several codes;
        // only a failure or the timer's end enables it again.
        codeButton.setEnabled(false);
        AlbumApiManager.getInstance().sendBindSms(this, mobile, new ApiCallbacks.BaseResultCallback() {
            @Override
            public void onFailure(String message) {
                codeButton.setEnabled(true);
                showToast(message);
            }

            @Override
            public void onResult(BaseResultEntity entity) {
                showToast(R.string.acti_code_sent);
                startCodeTimer();
            }
        });
    }

    /** the code button waits a minute before a new code can be asked */
    private void startCodeTimer() {
        // A new timer replaces the field each time; onDestroy cancels the latest one.
        codeTimer = new CountDownTimer(CODE_WAIT_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms left shows 59 seconds.
                codeButton.setText(getString(R.string.acti_code_wait, (int) (millisUntilFinished / 1000)));
            }

            @Override
            public void onFinish() {
                codeButton.setText(R.string.acti_get_code);
                codeButton.setEnabled(true);
            }
        };
        codeTimer.start();
    }

    private void bound() {
        // The number is checked again on submit because it may have been edited after the code was
        // sent; final lets the callback use it.
        final String mobile = getMobile();
        if (mobile == null) {
            return;
        }
        String code = codeEdit.getText().toString().trim();
        if (StringUtils.isEmpty(code)) {
            showToast(R.string.acti_code_hint);
            return;
        }
        // This check comes after the form checks, so input errors are reported before the login
        // prompt.
        if (accountEntity == null) {
            showToast(R.string.please_login);
            return;
        }
        // The progress dialog is dismissed on both failure and success, so it never stays open
        // after the request returns.
        progressDialog.show();
        AlbumApiManager.getInstance().bindMobile(this, accountEntity.getMemberid(), mobile, code,
                new ApiCallbacks.BaseResultCallback() {
                    @Override
                    public void onFailure(String message) {
                        progressDialog.dismiss();
                        showToast(message);
                    }

                    @Override
                    public void onResult(BaseResultEntity entity) {
                        progressDialog.dismiss();
                        showToast(R.string.acti_bound_success);
                        // Consult callers get an event instead of an activity result; any other
                        // caller receives the number under the "mobile" extra.
                        if (isFromConsult) {
                            EventBus.getDefault().post(new BoundMobileEntity(true, mobile));
                        } else {
                            Intent data = new Intent();
                            data.putExtra("mobile", mobile);
                            setResult(RESULT_OK, data);
                        }
                        finishActi(BoundMobileActivity.this, 1);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops ticks that would otherwise keep updating the button after the screen is
        // gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }
}
