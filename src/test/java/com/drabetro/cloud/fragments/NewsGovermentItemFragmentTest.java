/*
 * Drives the home tab's first news channel under Robolectric against the local content server.
 * AppConfig's static base URL points either at the live port, so loads succeed, or at a free port,
 * so they fail. Each test starts the app through the inherited helpers and waits for the channel
 * list. It then checks the screen, the toasts, the started intents or the read marks. The @After
 * hook puts the live URL back, so a test that switched to a dead port cannot leave the next test
 * offline.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.ScreenHelp;
import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.activities.DetailNewsItemGovermentActivity;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.database.ReadedStatusUtils;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.listener.ItemPositionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/** the channel news list (first channel 要闻 of the home tab): cache, refresh, retry, opening an item, read marks */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NewsGovermentItemFragmentTest extends ScreenHelp {
    /**
     * Title of a news row that the live server serves in this channel; once it appears, the list
     * has loaded.
     */
    private static final String FIRST = "金银湖湿地公园春季开放";

    @After
    public void liveServer() {
        AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.port + "/v2/");
    }

    /**
     * Reads through the application, so resources resolve before any activity exists.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void failureShowsRetryThenCachedNewsShowBeforeAStaleRefresh() throws Exception {
        Intent intent = start();
        String live = "http://127.0.0.1:" + ContentServerProcess.port + "/v2/";
        // With the freePort address as base URL, every channel load fails.
        String dead = "http://127.0.0.1:" + ContentServerProcess.freePort() + "/v2/";
        // Set before home opens, so the first load fails and the retry view appears.
        AppConfig.setBaseUrl(dead);
        HomeAppTabActivity home = home(intent);
        View screen = home.getWindow().getDecorView();
        waitForText(screen, string(R.string.load_fail));
        ContentServerProcess.idleUntil(new Callable<Boolean>() { // the other channels may fail first
            @Override
            public Boolean call() {
                return string(R.string.dataisfail).equals(ShadowToast.getTextOfLatestToast());
            }
        });

        AppConfig.setBaseUrl(live); // retry tap
        View retry = home.findViewById(R.id.add_load_image);
        assertTrue(retry.isShown());
        retry.performClick();
        waitForText(screen, FIRST);

        AppConfig.setBaseUrl(dead); // the next start, 301 s after that refresh: the saved page shows, the refresh fails
        // Backdating the saved time by 301 seconds makes the second start treat its saved page as
        // stale. It shows that page and then tries a refresh against the dead URL.
        com.cmstopcloud.librarys.utils.XmlUtils.getInstance(home).saveKey("10155101", System.currentTimeMillis() / 1000 - 301);
        // Clears the first start's failure toast, so the toast checked below can only come from
        // the second start's refresh.
        ShadowToast.reset();
        HomeAppTabActivity again = home(intent);
        waitForText(again.getWindow().getDecorView(), FIRST);
        // Advances virtual time two seconds so the failed refresh can post its toast.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(string(R.string.dataisfail), ShadowToast.getTextOfLatestToast());
        assertTrue(texts(again.getWindow().getDecorView()).contains(FIRST));
    }

    @Test
    public void aFirstPageWithSlidesButNoListIsTheLastPage() throws Exception {
        Intent intent = start();
        // The "list" module answers with this body, a slide block and no lists array, until stop
        // restores normal answers in the finally block.
        ModuleAnswerServer server = new ModuleAnswerServer("list",
                "{\"slide\":{\"qtime\":5,\"lists\":[{\"contentid\":\"9001\",\"title\":\"只有幻灯的一页\",\"siteid\":\"10155\"}]}}");
        try {
            final HomeAppTabActivity home = home(intent);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.newslistview);
                    // hasMoreData turning false means the fragment took the slide-only first page
                    // as the end of the list.
                    return list != null && !list.hasMoreData();
                }
            });
        } finally {
            server.stop();
        }
    }

    @Test
    public void tappingARowOpensTheDetailOnThatItemAfterTheSlides() throws Exception {
        HomeAppTabActivity home = home(start());
        waitForText(home.getWindow().getDecorView(), FIRST);
        TextView title = last(home.getWindow().getDecorView(), "区城市运营中心正式启用");
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.newslistview)).getRefreshableView();
        View row = title;
        // Climbs from the title view to the ListView's direct child, because getPositionForView
        // and performItemClick take the row itself.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        // The position counts the list's header views, and the same value is passed as the row id.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailNewsItemGovermentActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("modeID", 0));
        NewsItemEntity entity = (NewsItemEntity) started.getSerializableExtra("entity");
        assertEquals(7, entity.getLists().size()); // 2 slides + 5 news
        // getPosition indexes the combined list, so it must step past the two slides to land on
        // the tapped row.
        assertEquals("区城市运营中心正式启用", entity.getLists().get(entity.getPosition()).getTitle());
        assertTrue(ReadedStatusUtils.isReaded(home, "3002"));
    }

    @Test
    public void pagingInTheDetailMarksTheRowRead() throws Exception {
        HomeAppTabActivity home = home(start());
        waitForText(home.getWindow().getDecorView(), FIRST);
        TextView title = last(home.getWindow().getDecorView(), FIRST);
        // Kept to prove that the colour changes rather than starting grey.
        int unread = title.getCurrentTextColor();
        // Posts the event the detail screen posts when paging, as if item 0 had been shown there.
        EventBus.getDefault().post(new ItemPositionEvent(0));
        // Runs the main looper so the fragment's reaction to the event reaches the row before it
        // is looked up again.
        shadowOf(Looper.getMainLooper()).idle();
        title = last(home.getWindow().getDecorView(), FIRST);
        assertTrue(unread != title.getCurrentTextColor());
        assertEquals(home.getResources().getColor(R.color.color_8c8c8c), title.getCurrentTextColor());
    }
}
