package com.drabetro.cloud.jssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.ScreenHelp;
import com.drabetro.cloud.activities.AudioRecordActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.NavMapActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.PicUploadActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.utils.X5WebView;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.tencent.map.geolocation.TencentLocationManager;
import com.zbar.lib.CaptureActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.tencent.qq.QQ;

/**
 * The JS bridge: a page's cloudjs:// URL goes into CloudJsHandler the way a detail screen's web view client passes it
 * (new CloudJsHandler(activity, webView), always authorised) or a link page's (X5, authorised by the start config's
 * auth_domain); answers come back as javascript:mediaCloudCallback(json) loaded into the web view.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudJsHandlerTest extends ScreenHelp {
    /**
     * Prefix of every answer URL; the answer's JSON sits between it and the closing parenthesis.
     */
    private static final String CALLBACK = "javascript:mediaCloudCallback(";
    private Activity activity;
    private WebView webView;
    /**
     * Rebuilt by setUp for each test; some tests replace it when they need a different web view or
     * page URL.
     */
    private CloudJsHandler bridge;

    /** the QQ client is not installed: ShareHelper tells this by the exception's simple name */
    static class QQClientNotExistException extends Exception {
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can show dialogs and
        // start screens.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new WebView(activity);
        activity.setContentView(webView);
        bridge = new CloudJsHandler(activity, webView);
    }

    /**
     * Only the last loaded URL counts, so an answer overwritten by a later load is not seen. For
     * example, "javascript:mediaCloudCallback({"method":"x"})" yields {"method":"x"}. Returns null
     * when nothing was loaded or when the last load was not an answer.
     */
    private JSONObject answer(WebView view) throws Exception {
        String url = shadowOf(view).getLastLoadedUrl();
        if (url == null || !url.startsWith(CALLBACK)) {
            return null;
        }
        return new JSONObject(url.substring(CALLBACK.length(), url.length() - 1));
    }

    /**
     * A null status accepts any answer for the method; otherwise data.status must match, such as
     * "complete" after an upload or "cancel" after a closed screen. Returns the last answer once
     * the condition holds.
     */
    private JSONObject awaitAnswer(final WebView view, final String method, final String status) throws Exception {
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject a = answer(view);
                return a != null && method.equals(a.getString("method"))
                        && (status == null || status.equals(a.getJSONObject("data").optString("status")));
            }
        });
        return answer(view);
    }

    /**
     * The result tells whether the bridge took the URL; false marks a refused or malformed call.
     * Idling the main looper runs the work the bridge posts before the caller looks at answers or
     * intents.
     */
    private boolean call(String url) {
        boolean handled = bridge.handleJsUrl(url);
        shadowOf(Looper.getMainLooper()).idle();
        return handled;
    }

    /**
     * Removes the intent it returns, so each started screen is seen once; returns null when
     * nothing more was started.
     */
    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The bridge reads this stored account as the logged-in user; memberid 77 also appears in the
     * share count key checked below.
     */
    private void login() throws Exception {
        XmlUtils.getInstance(activity).saveKey("account_info",
                "{\"memberid\":\"77\",\"nickname\":\"湖畔读者\",\"thumb\":\"http://img/77.png\"}");
    }

    /**
     * Writes 2048 zero bytes into the app's files directory to stand for a photo, recording or
     * video upload; reusing a name overwrites the file.
     */
    private File localFile(String name) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[2048]);
        out.close();
        return file;
    }

    @Test
    public void userGetInfoAnswersTheSavedAccountOrStateFalse() throws Exception {
        assertTrue(call("cloudjs://userGetInfo"));
        JSONObject a = answer(webView);
        assertEquals("userGetInfo", a.getString("method"));
        // Before login the answer still comes back, with state false and no user data.
        assertFalse(a.getJSONObject("data").getBoolean("state"));

        login();
        call("cloudjs://userGetInfo");
        JSONObject user = answer(webView).getJSONObject("data");
        assertTrue(user.getBoolean("state"));
        // The saved memberid comes back as id and thumb as avatar.
        assertEquals("77", user.getJSONObject("data").getString("id"));
        assertEquals("湖畔读者", user.getJSONObject("data").getString("nickname"));
        assertEquals("http://img/77.png", user.getJSONObject("data").getString("avatar"));
    }

    @Test
    public void userLoginOpensLoginAndAnswersWhenItCloses() throws Exception {
        assertTrue(call("cloudjs://userLogin"));
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginType.JSSDK, login.getSerializableExtra("LoginType"));
        // No answer is sent while the login screen is still open.
        assertNull(answer(webView));
        assertTrue(call("cloudjs://userLogin")); // tapped again before the login screen is up
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        // The right title button closes the login screen without logging in, which the bridge
        // answers as state false.
        screen.findViewById(R.id.tx_indicatorright).performClick();
        JSONObject a = awaitAnswer(webView, "userLogin", null);
        assertFalse(a.getJSONObject("data").getBoolean("state"));

        login();
        call("cloudjs://userLogin");
        // When already logged in, the call answers state true at once and starts nothing.
        assertNull(started());
        assertTrue(answer(webView).getJSONObject("data").getBoolean("state"));
    }

    @Test
    public void sharePanelSharesToThePlatformAndNotifiesTheResult() throws Exception {
        login();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        try {
            // Primes the WeChat platform to report a completed share for the next request.
            wechat.answerComplete("u1", "me", "token", "m", "", 0);
            assertTrue(call("cloudjs://sharePanel?params={\"type\":22,\"title\":\"春游\",\"url\":\"http://x/1\"}"));
            Notification done = shadowOf(nm).getAllNotifications().get(0);
            assertEquals("分享成功", shadowOf(done).getContentText().toString());
            // A successful share while logged in as member 77 adds one to the count stored under
            // that member's key.
            assertEquals(1, XmlUtils.getInstance(activity).getKeyIntValue("integarl_77_SYS_SHARE", 0));

            // The exception's simple name is what makes the result read as the QQ client not being
            // installed.
            qq.answerError(new QQClientNotExistException());
            call("cloudjs://sharePanel?params={\"type\":24}");
            assertEquals("未安装QQ客户端",
                    shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
            // A sharePanel call without a type is refused.
            assertFalse(call("cloudjs://sharePanel?params={\"title\":\"no type\"}"));
        } finally {
            // Clears the primed answers even when an assertion fails.
            wechat.answerCancel();
            qq.answerCancel();
        }
    }

    @Test
    public void sharePanelOfOtherTypeOpensTheOnekeyPanel() throws Exception {
        call("cloudjs://sharePanel?params={\"type\":0,\"content\":\"正文\",\"url\":\"http://x/2\"}");
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(panel);
        assertEquals("分享", shadowOf(panel).getTitle().toString());
        // The panel lists the platforms with WeChat first; choosing it ends in the cancel
        // notification checked below.
        assertEquals(activity.getString(R.string.share_wechat), shadowOf(panel).getItems()[0].toString());
        shadowOf(panel).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("分享已取消",
                shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
    }

    /**
     * Turns GPS on in the shadow location manager and simulates a reading at 30.62, 114.14,
     * stamped with the current time. locationGetInfo and the photo upload report these
     * coordinates. The Tencent location manager is fetched before the reading is simulated.
     */
    private void fix() {
        TencentLocationManager.getInstance(activity);
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.62);
        fix.setLongitude(114.14);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
    }

    @Test
    public void locationGetInfoAnswersTheLastFix() throws Exception {
        fix();
        assertTrue(call("cloudjs://locationGetInfo"));
        JSONObject a = answer(webView);
        assertEquals("locationGetInfo", a.getString("method"));
        assertTrue(a.getJSONObject("data").getBoolean("state"));
        assertEquals(30.62, a.getJSONObject("data").getJSONObject("data").getDouble("latitude"), 1e-6);
        assertEquals(114.14, a.getJSONObject("data").getJSONObject("data").getDouble("longitude"), 1e-6);
    }

    @Test
    public void locationMapOpensTheMapAtThePlace() {
        assertTrue(call("cloudjs://locationMap?params={\"latitude\":30.6,\"longitude\":114.1,\"address\":\"金银湖\"}"));
        Intent map = started();
        assertEquals(NavMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(30.6, map.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(114.1, map.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals("金银湖", map.getStringExtra("address"));
        // Without a longitude the call is refused.
        assertFalse(call("cloudjs://locationMap?params={\"latitude\":30.6}"));
    }

    @Test
    public void deviceGetInfoAnswersTheDevice() throws Exception {
        assertTrue(call("cloudjs://deviceGetInfo"));
        JSONObject a = answer(webView);
        assertEquals("deviceGetInfo", a.getString("method"));
        JSONObject d = a.getJSONObject("data");
        // Besides the device fields, the answer carries site id 10155 and bridge version 1.0.0.
        assertEquals(Build.MODEL, d.getString("name"));
        assertEquals("android", d.getString("os"));
        assertEquals("10155", d.getString("siteId"));
        assertEquals("1.0.0", d.getString("jssdkVersion"));
    }

    @Test
    public void networkGetInfoAnswersTheNetworkOrStateFalse() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is answered as type "wifi"; with no active network the state
        // is false.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(call("cloudjs://networkGetInfo"));
        JSONObject d = answer(webView).getJSONObject("data");
        assertTrue(d.getBoolean("state"));
        assertEquals("wifi", d.getString("type"));

        shadowOf(cm).setActiveNetworkInfo(null);
        call("cloudjs://networkGetInfo");
        assertFalse(answer(webView).getJSONObject("data").getBoolean("state"));
    }

    @Test
    public void qrcodeScanOpensTheScannerAndAnswersItsCancel() throws Exception {
        assertTrue(call("cloudjs://qrcodeScan"));
        Intent scan = started();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("isFromJsSdk", false));
        // Opening the scanner from its intent, with no code scanned, leads to the cancel answer.
        open(CaptureActivity.class, scan);
        awaitAnswer(webView, "qrcodeScan", "cancel");
    }

    /** the start config (with its auth_domain), as the start screen keeps it; waits until the launcher has
     *  opened the home tabs, so that its start is not the next one the steps after this see */
    private void startConfig() throws Exception {
        start();
        assertNotNull(AppData.getInstance().getSplashStartEntity(activity));
    }

    @Test
    public void photoSelectOnALinkPageUploadsThePickedPhotos() throws Exception {
        // a link page (X5) on the start config's auth_domain, as LinkFragment builds it
        startConfig();
        X5WebView x5 = new X5WebView(activity);
        activity.setContentView(x5);
        WebView inner = (WebView) x5.getChildAt(0);
        // A page from another host is refused, even though its handler is built on the same view.
        assertFalse(new CloudJsHandler(activity, x5, "http://evil.example/p").handleJsUrl(
                "cloudjs://photoSelect?params={\"max\":3}"));
        // a page elsewhere that names the authorized host in its query gets the open calls only, each time
        CloudJsHandler elsewhere = new CloudJsHandler(activity, x5, "http://web.example/share?from=127.0.0.1");
        // Refused both before and after the allowed deviceGetInfo, so an open call does not unlock
        // the protected ones for this handler.
        assertFalse(elsewhere.handleJsUrl("cloudjs://photoSelect?params={\"max\":3}"));
        assertTrue(elsewhere.handleJsUrl("cloudjs://deviceGetInfo"));
        assertFalse(elsewhere.handleJsUrl("cloudjs://photoSelect?params={\"max\":3}"));
        bridge = new CloudJsHandler(activity, x5, "http://127.0.0.1:" + ContentServerProcess.port + "/p.html");
        assertTrue(call("cloudjs://photoSelect?params={\"max\":3}"));
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.open_gallery), shadowOf(choose).getItems()[1].toString());
        // Item 1 is the gallery choice, which the upload screen receives as isCamera false with
        // the requested max of 3.
        shadowOf(choose).clickOnItem(1);
        Intent upload = started();
        assertEquals(PicUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertFalse(upload.getBooleanExtra("isCamera", true));
        assertEquals(3, upload.getIntExtra("max", 0));

        Activity picker = Robolectric.buildActivity(PicUploadActivity.class, upload).setup().get();
        // The upload screen starts the gallery for a result; two local files are fed back in its
        // place.
        Intent gallery = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(PicGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<String>();
        photos.add(localFile("a.jpg").getAbsolutePath());
        photos.add(localFile("b.jpg").getAbsolutePath());
        // The location reading is set before the photos come back, so the uploaded photos can
        // carry a location.
        fix();
        shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectPhotos", photos));

        // The answer goes to the X5 view's inner WebView at child 0, not to the wrapper.
        JSONObject d = awaitAnswer(inner, "photoSelect", "complete").getJSONObject("data");
        assertEquals(2, d.getJSONArray("imgs").length());
        // Uploaded photos get URLs under the content server's /file/ path.
        assertTrue(d.getJSONArray("imgs").getJSONObject(0).getString("url").contains("/file/"));
        assertEquals(30.62, d.getJSONArray("imgs").getJSONObject(1).getJSONObject("location").getDouble("latitude"), 1e-6);
        // No ProgressBar is left as the wrapper's last child once the upload has been answered.
        assertFalse(x5.getChildAt(x5.getChildCount() - 1) instanceof ProgressBar);
    }

    @Test
    public void photoPreviewOpensThePhotosAtTheIndex() {
        assertTrue(call("cloudjs://photoPreview?params={\"imgs\":[\"http://i/1.jpg\",\"http://i/2.jpg\"],\"id\":1}"));
        Intent preview = started();
        assertEquals(PicPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(2, preview.getStringArrayListExtra("photoList").size());
        assertEquals(1, preview.getIntExtra("index", 0));
        // An imgs value given as a string rather than an array is refused.
        assertFalse(call("cloudjs://photoPreview?params={\"imgs\":\"x\"}"));
    }

    @Test
    public void audioRecordUploadsTheRecordingAndTransStatusQueryFollowsIt() throws Exception {
        assertTrue(call("cloudjs://audioRecord"));
        Intent record = started();
        assertEquals(AudioRecordActivity.class.getName(), record.getComponent().getClassName());
        ActivityController<AudioRecordActivity> recorder = Robolectric.buildActivity(AudioRecordActivity.class, record).setup();
        // Closing the recorder with its right title button answers cancel.
        recorder.get().findViewById(R.id.tx_indicatorright).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cancel", answer(webView).getJSONObject("data").getString("status"));

        // what AudioRecordActivity posts after a recording (no microphone here)
        android.os.Message m = CloudJsHandler.handler.obtainMessage(203, 12, 0, localFile("r.amr").getAbsolutePath());
        CloudJsHandler.handler.sendMessage(m);
        JSONObject d = awaitAnswer(webView, "audioRecord", "complete").getJSONObject("data");
        assertEquals(12, d.getInt("audioDuration"));
        assertTrue(d.getString("audioUrl").contains("/file/"));
        // The id returned by the upload is the id that transStatusQuery accepts.
        String vid = d.getString("audioId");

        assertTrue(call("cloudjs://transStatusQuery?params={\"id\":\"" + vid + "\"}"));
        JSONObject q = awaitAnswer(webView, "transStatusQuery", null);
        assertEquals(vid, q.getJSONObject("data").getString("id"));
        assertEquals("transcoding", q.getJSONObject("data").getString("status"));
        call("cloudjs://transStatusQuery?params={\"id\":\"nope\"}");
        // An unknown id ends in an answer without a data field.
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return !answer(webView).has("data");
            }
        });
    }

    @Test
    public void aSecondUploadBeforeTheFirstAnswerSharesTheBarAndBothAreAnswered() throws Exception {
        final List<String> answers = new ArrayList<String>();
        // Records every loaded URL, because answer only sees the last one and two answers are
        // expected here.
        WebView page = new WebView(activity) {
            @Override
            public void loadUrl(String url) {
                answers.add(url);
                super.loadUrl(url);
            }
        };
        activity.setContentView(page);
        bridge = new CloudJsHandler(activity, page);
        // what AudioRecordActivity posts after each of two recordings
        CloudJsHandler.handler.sendMessage(CloudJsHandler.handler.obtainMessage(203, 5, 0, localFile("r1.amr").getAbsolutePath()));
        CloudJsHandler.handler.sendMessage(CloudJsHandler.handler.obtainMessage(203, 6, 0, localFile("r2.amr").getAbsolutePath()));
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answers.size() == 2;
            }
        });
        assertTrue(answers.get(0).contains("complete") && answers.get(1).contains("complete"));
        // No progress bar is left on the page once both uploads are answered.
        assertFalse(page.getChildAt(page.getChildCount() - 1) instanceof ProgressBar);
    }

    @Test
    public void videoSelectUploadsThePickedVideo() throws Exception {
        assertTrue(call("cloudjs://videoSelect"));
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.open_video), shadowOf(choose).getItems()[0].toString());
        // Item 1 is chosen, which the upload screen receives as isRecord false.
        shadowOf(choose).clickOnItem(1);
        Intent upload = started();
        assertEquals(VideoUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertFalse(upload.getBooleanExtra("isRecord", true));

        Activity picker = Robolectric.buildActivity(VideoUploadActivity.class, upload).setup().get();
        Intent pick = shadowOf(picker).getNextStartedActivityForResult().intent;
        // The picked video comes back as a file Uri for the upload screen's pick request.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(localFile("v.mp4"))));
        JSONObject d = awaitAnswer(webView, "videoSelect", "complete").getJSONObject("data");
        // Video ids returned here start with "v".
        assertTrue(d.getString("videoId").startsWith("v"));
        assertTrue(d.getString("videoUrl").contains("/file/"));
    }

    @Test
    public void shakeEnableReportsAShakeUntilToggledOff() throws Exception {
        SensorManager sm = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sm).addSensor(accelerometer);
        // Rebuilt after the accelerometer is registered, so this bridge is created with the sensor
        // present.
        bridge = new CloudJsHandler(activity, webView);
        assertTrue(call("cloudjs://shakeEnable"));
        // Enabling shake answers nothing until a shake happens.
        assertNull(answer(webView));
        // This strong x-axis reading counts as a shake. The bridge answers start, vibrates for
        // 1000 ms, and later answers stop.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{20f, 0f, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("start", answer(webView).getJSONObject("data").getString("status"));
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        awaitAnswer(webView, "shakeEnable", "stop");

        // A second shakeEnable turns shake off. Loading about:blank marks the page, so any later
        // answer would replace it.
        call("cloudjs://shakeEnable");
        webView.loadUrl("about:blank");
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{20f, 0f, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void linkOpenAndPushControllersOpenTheirMenus() throws Exception {
        assertTrue(call("cloudjs://linkOpen?params={\"url\":\"http://x/a?b=1\"}"));
        // checkStarted consumes the intent, so each call below is matched to its own screen.
        MenuEntity link = (MenuEntity) checkStarted(FindNewsContainersActivity.class);
        assertEquals("link", link.getType());
        assertEquals("http://x/a?b=1", link.getUrl());

        assertTrue(call("cloudjs://pushLiveViewController?params={\"contentid\":88,\"sharesiteid\":5,\"title\":\"直播\"}"));
        MenuEntity live = (MenuEntity) checkStarted(ServerActivity.class);
        assertEquals("stream", live.getType());
        assertEquals(88, live.getMenuid());
        assertEquals("直播", live.getName());

        // Paired by index: each push controller opens the app menu whose appid sits at the same
        // position.
        int[] appids = {210, 10002, 10018};
        String[] names = {"pushBrokeViewController", "pushPoliticsViewController", "push2WeiViewController"};
        for (int i = 0; i < 3; i++) {
            assertTrue(call("cloudjs://" + names[i] + "?params={\"title\":\"t\"}"));
            MenuEntity app = (MenuEntity) checkStarted(ServerActivity.class);
            assertEquals("app", app.getType());
            assertEquals(appids[i], app.getAppid());
        }

        assertTrue(call("cloudjs://pushLinkViewController?params={\"title\":\"两微\",\"url\":\"http://x/w\"}"));
        MenuEntity twoWei = (MenuEntity) checkStarted(FindNewsContainersActivity.class);
        assertEquals(10018, twoWei.getAppid());
        assertEquals("app", twoWei.getType());

        assertTrue(call("cloudjs://pushTvStreamController?params={\"title\":\"电视\",\"sharesiteid\":3}"));
        // Peeked before checkStarted removes it, so the TV screen can be built from the same
        // intent and checked for its channels.
        Intent tvScreen = shadowOf(activity).peekNextStartedActivity();
        MenuEntity tv = (MenuEntity) checkStarted(ServerActivity.class);
        assertEquals("stream", tv.getType());
        assertEquals("电视", tv.getName());
        waitForText(root(open(ServerActivity.class, tvScreen)), "东西湖综合频道");

        // Malformed params still count as handled, but nothing is started.
        assertTrue(call("cloudjs://pushBrokeViewController?params={bad"));
        assertNull(started());
    }

    @Test
    public void afterALinkOpenedPageClosesTheFirstPageGetsItsAnswers() throws Exception {
        startConfig();
        // Opens a link page the way the JS SDK navigation does, on the content server's host,
        // which the start config authorises.
        new JsSdkNavigationHandler(activity).openLinkMenu("活动", "http://127.0.0.1:" + ContentServerProcess.port + "/a.html");
        ActivityController<FindNewsContainersActivity> first =
                Robolectric.buildActivity(FindNewsContainersActivity.class, started()).setup().visible();
        WebView page = (WebView) ((ViewGroup) first.get().findViewById(R.id.link_x5webview)).getChildAt(0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(page, "cloudjs://linkOpen?params={\"url\":\"http://web.example/b.html\"}"));
        // Mirrors opening a second page on top and coming back: the first page pauses, the second
        // is created then paused, the first resumes, and the second is destroyed.
        first.pause();
        ActivityController<ServerActivity> second = Robolectric.buildActivity(ServerActivity.class, next(first.get())).setup();
        second.pause();
        first.resume();
        second.stop().destroy();

        // With the second page gone, the first page's bridge still answers on its own web view.
        client.shouldOverrideUrlLoading(page, "cloudjs://networkGetInfo");
        awaitAnswer(page, "networkGetInfo", null);
    }

    /**
     * Consumes the next started intent, checks its target screen and returns the MenuEntity it
     * carries.
     */
    private Object checkStarted(Class<?> screen) {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent.getSerializableExtra("MenuEntity");
    }
}
