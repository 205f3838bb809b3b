/*
 * Robolectric tests of the home tab screen, opened from the inherited start() intent. They drive
 * it by tapping visible texts, sending BACK key events, clicking header views and posting
 * EBEventOnClick events on the default EventBus. They then check fragments by tag, toasts, started
 * intents and view visibility. The city test also runs the city chooser activity itself and
 * delivers its result back to the home screen with receiveResult, as the system would.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.drabetro.cloud.ScreenHelp;
import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.EBEventOnClick;
import com.drabetro.cloud.fragments.FindFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Callable;

/** the home tabs: find/me tabs, double BACK to exit, header buttons, channel-menu overlay */
@RunWith(RobolectricTestRunner.class)
public class HomeAppTabActivityTest extends ScreenHelp {

    /**
     * Each test builds a fresh home screen from the inherited launch intent.
     */
    private HomeAppTabActivity open() throws Exception {
        return home(start());
    }

    /**
     * Calls onKeyDown directly rather than dispatching the event, so only the activity's own BACK
     * handling runs.
     */
    private static void back(Activity a) {
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void findAndMeTabsShowTheirPagesAndBackTwiceExits() throws Exception {
        HomeAppTabActivity home = open();
        View screen = home.getWindow().getDecorView();
        tap(screen, "发现");
        // The find page is registered under fragment tag "-1".
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("-1") instanceof FindFragment);
        assertNotNull("find lists the menus past the tab bar: " + texts(screen), find(screen, "两微"));
        tap(screen, "我的");
        assertNotNull(texts(screen).toString(), find(screen, "点击登录"));
        assertNotNull(find(screen, "免责声明"));
        // After switching to the me tab, the find page's menu text is no longer among the visible
        // texts.
        assertFalse(texts(screen).contains("两微"));

        // Order matters: the first BACK only shows the exit toast, and only a second BACK finishes
        // the screen.
        back(home);
        assertEquals("再按一次退出东西湖", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void headerOpensImportantNewsAndCityPopup() throws Exception {
        HomeAppTabActivity home = open();
        home.findViewById(R.id.header_left).performClick();
        assertEquals(ImportantNewsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // header_right shows a popup; clicking its content view starts the city chooser for a
        // result.
        home.findViewById(R.id.header_right).performClick();
        PopupWindow popup = shadowOf(home.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertNotNull(find(popup.getContentView(), home.getString(R.string.vw_choose_city)));
        popup.getContentView().performClick();
        Intent chooser = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(ChangeLocalCityActivity.class.getName(), chooser.getComponent().getClassName());

        // the chooser as the popup opened it: pick the first city, its answer goes back to the home screen
        final ChangeLocalCityActivity cities = Robolectric.buildActivity(ChangeLocalCityActivity.class, chooser)
                .setup().get();
        final ListView list = (ListView) cities.findViewById(R.id.change_city_list);
        // The chooser's list fills from the content server, so this waits until the adapter has at
        // least one row before clicking.
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // Picking row 0 stores the city's name under "name" in XmlUtils, sets a "City" result
        // extra and finishes the chooser; the two are compared below.
        list.performItemClick(null, 0, 0);
        String picked = XmlUtils.getInstance(home).getKeyStringValue("name", "");
        assertTrue(cities.isFinishing());
        assertEquals(picked, ((CityEntity.CityGroup.City) shadowOf(cities).getResultIntent()
                .getSerializableExtra("City")).getName());
        // Hands the chooser's result code and intent back to the home screen; the popup must then
        // show the picked name.
        shadowOf(home).receiveResult(chooser, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        assertNotNull(picked + " in " + texts(popup.getContentView()),
                find(popup.getContentView(), picked));
    }

    @Test
    public void channelMenuOverlayAndFullscreenVideo() throws Exception {
        HomeAppTabActivity home = open();
        View overlay = home.findViewById(R.id.hometab_page_above_home);
        // EBEventOnClick(false, true) opens the channel-menu overlay; idling the main looper lets
        // work posted by the handler run before the check.
        EventBus.getDefault().post(new EBEventOnClick(false, true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // BACK while the menu is open closes it, it does not start the exit
        ShadowToast.reset();
        back(home);
        assertFalse(home.isFinishing());
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(new EBEventOnClick(false, false));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, overlay.getVisibility());

        // The three-argument event hides the tab bar and header; the same event with true first
        // brings the tab bar back.
        EventBus.getDefault().post(new EBEventOnClick(false, true, 0));
        assertEquals(View.GONE, home.findViewById(R.id.home_tab_rl).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.hometab_header).getVisibility());
        EventBus.getDefault().post(new EBEventOnClick(true, true, 0));
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_tab_rl).getVisibility());
    }
}
