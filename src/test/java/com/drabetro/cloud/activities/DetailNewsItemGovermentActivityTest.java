/*
 * Robolectric tests that reach the article screen the way a user does: start the app, tap a news
 * row on the home tabs, then build the article activity from the intent that tap started.
 * openFromHome returns that activity and also hands back the intent through a one-slot array.
 * article waits until the screen has put a WebView into its content layout, and html reads what
 * was last loaded into it. step clicks a bottom button and then waits until the loaded HTML
 * contains an expected title. The tests walk the channel's list with previous and next, use the
 * share panel and the "more" popup against the collects table and the clipboard, and feed
 * in-article links to the WebViewClient.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.*;
import com.drabetro.cloud.database.*;
import com.drabetro.cloud.entities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.*;
import java.util.concurrent.Callable;

/** the article screen, opened by tapping the first news row of the home screen's first channel */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp") // tall enough for every row to be laid out
public class DetailNewsItemGovermentActivityTest extends ScreenHelp {
    /**
     * Title that the article for content id 3001 must contain; it is checked when the screen opens
     * and again when the backward walk lands on 3001.
     */
    private static final String A3001 = "金银湖湿地公园于本周六起春季开放";

    /** launcher -> home tabs -> tap news row 3001 -> the article screen */
    private static DetailNewsItemGovermentActivity openFromHome(Intent[] intent) throws Exception {
        Activity tabs = open(HomeAppTabActivity.class, start());
        waitForText(root(tabs), "公园新增步道六公里，周末客流明显增加。");
        // Drops activities the home screen started while loading, so the next read returns only
        // the one started by the tap.
        shadowOf(tabs).clearNextStartedActivities();
        tap(root(tabs), "公园新增步道六公里，周末客流明显增加。");
        intent[0] = shadowOf(tabs).getNextStartedActivity();
        // Makes sure the row leads to this screen before the activity is built from the same
        // intent.
        assertEquals(DetailNewsItemGovermentActivity.class.getName(), intent[0].getComponent().getClassName());
        DetailNewsItemGovermentActivity a = open(DetailNewsItemGovermentActivity.class, intent[0]);
        assertTrue(html(a).contains(A3001));
        return a;
    }

    /**
     * The WebView is added to newsdetail_content after the screen starts, so this waits until the
     * first child is a WebView and only then casts it.
     */
    private static WebView article(final Activity a) throws Exception {
        final RelativeLayout content = (RelativeLayout) a.findViewById(R.id.newsdetail_content);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return content.getChildCount() > 0 && content.getChildAt(0) instanceof WebView;
            }
        });
        return (WebView) content.getChildAt(0);
    }

    /**
     * Reads only the latest loadDataWithBaseURL call, so after a step it holds the newest article
     * rather than the first one.
     */
    static String html(Activity a) throws Exception {
        return shadowOf(article(a)).getLastLoadDataWithBaseURL().data;
    }

    /**
     * shows must be non-null, since String.contains throws on null; the walking test's map holds a
     * title for each id it steps onto.
     */
    private static void step(final Activity a, int button, final String shows) throws Exception {
        a.findViewById(button).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return html(a).contains(shows);
            }
        });
    }

    /** the article loads; previous/next walk the channel's list; ends say so; a topic is handed on */
    @Test
    public void readsArticleAndWalksTheList() throws Exception {
        // One-slot array that openFromHome fills with the intent the row tap started.
        Intent[] intent = new Intent[1];
        DetailNewsItemGovermentActivity a = openFromHome(intent);
        assertEquals(View.GONE, a.findViewById(R.id.news_content_BigImageView).getVisibility());
        // Title each article must show, keyed by content id, used as the text step waits for.
        Map<String, String> text = new HashMap<String, String>();
        text.put("3001", A3001);
        text.put("3002", "区城市运营中心今日正式启用");
        text.put("3003", "新一轮消费券今晚八点");
        NewsItemEntity entity = (NewsItemEntity) intent[0].getSerializableExtra("entity");
        // The screen's list and the starting index come from the intent's entity, so the walk
        // follows the same list the screen uses.
        List<NewItem> list = entity.getLists(); // [slides 3001, 3002] + [news 3001, 3002, 3003, topic 201, 3004]
        int position = entity.getPosition();
        // Pre-decrement moves to the earlier index before the lookup, so each click waits for the
        // article that click should show. Starting at index 2 of the list noted above, the steps
        // show 3002 and then 3001.
        while (position > 0) {
            step(a, R.id.newsdetail_bottom_more_last, text.get(list.get(--position).getContentid()));
        }
        // At index 0 a further previous click only shows the no_more_news toast.
        a.findViewById(R.id.newsdetail_bottom_more_last).performClick();
        assertEquals(s(R.string.no_more_news), toast());
        // Walks forward until the next item is topic 201; from index 0 the steps show 3002, 3001,
        // 3002 and 3003 and stop at index 4, because index 5 is 201.
        while (!"201".equals(list.get(position + 1).getContentid())) {
            step(a, R.id.newsdetail_bottom_more_next, text.get(list.get(++position).getContentid()));
        }
        // The message carries the final index, so a failure shows how far the walk got.
        assertTrue("walked to " + position, position >= 2);
        // Next onto a topic starts SpecialItemActivity with the topic as its entity and finishes
        // this screen; no new HTML is loaded.
        a.findViewById(R.id.newsdetail_bottom_more_next).performClick(); // the topic (appid 3)
        Intent topic = shadowOf(a).getNextStartedActivity();
        assertEquals(SpecialItemActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("201", ((NewItem) topic.getSerializableExtra("entity")).getContentid());
        assertTrue(a.isFinishing());
    }

    /**
     * Opens the "more" popup, takes the latest popup window the application has seen, and taps the
     * entry whose text is the given string resource.
     */
    private static void tapMore(Activity a, int item) {
        a.findViewById(R.id.three_newsdetail_top_more).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(popup.getContentView(), s(item));
    }

    /** comments closed, share panel; the "more" popup collects/uncollects/copies link */
    @Test
    public void collectsAndCopiesLinkFromMorePopup() throws Exception {
        DetailNewsItemGovermentActivity a = openFromHome(new Intent[1]);
        a.findViewById(R.id.threemode_ll).performClick(); // comments are closed here
        assertEquals(s(R.string.notcomment), toast());
        a.findViewById(R.id.newsdetail_bottom_operation_share).performClick(); // the share panel, titled
        assertEquals("金银湖湿地公园春季开放", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Provider and query arguments used to check for a row in the collects table whose
        // contentid is 3001, before and after uncollecting.
        DatabaseProvider<CollectData> db = new DatabaseProvider<CollectData>(a);
        String[] id = {"3001"};
        tapMore(a, R.string.vw_collect);
        assertEquals(s(R.string.collectsuccess), toast());
        assertTrue(DatabaseDao.getInstance(a).exists(db, CollectData.class, "collects", " where contentid = ?", id));
        tapMore(a, R.string.vw_uncollect);
        assertEquals(s(R.string.uncollectsuccess), toast());
        assertFalse(DatabaseDao.getInstance(a).exists(db, CollectData.class, "collects", " where contentid = ?", id));
        tapMore(a, R.string.vw_copy_link);
        assertEquals(s(R.string.copyto), toast());
        ClipboardManager cb = (ClipboardManager) a.getSystemService(CLIPBOARD_SERVICE);
        // Concatenating with "" turns a null clip into the text "null", so the assertion fails
        // with a message instead of a NullPointerException.
        assertTrue("" + cb.getText(), ("" + cb.getText()).endsWith("/page/3001"));
    }

    /** in-article links: a web link opens in place; a video link goes to the TV screen, which opens */
    @Test
    public void followsLinksInsideTheArticle() throws Exception {
        DetailNewsItemGovermentActivity a = openFromHome(new Intent[1]);
        WebView web = article(a);
        ShadowWebView shadow = shadowOf(web);
        // A web link on the local content server; the client loads it in the same WebView, which
        // getLastLoadedUrl then reports.
        String link = "http://127.0.0.1:" + ContentServerProcess.port + "/v2/page/3002";
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, link);
        assertEquals(link, shadow.getLastLoadedUrl());

        // A link with the cmscloudvideo scheme is not loaded; it starts DetailTvLiveActivity and
        // finishes the article screen.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "cmscloudvideo://3201");
        Intent tv = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailTvLiveActivity.class.getName(), tv.getComponent().getClassName());
        assertTrue(a.isFinishing());
        // The TV screen built from that intent opens and shows its no_tvmsg view.
        DetailTvLiveActivity video = open(DetailTvLiveActivity.class, tv);
        assertEquals(View.VISIBLE, video.findViewById(R.id.no_tvmsg).getVisibility());
    }

    /**
     * Lets the test write CLIPBOARD_SERVICE unqualified, as the Context constant it copies.
     */
    private static final String CLIPBOARD_SERVICE = android.content.Context.CLIPBOARD_SERVICE;
}
