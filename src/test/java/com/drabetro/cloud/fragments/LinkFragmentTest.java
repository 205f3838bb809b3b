/*
 * Drives the web-page menu end to end under Robolectric. Each test opens it through the JS
 * bridge's navigation handler, builds the container activity from the intent that call fired, and
 * then calls the web view's shadowed clients directly. Results are read back through ShadowWebView
 * (last loaded URL, goBack and reload counts) and through the activity's queue of started intents.
 * Every test calls open() first, because it sets the shared controller that the helpers and
 * assertions rely on.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cj.yun.dongxihu.R;
import com.alipay.sdk.app.PayTask;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.jssdk.JsSdkNavigationHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;


/** a web-page menu ("link") opened by the JS bridge's linkOpen: the web view, its clients and the page lifecycle */
@RunWith(RobolectricTestRunner.class)
public class LinkFragmentTest {
    private static final String URL = "http://web.example/page.html";
    /**
     * Null until open() builds the container activity; tests and helpers read the page and its
     * fragment through it.
     */
    private ActivityController<FindNewsContainersActivity> controller;

    /**
     * Runs after every test, including those that never set a payment, so the order/return URL
     * pairing registered in the payment test cannot carry into later tests.
     */
    @After
    public void noPayment() {
        PayTask.setTestPayment(null, null);
    }

    /** as a page's cloudjs linkOpen does (JsSdkNavigationHandler.openLinkMenu); returns the inner web view */
    private WebView open() {
        // A bare activity acts as the bridge's caller, so the intent linkOpen fires lands in its
        // started-activity queue, where the next lines read it.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new JsSdkNavigationHandler(caller).openLinkMenu("活动", URL);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // Checks that the bridge routes to the container activity before the test builds that
        // activity from the very same intent, extras included.
        assertEquals(FindNewsContainersActivity.class.getName(), intent.getComponent().getClassName());
        // visible() attaches the window; without it isShown() on the progress bar and dialog items
        // could never be true.
        controller = Robolectric.buildActivity(FindNewsContainersActivity.class, intent).setup().visible();
        // Runs the main-looper tasks posted during setup, such as the first page load, before the
        // web view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The link_x5webview view is a container, and the web view is its first child; the cast
        // relies on that layout.
        return (WebView) ((android.view.ViewGroup) controller.get().findViewById(R.id.link_x5webview)).getChildAt(0);
    }

    /**
     * Returns the next launched intent that is not a permission request, skipping any whose action
     * contains "REQUEST_PERMISSIONS"; it returns null once the queue is empty. Each call consumes
     * intents, so a queue of [permission request, weixin VIEW] yields the weixin intent, and the
     * next call sees what follows it.
     */
    private static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getAction() != null && intent.getAction().contains("REQUEST_PERMISSIONS")) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    @Test
    public void loadsTheUrlShowsProgressUntilFinishedAndCountsReading() throws Exception {
        WebView web = open();
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());
        View progress = controller.get().findViewById(R.id.link_progressbar);
        // Stores member id 7 before the page finishes, which is why the counter key checked below
        // is "integarl_7_SYS_READ"; one finished page must take it from the default 0 to 1.
        XmlUtils.getInstance(web.getContext()).saveKey("account_info", "{\"memberid\":\"7\"}");
        shadow.getWebViewClient().onPageStarted(web, URL, null);
        assertTrue(progress.isShown());
        shadow.getWebViewClient().onPageFinished(web, URL);
        assertFalse(progress.isShown());
        assertEquals(1, XmlUtils.getInstance(web.getContext()).getKeyIntValue("integarl_7_SYS_READ", 0));
    }

    @Test
    public void cloudjsCommandsAnswerIntoThePage() {
        WebView web = open();
        // True means the client consumed the cloudjs: URL itself instead of letting the web view
        // navigate to it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cloudjs://deviceGetInfo"));
        // The bridge's answer is posted to the main looper, so it only reaches the web view after
        // idling.
        shadowOf(Looper.getMainLooper()).idle();
        // The answer enters the page as a loaded javascript: URL; the assertion message shows the
        // actual URL on failure.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:mediaCloudCallback("));
    }

    @Test
    public void paymentLinksGoToTheWalletAppsOrAlipayAndPlainLinksLoadInPlace() throws Exception {
        WebView web = open();
        WebViewClient client = shadowOf(web).getWebViewClient();
        Activity page = controller.get();
        assertTrue(client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1"));
        // started() is used because a permission request may be queued ahead of the wallet launch;
        // the launch must carry the original URL as its data.
        assertEquals("weixin://wap/pay?prepayid=1", started(page).getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?appId=1"));
        assertEquals(Intent.ACTION_VIEW, started(page).getAction());

        // The test calls the client directly, so the last loaded URL can only become next.html if
        // the client itself loads the link into the same web view while returning false.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://web.example/next.html"));
        assertEquals("http://web.example/next.html", shadowOf(web).getLastLoadedUrl());

        // Pairs an order URL with the return URL the web view is expected to load once the payment
        // call completes.
        PayTask.setTestPayment("http://shop.example/h5pay?order=9", "http://shop.example/paid");
        assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/h5pay?order=9"));
        // Polls up to 100 times, 20 ms apart (about 2 s), idling the main looper each round and
        // stopping as soon as the return URL is loaded; the assertion after the loop fails if it
        // never arrives.
        for (int i = 0; i < 100 && !"http://shop.example/paid".equals(shadowOf(web).getLastLoadedUrl()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("http://shop.example/paid", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void fileInputOffersGalleryAndHandsThePickedFileToThePage() throws Exception {
        WebView web = open();
        // A one-slot array lets the anonymous callback store what it receives, because locals
        // captured by an inner class must be final.
        final android.net.Uri[][] chosen = new android.net.Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, new android.webkit.ValueCallback<android.net.Uri[]>() {
            @Override
            public void onReceiveValue(android.net.Uri[] value) {
                chosen[0] = value;
            }
        }, null);
        // The chooser appears as the latest dialog Robolectric recorded; the camera entry must be
        // visible even though the test then picks the gallery.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.item_open_camera).isShown());
        dialog.findViewById(R.id.item_open_gallary).performClick();
        Intent gallery = started(controller.get());
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        java.io.File picked = new java.io.File(web.getContext().getCacheDir(), "picked.png");
        picked.createNewFile();
        // Feeds the gallery's answer back as the result of the launched intent, which is the only
        // route by which the file URI reaches the chooser callback.
        shadowOf(controller.get()).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picked)));
        assertEquals(android.net.Uri.fromFile(picked), chosen[0][0]);
    }

    /** picks this file from the gallery in the chooser the page opened */
    private void pickFromGallery(java.io.File file) throws Exception {
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.item_open_gallary).performClick();
        Intent gallery = started(controller.get());
        // createNewFile only returns false when the file already exists, so picking the same file
        // twice is harmless.
        file.createNewFile();
        shadowOf(controller.get()).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
    }

    @Test
    public void eachPickAnswersOnlyTheChooserThatAskedAndOnlyOnce() throws Exception {
        WebView web = open();
        final java.util.List<Object> answers = new java.util.ArrayList<Object>();
        android.webkit.WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        chrome.onShowFileChooser(web, new android.webkit.ValueCallback<android.net.Uri[]>() {
            @Override
            public void onReceiveValue(android.net.Uri[] value) {
                answers.add(value[0]);
            }
        }, null);
        java.io.File first = new java.io.File(web.getContext().getCacheDir(), "first.png");
        pickFromGallery(first);
        // With no chooser waiting, the second result must add nothing; one answer in the list
        // proves the first callback was answered once and then dropped.
        pickFromGallery(first); // a later result, with no chooser waiting
        assertEquals(1, answers.size());

        // the kernels that ask through openFileChooser
        java.lang.reflect.Method older = chrome.getClass().getMethod("openFileChooser",
                android.webkit.ValueCallback.class, String.class, String.class);
        // getMethod finds only public methods, so the client's class must expose openFileChooser
        // taking a single-Uri callback and two strings; otherwise the lookup throws
        // NoSuchMethodException.
        older.setAccessible(true);
        older.invoke(chrome, new android.webkit.ValueCallback<android.net.Uri>() {
            @Override
            public void onReceiveValue(android.net.Uri value) {
                answers.add(value);
            }
        }, "image/*", "");
        java.io.File second = new java.io.File(web.getContext().getCacheDir(), "second.png");
        pickFromGallery(second);
        // Exactly two answers, in order: the first file through the newer chooser and the second
        // through the older one, each delivered once.
        assertEquals(java.util.Arrays.<Object>asList(android.net.Uri.fromFile(first), android.net.Uri.fromFile(second)), answers);
    }

    @Test
    public void downloadsOpenInTheViewer() {
        WebView web = open();
        shadowOf(web).getDownloadListener().onDownloadStart("http://web.example/a.apk", "ua", "", "application/octet-stream", 10);
        // Only the download URL is checked: it becomes the data of the launched viewer intent,
        // whatever the mime type or length.
        assertEquals("http://web.example/a.apk", started(controller.get()).getDataString());
    }

    @Test
    public void backGoesBackInThePageFirstThenLeaves() {
        WebView web = open();
        shadowOf(web).setCanGoBack(true); // a second page was opened (Robolectric's WebView keeps no history)
        // The back key goes to the activity directly; with history available it must call goBack
        // once and leave the activity running.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(controller.get().isFinishing());
        shadowOf(web).setCanGoBack(false);
        // With no history left, the same key must finish the activity.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void leavingPausesThePageAndComingBackAfterFiveMinutesRewindsIt() throws Exception {
        WebView web = open();
        // Pausing and resuming the activity must reach the web view's own onPause and onResume.
        controller.pause();
        assertTrue(shadowOf(web).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(web).wasOnResumeCalled());

        // Takes the first fragment of the activity's fragment manager, which assumes the link
        // fragment is the first one added there.
        LinkFragment link = (LinkFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        link.setUserVisibleHint(false); // what the channel pager does when the page is left
        // left 301 s ago (app code reads the real clock, which the test cannot move)
        java.lang.reflect.Field paused = LinkFragment.class.getDeclaredField("lastPauseTime");
        paused.setAccessible(true);
        // The field holds seconds (currentTimeMillis / 1000), so 301 is just over five minutes
        // ago.
        paused.setLong(link, System.currentTimeMillis() / 1000 - 301);
        for (String page : new String[]{URL, "http://web.example/b.html", "http://web.example/c.html"}) {
            shadowOf(web).pushEntryToHistory(page); // pages visited (Robolectric's WebView keeps no history itself)
        }
        link.setUserVisibleHint(true);
        // With history [page, b, c], two goBack calls take the page from c back to the first
        // entry, and then one reload follows.
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }
}
