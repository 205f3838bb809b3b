/*
 * Opens menu 3, the newer 问政 screen, against the local content server. It checks the carousel, the
 * 最新/热门/人气 sort tabs, the list and the 发起问政 button. The ConsultTabNewFragment under test sits as
 * the first child fragment of the container tagged "3". Some tests call its list and carousel
 * callbacks directly through page() instead of performing touches. Login and mobile checks, and
 * the follow-ups they trigger through EventBus, match the older consult tab. Failing loads are
 * produced by pointing AppConfig's base URL at a free port with no server and restoring it in
 * finally. @After settles the server and destroys the activity, so every test must open the screen
 * first.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.ScreenHelp;
import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.activities.consult.ConsultDetailActivity;
import com.drabetro.cloud.activities.consult.ConsultEditActivity;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BoundMobileEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.listener.LoginType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

/** The 问政 menu (app 10002): consult carousel, newest/hot/ranking list and the "发起问政" bar. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTabNewFragmentTest extends ScreenHelp {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ServerActivity> controller;
    private View screen;

    @After
    public void close() throws Exception {
        ContentServerProcess.settle();
        controller.pause().stop().destroy();
    }

    private void open(MenuEntity menu, String waitFor) throws Exception {
        controller = openMenu(menu);
        screen = controller.get().getWindow().getDecorView();
        waitForText(screen, waitFor);
    }

    private void open() throws Exception {
        open(menu(3), "学校周边早高峰拥堵");
    }

    private ConsultTabNewFragment page() {
        // Only the first child fragment is taken, so the cast relies on ConsultTabNewFragment
        // being the only or first child of the container.
        Fragment container = controller.get().getSupportFragmentManager().findFragmentByTag("3");
        return (ConsultTabNewFragment) container.getChildFragmentManager().getFragments().get(0);
    }

    private Intent started() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /** consult titles in list order */
    private List<String> titles() {
        List<String> out = new ArrayList<String>();
        // Keeps only the three known consult titles, in list order, so header, tab and carousel
        // texts do not affect order checks.
        for (String t : texts(screen.findViewById(R.id.searchnews_listview))) {
            if (t.equals("学校周边早高峰拥堵") || t.equals("公交线路能否延伸到新城") || t.equals("小区门口路灯不亮")) {
                out.add(t);
            }
        }
        return out;
    }

    @Test
    public void showsCarouselSortTabsAndNewestConsults() throws Exception {
        open();
        List<String> texts = texts(screen);
        assertTrue(texts.toString(), texts.contains("问政东西湖：回应群众关切"));
        assertTrue(texts.contains("最新") && texts.contains("热门") && texts.contains("人气"));
        assertEquals(View.GONE, screen.findViewById(R.id.news_content_BigImageView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tab_icselect).getVisibility());
        // Newest order puts 学校周边早高峰拥堵 first, and all three consults show. The failure view is
        // hidden and the start button is visible.
        assertTrue(titles().toString(), titles().get(0).equals("学校周边早高峰拥堵") && titles().size() == 3);
    }

    @Test
    public void pullUpAtTheEndSaysNoMore() throws Exception {
        open();
        // Called directly with a null view. With the test data already fully shown, a further page
        // is expected to end in the dataisover toast.
        page().onPullUpToRefresh(null);
        assertEquals(app.getString(R.string.dataisover), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sortTabsReorderOrEmptyTheList() throws Exception {
        open();
        tap(screen.findViewById(R.id.searchnews_listview), "热门");
        // The hot order comes from a new request, so the looper is idled until its first title
        // takes the top.
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return titles().get(0).equals("公交线路能否延伸到新城");
            }
        });
        assertEquals("[公交线路能否延伸到新城, 小区门口路灯不亮, 学校周边早高峰拥堵]", titles().toString());
        // The loading dialog that the sort switch opened must be closed once the answer arrives.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        tap(screen.findViewById(R.id.searchnews_listview), "人气");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 人气 returns no consults, so the list is empty and shows load_no.
        assertEquals(0, titles().size());
        assertTrue(texts(screen).contains(app.getString(R.string.load_no)));
    }

    @Test
    public void aSortTabWhoseLoadFailsClosesItsLoadingDialog() throws Exception {
        open();
        String base = AppConfig.getBaseUrl();
        AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.freePort() + "/v2/");
        try {
            tap(screen.findViewById(R.id.searchnews_listview), "热门");
            // A failed sort load shows dataisfail, and the loading dialog must still be closed.
            waitForToast(app.getString(R.string.dataisfail));
        } finally {
            AppConfig.setBaseUrl(base);
        }
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tappingAConsultOpensItsDetail() throws Exception {
        open();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.searchnews_listview)).getRefreshableView();
        // Index getHeaderViewsCount() is the first consult row under the carousel and sort
        // headers. Its content id is 503.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
        Intent detail = started();
        assertEquals(ConsultDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("503", detail.getStringExtra("contentId"));
    }

    @Test
    public void carouselTapOpensTheLinkedMenuOrPage() throws Exception {
        open();
        // Carousel item 0 links to an app menu and opens ServerActivity with that menu (type app,
        // appid 10002). Item 1 is a link and opens FindNewsContainersActivity with its URL.
        page().onSingleTouch(0);
        Intent politics = started();
        assertEquals(ServerActivity.class.getName(), politics.getComponent().getClassName());
        MenuEntity menu = (MenuEntity) politics.getSerializableExtra("MenuEntity");
        assertEquals("app", menu.getType());
        assertEquals(10002, menu.getAppid());
        assertEquals("问政东西湖：回应群众关切", menu.getName());
        page().onSingleTouch(1);
        Intent link = started();
        assertEquals(FindNewsContainersActivity.class.getName(), link.getComponent().getClassName());
        menu = (MenuEntity) link.getSerializableExtra("MenuEntity");
        assertEquals("link", menu.getType());
        assertTrue(menu.getUrl(), menu.getUrl().endsWith("/page/guide"));
    }

    @Test
    public void startButtonNeedsLoginAndMobileBeforeTheEditor() throws Exception {
        open();
        screen.findViewById(R.id.tab_icselect).performClick();
        tap(dialog(), app.getString(R.string.login));
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginType.ADDCONSULT, login.getSerializableExtra("LoginType"));
        // After signIn("") the button asks for a mobile. After signing in with a number it opens
        // the editor.
        signIn("");
        screen.findViewById(R.id.tab_icselect).performClick();
        assertTrue(texts(dialog()).contains(app.getString(R.string.please_bound_mobile)));
        signIn("13800000011");
        screen.findViewById(R.id.tab_icselect).performClick();
        assertEquals(ConsultEditActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void afterLoginOrBindingTheEditorOpens() throws Exception {
        open();
        AccountEntity account = signIn("");
        // The ADDCONSULT login event still checks the mobile: with none bound it shows the bind
        // dialog instead of the editor.
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.ADDCONSULT, true));
        assertTrue(texts(dialog()).contains(app.getString(R.string.please_bound_mobile)));
        // Binding keeps the same member id, stores the number in account_info and then opens the
        // editor.
        EventBus.getDefault().post(new BoundMobileEntity(true, "13800000012"));
        AccountEntity kept = FastJsonTools.createJsonBean(
                XmlUtils.getInstance(app).getKeyStringValue("account_info", ""), AccountEntity.class);
        assertEquals(account.getMemberid(), kept.getMemberid());
        assertEquals("13800000012", kept.getMobile());
        assertEquals(ConsultEditActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void firstLoadSendsTheFirstConsultHintOnce() throws Exception {
        open();
        tap(screen.findViewById(R.id.searchnews_listview), "热门");
        waitForText(screen, "公交线路能否延伸到新城");
        // Counts first_consult broadcasts over both loads (newest, then hot). Exactly one is
        // expected, and the isfirstconsult flag is cleared, so a later load sends no further hint.
        int hints = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            hints += "first_consult".equals(sent.getAction()) ? 1 : 0;
        }
        assertEquals(1, hints);
        assertFalse(XmlUtils.getInstance(app).getKeyBooleanValue("isfirstconsult", true));
    }

    @Test
    public void failedLoadShowsFailureAndTapRetries() throws Exception {
        String base = AppConfig.getBaseUrl();
        MenuEntity menu = menu(3);
        AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.freePort() + "/v2/");
        try {
            open(menu, app.getString(R.string.load_fail));
            assertEquals(app.getString(R.string.dataisfail), ShadowToast.getTextOfLatestToast());
            // Idles for two seconds of wall-clock time before restoring the base URL, so follow-up
            // work from the failed load runs while requests still fail.
            final long settled = System.currentTimeMillis() + 2000;
            ContentServerProcess.idleUntil(new java.util.concurrent.Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return System.currentTimeMillis() > settled;
                }
            });
        } finally {
            AppConfig.setBaseUrl(base);
        }
        // The retry button is add_load_image inside the failure view. It reloads against the
        // restored URL, so the newest list appears.
        screen.findViewById(R.id.news_content_BigImageView).findViewById(R.id.add_load_image).performClick();
        waitForText(screen, "学校周边早高峰拥堵");
    }
}
