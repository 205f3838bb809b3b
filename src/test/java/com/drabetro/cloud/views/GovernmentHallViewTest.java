package com.drabetro.cloud.views;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ScreenHelp;
import com.drabetro.cloud.activities.*;
import com.drabetro.cloud.entities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

/** the government hall page (layout of NewsPageAdapter.GovernmentFragment); the departments grid: GovermentListActivityTest */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp") // tall enough for every row to be laid out
public class GovernmentHallViewTest extends ScreenHelp {

    /**
     * Returns the content id of the item the detail screen opens on, which is the list entry at
     * the entity's position, after checking the intent targets the government detail activity.
     */
    private static String article(Intent detail) {
        assertEquals(DetailNewsItemGovermentActivity.class.getName(), detail.getComponent().getClassName());
        NewsItemEntity e = (NewsItemEntity) detail.getSerializableExtra("entity");
        return e.getLists().get(e.getPosition()).getContentid();
    }

    private static String column(Intent list) {
        assertEquals(GovermentListActivity.class.getName(), list.getComponent().getClassName());
        // The default is true, so a missing extra fails here; the column screen must be opened
        // with the flag explicitly false.
        assertFalse(list.getBooleanExtra("isMyGovermentMenuEntity", true));
        return ((GovermentMenuEntity) list.getSerializableExtra("mGovermentMenuEntity")).getColumnname();
    }

    /** header news, interactive entries and menus, the news list; each opens its screen */
    @Test
    public void hallShowsHeaderAndListAndOpensThem() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        host.setContentView(R.layout.adp_page_government);
        View root = root(host);
        // Every header, entry and menu title must be on screen before any tap, so each tap below
        // hits a laid-out row.
        for (String t : new String[]{"关于开展企业年报工作的通知", "区政府常务会议研究部署春季防汛工作", "2024年区级民生实事项目公布",
                "区长信箱", "网上办事", "政务要闻", "通知公告"}) {
            waitForText(root, t);
        }
        // A title carrying the withdrawn mark must not appear among the rows.
        assertNull("withdrawn item listed", find(root, "（已撤回）关于调整办事时间的公告"));

        tap(root, "关于开展企业年报工作的通知");      // list row: its state is checked on the server first
        assertEquals("4003", article(next(host)));
        tap(root, "区政府常务会议研究部署春季防汛工作"); // header news
        assertEquals("4001", article(next(host)));
        tap(root, "区长信箱");                       // drabetro://politics -> the politics app
        assertEquals(ServerActivity.class.getName(), next(host).getComponent().getClassName());
        tap(root, "网上办事");                       // a web address -> the link container
        assertEquals(FindNewsContainersActivity.class.getName(), next(host).getComponent().getClassName());
        tap(root, "通知公告");                       // service menu -> that column's list
        assertEquals("通知公告", column(next(host)));
    }

    /** the departments page (layout of NewsPageAdapter's departments page) loaded with no network: the failure and
     * its retry show; with the network back the retry lists the departments */
    @Test
    public void departmentsWithoutNetworkShowTheFailureAndRetry() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Keeps the current network info so it can be restored later; it is cleared before the
        // layout is set so the first load finds no connection.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        host.setContentView(R.layout.adp_page_government_department);
        View root = root(host);
        assertNotNull(find(root, s(R.string.dataisfail)));
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        // The retry runs only after the network is restored, so it should succeed and list the
        // departments.
        root.findViewById(R.id.add_load_image).performClick();
        waitForText(root, "区交通运输局");
    }
}
