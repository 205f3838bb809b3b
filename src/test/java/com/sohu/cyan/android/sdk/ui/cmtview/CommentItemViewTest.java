/*
 * Builds three comment-list views in code (a comment row, a quoted comment row and a reply
 * button), lays each one out at a width of 480 with free height, and checks where their children
 * land and in what order. CyanSdk.config.comment.showScore is static, shared state; it is switched
 * on only for the first row and switched back off in finally, so later tests see it off even when
 * an assertion fails.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.CyanSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommentItemViewTest {

    /**
     * Exact width with UNSPECIFIED height lets each view take its natural height, and layout then
     * uses that height, so children have real bounds for the position and size checks.
     */
    private static void layOut(View row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 480, row.getMeasuredHeight());
    }

    @Test
    public void commentRowsBuildAndLayOut() {
        Context context = RuntimeEnvironment.getApplication();
        // Set before the row is built; that row is then expected to contain the score view.
        CyanSdk.config.comment.showScore = true;
        try {
            CommentItemView row = new CommentItemView(context);
            ((TextView) row.findViewById(CommentItemView.nicknameId)).setText("reader");
            ((TextView) row.findViewById(CommentItemView.contentId)).setText("A first comment");
            layOut(row);

            View avatar = row.findViewById(CommentItemView.userImageId);
            View nickname = row.findViewById(CommentItemView.nicknameId);
            View content = row.findViewById(CommentItemView.contentId);
            // The nickname starts at or right of the avatar's right edge, and the content text
            // sits inside a CommentFooterLayout.
            assertTrue(nickname.getLeft() >= avatar.getRight());
            assertTrue(content.getParent() instanceof CommentFooterLayout);
            assertTrue(content.getWidth() > 0 && content.getHeight() > 0);
            assertNotNull(row.findViewById(CommentItemView.scoreId));
            // A static like icon is expected to be set once a row has been built.
            assertNotNull(CommentItemView.likeIconBefore);
        } finally {
            CyanSdk.config.comment.showScore = false;
        }

        QuotedCommentItemView quoted = new QuotedCommentItemView(context);
        layOut(quoted);
        ViewGroup footer = (ViewGroup) quoted.findViewById(QuotedCommentItemView.footerId);
        // The footer's children must come in this order: replied comment, content, topic title.
        assertEquals(QuotedCommentItemView.repliedCommentId, footer.getChildAt(0).getId());
        assertEquals(QuotedCommentItemView.contentId, footer.getChildAt(1).getId());
        assertEquals(QuotedCommentItemView.topicTitleId, footer.getChildAt(2).getId());

        ReplyButtonView reply = new ReplyButtonView(context);
        layOut(reply);
        TextView button = (TextView) reply.findViewById(CommentItemView.replyId);
        // The label is compared as exact text, and a positive width shows the button was measured
        // and laid out.
        assertEquals("回复", button.getText().toString());
        assertTrue(button.getWidth() > 0);
    }
}
