/*
 * Shows one WeChat article inside an X5 web view. initData warms up the Tencent X5 engine, then
 * requests the content for the "contentid" extra, and on success loads the returned HTML into the
 * web view as a string. afterViewInit sets up the web view and a client that keeps link navigation
 * inside it and toggles the progress bar. The back key and the title bar's back button both step
 * back through web history first, and close the activity through finishActi only when there is
 * nothing left to go back to.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.utils.X5WebView;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class WeiChatActivity extends BaseActivity {

    Intent intent;
    private TextView backButton;
    private TextView titleText;
    private X5WebView webView;
    private ProgressBar progressBar;
    private RelativeLayout titleLayout;

    /**
     * 键盘监听
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both branches return true, so the system does not also run its own back handling after
        // the web view has gone back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //如果webview能后退，则后退，否则关闭页面
            if (webView.canGoBack()) {
                webView.goBack(); //后退
            } else {
                finishActi(WeiChatActivity.this, 1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same rule as onKeyDown: go back through web history first, and close only once it is
            // empty.
            case R.id.tx_indicatorright:
                if (webView.canGoBack()) {
                    webView.goBack(); //后退
                } else {
                    finishActi(this, 1);
                }

                break;
            default:
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_privacy_twowei;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        QbSdk.preInit(this);
        QbSdk.allowThirdAppDownload(true);
        X5WebView.setSmallWebViewEnabled(true);

        intent = getIntent();

        // A missing extra gives 0, which is still sent to requestInviteContent.
        int contentid = intent.getIntExtra("contentid", 0);
        AlbumApiManager.getInstance().requestInviteContent(this, contentid, new ApiCallbacks.UpdateInviteSettingCallback() {

            @Override
            public void onFailure(String errorSr) {
                System.out.println("失败");
            }


            @Override
            public void onInviteSetting(InviteSettingEntity item) {
                System.out.println("成功");
                // With a null base URL the HTML is loaded as an in-memory UTF-8 string, so links
                // and resources in it must be absolute to load.
                webView.loadDataWithBaseURL(null, item.getContent(), "text/html", "UTF-8", null);
            }
        });
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText("微信");
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        webView = (X5WebView) findView(R.id.privacy_webview);
        progressBar = (ProgressBar) findView(R.id.privacy_loading_progress);
    }

    @Override
    protected void afterViewInit() {

        // The argument is a percentage, so the page first renders at 110% scale.
        webView.setInitialScale(110);

        // Passing true clears the disk cache files as well as the in-memory cache.
        webView.clearCache(true);

        WebSettings webSetting = webView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setGeolocationEnabled(true);
        // Long.MAX_VALUE means this setting puts no limit on the application cache size.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // The cache, database and geolocation directories are private app directories, each
        // created from the activity that AppManager reports as current.
        webSetting.setAppCachePath(AppManager.getAppManager().currentActivity().getDir("appcache", 0).getPath());   // 设置应用缓存目录
        webSetting.setDatabasePath(AppManager.getAppManager().currentActivity().getDir("databases", 0).getPath());
        webSetting.setGeolocationDatabasePath(AppManager.getAppManager().currentActivity().getDir("geolocation", 0).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every link in this same view and returns true, so no external browser is
                // launched.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String s) {
                super.onPageFinished(view, s);
                // Turns on automatic image loading once the page has finished if it was off, so
                // images then show.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                progressBar.setVisibility(View.GONE);
            }

        });

    }

    @Override
    protected void onDestroy() {
        webView.reload();
        super.onDestroy();
    }


}
