package com.drabetro.cloud.activities.broken;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 道客定位
 */
public class NewsBrokeMapActivity extends BaseActivity {

    private WebView webView;
    private ProgressBar progressBar;

    /**
     * 事件处理
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_newsbrokemap;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        webView = (WebView) findView(R.id.newsbrokemap_webview);
        progressBar = (ProgressBar) findView(R.id.newsbrokemap_progress);
    }

    @Override
    protected void afterViewInit() {
        // Opens at 110 percent scale and clears the cache so the map page is fetched again.
        webView.setInitialScale(110);
        webView.clearCache(true);
        ActivityUtils.setWebViewSetting(webView);
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 拦截定位页面的返回与选点结果
             */
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The exact bare scheme means cancel: the activity finishes without setting a
                // result.
                if (url.equals("drabetro://")) {
                    finishActi(NewsBrokeMapActivity.this, 1);
                } else if (url.startsWith("drabetro://?") && url.contains("lat") && url.contains("lng") && url.contains("address")) {
                    String[] latlng = url. replace("drabetro://?", "").split("&");
                    String lat = latlng[0].replace("lat=", "");
                    String lng = latlng[1].replace("lng=", "");
                    String address = latlng[2].replace("address=", "");
                    Intent intent = new Intent();
                    try {
                        // Values arrive percent-encoded and are decoded as UTF-8 before being put
                        // into the result intent.
                        intent.putExtra("address", URLDecoder.decode(address, "UTF-8"));
                        intent.putExtra("lat", URLDecoder.decode(lat, "UTF-8"));
                        intent.putExtra("lng", URLDecoder.decode(lng, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    setResult(RESULT_OK, intent);
                    finishActi(NewsBrokeMapActivity.this, 1);
                }
                return url.startsWith("drabetro://");
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Turns image loading back on after the page finishes, in case the shared WebView
                // settings left it off.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                progressBar.setVisibility(View.GONE);
            }
        });
        // The complete parameter tells the page which scheme to call when the user finishes.
        String urlString = "http://maps.example/map/index/index?title=" + getString(R.string.location) + "&complete=drabetro://";
        webView.loadUrl(urlString);

    }
}
