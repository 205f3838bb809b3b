/*
 * Opens a consultation detail with only a contentId and checks what the server's record and the
 * stored account make visible. A viewer who is not the owner sees the reply, status and rating,
 * but no close or rating controls, and can like the item once. The owner of an open item can close
 * it, and must then choose a score before the rating is sent. Server state is checked either by
 * querying AlbumApiManager directly or by opening a second detail screen.
 */
package com.drabetro.cloud.activities.consult;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ScreenHelp;
import com.drabetro.cloud.api.*;
import com.drabetro.cloud.entities.ConsultDetailEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** a consultation's detail as the consultation lists open it (extra "contentId") */
@RunWith(RobolectricTestRunner.class)
public class ConsultDetailActivityTest extends ScreenHelp {

    /**
     * A static helper that shadows the inherited open; every screen here starts from the same
     * extra the lists use.
     */
    private static ConsultDetailActivity open(String contentId) {
        return open(ConsultDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ConsultDetailActivity.class).putExtra("contentId", contentId));
    }

    /** a stranger reads a finished consultation and its reply (ConsultSuggestView), likes it once, shares it */
    @Test
    public void strangerReadsAnsweredConsultationAndLikesIt() throws Exception {
        // Account 7777 is not the owner of item 501, so the owner-only controls stay hidden.
        keepAccount("7777", "路人");
        ConsultDetailActivity a = open("501");
        View root = root(a);
        waitForText(root, "小区门口路灯不亮");
        List<String> shown = texts(root);
        for (String t : new String[]{"金山大道某小区门口路灯已坏一周，夜间出行不便。", "已安排维修，路灯于3月22日恢复。", "区住房和城乡建设局",
                "2024-03-22 10:00", "已处理", "非常满意", "2024-03-20 20:11", "区住房和城乡建设局  231 浏览  匿名"}) {
            // Texts are compared whole, so the meta line must match the department, view count and
            // anonymous name exactly.
            assertTrue(t + " in " + shown, shown.contains(t));
        }
        assertEquals(View.GONE, a.findViewById(R.id.consultdetail_close).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.consultdetail_comment_send).getVisibility());

        a.findViewById(R.id.consultdetail_zan).performClick();
        waitForToast(s(R.string.zan_success));
        // A second tap on the same screen sends no second like: the server's count below moves
        // only from 14 to 15.
        a.findViewById(R.id.consultdetail_zan).performClick(); // once per screen
        final Got<ConsultDetailEntity> got = new Got<ConsultDetailEntity>();
        // The count is read from the server rather than from the screen, with a callback that
        // records either the entity or a failure.
        AlbumApiManager.getInstance().getConsultDetail(a, "501", new ApiCallbacks.ConsultDetailCallback() {
            @Override
            public void onConsultDetail(ConsultDetailEntity entity) {
                got.value = entity;
            }

            @Override
            public void onFailure(String message) {
                got.failed = true;
            }
        });
        assertEquals(15, got.await().getDigg()); // the server counted exactly one like (14 -> 15)

        a.findViewById(R.id.consultdetail_share).performClick();
        // Share opens a dialog titled with the consultation's title.
        assertEquals("小区门口路灯不亮", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    /** the owner closes a consultation in progress, then must pick a score before rating it */
    @Test
    public void ownerClosesThenRates() throws Exception {
        // Account 901 owns item 502; its name appears at the end of the meta line.
        keepAccount("901", "上班族");
        ConsultDetailActivity a = open("502");
        View root = root(a);
        waitForText(root, "区交通运输局  121 浏览  上班族");
        assertNotNull(find(root, "处理中"));
        View close = a.findViewById(R.id.consultdetail_close);
        close.performClick();
        tapDialog(s(android.R.string.ok));
        waitForText(root, "已处理");
        assertEquals(s(R.string.consult_close_success), toast());
        // After closing, the status turns to 已处理, the close button hides and the rating send
        // appears.
        assertEquals(View.GONE, close.getVisibility());
        View send = a.findViewById(R.id.consultdetail_comment_send);
        assertNotNull(find(root, s(R.string.send_comment)));

        send.performClick();
        // Sending with no stars gives the choose-a-score toast.
        assertEquals(s(R.string.consult_select_score), toast());
        ((RatingBar) a.findViewById(R.id.consultdetail_comment)).setRating(4);
        send.performClick();
        waitForText(root, s(R.string.commented));
        assertEquals(s(R.string.consult_score_success), toast());

        // A second screen for 502 reads the server's state, so the rating must have been saved,
        // not just shown.
        View again = root(open("502")); // the server's state: finished, rated "满意", nothing more to send
        waitForText(again, "满意");
        assertNotNull(find(again, s(R.string.commented)));
        assertNull(find(again, s(R.string.send_comment)));
    }
}
