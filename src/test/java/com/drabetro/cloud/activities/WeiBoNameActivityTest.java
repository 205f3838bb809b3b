/*
 * Walks the Weibo and WeChat account screens: the accounts grid for one pager page type, one
 * account's feed, and what a tapped item opens. openAccount builds the grid screen, waits for the
 * account name and clicks the first cell's icon, then returns the intent that click started so
 * each test can build the feed from it. The Weibo test shows that the feed stays empty without a
 * saved account and, with one, lists only that account's posts before opening a post. The WeChat
 * test opens an article and checks the HTML handed to its WebView.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.drabetro.cloud.ScreenHelp;
import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.ContentServerProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Weibo/WeChat accounts, one account's feed, a Weibo post, a WeChat article */
@RunWith(RobolectricTestRunner.class)
public class WeiBoNameActivityTest extends ScreenHelp {

    /**
     * Waits, through idleUntil, until a view showing the text exists under screen.
     */
    private static void waitFor(final View screen, final String text) throws Exception {
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return find(screen, text) != null;
            }
        });
    }

    /** the accounts grid as TwoWeiFragment opens it ("type" = pager page), then a tap on an account's icon */
    private Intent openAccount(int type, String name) throws Exception {
        Activity list = Robolectric.buildActivity(WeiBoNameActivity.class,
                new Intent().putExtra("type", type)).setup().visible().get();
        View screen = list.getWindow().getDecorView();
        waitFor(screen, name);
        GridView grid = (GridView) list.findViewById(R.id.weibo_name_grid);
        // A GridView creates its cells only on layout, so it is measured unspecified and laid out
        // at 1000 by 2000 pixels by hand, which makes cell 0 exist.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 2000);
        // The first cell must be the named account; the intent it starts carries that account's
        // title, its id and the same type.
        grid.getChildAt(0).findViewById(R.id.lgv_menu_image).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(WeiboPublicIDActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(name, open.getStringExtra("title"));
        assertEquals(type, open.getIntExtra("type", -1));
        return open;
    }

    /**
     * Builds the activity through setup and makes it visible, so its decor view holds the content
     * that the finds search.
     */
    private static Activity show(Class<? extends Activity> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().visible().get();
    }

    @Test
    public void weiboAccountFeedAndPost() throws Exception {
        Intent open = openAccount(0, "东西湖发布");
        assertEquals("wb1001", open.getStringExtra("id"));

        // not logged in: the feed stays empty
        Activity guest = show(WeiboPublicIDActivity.class, open);
        // Without account_info the feed is never added, so its container has no children.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, ((android.view.ViewGroup) guest.findViewById(R.id.fragment_ly)).getChildCount());

        // A saved account with a member id is enough, and the same intent is reused to build a
        // fresh screen.
        XmlUtils.getInstance(guest).saveKey("account_info", "{\"memberid\":\"9\",\"nickname\":\"湖边人\"}");
        Activity feed = show(WeiboPublicIDActivity.class, open);
        View screen = feed.getWindow().getDecorView();
        assertNotNull(find(screen, "东西湖发布"));
        waitFor(screen, "金银湖湿地公园春季开放，欢迎前往。");
        // The feed holds only account wb1001's posts, so a post from another account must not
        // show.
        assertNull("another account's post", find(screen, "东西湖大道夜间施工，请提前绕行。"));
        tap(screen, "【天气】明天多云转晴，气温18到26度。");
        Intent post = shadowOf(feed).getNextStartedActivity();
        assertEquals(WeiboDetailActivity.class.getName(), post.getComponent().getClassName());

        Activity detail = show(WeiboDetailActivity.class, post);
        assertNotNull(find(detail.getWindow().getDecorView(), "【天气】明天多云转晴，气温18到26度。"));
        // Tapping anywhere on the detail layout closes the post.
        detail.findViewById(R.id.weibo_detail_layout).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void wechatAccountArticle() throws Exception {
        Intent open = openAccount(1, "云上东西湖");
        assertEquals("wx2001", open.getStringExtra("id"));
        // Only a member id is saved here, and that is enough for the WeChat feed to load.
        XmlUtils.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
                .saveKey("account_info", "{\"memberid\":\"9\"}");
        Activity feed = show(WeiboPublicIDActivity.class, open);
        View screen = feed.getWindow().getDecorView();
        waitFor(screen, "消费券使用指南");
        tap(screen, "春日赏花地图请收好");
        Intent article = shadowOf(feed).getNextStartedActivity();
        assertEquals(WeiChatActivity.class.getName(), article.getComponent().getClassName());

        Activity page = show(WeiChatActivity.class, article);
        final List<WebView> webs = new ArrayList<WebView>();
        // The views are gathered once; the wait then polls the first WebView until the article's
        // HTML has been handed to it through loadDataWithBaseURL.
        collectWebViews(page.getWindow().getDecorView(), webs);
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(webs.get(0)).getLastLoadDataWithBaseURL() != null;
            }
        });
        assertTrue(shadowOf(webs.get(0)).getLastLoadDataWithBaseURL().data.contains("金银湖、柏泉、江滩"));
    }

    /**
     * Adds every WebView in the tree, nested ones included, depth-first in child order.
     */
    private static void collectWebViews(View v, List<WebView> out) {
        if (v instanceof WebView) {
            out.add((WebView) v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collectWebViews(((android.view.ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
