/*
 * Creates a tip through the API as a logged-in member, then opens its detail screen and checks
 * three ways out of it. The comment bar opens the floor list for the tip's source id. The bottom
 * layout starts the reply screen for a result with a topic id. Sharing to WeChat from the share
 * panel ends in a notification with the share-completed text. WeChat is answered complete only for
 * the share and is switched back to cancel in a finally block.
 */
package com.drabetro.cloud.activities.broken;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drabetro.cloud.ScreenHelp;
import com.drabetro.cloud.activities.*;
import com.drabetro.cloud.api.*;
import com.drabetro.cloud.entities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.concurrent.Callable;

import cn.sharesdk.framework.*;
import cn.sharesdk.wechat.friends.Wechat;

/** a tip's detail after the start: its comment list, writing a comment through Cyan, sharing it */
@RunWith(RobolectricTestRunner.class)
public class NewsBrokeDetailActivityTest extends ScreenHelp {

    /** the comment list, a reply written through Cyan, sharing */
    @Test
    public void commentListReplyAndShare() throws Exception {
        next(open(SplashActivity.class, null)); // the start config (comments allowed) as the launcher loads it
        // Logs a member in and returns its member id, which the tip is then sent under.
        String memberid = login("看报人");
        final Got<BaseResultEntity> sent = new Got<BaseResultEntity>();
        AlbumApiManager.getInstance().sendNewsBroke(RuntimeEnvironment.getApplication(), "长丰大道路灯不亮",
                "夜里一片漆黑。", memberid, "吴家山", "114.14", "30.62", "1", "[]",
                new ApiCallbacks.UpdateResultCallback() {
                    @Override
                    public void onUpdateResult(BaseResultEntity entity) {
                        sent.value = entity;
                    }

                    @Override
                    public void onFailure(String message) {
                        sent.failed = true;
                    }
                });
        // Blocks until the callback has set either the value or the failure flag.
        sent.await();
        // For example, a member id of 41 gives the report id 42 for the tip just sent.
        String id = (Long.parseLong(memberid) + 1) + ""; // the stand-in numbers what it creates in turn
        NewBrokeItem item = new NewBrokeItem();
        item.setReportid(id);
        final NewsBrokeDetailActivity d = open(NewsBrokeDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewsBrokeDetailActivity.class).putExtra("entity", item));
        // The title shows once the detail has loaded from the server.
        waitForText(root(d), "长丰大道路灯不亮");

        d.findViewById(com.cj.yun.dongxihu.R.id.broke_comment_bottom).performClick();
        Intent list = shadowOf(d).getNextStartedActivity();
        assertEquals(CommentFloorListActivity.class.getName(), list.getComponent().getClassName());
        // The comment list is keyed by the report id with a reportid: prefix, for example
        // reportid:42.
        assertEquals("reportid:" + id, list.getStringExtra("topicSourceId"));

        d.findViewById(com.cj.yun.dongxihu.R.id.newsdetail_bottom_layout).performClick();
        final ShadowActivity.IntentForResult[] reply = new ShadowActivity.IntentForResult[1];
        // The reply screen is started asynchronously, so this polls.
        // getNextStartedActivityForResult removes the entry it returns, so a found entry is kept
        // in reply[0] instead of being read again.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                reply[0] = reply[0] != null ? reply[0] : shadowOf(d).getNextStartedActivityForResult();
                return reply[0] != null;
            }
        });
        assertEquals(ReplyCommentActivity.class.getName(), reply[0].intent.getComponent().getClassName());
        assertEquals(500, reply[0].requestCode);
        assertTrue(reply[0].intent.getLongExtra("topic_id", 0) != 0);

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        try {
            // WeChat is set to answer the authorisation complete so the share can go through.
            wechat.answerComplete("u1", "me", "token", "m", "", 0);
            d.findViewById(com.cj.yun.dongxihu.R.id.broke_share_bottom).performClick();
            AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("长丰大道路灯不亮", shadowOf(panel).getTitle().toString());
            // Clicks the panel's first item, then idles the main looper so the share result is
            // posted before the notification is read.
            shadowOf(panel).clickOnItem(0);
            shadowOf(Looper.getMainLooper()).idle();
            NotificationManager nm = (NotificationManager) d.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(s(com.cj.yun.dongxihu.R.string.share_completed),
                    shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText().toString());
        } finally {
            // Switches WeChat back to answering cancel, even when an assertion above fails.
            wechat.answerCancel();
        }
    }
}
