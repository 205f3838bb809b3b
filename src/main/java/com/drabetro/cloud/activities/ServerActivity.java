/*
 * Shows a single menu column on its own page. The MenuEntity passed in the intent sets the title
 * and chooses the page: a "link" type gets a LinkFragment loaded with its url, and any other type
 * gets a NewsContainers bound to the whole entity. The fragment is added once, in afterViewInit.
 * After that, BACK and the title's back icon are handled here, and BACK first walks back through
 * the web history of whichever LinkFragment the page holds.
 */
package com.drabetro.cloud.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.NewsContainers;

/**
 * 一个栏目("MenuEntity")单独成页: "link" 打开网页, 其他("app" 爆料/问政/政务大厅/两微, "stream", 新闻)由栏目容器按类型建页
 */
public class ServerActivity extends BaseFragmentActivity implements LinkFragment.FragmentRefreshListener {
    protected MenuEntity menuEntity;
    private BaseFragment fragment;
    private RelativeLayout titleLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_server;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Null when the starter sent no "MenuEntity" extra, which initView and afterViewInit both
        // check for.
        menuEntity = (MenuEntity) getIntent().getSerializableExtra("MenuEntity");
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = (TextView) findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(menuEntity == null ? "" : menuEntity.getName());
    }

    @Override
    protected void afterViewInit() {
        if (menuEntity == null) {
            // There is nothing to show without a menu, so the page closes before any fragment is
            // created.
            finishActi(this, 1);
            return;
        }
        fragment = createFragment(menuEntity);
        fragment.setChangeViewByLink(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The menu id, turned into a string, is the fragment's tag.
        transaction.add(R.id.server_content, fragment, menuEntity.getMenuid() + "");
        transaction.commit();
        // 问政、政务大厅、两微页有自己的标题栏
        int appid = menuEntity.getAppid();
        if (appid == 10015 || appid == 10002 || appid == 10018) {
            titleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Protected so a subclass can build a different page for the same menu. The result must be a
     * BaseFragment because afterViewInit calls setChangeViewByLink on it.
     */
    protected BaseFragment createFragment(MenuEntity menu) {
        BaseFragment page;
        if ("link".equals(menu.getType())) {
            page = new LinkFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", menu.getUrl());
            page.setArguments(bundle);
        } else {
            page = new NewsContainers();
            page.bindData(menu);
        }
        return page;
    }

    /**
     * Finds the web page to navigate: the fragment itself when it is a LinkFragment, the one a
     * NewsContainers exposes otherwise, or null if neither has one.
     */
    private LinkFragment getLinkFragment() {
        if (fragment instanceof LinkFragment) {
            return (LinkFragment) fragment;
        } else if (fragment instanceof NewsContainers) {
            return ((NewsContainers) fragment).getLinkFragment();
        }
        return null;
    }

    /** the title bar has no web back button here; BACK goes back in the page (onKeyDown) */
    @Override
    public void onFragmentRefresh() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LinkFragment linkFragment = getLinkFragment();
            // Each step is null-checked because a NewsContainers may hold no LinkFragment, and a
            // LinkFragment may not have its WebView yet.
            if (linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
                linkFragment.getWebView().goBack();
            } else {
                finishActi(this, 1);
            }
            // Returning true consumes BACK in both branches, so the framework's own back handling
            // does not run as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tx_indicatorright) {
            finishActi(this, 1);
        }
    }
}
