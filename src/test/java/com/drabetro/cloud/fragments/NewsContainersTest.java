/*
 * Tests the home "新闻" tab in HomeAppTabActivity. Each test starts home, waits until the first
 * channel's news text appears, then drives the channel editor, the indicator tabs or EventBus
 * events, and reads back tab labels, grid contents and the saved menuchilds rows. Channel choices
 * live in the app database, so a second openNews with the same intent sees what the first one
 * stored. idle() advances the main looper by one second, so work the editor posted within that
 * time runs before visibility is checked.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import com.drabetro.cloud.ScreenHelp;
import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.database.DatabaseDao;
import com.drabetro.cloud.database.DatabaseProvider;
import com.drabetro.cloud.entities.EBEventOnClick;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.views.SlideViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/** the home tab "新闻": its channel tabs, the channel editor, saved channels, the video lock, the overlay handshake */
@RunWith(RobolectricTestRunner.class)
public class NewsContainersTest extends ScreenHelp {

    private static HomeAppTabActivity openNews(Intent home) throws Exception {
        HomeAppTabActivity activity = home(home);
        // This text comes from the first channel's list, so seeing it means the tab and its
        // content have loaded.
        waitForText(activity.getWindow().getDecorView(), "金银湖湿地公园春季开放");
        return activity;
    }

    private static List<String> tabs(HomeAppTabActivity home) {
        // The labels of the indicator's tabs, in order.
        return texts(home.findViewById(R.id.indicator));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    private static void tapCell(HomeAppTabActivity home, int gridId, int position) {
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(gridId);
        // The click is sent with a null view and the position as the id, so it reaches the grid's
        // item-click listener without a laid-out cell.
        grid.performItemClick(null, position, position);
    }

    private static List<Integer> savedMenuIds() throws Exception {
        final DatabaseProvider<MenuChildEntity> db = new DatabaseProvider<MenuChildEntity>(RuntimeEnvironment.getApplication());
        final List<Integer> ids = new ArrayList<Integer>();
        // Rows are read in a loop while idling, because the save finishes later. The loop stops
        // once parent 1 has four rows with 102 last; a null query result counts as empty.
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ids.clear();
                List<MenuChildEntity> rows = DatabaseDao.getInstance(RuntimeEnvironment.getApplication()).query(db,
                        MenuChildEntity.class, "menuchilds", " where parentid =?", new String[]{"1"});
                for (MenuChildEntity row : rows == null ? new ArrayList<MenuChildEntity>() : rows) {
                    ids.add(row.getMenuid());
                }
                return ids.size() == 4 && ids.get(3) == 102;
            }
        });
        return ids;
    }

    @Test
    public void channelEditorRemovesAndAddsChannelsAndSavesTheOrder() throws Exception {
        Intent intent = start();
        HomeAppTabActivity home = openNews(intent);
        home.findViewById(R.id.mfragedragview).performClick();
        idle();
        View above = home.findViewById(R.id.userGridView);
        assertTrue(above.isShown());

        tapCell(home, R.id.userGridView, 1); // 本地 leaves the chosen channels
        home.findViewById(R.id.my_category_tip_back).performClick();
        idle();
        assertFalse(above.isShown());
        // With 本地 removed three tabs remain, yet all four rows stay saved: 本地 (102) moves to the
        // end as a left channel.
        assertEquals(Arrays.asList("要闻", "视听", "电视"), tabs(home));
        assertEquals(Arrays.asList(101, 103, 104, 102), savedMenuIds());

        home = openNews(intent); // a restart on the same database: 本地 stays among the more channels
        assertEquals(Arrays.asList("要闻", "视听", "电视"), tabs(home));
        home.findViewById(R.id.mfragedragview).performClick();
        idle();
        // After the restart, 本地 is the only entry among the more channels.
        assertEquals(Arrays.asList("本地"), texts(home.findViewById(R.id.moreGridView)));
        tapCell(home, R.id.moreGridView, 0); // and comes back, at the end
        home.findViewById(R.id.page_above_balnk).performClick();
        idle();
        // Added back from the more grid, 本地 becomes the last tab, and tapping it loads the local
        // news.
        assertEquals(Arrays.asList("要闻", "视听", "电视", "本地"), tabs(home));
        last(home.findViewById(R.id.indicator), "本地").performClick();
        waitForText(home.getWindow().getDecorView(), "吴家山街道夜市开市");
    }

    @Test
    public void savedChannelsStayChosenOrLeftAndNewServerChannelsGoToMore() throws Exception {
        Intent intent = start();
        DatabaseProvider<MenuChildEntity> db = new DatabaseProvider<MenuChildEntity>(RuntimeEnvironment.getApplication());
        for (int id : new int[]{101, 102, 103}) { // saved when the server had three channels; 本地 was left
            MenuChildEntity saved = new MenuChildEntity();
            saved.setMenuid(id);
            saved.setParentid(1);
            // isuse -1 marks a left channel and 0 a chosen one: 101 and 103 become tabs, and 102
            // goes to the more grid. 104, which has no saved row, lands there after it.
            saved.setIsuse(id == 102 ? -1 : 0);
            DatabaseDao.getInstance(RuntimeEnvironment.getApplication()).insert(db, saved);
        }
        HomeAppTabActivity home = openNews(intent);
        assertEquals(Arrays.asList("要闻", "视听"), tabs(home));
        home.findViewById(R.id.mfragedragview).performClick();
        idle();
        assertEquals(Arrays.asList("本地", "电视"), texts(home.findViewById(R.id.moreGridView)));
    }

    @Test
    public void fullScreenVideoHidesTheChannelTabsAndLocksThePager() throws Exception {
        HomeAppTabActivity home = openNews(start());
        SlideViewPager pager = (SlideViewPager) home.findViewById(R.id.newscontainerpager);
        EventBus.getDefault().post(new EBEventOnClick(false, true, 0)); // AlbumsFragment going full screen
        idle();
        assertFalse(home.findViewById(R.id.indicator).isShown());
        // A locked pager must refuse even a down event.
        assertFalse(pager.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0)));
        // The same event with its first flag true ends full screen and brings the tabs back.
        EventBus.getDefault().post(new EBEventOnClick(true, true, 0));
        idle();
        assertTrue(home.findViewById(R.id.indicator).isShown());
    }

    @Test
    public void withTemplateTwoTheEditorShowsTheHomeOverlayAndBackClosesBoth() throws Exception {
        Intent intent = start();
        // Template key 2 is set on the splash entity before home is opened, so the tab is built
        // with it.
        AppData.getInstance().getSplashStartEntity(RuntimeEnvironment.getApplication()).getDisplay().getStyle()
                .getTemplates().setKey(2);
        HomeAppTabActivity home = openNews(intent);
        View overlay = home.findViewById(R.id.hometab_page_above_home);
        assertFalse(overlay.isShown());
        home.findViewById(R.id.mfragedragview).performClick();
        idle();
        assertTrue(overlay.isShown());

        // One back press must close both the editor and the overlay while leaving the activity
        // running.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertFalse(home.findViewById(R.id.userGridView).isShown());
        assertFalse(overlay.isShown());
        assertFalse(home.isFinishing());
    }
}
