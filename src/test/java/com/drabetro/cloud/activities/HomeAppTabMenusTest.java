/*
 * Robolectric tests of the home tabs built from a menu list that open() edits in AppData before
 * building the activity, with a "服务" link tab (id 901) at index 1 and a "网页" link tab (id 902) at
 * index 2. answer pulls started intents until it finds a REQUEST_PERMISSIONS one, then delivers a
 * result giving every requested permission the same code. serviceAnswered chains a refusal of the
 * location request made at startup, a tap on "服务" and a chosen answer. The three outcomes it
 * allows: granted shows the tab, refused with rationale toasts and finishes, refused without
 * rationale shows a dialog first. Other tests cover the web tab's back and home buttons against a
 * seeded history, BACK while the service tab waits, a first menu with no type, and a simulated
 * location fix that reaches the local channel.
 */
package com.drabetro.cloud.activities;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ScreenHelp;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.fragments.LinkFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** home tabs from menus the launcher keeps in AppData: the "服务" permission gate, web back/home, the location answer handed to the local channel */
@RunWith(RobolectricTestRunner.class)
public class HomeAppTabMenusTest extends ScreenHelp {
    /**
     * assertArrayEquals compares by position, so this order must match the order in which the
     * screen requests them.
     */
    private static final String[] PERMS = {ACCESS_FINE_LOCATION, READ_PHONE_STATE};
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Launch intent kept per test instance, so later open() calls reuse it and see the same edited
     * menus in AppData.
     */
    private Intent home;

    /** the server's menus as the launcher kept them, with a "服务" tab and a web-page tab second and third */
    private HomeAppTabActivity open() throws Exception {
        // The menu edit runs only on the first call; running it again would insert the two tabs a
        // second time.
        if (home == null) {
            home = start();
            SplashMenuEntity menus = AppData.getInstance().getSplashMenuEntity(app);
            // Copies into a new ArrayList, so the insertions do not depend on what kind of list
            // getMenu returns.
            List<MenuEntity> list = new ArrayList<MenuEntity>(menus.getMenu());
            MenuEntity service = new MenuEntity(901, "服务", "link");
            service.setUrl("http://web.example/service.html");
            MenuEntity page = new MenuEntity(902, "网页", "link");
            page.setUrl("http://web.example/page.html");
            // After both inserts the original first menu stays at index 0, "服务" is at 1, "网页" at
            // 2, and the original second menu moves to 3.
            list.add(1, service);
            list.add(2, page);
            menus.setMenu(list);
            AppData.getInstance().setSplashMenuEntity(app, menus);
        }
        // setup() runs create, start and resume, and visible() attaches the window so that isShown
        // can be true.
        return Robolectric.buildActivity(HomeAppTabActivity.class, home).setup().visible().get();
    }

    /** answers the oldest open permission request as the system's dialog does, the same result for each */
    private static void answer(final Activity screen, int result) throws Exception {
        // One-slot array, so the anonymous Callable can record the request it finds.
        final Intent[] request = new Intent[1];
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                // Checking request[0] first stops the loop consuming intents once a request is
                // found; intents skipped before it are dropped from the queue.
                while (request[0] == null && (next = shadowOf(screen).getNextStartedActivity()) != null) {
                    if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                        request[0] = next;
                    }
                }
                return request[0] != null;
            }
        });
        Intent asked = request[0];
        // The names come from the request itself, so the results array has one entry per asked
        // permission; two permissions refused give {DENIED, DENIED}.
        String[] perms = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        int[] results = new int[perms.length];
        Arrays.fill(results, result);
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", perms)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** the news tab's local channel asks for location first (refused); then "服务" asks, answered with result */
    private HomeAppTabActivity serviceAnswered(int result, boolean rationale) throws Exception {
        HomeAppTabActivity tabs = open();
        // The first request comes from the news tab's local channel at startup; refusing it here
        // clears it, so the next answer goes to the "服务" request.
        answer(tabs, PERMISSION_DENIED);
        tap(root(tabs), "服务");
        // The tab's fragment is not added until its permissions are answered.
        assertNull(tabs.getSupportFragmentManager().findFragmentByTag("901"));
        assertArrayEquals(PERMS, shadowOf(tabs).getLastRequestedPermission().requestedPermissions);
        // Rationale is set before answering, because the screen's handling of a refusal differs
        // with it, as the refused and never cases below show.
        for (String p : PERMS) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, rationale);
        }
        answer(tabs, result);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return tabs;
    }

    @Test
    public void serviceTabShownOnlyWithLocationAndPhoneState() throws Exception {
        HomeAppTabActivity granted = serviceAnswered(PERMISSION_GRANTED, false);
        assertTrue(granted.getSupportFragmentManager().findFragmentByTag("901").getView().isShown());
        assertEquals("服务", ((android.widget.TextView) granted.findViewById(R.id.header_title)).getText().toString());
        assertFalse(granted.isFinishing());

        // Refused while a rationale would still be shown: the screen toasts no_permission_msg and
        // finishes, and the tab is never added.
        HomeAppTabActivity refused = serviceAnswered(PERMISSION_DENIED, true);
        assertEquals(s(R.string.no_permission_msg), toast());
        assertTrue(refused.isFinishing());
        assertNull(refused.getSupportFragmentManager().findFragmentByTag("901"));

        // Refused with no rationale: the screen first shows a dialog with device_perm_dialog_msg,
        // and only its OK button toasts and finishes.
        HomeAppTabActivity never = serviceAnswered(PERMISSION_DENIED, false);
        assertFalse(never.isFinishing());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(dialog, s(R.string.device_perm_dialog_msg)));
        tap(dialog, s(R.string.base_perm_ok));
        assertEquals(s(R.string.no_permission_msg), toast());
        assertTrue(never.isFinishing());
    }

    /** BACK while "服务" waits for its permissions asks before leaving; a server tab without a type opens */
    @Test
    public void backWhileServiceWaitsAndATabWithoutAType() throws Exception {
        HomeAppTabActivity tabs = open();
        tap(root(tabs), "服务");
        assertNull(tabs.getSupportFragmentManager().findFragmentByTag("901"));
        // BACK during the wait gets the usual exit prompt, not a direct finish.
        tabs.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(s(R.string.exit_app_press) + s(R.string.app_name), toast());
        assertFalse(tabs.isFinishing());

        // Changes the stored menu in place; open() reuses the cached intent, so the next screen
        // builds its first tab from a null type.
        AppData.getInstance().getSplashMenuEntity(app).getMenu().get(0).setType(null);
        HomeAppTabActivity untyped = open();
        assertTrue(untyped.getSupportFragmentManager().findFragmentByTag("1").getView().isShown());
    }

    @Test
    public void webBackAndHomeOnALinkTab() throws Exception {
        HomeAppTabActivity tabs = open();
        tap(root(tabs), "网页");
        LinkFragment link = (LinkFragment) tabs.getSupportFragmentManager().findFragmentByTag("902");
        // getWebView returns a container whose first child is the WebView.
        WebView web = (WebView) ((ViewGroup) link.getWebView()).getChildAt(0);
        assertEquals("http://web.example/page.html", shadowOf(web).getLastLoadedUrl());
        View backs = tabs.findViewById(R.id.header_left_layout);
        // The back and home buttons stay hidden until the page has history to go back through.
        assertEquals(View.GONE, backs.getVisibility());

        // Four entries with d.html current; onPageFinished then finds back possible and shows the
        // buttons.
        for (String page : new String[]{"http://web.example/page.html", "http://web.example/b.html",
                "http://web.example/c.html", "http://web.example/d.html"}) {
            shadowOf(web).pushEntryToHistory(page); // pages opened (Robolectric's WebView keeps no history itself)
        }
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://web.example/d.html");
        assertEquals(View.VISIBLE, backs.getVisibility());
        tabs.findViewById(R.id.header_left_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(View.VISIBLE, backs.getVisibility());
        // Home takes the goBack count from 1 to 3, two more steps back to page.html, and hides the
        // buttons, since no earlier page remains.
        tabs.findViewById(R.id.header_left_home).performClick();
        assertEquals(3, shadowOf(web).getGoBackInvocations());
        assertEquals(View.GONE, backs.getVisibility());

        // hardware BACK goes back in the page first, then asks before leaving
        shadowOf(web).pushEntryToHistory("http://web.example/e.html");
        // With e.html pushed, hardware BACK goes back once more (count 4), with no toast and no
        // finish.
        tabs.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(4, shadowOf(web).getGoBackInvocations());
        assertFalse(tabs.isFinishing());
        assertNull(toast());
    }

    @Test
    public void locationAnswerReachesTheLocalChannelOfTheNewsTab() throws Exception {
        // Uses the server's menus unedited, since open() is not called in this test.
        HomeAppTabActivity tabs = home(start());
        waitForText(root(tabs), "本地");
        tap(root(tabs), "本地");
        waitForText(root(tabs), "吴家山街道夜市开市");
        // A GPS fix stamped with the current time, simulated before the screen's location request
        // is answered.
        Location fix = new Location(LocationManager.GPS_PROVIDER); // near 江岸区
        fix.setLongitude(114.30);
        fix.setLatitude(30.61);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The local channel asks only for fine location.
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION},
                shadowOf(tabs).getLastRequestedPermission().requestedPermissions);
        // Granting in the package manager as well as through answer lets later permission checks
        // pass; the local channel then loads a different news list.
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        answer(tabs, PERMISSION_GRANTED);
        waitForText(root(tabs), "江滩樱花进入盛花期");
    }
}
