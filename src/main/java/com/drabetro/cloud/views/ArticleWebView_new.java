/*
 * WebView for article bodies that turns on JavaScript and DOM storage in its constructor.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 新闻详情正文的WebView：正文模板靠页面脚本(collected()/uncollect()/setTemplateKey()...)工作，故开启JavaScript
 */
public class ArticleWebView_new extends WebView {

    public ArticleWebView_new(Context context) {
        // Passes null attrs so that both constructors share the settings below.
        this(context, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public ArticleWebView_new(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // DOM storage gives the page scripts localStorage.
        getSettings().setDomStorageEnabled(true);
    }
}
