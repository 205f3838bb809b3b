package com.drabetro.cloud.jssdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.utils.X5WebView;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.Logger;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * js接口处理器
 */
@SuppressLint("HandlerLeak")
public class CloudJsHandler {

    private WebView webView;
    private X5WebView x5WebView;
    /**
     * Passed to every upload helper; it is taken from the saved start-up config's transcode
     * section, or set to 1 when the config, its config block or its transcode block is missing.
     */
    private int transcodeVersion;
    /**
     * Static so that helpers can post results without a reference to this instance. It is set when
     * an instance is built and again in onResume, so it points at the handler of the page built or
     * resumed last.
     */
    public static Handler handler;
    /**
     * This instance's own handler, kept so that onResume can put it back into the static slot.
     */
    private Handler pageHandler;
    /**
     * True when the page's host matches a configured auth domain, or when the constructor without
     * a URL was used; otherwise only the open commands in handleJsUrl are served.
     */
    private boolean authorized;
    //处理登录
    private JsAccountHandler accountHandler;
    //处理链接打开
    private JsSdkLinkHandler linkHandler;
    //处理分享
    private ShareHelper shareHandler;
    //处理地图以及经纬度信息
    private JsSdkLocationHandler locationHandler;
    //处理设备信息
    private JsSdkDeviceHandler deviceHandler;
    //处理网络信息
    private JsSdkNetworkHandler networkHandler;
    //处理二维码
    private JsSdkScanHandler qrcodeHandler;
    //处理图片上传
    private JsSdkPictureHandler photoHandler;
    //处理音频上传
    private JsSdkAudioHandler audioHandler;
    //处理视频上传
    private VideoUploadBridge videoUploadHandler;
    //开启监听设备震动
    private JsSdkShakeHandler shakeHandler;
    //上传状态处理
    private UploadStatusBridge transcodeHandler;
    private JsSdkNavigationHandler pushHandler;
    private ProgressBar progressBar;
    /**
     * Tracks whether progressBar is attached to the web view, so it is added once and removed once
     * across overlapping uploads.
     */
    private boolean progressShowing;

    public CloudJsHandler(Activity activity, X5WebView webView, String url) {
        initWithX5WebView(activity, webView);
        authorized = false;
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(activity);
        // A URL with no host leaves authorized false, because the loop below is skipped.
        String host = Uri.parse(url).getHost();
        if (host != null && entity != null && entity.getConfig() != null && entity.getConfig().getGlobal() != null && entity.getConfig().getGlobal().getAuth_domain() != null) {
            for (SplashStartEntity.Config.Global.AuthDomain domain : entity.getConfig().getGlobal().getAuth_domain()) {
                // A host matches when it equals the domain entry or ends with a dot plus the
                // entry; e.g. with entry "example.com", "example.com" and "news.example.com"
                // match, but "badexample.com" does not.
                if (domain.getUrl() != null && (host.equals(domain.getUrl()) || host.endsWith("." + domain.getUrl()))) {
                    authorized = true;
                    break;
                }
            }
        }
    }

    /**
     * Same setup as initWithWebView, but it binds the X5 view; only one of webView and x5WebView
     * is set, and showProgress and hideProgress use whichever is non-null.
     */
    private void initWithX5WebView(Activity activity, X5WebView webView) {
        SplashStartEntity entity = (SplashStartEntity) AppUtil.loadDataFromLocate(activity, AppData.SPLASH_START_KEY);
        if (entity != null) {
            if (entity.getConfig() != null) {
                if (entity.getConfig().getTranscode() != null) {
                    transcodeVersion = entity.getConfig().getTranscode().getVersion();
                } else {
                    transcodeVersion = 1;
                }
            } else {
                transcodeVersion = 1;
            }
        } else {
            transcodeVersion = 1;
        }
        x5WebView = webView;
        // Both the static slot and the instance field receive the new Handler; created without a
        // Looper argument, it handles messages on the thread that built this object, which must
        // have a Looper.
        handler = pageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 200:
                        hideProgress();
                        // The message object is a JSON string inserted as-is as the argument of
                        // mediaCloudCallback in the page.
                        x5WebView.loadUrl("javascript:mediaCloudCallback(" + (String) msg.obj + ")");
                        Logger.i((String) msg.obj);
                        break;
                    // A 202 message carries a list of strings for the picture helper, and the bar
                    // is shown before the upload starts.
                    case 202:
                        showProgress();
                        //处理上传图片场景
                        photoHandler.uploadImages((ArrayList<String>) msg.obj, progressBar, transcodeVersion);
                        break;
                    // A 203 message carries a string object plus arg1, and both are passed through
                    // to uploadAudio.
                    case 203:
                        showProgress();
                        //处理音频上传场景
                        audioHandler.uploadAudio((String) msg.obj, msg.arg1, progressBar, transcodeVersion);
                        break;
                    // A 204 message carries a VideoEntity for the video helper.
                    case 204:
                        showProgress();
                        //处理视频上传场景
                        videoUploadHandler.uploadVideo((VideoUploadActivity.VideoEntity) msg.obj, progressBar, transcodeVersion);
                        break;
                }
            }
        };
        // Horizontal bar with a range of 0 to 100, full width and DIMEN_5PX high at the top left
        // through AbsoluteLayout params; it is attached over the web view only while an upload is
        // running.
        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.DIMEN_5PX), 0, 0));
        progressBar.setProgressDrawable(activity.getResources()
                .getDrawable(R.drawable.webview_progressbar_bg));
        progressBar.setMax(100);

        // Every helper receives the activity; JsAccountHandler, for one, replies through the
        // static handler rather than through this object.
        accountHandler = new JsAccountHandler(activity);
        linkHandler = new JsSdkLinkHandler(activity);
        shareHandler = new ShareHelper(activity);
        locationHandler = new JsSdkLocationHandler(activity);
        deviceHandler = new JsSdkDeviceHandler(activity);
        networkHandler = new JsSdkNetworkHandler(activity);
        qrcodeHandler = new JsSdkScanHandler(activity);
        photoHandler = new JsSdkPictureHandler(activity);
        audioHandler = new JsSdkAudioHandler(activity);
        videoUploadHandler = new VideoUploadBridge(activity);
        shakeHandler = new JsSdkShakeHandler(activity);
        transcodeHandler = new UploadStatusBridge(activity);
        pushHandler = new JsSdkNavigationHandler(activity);
    }

    /**
     * Same host authorization as the X5 constructor, applied to a plain WebView.
     */
    public CloudJsHandler(Activity activity, WebView webView, String url) {
        initWithWebView(activity, webView);
        authorized = false;
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(activity);
        String host = Uri.parse(url).getHost();
        if (host != null && entity != null && entity.getConfig() != null && entity.getConfig().getGlobal() != null && entity.getConfig().getGlobal().getAuth_domain() != null) {
            for (SplashStartEntity.Config.Global.AuthDomain domain : entity.getConfig().getGlobal().getAuth_domain()) {
                if (domain.getUrl() != null && (host.equals(domain.getUrl()) || host.endsWith("." + domain.getUrl()))) {
                    authorized = true;
                    break;
                }
            }
        }

    }

    /**
     * With no URL to check, every command is allowed.
     */
    public CloudJsHandler(Activity activity, WebView webView) {
        initWithWebView(activity, webView);
        authorized = true;
    }

    private void initWithWebView(Activity activity, WebView webView) {
        SplashStartEntity entity = (SplashStartEntity)AppUtil.loadDataFromLocate(activity,AppData.SPLASH_START_KEY);
        if (entity != null) {
            if (entity.getConfig() != null) {
                if (entity.getConfig().getTranscode() != null) {
                    transcodeVersion = entity.getConfig().getTranscode().getVersion();
                } else {
                    transcodeVersion = 1;
                }
            } else {
                transcodeVersion = 1;
            }
        } else {
            transcodeVersion = 1;
        }

        this.webView = webView;
        handler = pageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 200:
                        hideProgress();
                        CloudJsHandler.this.webView.loadUrl("javascript:mediaCloudCallback(" + (String) msg.obj + ")");
                        Logger.i((String) msg.obj);
                        break;
                    case 202:
                        showProgress();
                        photoHandler.uploadImages((ArrayList<String>) msg.obj, progressBar, transcodeVersion);
                        break;
                    case 203:
                        showProgress();
                        audioHandler.uploadAudio((String) msg.obj, msg.arg1, progressBar, transcodeVersion);
                        break;
                    case 204:
                        showProgress();
                        videoUploadHandler.uploadVideo((VideoUploadActivity.VideoEntity) msg.obj, progressBar, transcodeVersion);
                        break;
                }
            }
        };


        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(
                AbsoluteLayout.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.DIMEN_5PX), 0, 0));
        progressBar.setProgressDrawable(activity.getResources()
                .getDrawable(R.drawable.webview_progressbar_bg));
        progressBar.setMax(100);

        accountHandler = new JsAccountHandler(activity);
        linkHandler = new JsSdkLinkHandler(activity);
        shareHandler = new ShareHelper(activity);
        locationHandler = new JsSdkLocationHandler(activity);
        deviceHandler = new JsSdkDeviceHandler(activity);
        networkHandler = new JsSdkNetworkHandler(activity);
        qrcodeHandler = new JsSdkScanHandler(activity);
        photoHandler = new JsSdkPictureHandler(activity);
        audioHandler = new JsSdkAudioHandler(activity);
        videoUploadHandler = new VideoUploadBridge(activity);
        shakeHandler = new JsSdkShakeHandler(activity);
        transcodeHandler = new UploadStatusBridge(activity);
        pushHandler = new JsSdkNavigationHandler(activity);
    }

    /** 页面回到前台：之后的回调发往本页 */
    public void onResume() {
        // After another page's handler has taken the static slot, this points later callbacks back
        // at this page.
        handler = pageHandler;
    }

    /**
     * 显示进度条
     * 在上传任务被执行时调用
     */
    private void showProgress(){
        // Progress resets to 0 for each upload, even when the bar is already showing from an
        // earlier one.
        progressBar.setProgress(0);
        if (!progressShowing) {
            (webView != null ? webView : x5WebView).addView(progressBar);
        }
        progressShowing = true;
    }

    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        // The guard stops removeView from running when the bar was never added or has already been
        // removed.
        if (progressShowing) {
            (webView != null ? webView : x5WebView).removeView(progressBar);
            progressShowing = false;
        }
    }

    /**
     * 处理cloudjs://url
     * @param string
     * @return 是否已处理该链接
     */
    public boolean handleJsUrl(String string){
        //这些调用对所有页面开放，其余的只对已授权的页面
        boolean open = string.matches("cloudjs://(\\w*Controller|deviceGetInfo|userGetInfo|getDeviceInfo)\\b.*");
        if (!authorized && !open) {
            return false;
        } else {
            try {
                // The open check above runs on the raw string, and decoding comes after it; if
                // decoding throws, the undecoded string is used.
                string = URLDecoder.decode(string, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            if (!StringUtils.isEmpty(string) && string.startsWith("cloudjs://")) {
                string = string.replace("cloudjs://", "");
                System.out.println("跳转----" + string);
                if (!StringUtils.isEmpty(string)) {
                    // Dispatch goes by prefix in this order, so a command that starts with an
                    // earlier command's name is taken by that earlier branch.
                    if (string.startsWith("userGetInfo")) {
                        accountHandler.getUserInfo();
                        return true;
                    } else if (string.startsWith("userLogin")) {
                        accountHandler.login();
                        return true;
                    } else if (string.startsWith("linkOpen")) {
                        // Splitting on "=" and rejoining from the second part restores any "="
                        // inside the JSON; e.g. linkOpen={"url":"a?b=c"} splits into three parts,
                        // and joinParams gives {"url":"a?b=c"}. Without "=", the branch falls
                        // through to return false.
                        String[] data = string.split("=");
                        if (data.length >= 2) {
                            String params = joinParams(data);
                            return handleLinkOpen(params);
                        }
                    } else if (string.startsWith("sharePanel")) {
                        String[] data = string.split("=");
                        if (data.length >= 2) {
                            String params = joinParams(data);
                            return handleSharePanel(params);
                        }
                    } else if (string.startsWith("locationGetInfo")) {
                        locationHandler.sendLocation();
                        return true;
                    } else if (string.startsWith("locationMap")) {
                        String[] data = string.split("=");
                        if (data.length >= 2) {
                            String params = joinParams(data);
                            return handleLocationMap(params);
                        }
                    } else if (string.startsWith("deviceGetInfo")) {
                        deviceHandler.sendDeviceInfo();
                        return true;
                    } else if (string.startsWith("networkGetInfo")) {
                        networkHandler.sendNetworkInfo();
                        return true;
                    } else if (string.startsWith("qrcodeScan")) {
                        qrcodeHandler.openScanner();
                        return true;
                    } else if (string.startsWith("photoSelect")) {
                        String[] data = string.split("=");
                        if (data.length >= 2) {
                            String params = joinParams(data);
                            return handlePhotoSelect(params);
                        }
                    } else if (string.startsWith("photoPreview")) {
                        String[] data = string.split("=");
                        if (data.length >= 2) {
                            String params = joinParams(data);
                            return handlePhotoPreview(params);
                        }
                    } else if (string.startsWith("audioRecord")) {
                        audioHandler.openRecorder();
                        return true;
                    } else if(string.startsWith("videoSelect")){
                        videoUploadHandler.chooseVideo();
                        return true;
                    } else if (string.startsWith("shakeEnable")) {
                        shakeHandler.toggleShakeListening();
                        return true;
                    } else if (string.startsWith("transStatusQuery")){
                        String[] data = string.split("=");
                        if (data.length >= 2) {
                            String params = joinParams(data);
                            return handleTransStatusQuery(params);
                        }
                    } else if (string.startsWith("pushLiveViewController")) {
                        // Navigation commands split on "params=" and need exactly two parts. Any
                        // other count, or a JSON error or missing key, still returns true, so the
                        // URL counts as handled with no action taken.
                        String[] data = string.split("params=");
                        try {
                            JSONObject object = null;
                            if (data.length == 2) {
                                object = new JSONObject(data[1]);
                                pushHandler.openStreamMenuWithId(object.getInt("contentid"), object.getInt("sharesiteid"),
                                        object.getString("title"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return true;

                    } else if (string.startsWith("pushBrokeViewController")) {
                        String[] data = string.split("params=");
                        try {
                            JSONObject object = null;
                            if (data.length == 2) {
                                object = new JSONObject(data[1]);
                                pushHandler.openAppMenu(object.getString("title"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return true;

                    } else if (string.startsWith("pushPoliticsViewController")) {
                        String[] data = string.split("params=");
                        try {
                            JSONObject object = null;
                            if (data.length == 2) {
                                object = new JSONObject(data[1]);
                                pushHandler.openServerApp(object.getString("title"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return true;

                    } else if (string.startsWith("push2WeiViewController")) {
                        String[] data = string.split("params=");
                        System.out.println("url is---" + data);
                        try {
                            JSONObject object = null;
                            if (data.length == 2) {
                                object = new JSONObject(data[1]);
                                pushHandler.openSocialApp(object.getString("title"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return true;

                    } else if (string.startsWith("pushLinkViewController")) {
                        String[] data = string.split("params=");
                        try {
                            JSONObject object = null;
                            if (data.length == 2) {
                                object = new JSONObject(data[1]);
                                pushHandler.openLinkMenu(object.getString("title"), object.getString("url"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return true;

                    } else if (string.startsWith("pushTvStreamController")) {
                        String[] data = string.split("params=");
                        try {
                            JSONObject object = null;
                            if (data.length == 2) {
                                object = new JSONObject(data[1]);
                                pushHandler.openStreamMenu(object.getString("title"),
                                        object.getInt("sharesiteid"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return true;

                    }
                }
            }
            return false;
        }
    }

    /**
     * Rebuilds everything after the first "=" from a split array, which must have at least two
     * elements; e.g. parts a, b and c give "b=c".
     */
    private String joinParams(String[] data){
        String newStr = data[1];
        for (int i=0; i<data.length; i++){
            if( i >1){
                newStr+=("="+data[i]);
            }
        }
        return newStr;
    }

    /**
     * Returns false for empty params or JSON without "url", so the caller reports the URL as
     * unhandled.
     */
    private boolean handleLinkOpen(String params){
        if (!StringUtils.isEmpty(params)) {
            JSONObject object = null;
            try {
                object = new JSONObject(params);
                String url = object.getString("url");
                linkHandler.openLink(url);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean handleSharePanel(String params){
        if (!StringUtils.isEmpty(params)) {
            JSONObject object = null;
            try {
                object = new JSONObject(params);
                // "type" is required and a missing one fails the call; title, content, image and
                // url default to empty strings when absent.
                int type = object.getInt("type");
                String title = "";
                if (object.has("title"))
                    title = object.getString("title");
                String content = "";
                if (object.has("content"))
                    content = object.getString("content");
                String thumb = "";
                if (object.has("image"))
                    thumb = object.getString("image");
                String url = "";
                if (object.has("url"))
                    url = object.getString("url");
                shareHandler.dispatchShare(type, url, thumb, title, content);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean handleLocationMap(String params){
        if (!StringUtils.isEmpty(params)) {
            JSONObject object = null;
            try {
                object = new JSONObject(params);
                // All three keys are required; the JSON gives longitude and latitude, but openMap
                // receives latitude first.
                double lng = object.getDouble("longitude");
                double lat = object.getDouble("latitude");
                String address = object.getString("address");
                locationHandler.openMap(lat, lng, address);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean handlePhotoSelect(String params){
        if (!StringUtils.isEmpty(params)) {
            JSONObject object = null;
            try {
                object = new JSONObject(params);
                // "max" is required and is passed on as the picker's limit.
                int maxNum = object.getInt("max");
                photoHandler.showImagePicker(maxNum);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean handlePhotoPreview(String params){
        if (!StringUtils.isEmpty(params)) {
            JSONObject object = null;
            try {
                object = new JSONObject(params);
                // Both "imgs" and "id" are required; the strings are copied in array order, and id
                // is passed unchanged as the index alongside the list.
                JSONArray array = object.getJSONArray("imgs");
                ArrayList<String> images = new ArrayList<String>();
                int index = object.getInt("id");
                for (int i=0; i<array.length(); i++){
                    images.add(array.getString(i));
                }
                photoHandler.previewPhotos(images, index);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private boolean handleTransStatusQuery(String params){
        if (!StringUtils.isEmpty(params)) {
            JSONObject object = null;
            try {
                object = new JSONObject(params);
                // "id" is required and names the file whose upload status is queried.
                String fileId = object.getString("id");
                transcodeHandler.queryUploadStatus(fileId);
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
