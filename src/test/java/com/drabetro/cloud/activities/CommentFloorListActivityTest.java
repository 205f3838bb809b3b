/*
 * Screen tests for the comment floor list, backed by the Cyan comment SDK talking to the local
 * content server. A fixed member is stored before each test. Comments are either written through
 * the reply screen's result flow or submitted directly through the SDK. Tests poll the view tree
 * until loading ends, then check section headers, like counts and paging.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.ScreenHelp;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.ui.cmtview.CommentItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

/** the Cyan comment floors (list and paging, write a comment through ReplyCommentActivity and like it) */
@RunWith(RobolectricTestRunner.class)
public class CommentFloorListActivityTest extends ScreenHelp {

    @Before
    public void loggedIn() throws Exception {
        // start() runs the splash screen against the server first. The hand-written account then
        // gives the comment screens member 9 as the stored user.
        start();
        XmlUtils.getInstance(RuntimeEnvironment.getApplication())
                .saveKey("account_info", "{\"memberid\":\"9\",\"nickname\":\"湖边人\"}");
    }

    /** as NewsBrokeDetailActivity.openComment opens it */
    private static CommentFloorListActivity open(String topicSourceId) throws Exception {
        // Built the way the detail screen opens it, with only the topic source id. The wait ends
        // once either the big image view or the load progress is no longer visible, which is taken
        // as the end of the first load.
        final CommentFloorListActivity list = Robolectric.buildActivity(CommentFloorListActivity.class,
                new Intent().putExtra("topicSourceId", topicSourceId)).setup().visible().get();
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.findViewById(R.id.news_content_BigImageView).getVisibility() != View.VISIBLE
                        || list.findViewById(R.id.add_load_progress).getVisibility() != View.VISIBLE;
            }
        });
        return list;
    }

    @Test
    public void emptyTopicThenWriteAComment() throws Exception {
        final CommentFloorListActivity list = open("brk-empty");
        final View screen = list.getWindow().getDecorView();
        // A topic with no comments shows the empty-list text.
        assertNotNull(texts(screen).toString(), find(screen, "暂无内容"));

        // The write button must start the reply screen for result with request code 500 and a
        // positive topic_id, which is known only after the topic has loaded.
        list.findViewById(R.id.comment_floor_write_layout).performClick();
        ShadowActivity.IntentForResult write = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(ReplyCommentActivity.class.getName(), write.intent.getComponent().getClassName());
        assertEquals(500, write.requestCode);
        assertTrue(write.intent.getLongExtra("topic_id", 0) > 0);

        final ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class, write.intent)
                .setup().get();
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText("湿地公园的花开了");
        // Sending goes to the server, so the wait is for the reply screen to finish itself. Its
        // result is then handed back to the list, as the real result flow would do.
        reply.findViewById(R.id.reply_comment_send).performClick();
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return reply.isFinishing();
            }
        });
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        shadowOf(list).receiveResult(write.intent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        // The list reloads on that result. It passes when the new comment appears together with
        // the newest-section header and the empty text is gone.
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return find(screen, "湿地公园的花开了") != null;
            }
        });
        assertNotNull(find(screen, "最新评论"));
        assertNull(find(screen, "暂无内容"));

        // a like: the after icon and the count; the list reloaded shows it under 热门评论
        View row = find(screen, "湿地公园的花开了");
        // Climbs from the comment text to its CommentItemView row, so the like icon and count are
        // looked up in that row only.
        while (!(row instanceof CommentItemView)) {
            row = (View) row.getParent();
        }
        ImageView ding = (ImageView) row.findViewById(CommentItemView.dingId);
        ding.performClick();
        waitForText(row, "1");
        // The liked icon must be the very same bitmap instance, not merely an equal image.
        assertSame(CommentItemView.likeIconAfter, ((BitmapDrawable) ding.getDrawable()).getBitmap());
        // Reopening the topic loads it again from the server. In text order, the hot section
        // header must come before the comment, and the comment before the newest header.
        List<String> reloaded = texts(root(open("brk-empty")));
        int hots = reloaded.indexOf("热门评论");
        assertTrue(reloaded.toString(), hots >= 0 && hots < reloaded.indexOf("湿地公园的花开了")
                && reloaded.indexOf("湿地公园的花开了") < reloaded.indexOf("最新评论"));
    }

    @Test
    public void newestTenThenPagesUntilOver() throws Exception {
        // Seeds 12 comments directly through the SDK: log in, load the topic to get its id, then
        // submit. The wait needs both the topic id and an access token before any submission.
        final CyanSdk cyan = CyanSdk.getInstance(RuntimeEnvironment.getApplication());
        final long[] topic = new long[1];
        final int[] written = new int[1];
        cyan.login("9", "湖边人", new CallBack() {
            public void success() {
            }

            public void error(CyanException e) {
            }
        });
        cyan.loadTopic("brk-many", "", "", null, 10, 10, null, "", 0, 0, new CyanRequestListener<TopicLoadResp>() {
            public void onRequestSucceeded(TopicLoadResp r) {
                topic[0] = r.topic_id;
            }

            public void onRequestFailed(CyanException e) {
            }
        });
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return topic[0] > 0 && cyan.getAccessToken() != null;
            }
        });
        // Submissions run concurrently and written counts successes only, so a single failed
        // submission makes the wait time out.
        for (int i = 1; i <= 12; i++) {
            cyan.submitComment(topic[0], "第" + i + "条", new CyanRequestListener<Comment>() {
                public void onRequestSucceeded(Comment c) {
                    written[0]++;
                }

                public void onRequestFailed(CyanException e) {
                }
            });
        }
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return written[0] == 12;
            }
        });

        final CommentFloorListActivity list = open("brk-many");
        final android.widget.ListView rows = (android.widget.ListView)
                ((PullToRefreshListView) list.findViewById(R.id.comment_floor_listview)).getRefreshableView();
        // section header + the newest 10 (+ the list's own footer row)
        final int first = rows.getAdapter().getCount() - rows.getFooterViewsCount() - rows.getHeaderViewsCount();
        assertEquals(11, first);
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.comment_floor_listview);
        // Pulling up loads the next page: 12 comments − 10 shown = 2 more rows.
        list.onPullUpToRefresh(pull);
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() - rows.getFooterViewsCount() - rows.getHeaderViewsCount()
                        == first + 2;
            }
        });
        // Reset so the toast checked is the one from this second pull-up. It is asserted without
        // idling, so the no-more-data toast must be shown synchronously.
        ShadowToast.reset();
        list.onPullUpToRefresh(pull);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());

        // pulled down: the first page again, and scrolling to its end may load the next page again
        list.onPullDownToRefresh(pull);
        // Pulling down replaces the list with the first page, back to 11 rows, and hasMoreData is
        // true again so paging can restart.
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return rows.getAdapter().getCount() - rows.getFooterViewsCount() - rows.getHeaderViewsCount() == first;
            }
        });
        assertTrue(pull.hasMoreData());
    }
}
