package com.drabetro.cloud.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import com.drabetro.cloud.*;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

/** a special topic, opened by ActivityUtils.startNewsDetailActivity for an item with appid 3 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp") // tall enough for every row to be laid out
public class SpecialItemActivityTest extends ScreenHelp {

    /**
     * appid 3 routes startNewsDetailActivity to SpecialItemActivity. "201" is the topic id, which
     * is also the key of its stored refresh time.
     */
    private static SpecialItemActivity openTopic() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startNewsDetailActivity(host, 3, new Intent(), null, new NewItem("201", 3), true);
        return open(SpecialItemActivity.class, shadowOf(host).getNextStartedActivity());
    }

    /** from the important news, the topic's text, tags and news show; a news row opens its article and its text shows; offline the cache shows */
    @Test
    public void showsTopicOpensNewsAndKeepsItOffline() throws Exception {
        ImportantNewsActivity important = open(ImportantNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImportantNewsActivity.class));
        // The important news list arrives from the content server, so the test waits for the
        // topic's row.
        waitForText(root(important), "专题：美丽乡村建设进行时");
        tap(root(important), "专题：美丽乡村建设进行时");
        SpecialItemActivity a = open(SpecialItemActivity.class, next(important));
        View root = root(a);
        waitForText(root, "农技专家下乡指导春耕");
        for (String t : new String[]{"记者走进辖区村湾，记录乡村新变化。", "村湾新貌", "乡村振兴", "柏泉村：古井旁建起乡村书屋"}) {
            assertNotNull(t + " in " + texts(root), find(root, t));
        }
        tap(root, "农技专家下乡指导春耕");
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailNewsItemGovermentActivity.class.getName(), detail.getComponent().getClassName());
        NewsItemEntity list = (NewsItemEntity) detail.getSerializableExtra("entity");
        // The intent carries the whole list plus a position. The tapped row is content 2013.
        assertEquals("2013", list.getLists().get(list.getPosition()).getContentid());
        String text = DetailNewsItemGovermentActivityTest.html(open(DetailNewsItemGovermentActivity.class, detail));
        assertTrue(text, text.contains("农技专家团走访十二个村"));

        // With the server stopped, the reopened topic can only show this row from the cache
        // written by the first load.
        ContentServerProcess.stop();
        waitForText(root(openTopic()), "新沟镇：稻虾共养带动增收");
    }
    /** offline the topic fails and says so; retry loads it and keeps the refresh time; a tag jumps; the
     * volume keys are left to the system */
    @Test
    public void retryLoadsTopicAndTagJumpsToItsRows() throws Exception {
        ContentServerProcess.stop();
        SpecialItemActivity a = openTopic();
        // Each test starts with empty preferences, so offline there is no cache and the load fails
        // with both the page text and a toast.
        waitForText(root(a), s(R.string.load_fail));
        assertEquals(s(R.string.dataisfail), toast());
        ContentServerProcess.start();
        // add_load_image is the retry control on the failure page.
        a.findViewById(R.id.add_load_image).performClick();
        waitForText(root(a), "柏泉村：古井旁建起乡村书屋");
        // A successful load stores its refresh time under the topic id. The default 0 means it was
        // never refreshed.
        assertTrue(XmlUtils.getInstance(a).getKeyLongValue("201", 0) > 0);

        GridView tags = (GridView) a.findViewById(R.id.news_classify_gv);
        // Position 1 is the second tag.
        tags.performItemClick(tags.getChildAt(1), 1, 1);
        // The jump to the tag's rows is posted, so the selection is only set after idling.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.speciallistview)).getRefreshableView();
        // the tag's title row is not selectable: the selection lands on the tag's first news
        NewItem row = (NewItem) list.getItemAtPosition(list.getSelectedItemPosition());
        assertEquals("农技专家下乡指导春耕", row.getTitle());
        // Returning false means the topic screen does not consume the volume keys.
        assertFalse(a.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_VOLUME_UP)));
    }
}
