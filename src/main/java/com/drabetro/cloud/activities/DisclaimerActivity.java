/*
 * Shows the disclaimer: a themed title bar with a back button and a WebView that loads a fixed
 * page. initView wires the title bar, and afterViewInit configures the WebView and starts the
 * load. Tapping the back button finishes the activity through onClick.
 */
package com.drabetro.cloud.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * 免责声明
 *
 */
public class DisclaimerActivity extends BaseActivity {

    private RelativeLayout titleLayout;
    private TextView backButton;
    private TextView titleText;
    private WebView webView;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_disclaimer;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(com.drabetro.cloud.base.ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.disclaimer);
        webView = (WebView) findView(R.id.disclaimer_webview);
    }

    @Override
    protected void afterViewInit() {
        webView.setInitialScale(110);
        // Clearing the cache with true also removes files on disk, so the page is fetched again
        // each time the screen opens.
        webView.clearCache(true);

        com.drabetro.cloud.base.ActivityUtils.setWebViewSetting(webView);
        // Every link is loaded back into the same WebView and true is returned, so navigation
        // never leaves this screen.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url,
                                      Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // If image loading is off after the shared settings are applied, it is turned on
                // when a page finishes. Images then appear only after the text has loaded.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });
        webView.loadUrl("http://www.baidu.com");
    }

}
