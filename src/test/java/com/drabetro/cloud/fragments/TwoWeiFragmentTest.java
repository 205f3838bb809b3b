/*
 * Reaches the 两微 app the way a user does: a tap on the Find tab, then a tap on its 两微 row.
 * Robolectric records started activities without launching them, so the ServerActivity is then
 * built from the intent the home screen started. The test checks the Weibo page, the button that
 * opens the account list, and the switch to the WeChat page in the pager.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.drabetro.cloud.ScreenHelp;
import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.activities.WeiBoNameActivity;
import com.drabetro.cloud.entities.MenuEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** "两微" (app 10018) opened from the Find tab: the Weibo and WeChat pages and the account list */
@RunWith(RobolectricTestRunner.class)
public class TwoWeiFragmentTest extends ScreenHelp {

    /**
     * Climbs from a view to the nearest ancestor that has a click listener and clicks it, since
     * labels found by text sit inside their clickable rows. The view passed in must lie inside
     * such an ancestor.
     */
    static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** the Find tab's "两微" row opens the server page; returns that page */
    static ServerActivity openTwoWei() throws Exception {
        HomeAppTabActivity home = home(start());
        View screen = home.getWindow().getDecorView();
        // The tab is found by its 发现 label; its row list must show 两微 before the next tap.
        tap(last(screen, "发现"));
        waitForText(screen, "两微");
        tap(last(home.findViewById(R.id.find_menu_list), "两微"));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ServerActivity.class.getName(), intent.getComponent().getClassName());
        // The row's MenuEntity carries appid 10018.
        assertEquals(10018, ((MenuEntity) intent.getSerializableExtra("MenuEntity")).getAppid());
        return Robolectric.buildActivity(ServerActivity.class, intent).setup().visible().get();
    }

    @Test
    public void twoWeiShowsWeiboThenWechatAndOpensTheAccountList() throws Exception {
        ServerActivity page = openTwoWei();
        View screen = page.getWindow().getDecorView();
        waitForText(screen, "【天气】明天多云转晴，气温18到26度。");
        assertFalse(page.findViewById(R.id.wb_title_right).isShown()); // a tab page: no back button

        // The left title button opens the account list as type 0.
        page.findViewById(R.id.wb_title_left).performClick();
        Intent names = shadowOf(page).getNextStartedActivity();
        assertEquals(WeiBoNameActivity.class.getName(), names.getComponent().getClassName());
        assertEquals(0, names.getIntExtra("type", -1));

        page.findViewById(R.id.weixin_title_tv).performClick();
        // Tapping the WeChat title moves the pager to page 1, whose articles then load.
        assertEquals(1, ((ViewPager) page.findViewById(R.id.twowei_vp)).getCurrentItem());
        waitForText(screen, "春日赏花地图请收好");
        assertTrue(texts(screen).contains("消费券使用指南"));
    }
}
