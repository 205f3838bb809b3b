/*
 * Opens WeiboPublicIDActivity directly with the extras the account list sends: id, type and title.
 * Type is 0 for Weibo and 1 for WeChat in these tests. A logged-in account is stored first. The
 * tests cover one account's own posts and the end-of-list toast on pull-up, a first page with no
 * list for either type, and the WeChat retry after a load fails against a free port.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.drabetro.cloud.ScreenHelp;
import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.activities.WeiboPublicIDActivity;
import com.drabetro.cloud.base.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** one account's Weibo posts and WeChat articles (WeiboPublicIDActivity, as the account list opens it) */
@RunWith(RobolectricTestRunner.class)
public class WeiboWechatFragmentsTest extends ScreenHelp {

    private static WeiboPublicIDActivity openAccount(int type, String id, String name) throws Exception {
        // Stores a member 7 account before the activity is built, so the page loads as a logged-in
        // user.
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey("account_info", "{\"memberid\":\"7\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeiboPublicIDActivity.class)
                .putExtra("id", id).putExtra("type", type).putExtra("title", name);
        return Robolectric.buildActivity(WeiboPublicIDActivity.class, intent).setup().visible().get();
    }

    @Test
    public void oneWeiboAccountShowsOnlyItsPostsAndPullUpSaysNoMore() throws Exception {
        final WeiboPublicIDActivity page = openAccount(0, "wb1002", "东西湖交警");
        View screen = page.getWindow().getDecorView();
        waitForText(screen, "东西湖大道夜间施工，请提前绕行。");
        List<String> shown = texts(screen);
        // The shown texts serve as the failure message, so a stray post from another account is
        // printed with the whole screen.
        assertFalse(shown.toString(), shown.contains("【天气】明天多云转晴，气温18到26度。"));

        // The WeiboFragment is the page's first fragment. Calling its pull-up callback directly
        // stands in for a drag on the list.
        WeiboFragment fragment = (WeiboFragment) page.getSupportFragmentManager().getFragments().get(0);
        fragment.onPullUpToRefresh((PullToRefreshListView) page.findViewById(R.id.lv_weibo)); // the list's pull-up
        // Runs the looper until the pull-up ends in the no_more_data toast.
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The first page's posts stay on the screen after the pull-up finds nothing more.
        assertTrue(texts(screen).contains("东西湖大道夜间施工，请提前绕行。"));
    }

    @Test
    public void firstPagesWithoutAListSayThereIsNothing() throws Exception {
        // Every list request gets {"total":0}, a first page without a list, until stop runs in the
        // finally block.
        ModuleAnswerServer server = new ModuleAnswerServer("list", "{\"total\":0}");
        try {
            WeiboPublicIDActivity weibo = openAccount(0, "wb1002", "东西湖交警");
            // Weibo reports the empty first page only as a toast, while WeChat shows the same text
            // on the page itself.
            waitForToast(weibo.getString(R.string.load_fail_null));
            WeiboPublicIDActivity wechat = openAccount(1, "wx2001", "云上东西湖");
            waitForText(wechat.getWindow().getDecorView(), wechat.getString(R.string.load_fail_null));
        } finally {
            server.stop();
        }
    }

    @Test
    public void wechatAccountFailureShowsRetryWhichLoadsTheArticles() throws Exception {
        // Set before the page opens, so its very first load fails and shows the retry view
        // together with the dataisfail toast.
        AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.freePort() + "/v2/");
        WeiboPublicIDActivity page = openAccount(1, "wx2001", "云上东西湖");
        View screen = page.getWindow().getDecorView();
        waitForText(screen, page.getString(R.string.load_fail));
        assertEquals(page.getString(R.string.dataisfail), ShadowToast.getTextOfLatestToast());

        AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.port + "/v2/");
        page.findViewById(R.id.add_load_image).performClick();
        waitForText(screen, "春日赏花地图请收好");
        // Once the retry has loaded the articles, the retry view is hidden again.
        assertFalse(page.findViewById(R.id.add_load_image).isShown());
    }
}
