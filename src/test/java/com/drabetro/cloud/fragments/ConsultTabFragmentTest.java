/*
 * Opens menu 6, the older consult tab, against the local content server. It checks the "最新"/"我的"
 * switch, the login and mobile checks before the mine list and the editor, and the reloads that
 * EventBus messages and the host fragment trigger. The selected tab's text uses color_61bdfa and
 * the other tab color_8c8c8c. Account state is set through signIn or keepAccount; the argument
 * given to signIn is the mobile number, and an empty one counts as unbound. @After settles the
 * content server and then takes the activity through pause, stop and destroy, so every test must
 * call open first.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.ScreenHelp;
import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.LoginActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.activities.consult.ConsultEditActivity;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BoundMobileEntity;
import com.drabetro.cloud.entities.ContentEditEnum;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import de.greenrobot.event.EventBus;

/** The 咨询 menu (app 10003, under 发现): the older consult tab with a "最新"/"我的" switch and the add button. */
@RunWith(RobolectricTestRunner.class)
public class ConsultTabFragmentTest extends ScreenHelp {

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<ServerActivity> controller;
    private View screen;

    @After
    public void close() throws Exception {
        ContentServerProcess.settle();
        controller.pause().stop().destroy();
    }

    private void open() throws Exception {
        controller = openMenu(menu(6));
        screen = controller.get().getWindow().getDecorView();
        // This newest-list title marks the end of the first load, so the assertions that follow
        // see a filled list.
        waitForText(screen, "学校周边早高峰拥堵");
    }

    private Intent started() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    /**
     * getCurrentTextColor is compared with resolved colour resources to tell which tab is
     * selected.
     */
    private int colour(int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void newTabListsThePublishedConsults() throws Exception {
        open();
        assertTrue(texts(screen).contains("公交线路能否延伸到新城"));
        assertEquals(app.getResources().getColor(R.color.color_61bdfa), colour(R.id.tab_icnewtxt));
        assertEquals(app.getResources().getColor(R.color.color_8c8c8c), colour(R.id.tab_icminetxt));
    }

    @Test
    public void mineTabAsksToLogInElseListsOwnConsults() throws Exception {
        open();
        tap(screen, "我的");
        // Without an account, 我的 shows the please_login dialog instead of switching. Its login
        // button starts LoginActivity tagged MYCONSULT, so the login result can lead back to this
        // tab.
        assertTrue(texts(dialog()).contains(app.getString(R.string.please_login)));
        tap(dialog(), app.getString(R.string.login));
        Intent login = started();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(LoginType.MYCONSULT, login.getSerializableExtra("LoginType"));

        AccountEntity account = new AccountEntity();
        account.setMemberid("900");
        // Once an account with member id 900 is kept, 我的 lists that member's consult and not the
        // public one, and the mine tab takes the selected colour.
        keepAccount(account);
        tap(screen, "我的");
        waitForText(screen, "小区门口路灯不亮");
        assertFalse(texts(screen).contains("学校周边早高峰拥堵"));
        assertEquals(app.getResources().getColor(R.color.color_61bdfa), colour(R.id.tab_icminetxt));
    }

    @Test
    public void addButtonNeedsLoginAndMobileBeforeTheEditor() throws Exception {
        open();
        screen.findViewById(R.id.tab_icselect).performClick();
        tap(dialog(), app.getString(R.string.login));
        // The add button sends its login with ADDCONSULT, which separates it from the mine tab's
        // MYCONSULT.
        assertEquals(LoginType.ADDCONSULT, started().getSerializableExtra("LoginType"));

        // signIn("") gives an account without a mobile, so the add button now asks for a bound
        // mobile instead of a login.
        AccountEntity account = signIn("");
        screen.findViewById(R.id.tab_icselect).performClick();
        assertTrue(texts(dialog()).contains(app.getString(R.string.please_bound_mobile)));
        tap(dialog(), app.getString(android.R.string.ok));
        Intent bind = started();
        assertEquals(BoundMobileActivity.class.getName(), bind.getComponent().getClassName());
        // The bind screen is told it was opened from a consult, and it gets the same account
        // (matched on member id).
        assertTrue(bind.getBooleanExtra("isFromConsult", false));
        assertEquals(account.getMemberid(), ((AccountEntity) bind.getSerializableExtra("accountEntity")).getMemberid());

        account.setMobile("13800000001");
        keepAccount(account);
        // With a mobile number on the kept account, the add button goes straight to the editor.
        screen.findViewById(R.id.tab_icselect).performClick();
        assertEquals(ConsultEditActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void afterLoginOpensTheEditorOrTheMineTab() throws Exception {
        open();
        AccountEntity account = new AccountEntity();
        account.setMemberid("900");
        account.setMobile("13800000002");
        keepAccount(account);
        // as LoginActivity tells it after a login started from the add button / the mine tab
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.ADDCONSULT, true));
        assertEquals(ConsultEditActivity.class.getName(), started().getComponent().getClassName());
        // A successful MYCONSULT login switches the screen to the member's own list.
        EventBus.getDefault().post(new LoginAccountEntity(LoginType.MYCONSULT, true));
        waitForText(screen, "小区门口路灯不亮");
        assertFalse(texts(screen).contains("学校周边早高峰拥堵"));
    }

    @Test
    public void boundMobileIsKeptAndTheEditorOpens() throws Exception {
        open();
        signIn("");
        screen.findViewById(R.id.tab_icselect).performClick();
        tap(dialog(), app.getString(android.R.string.ok));
        // Drains the BoundMobileActivity intent so the next started() returns the editor.
        started();
        // as BoundMobileActivity tells it once the number is confirmed
        EventBus.getDefault().post(new BoundMobileEntity(true, "13800000003"));
        // The bound number is written into the account JSON stored under the account_info
        // preference.
        AccountEntity kept = FastJsonTools.createJsonBean(
                XmlUtils.getInstance(app).getKeyStringValue("account_info", ""), AccountEntity.class);
        assertEquals("13800000003", kept.getMobile());
        assertEquals(ConsultEditActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void mineListRefreshesAfterAConsultIsAddedOrClosed() throws Exception {
        open();
        AccountEntity account = signIn("13800000004");
        tap(screen, "我的");
        // load_fail_null is what an empty mine list shows.
        waitForText(screen, app.getString(R.string.load_fail_null));
        sendConsult(account.getMemberid(), "社区菜场何时开业");
        // Posting CONSULT_ADD after the server holds a new consult makes the mine list reload and
        // show it. CONSULT_CLOSE does the same at 620.
        EventBus.getDefault().post(ContentEditEnum.CONSULT_ADD);
        waitForText(screen, "社区菜场何时开业");
        sendConsult(account.getMemberid(), "小区充电桩不够用");
        EventBus.getDefault().post(ContentEditEnum.CONSULT_CLOSE);
        waitForText(screen, "小区充电桩不够用");
    }

    @Test
    public void hostRefreshReloadsTheShownList() throws Exception {
        open();
        AccountEntity account = signIn("13800000005");
        tap(screen, "我的");
        waitForText(screen, app.getString(R.string.load_fail_null));
        sendConsult(account.getMemberid(), "河道保洁需要加强");
        ((BaseFragment) controller.get().getSupportFragmentManager().findFragmentByTag("6")).reloadData();
        waitForText(screen, "河道保洁需要加强");
    }
}
