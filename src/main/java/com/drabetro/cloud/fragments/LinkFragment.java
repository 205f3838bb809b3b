/*
 * Shows one web page in an X5 web view inside a tab fragment, and handles the payment links, file
 * uploads, tab switches and audio focus that come with it. The code needs initData to run before
 * initView and afterViewInit, because the arguments it reads (url and the share fields) decide
 * what those later steps set up. When a page asks for a file, showImageChooser starts the gallery
 * or the camera, and onActivityResult passes the chosen Uri to whichever upload callback is
 * pending. Pausing and resuming, for both tab switches and the fragment lifecycle, go through
 * onTabPauseFragment and onTabResumeFragment, which record lastPauseTime and pause or resume the
 * web view. If the tab comes back after more than 300 seconds, the web view goes back to its first
 * history entry and reloads it.
 */
package com.drabetro.cloud.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.jssdk.CloudJsHandler;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.FileUtils;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.utils.X5WebView;
import com.drabetro.cloud.views.ProgressBar;
import com.drabetro.share.onekey.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.lang.reflect.Method;

/**
 * x5内核fragment
 */
public class LinkFragment extends BaseFragment
{
    /** Told when a page finished loading or the channel page changed, so the host can update its back buttons. */
    public interface FragmentRefreshListener {
        /**
         * onPageFinished calls this through changeViewByLink after every finished page, if that
         * listener is set.
         */
        void onFragmentRefresh();
    }

    private X5WebView webView;
    private ProgressBar progressBar;
    private boolean isLinkContent;// 是否只是网页链接类型
    /**
     * The starting address from the arguments; when it is empty, afterViewInit loads nothing and
     * leaves the web view hidden.
     */
    private String url;
    /**
     * Also decides whether touch handling is attached in initView, and whether shareContent does
     * anything.
     */
    private String shareUrl;
    private String shareImage;
    private String shareTitle;
    private String shareSummary;
    /**
     * Holds seconds, not milliseconds (currentTimeMillis / 1000); 0 means the tab was never
     * hidden, and setUserVisibleHint then skips the history rewind.
     */
    private long lastPauseTime = 0;
    /**
     * 当前页面的地址
     */
    private String currentUrl;

    /**
     * Only created when url is non-empty; it gets the first chance at every URL that is not a
     * payment link, and it is resumed together with the web view.
     */
    private CloudJsHandler urlHandler;

    private AudioManager audioManager;
    /**
     * Set true on any focus change and cleared by restoreAudioFocus and onDestroy.
     */
    private boolean audioFocusLost;

    /**
     * 5.0以下图片选择回调
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * 5.0以上图片选择回调
     */
    public ValueCallback<Uri[]> filePathCallbacks;

    /**
     * createCameraIntent sets this before the camera starts, and a gallery result replaces it;
     * onActivityResult hands this value to the page.
     */
    private Uri cameraImageUri = null;

    private Dialog imageChooserDialog;

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_link_copy;
    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // With no arguments, url and the share fields stay null, so no page loads, but the audio
        // manager is still fetched.
        if (getArguments() != null)
        {
            isLinkContent = getArguments().getBoolean("isLinkContent");
            url = (String) getArguments().get("url");

            // The entity is optional; the share title and summary come from the article's title
            // and summary.
            NewsDetailEntity entity = (NewsDetailEntity) getArguments().getSerializable("entity");
            if (entity != null) {
                shareImage = entity.getShare_image();
                shareUrl = entity.getShare_url();
                shareTitle = entity.getTitle();
                shareSummary = entity.getSummary();
            }
        }

        // afterViewInit and restoreAudioFocus use this without a null check, so it must be set
        // before either of them runs.
        audioManager = (AudioManager) currentActivity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void initView(View view)
    {
        webView = findView(R.id.link_x5webview);
        progressBar = findView(R.id.link_progressbar);
        progressBar.setVisibility(View.INVISIBLE);
        // The fragment handles touches itself, but only for pages that came with a share URL.
        if (!StringUtils.isEmpty(shareUrl)) webView.setOnTouchListener(this);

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
        // Long.MAX_VALUE places no size limit of its own on the app cache.
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Each store lives in a private app directory, which getDir creates if it does not exist.
        webSetting.setAppCachePath(currentActivity.getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(currentActivity.getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setGeolocationDatabasePath(currentActivity.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

    @Override
    protected void afterViewInit()
    {
        if (webView != null) {
            webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Downloads leave the web view: the URL goes to whichever app handles
                    // ACTION_VIEW for it.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);

                }
            });
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                    Log.e("", "url = " + url);
                    // A return of true tells the web view that the host has handled the URL, so
                    // the view will not load it itself.
                    boolean flag = true;
                    if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else {
                        // Any URL containing "alipay" is first tried in an outside app; if no app
                        // starts, it falls through to the PayTask check below.
                        if (url.contains("alipay")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            try {
                                startActivity(intent);
                                return flag;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // fetchOrderInfoFromH5PayUrl returns non-empty order info only for payment
                        // pages; h5Pay then runs on its own thread, and its return URL is loaded
                        // back on the UI thread, because web view calls must run there.
                        final PayTask task = new PayTask(currentActivity);
                        final String ex = task.fetchOrderInfoFromH5PayUrl(url);
                        if (!TextUtils.isEmpty(ex)) {
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    final com.alipay.sdk.util.H5PayResultModel result = task.h5Pay(ex, true);
                                    if (!TextUtils.isEmpty(result.getReturnUrl())) {
                                        currentActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                view.loadUrl(result.getReturnUrl());
                                            }
                                        });
                                    }
                                }
                            });
                            thread.start();
                        }
                        else
                        {
                            // For ordinary URLs, the JS handler may take the URL and return true;
                            // if it does not, the URL is loaded into the same view and false is
                            // returned.
                            flag=false;
                            if(urlHandler!=null&&urlHandler.handleJsUrl(url))
                            {
                                flag = true;
                            }else {
                                view.loadUrl(url);
                            }
                        }
                    }
                    return flag;
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    // Only logs the request; the default response is kept.
                    Log.e("should", "request.getUrl().toString() is " + request.getUrl().toString());
                    return super.shouldInterceptRequest(view, request);

                }

                @Override
                public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                    super.onPageStarted(webView, s, bitmap);
                    progressBar.setVisibility(View.VISIBLE);

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Records the URL of every finished page, including redirects and in-page
                    // navigation.
                    currentUrl = url;
                    // Turns image loading back on if something turned it off.
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                    progressBar.setVisibility(View.GONE);
                    if (changeViewByLink != null) changeViewByLink.onFragmentRefresh();
                    // Called with the SYS_READ key after every finished page, not only the first
                    // one.
                    ActivityUtils.getIntegarl(getActivity(), "SYS_READ");
                }

            });

            webView.setWebChromeClient(new WebChromeClient() {
                // Any earlier single-Uri callback is answered with null first, so the page is not
                // left waiting; only one such callback is held at a time.
                public void handleFileChooser(ValueCallback<Uri> filePathCallback) {
                    if (LinkFragment.this.filePathCallback != null) {
                        LinkFragment.this.filePathCallback.onReceiveValue(null);
                    }
                    LinkFragment.this.filePathCallback = filePathCallback;
                    showImageChooser();
                }

                // acceptType is ignored; every request opens the same image chooser.
                public void handleFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
                    handleFileChooser(filePathCallback);
                }

                //设置上传图片
                @Override
                public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
                    // captureType is ignored as well.
                    handleFileChooser(uploadFile, acceptType);
                }

                @Override
                public boolean onShowFileChooser(WebView webview, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    filePathCallbacks = filePathCallback;
                    showImageChooser();
                    return true;
                }

                @Override
                public void onProgressChanged(WebView x5WebView, int i) {
                    super.onProgressChanged(x5WebView, i);
                    // For example, 40 shows the bar at 40 percent, and 100 hides it.
                    if (i == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(i);
                    }
                }
            });

            // The view stays hidden and the progress bar stays visible unless url is non-empty.
            webView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(url)) {
                webView.setVisibility(View.VISIBLE);
                // The handler is built with the starting url, not with later pages.
                urlHandler = new CloudJsHandler(getActivity(), webView, url);
                webView.loadUrl(url);
                currentUrl = url;
            }

            // Asks for full audio focus once, at setup; the result is not checked.
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // createInstance comes first so that getInstance has a sync manager to return.
        CookieSyncManager.createInstance(currentActivity);
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 弹出图片选择框
     */
    private void showImageChooser() {
        // A new dialog is built each time; the field keeps only the most recent one.
        imageChooserDialog = new Dialog(currentActivity, R.style.dialog);
        View view = LayoutInflater.from(currentActivity).inflate(R.layout.link_popview, null);
        TextView openGallary = view.findViewById(R.id.item_open_gallary);
        TextView openCamera = view.findViewById(R.id.item_open_camera);
        // Back or an outside tap answers both upload callbacks with null and clears them, so the
        // page can open a chooser again.
        imageChooserDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (LinkFragment.this.filePathCallback != null) {
                    LinkFragment.this.filePathCallback.onReceiveValue(null);
                    LinkFragment.this.filePathCallback = null;
                }
                if (LinkFragment.this.filePathCallbacks != null) {
                    LinkFragment.this.filePathCallbacks.onReceiveValue(null);
                    LinkFragment.this.filePathCallbacks = null;
                }
            }
        });
        openGallary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.setType("image/*");
                i.putExtra("return-data", true);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                // Request code 2 marks a gallery pick; onActivityResult turns the returned content
                // Uri into a file path.
                startActivityForResult(i, 2);
                imageChooserDialog.dismiss();
            }
        });
        openCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Request code 1 marks the camera; createCameraIntent sets cameraImageUri before
                // the activity starts.
                startActivityForResult(createCameraIntent(), 1);
                // dismiss, unlike cancel, does not fire the cancel listener, so the callbacks stay
                // pending until onActivityResult.
                imageChooserDialog.dismiss();
            }
        });

        Window window = imageChooserDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        // With gravity set to BOTTOM, y raises the dialog 30 pixels above the bottom edge.
        lp.y = 30;
        imageChooserDialog.show();
        // Content is full width and as tall as it needs to be.
        imageChooserDialog.setContentView(view, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }
    private Intent createCameraIntent() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File externalDataDir = Environment.getExternalStorageDirectory();
        // Photos go to a browserphotos folder on external storage; mkdirs also succeeds if the
        // folder already exists.
        File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browserphotos");
        cameraDataDir.mkdirs();
        // The file name is the current time in milliseconds plus .png, so each launch gets a new
        // file.
        String mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".png";
        cameraImageUri = Uri.fromFile(new File(mCameraFilePath));
        // The camera writes the picture to this file, so the returned intent data is not read for
        // request 1.
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        cameraIntent.putExtra("return-data", true);
        return cameraIntent;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the array callback is used before the single-Uri one, and both are cleared
        // afterward, so only one of them receives the image.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                // FileUtils.getPath resolves the picked content Uri to a file path before it is
                // wrapped as a file Uri.
                String path = FileUtils.getPath(currentActivity, data.getData());
                cameraImageUri = Uri.fromFile(new File(path));
            }
            // The Uri is null only if neither the camera nor the gallery ever set it.
            if (cameraImageUri != null) {
                if (filePathCallbacks != null) {
                    filePathCallbacks.onReceiveValue(new Uri[]{cameraImageUri});
                } else if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(cameraImageUri);
                }
            }
            filePathCallback = null;
            filePathCallbacks = null;
        } else if (resultCode == Activity.RESULT_CANCELED) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }
    }
    @Override
    public void onClick(View v)
    {

    }

    public void shareContent()
    {
        // Sharing needs both a URL and a title; a null summary or image is sent as an empty
        // string.
        if (!StringUtils.isEmpty(shareUrl) && !StringUtils.isEmpty(shareTitle))
        {
            String defaultContent = " ";
            try
            {
                defaultContent = shareSummary == null ? "" : shareSummary;
            }
            catch (Exception ex)
            {

            }

            ShareSDKUtils.showShare(currentActivity, false, null,
                    defaultContent, shareUrl, shareImage == null ? "" : shareImage, shareTitle);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // super is called only while the fragment is attached to an activity.
        if (getActivity() != null)
        {
            super.setUserVisibleHint(isVisibleToUser);
        }

        if (isVisibleToUser)
        {
            // Seconds since the tab was hidden; for example, hidden at 1000 and shown at 1400
            // gives 400, which is over 300, so history is rewound, while shown at 1200 gives 200,
            // so the tab just resumes.
            long destanceTime = System.currentTimeMillis() / 1000 - this.lastPauseTime;
            if (this.lastPauseTime != 0 && destanceTime > 300)
            {
                if (webView != null)
                {
                    if (webView.canGoBack())
                    {
                        // Steps back until there is no history left, then reloads the first page;
                        // if there was no history, nothing reloads.
                        while (webView.canGoBack())
                        {
                            webView.goBack();
                        }
                        webView.reload();
                    }
                }
            }
            else
            {
                onTabResumeFragment();
            }

            // Runs whenever the tab becomes visible, after either branch above.
            onTabResumeFragment();
        }
        else
        {
            onTabPauseFragment();
            // Records the hide time even when there is no web view, unlike onTabPauseFragment.
            this.lastPauseTime = System.currentTimeMillis() / 1000;
        }
    }

    @Override
    public void reloadWebView()
    {
        super.reloadWebView();
        // After the base class reloads, the tab is paused as well.
        onTabPauseFragment();
    }

    @Override
    public void onTabPauseFragment()
    {
        super.onTabPauseFragment();
        if (webView != null)
        {
            this.lastPauseTime = System.currentTimeMillis() / 1000;
            try
            {
                // onPause is looked up by name at runtime; if the lookup or the call fails, the
                // error is printed and the pause continues.
                Method pause = webView.getClass().getMethod("onPause");
                pause.invoke(webView, (Object[]) null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // Focus is asked for again only if the listener saw a change.
            restoreAudioFocus();
        }
    }

    /**
     * Asks for transient focus up to 10 times, stopping at the first grant, and then clears the
     * flag whether or not focus was granted.
     */
    private void restoreAudioFocus()
    {
        if (audioFocusLost)
        {
            int loopCount = 0;
            while (audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED)
            {
                loopCount++;

                if (loopCount >= 10) break;
            }

            audioFocusLost = false;
        }
    }

    /**
     * The flag is set for every kind of change, gain as well as loss, because focusChange is not
     * checked.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener()
    {
        @Override
        public void onAudioFocusChange(int focusChange)
        {
            audioFocusLost = true;
        }
    };

    @Override
    public void onTabResumeFragment()
    {
        super.onTabResumeFragment();
        if (webView != null)
        {
            if (urlHandler != null)
            {
                // The JS handler is resumed before the web view.
                urlHandler.onResume();
            }
            try
            {
                // Looked up by name the same way as onPause; a failure is only printed.
                Method resume = webView.getClass().getMethod("onResume");
                resume.invoke(webView, (Object[]) null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Lifecycle pauses and tab pauses use the same path, so both update lastPauseTime and
        // audio focus.
        onTabPauseFragment();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Lifecycle resumes also go through the tab resume path.
        onTabResumeFragment();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (webView != null)
        {
            // Focus is given up only when a web view was set up, which is when it was requested in
            // afterViewInit.
            audioFocusLost = false;
            if (audioManager != null)
            {
                audioManager.abandonAudioFocus(audioFocusListener);
            }
        }
    }

    /**
     * Returns null until initView has found the view.
     */
    public WebView getWebView()
    {
        return webView;
    }
}
