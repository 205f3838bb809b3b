/*
 * Shows the logged-in account on the "my" tab and routes its four rows to login, my consult,
 * gender editing or the disclaimer. The account is read from the JSON saved under account_info by
 * loadAccount and drawn by showAccount; the pair runs again on reloadData and after a successful
 * login event, and showAccount alone after a gender change. A login started from the consult row
 * carries LoginType.MYCONSULT so the consult screen opens once the login event arrives.
 */
package com.drabetro.cloud.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.ConsultMyItemActivity;
import com.drabetro.cloud.activities.DisclaimerActivity;
import com.drabetro.cloud.activities.EditSexActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

/**
 * 我的:登录的账号、我的咨询、性别、免责声明
 */
public class MyFragment extends BaseFragment {
    /**
     * Request code matched in onActivityResult to pick out the EditSexActivity result.
     */
    private static final int REQUEST_SEX = 701;

    private ImageView accountIcon;
    private TextView accountName, genderText;
    // 未登录时为null
    private AccountEntity account;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The account is loaded before the views exist; drawing it waits until showAccount runs in
        // afterViewInit.
        loadAccount();
    }

    @Override
    protected void initView(View view) {
        accountIcon = findView(R.id.my_account_icon);
        accountName = findView(R.id.my_account_name);
        genderText = findView(R.id.my_gender_value);
        findView(R.id.my_account_layout).setOnClickListener(this);
        findView(R.id.my_consult).setOnClickListener(this);
        findView(R.id.my_gender_layout).setOnClickListener(this);
        findView(R.id.my_disclaimer).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Registered here and unregistered in onDestroy; onEventMainThread receives the
        // LoginAccountEntity events.
        EventBus.getDefault().register(this);
        showAccount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** 每次切到本tab时重新读取账号(可能已在别处登录) */
    @Override
    public void reloadData() {
        super.reloadData();
        // reloadData can run before initView; without views, both steps are skipped.
        if (accountName != null) {
            loadAccount();
            showAccount();
        }
    }

    private void loadAccount() {
        // Reset first so a missing value, a parse failure or an empty memberid all leave the
        // fragment logged out with account null.
        account = null;
        try {
            AccountEntity saved = FastJsonTools.createJsonBean(XmlUtils.getInstance(currentActivity)
                    .getKeyStringValue("account_info", ""), AccountEntity.class);
            if (saved != null && !StringUtils.isEmpty(saved.getMemberid())) {
                account = saved;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAccount() {
        AppImageUtils.setAccountIcon(currentActivity, accountIcon);
        if (account == null) {
            accountName.setText(R.string.my_click_login);
            genderText.setText("");
        } else {
            // The name falls back to the mobile when nickname is empty; gender falls back to the
            // unknown string.
            accountName.setText(StringUtils.isEmpty(account.getNickname()) ? account.getMobile() : account.getNickname());
            genderText.setText(StringUtils.isEmpty(account.getGender()) ? getString(R.string.unknown) : account.getGender());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_account_layout:
                // When already logged in, tapping the account row does nothing.
                if (account == null) {
                    startActivity(new Intent(currentActivity, LoginActivity.class));
                    AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                }
                break;
            case R.id.my_consult:
                if (account == null) {
                    // MYCONSULT tells onEventMainThread to open the consult screen after the login
                    // succeeds.
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.MYCONSULT);
                } else {
                    openMyConsult();
                }
                break;
            case R.id.my_gender_layout:
                if (account == null) {
                    startActivity(new Intent(currentActivity, LoginActivity.class));
                } else {
                    Intent intent = new Intent(currentActivity, EditSexActivity.class);
                    intent.putExtra("accountEntity", account);
                    startActivityForResult(intent, REQUEST_SEX);
                }
                // Runs for both branches, after either the login screen or the gender editor
                // starts.
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                break;
            case R.id.my_disclaimer:
                startActivity(new Intent(currentActivity, DisclaimerActivity.class));
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                break;
        }
    }

    private void openMyConsult() {
        startActivity(new Intent(currentActivity, ConsultMyItemActivity.class));
        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
    }

    /** 选好的性别存入本地账号 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result, missing data or a logged-out state leaves the account untouched.
        if (requestCode == REQUEST_SEX && resultCode == Activity.RESULT_OK && data != null && account != null) {
            account.setGender(data.getStringExtra("sex"));
            try {
                // The whole account is written back under account_info, the key loadAccount and
                // BrokeTabFragment.ensureLoggedIn read, so the new gender survives a reload; a
                // failed save is only printed and the screen still updates.
                XmlUtils.getInstance(currentActivity).saveKey("account_info", FastJsonTools.createJsonString(account));
            } catch (Exception e) {
                e.printStackTrace();
            }
            showAccount();
        }
    }

    /** 登录页关闭后(LoginActivity发出) */
    public void onEventMainThread(LoginAccountEntity event) {
        // A failed login changes nothing on screen.
        if (event.isSuccess) {
            loadAccount();
            showAccount();
            // The account != null check skips the consult screen when the saved account still
            // lacks a memberid.
            if (event.loginType == LoginType.MYCONSULT && account != null) {
                openMyConsult();
            }
        }
    }
}
