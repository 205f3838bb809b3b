/*
 * Hosts either a WeiboFragment or a WechatFragment for the account id passed in the "id" extra.
 * The "type" extra picks which one: 0 gives Weibo and any other value WeChat. A themed title bar
 * shows the "title" extra. Unlike the other screens it extends FragmentActivity directly and does
 * all setup in onCreate. The fragment transaction is built first and committed only after the
 * stored account check.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.fragments.WechatFragment;
import com.drabetro.cloud.fragments.WeiboFragment;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

public class WeiboPublicIDActivity extends FragmentActivity implements View.OnClickListener {

    private TextView titleText, backButton;
    private Intent intent;
    private String publicId;
    private RelativeLayout tabLayout;
    /**
     * Read from the "account_info" preference in onCreate; it only decides whether the fragment
     * transaction is committed.
     */
    AccountEntity account = null;
    private int type;

    @SuppressLint("Recycle")
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.weibo_public);
        type = getIntent().getIntExtra("type", 0);
        tabLayout = (RelativeLayout) findViewById(R.id.invite_tab_layout);
        tabLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));

        titleText = (TextView) findViewById(R.id.title_id);
        titleText.setText(getIntent().getStringExtra("title"));
        backButton = (TextView) findViewById(R.id.tx_indicat);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_44, R.color.color_ffffff);
        backButton.setOnClickListener(this);
        intent = getIntent();
        publicId = intent.getStringExtra("id");


        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();

        // type 0 sets the id on a WeiboFragment; any other value sets it on a WechatFragment.
        // Either one replaces whatever is in fragment_ly.
        if (type == 0) {
            WeiboFragment weibofragment = new WeiboFragment();
            weibofragment.setWeiboId(publicId);
            tx.replace(R.id.fragment_ly, weibofragment);
        } else {
            WechatFragment wechatfragment = new WechatFragment();
            wechatfragment.setWeChatId(publicId);
            tx.replace(R.id.fragment_ly, wechatfragment);
        }

        // Only a parsed null account or an empty member id returns early and leaves the container
        // empty. If parsing throws, the exception is printed and the code still reaches the
        // commit.
        try {
            account = FastJsonTools.createJsonBean(XmlUtils.getInstance(this).getKeyStringValue("account_info", ""), AccountEntity.class);
            // The fragment is only committed for a logged-in member
            if (account == null) {
                return;
            }
            if (StringUtils.isEmpty(account.getMemberid())) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tx.commit();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.tx_indicat:
                finish();
                break;
        }
    }
}
