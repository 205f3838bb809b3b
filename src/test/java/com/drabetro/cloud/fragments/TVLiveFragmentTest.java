/*
 * Opens the home tab's 电视 channel against the local content server. It checks the live channel
 * list, the saved programmes shown when loading fails, and what tapping a channel does on the
 * test's mobile network. openTv is the shared path. It starts the app and waits for the news
 * channel, so the indicator exists. It then taps the 电视 tab and waits for a channel name.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.drabetro.cloud.ScreenHelp;
import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.database.DatabaseDao;
import com.drabetro.cloud.database.DatabaseProvider;
import com.drabetro.cloud.entities.NewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** the channel "电视" of the home tab "新闻": the live channels and opening one */
@RunWith(RobolectricTestRunner.class)
public class TVLiveFragmentTest extends ScreenHelp {

    private static HomeAppTabActivity openTv() throws Exception {
        HomeAppTabActivity home = home(start());
        View screen = home.getWindow().getDecorView();
        waitForText(screen, "金银湖湿地公园春季开放");
        // Searching inside the indicator picks the tab label rather than any other 电视 text on the
        // screen.
        last(home.findViewById(R.id.indicator), "电视").performClick();
        waitForText(screen, "东西湖公共频道");
        return home;
    }

    @Test
    public void tvChannelShowsTheLiveChannels() throws Exception {
        HomeAppTabActivity home = openTv();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_tvlive)).getRefreshableView();
        // The live server's answer holds exactly two channels.
        assertEquals(2, list.getAdapter().getCount());
        java.util.List<String> shown = texts(home.findViewById(R.id.lv_tvlive));
        org.junit.Assert.assertTrue(shown.contains("东西湖综合频道"));
    }

    @Test
    public void savedProgrammesShowWhileTheChannelsCannotLoad() throws Exception {
        HomeAppTabActivity home = home(start());
        View screen = home.getWindow().getDecorView();
        waitForText(screen, "金银湖湿地公园春季开放");
        NewItem saved = new NewItem();
        saved.setContentid("3201");
        saved.setTitle("《东西湖新闻》4月2日");
        saved.setMenuID(104);
        // Saves a programme row before the tab is first opened. The base URL goes dead right
        // after, so the title checked below can only come from this database row.
        DatabaseDao.getInstance(home).insert(new DatabaseProvider<NewItem>(home), saved);
        AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.freePort() + "/v2/");
        try {
            last(home.findViewById(R.id.indicator), "电视").performClick();
            waitForText(screen, "《东西湖新闻》4月2日");
        } finally {
            // Restores the live URL even when the wait throws.
            AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.port + "/v2/");
        }
    }

    @Test
    public void openingAChannelOffWifiAsksFirstThenMeetsTheAndroid6Check() throws Exception {
        HomeAppTabActivity home = openTv();
        ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_tvlive)).getRefreshableView();
        // The first channel row sits after the header views. getChildAt uses the same index only
        // because the list has not scrolled.
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, position);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog(); // the test's network is mobile data
        ShadowAlertDialog shown = shadowOf(dialog);
        assertEquals(home.getString(R.string.ts), shown.getTitle().toString());
        assertEquals(home.getString(R.string.ts_message), shown.getMessage().toString());
        // Confirming the mobile-data prompt is what leads on to the version check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the detail (DetailTvLiveActivity with the channel) only opens below Android 6; the tests run on 35
        assertEquals(home.getString(R.string.marshmallow_not_support), ShadowToast.getTextOfLatestToast());
        // Drains every started intent; none may name a component, so no detail screen was started
        // on this platform level.
        for (android.content.Intent i = shadowOf(home).getNextStartedActivity(); i != null; i = shadowOf(home).getNextStartedActivity()) {
            assertNull(i.getComponent());
        }
    }
}
