package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.ScreenHelp;
import com.drabetro.cloud.entities.GovermentMenuEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class GovermentListActivityTest extends ScreenHelp {

    /** bad data: a department column without its column id (as the departments grid would pass it), or no
     * column at all, is refused */
    @Test
    public void columnWithoutIdToastsAndCloses() {
        // Every field is set except the column id, which makes this column invalid.
        GovermentMenuEntity column = new GovermentMenuEntity();
        column.setMenuid(23);
        column.setCommonid("10155");
        column.setClassid("1");
        column.setColumnfullname("区民政局");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GovermentListActivity.class)
                .putExtra("isMyGovermentMenuEntity", false).putExtra("mGovermentMenuEntity", column);
        GovermentListActivity list = Robolectric.buildActivity(GovermentListActivity.class, intent).setup().get();
        assertEquals("菜单数据有误", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());

        // Reset so the second check reads the second screen's toast, not the one left over from
        // the first.
        ShadowToast.reset();
        GovermentListActivity none = Robolectric.buildActivity(GovermentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GovermentListActivity.class)).setup().get();
        assertEquals("菜单数据有误", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());
    }

    /** 发现 → 政务 from the start: a hall column opens with its title and news; the departments page lists the
     * departments; a department opens its column with its sub-tabs and their news, its first page (cached, as
     * 要闻 is the same column) in before the first layout and longer than the screen */
    @Test
    public void hallColumnAndDepartmentColumnFromTheStart() throws Exception {
        // Starts from the splash screen, through the home tabs.
        HomeAppTabActivity home = open(HomeAppTabActivity.class, next(open(SplashActivity.class, null)));
        waitForText(root(home), "金银湖湿地公园春季开放");
        tap(root(home), "发现");
        waitForText(root(home), "政务");
        tap(root(home), "政务");
        ServerActivity gov = open(ServerActivity.class, next(home));
        waitForText(root(gov), "通知公告");
        tap(root(gov), "通知公告");
        View notices = root(open(GovermentListActivity.class, next(gov)));
        waitForText(notices, "通知公告"); // its title
        waitForText(notices, "关于开展企业年报工作的通知");

        tap(root(gov), "部门");
        waitForText(root(gov), "区交通运输局");
        tap(root(gov), "区交通运输局");
        // Built without visible(), so the list's first page can be checked before the first layout
        // happens.
        ActivityController<GovermentListActivity> column =
                Robolectric.buildActivity(GovermentListActivity.class, next(gov)).create().start().resume();
        final ListView list = ((PullToRefreshListView) column.get().findViewById(R.id.newslistview)).getRefreshableView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() > 2; // more than the slide header and the footer
            }
        });
        // Made visible only after the list has filled.
        View dept = root(column.visible().get());
        waitForText(dept, "武汉市东西湖区交通运输局");
        waitForText(dept, "金银湖湿地公园春季开放");
        // The last visible row comes before the last row, so the first page is longer than the
        // screen.
        assertTrue(list.getLastVisiblePosition() < list.getCount() - 1);
        // A sub-tab switches to its own news.
        tap(dept, "出行提示");
        waitForText(dept, "吴家山街道夜市开市");
    }
}
