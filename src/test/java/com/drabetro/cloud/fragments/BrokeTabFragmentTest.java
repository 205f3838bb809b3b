/*
 * Walks through the 爆料 tab from app start as one story. The tab lists the existing tips, and the
 * add button leads through NewsBrokeSelectAty into NewsBrokeEditActivity, where a title and
 * content are sent. After confirming, the new tip shows up in the tab's list, and opening it shows
 * its content and a comment entry. Each later screen is opened from the intent the previous one
 * started, so the steps must run in this order.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ScreenHelp;
import com.drabetro.cloud.activities.CommentFloorListActivity;
import com.drabetro.cloud.activities.HomeAppTabActivity;
import com.drabetro.cloud.activities.broken.NewsBrokeDetailActivity;
import com.drabetro.cloud.activities.broken.NewsBrokeEditActivity;
import com.drabetro.cloud.activities.broken.NewsBrokeSelectAty;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** the 爆料 tab (app 210) from the start: the tips listed, a new one sent and listed, its detail and comments */
@RunWith(RobolectricTestRunner.class)
public class BrokeTabFragmentTest extends ScreenHelp {

    @Test
    public void sendATipThenReadItAndItsComments() throws Exception {
        HomeAppTabActivity tabs = home(start());
        signIn("13912345678"); // with a bound mobile, as the editor wants before sending
        View screen = root(tabs);
        tap(screen, "爆料");
        waitForText(screen, "径河路口红绿灯故障");

        // The add button starts the select screen. Its choice (select_txt) then starts the editor.
        tabs.findViewById(R.id.tab_icselect).performClick();
        NewsBrokeSelectAty select = open(NewsBrokeSelectAty.class, next(tabs));
        tap(root(select), s(R.string.select_txt));
        NewsBrokeEditActivity edit = open(NewsBrokeEditActivity.class, next(select));
        ((EditText) edit.findViewById(R.id.newsbrokeedit_title)).setText("吴家山地铁口积水");
        ((EditText) edit.findViewById(R.id.newsbrokeedit_content)).setText("雨后出口积水没过脚踝。");
        edit.findViewById(R.id.newsbrokeedit_send).performClick();
        // Sending waits on a confirmation dialog, and the tip is posted only after OK.
        tapDialog(s(android.R.string.ok));
        // The new title appearing in the tab's list shows that the send reached the server and
        // that the list reloaded.
        waitForText(screen, "吴家山地铁口积水");

        tap(screen, "吴家山地铁口积水");
        NewsBrokeDetailActivity detail = open(NewsBrokeDetailActivity.class, next(tabs));
        waitForText(root(detail), "雨后出口积水没过脚踝。");
        detail.findViewById(R.id.broke_comment_bottom).performClick();
        // Only the target of the started intent is checked. CommentFloorListActivity itself is not
        // opened.
        assertEquals(CommentFloorListActivity.class.getName(), next(detail).getComponent().getClassName());
    }
}
