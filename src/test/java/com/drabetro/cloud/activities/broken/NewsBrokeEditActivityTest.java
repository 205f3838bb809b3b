/*
 * Drives the tip screens through Robolectric, one screen at a time. The picker's cells start the
 * editor or a dial intent. The editor is fed the map and bind-mobile results by hand, and a sent
 * tip is then read and liked on its detail screen. Screens never start each other here, so each
 * started intent is read from the shadow and either opened with open or answered with
 * receiveResult against that same intent. The send test depends on the member id from login and on
 * the server numbering the new tip right after that member.
 */
package com.drabetro.cloud.activities.broken;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.*;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.ScreenHelp;
import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.entities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.concurrent.Callable;

/** tips: the type picker, the editor (place from the web map, bind mobile, send), a tip's detail, a draft's video */
@RunWith(RobolectricTestRunner.class)
public class NewsBrokeEditActivityTest extends ScreenHelp {

    /** 4 kinds, a 5th "phone" cell with a tip line; text opens the editor, phone dials */
    @Test
    public void pickerOpensEditorOrDials() throws Exception {
        NewsBrokeSelectAty select = open(NewsBrokeSelectAty.class, null);
        // With no tip phone stored, the picker holds four cells.
        assertEquals(4, ((GridView) select.findViewById(R.id.gv_borkenselect)).getAdapter().getCount());
        tap(root(select), s(R.string.select_txt));
        Intent edit = shadowOf(select).getNextStartedActivity();
        assertEquals(NewsBrokeEditActivity.class.getName(), edit.getComponent().getClassName());
        // The text cell hands the editor fromType 0; the media tests open the editor with 2 for
        // the voice entry.
        assertEquals(0, edit.getIntExtra("fromType", -1));

        // The phone is saved before a second picker is opened, because the first picker was built
        // without it; the new picker then shows a fifth cell.
        XmlUtils.getInstance(select).saveKey("BROKE_TEL", "027-83888888");
        NewsBrokeSelectAty five = open(NewsBrokeSelectAty.class, null);
        assertEquals(5, ((GridView) five.findViewById(R.id.gv_borkenselect)).getAdapter().getCount());
        tap(root(five), s(R.string.select_phone));
        Intent dial = shadowOf(five).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial data is "tel:" followed by the saved value, unchanged.
        assertEquals("tel:027-83888888", dial.getDataString());
    }

    /** place from the web map; long title refused; bind mobile; sent; read; liked */
    @Test
    public void placeFromMapBindMobileSendThenRead() throws Exception {
        String memberid = login("爆料人");
        final NewsBrokeEditActivity edit = open(NewsBrokeEditActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), NewsBrokeEditActivity.class).putExtra("fromType", 0));

        // the map screen is asked to load the fixed web map (never contacted: Robolectric's WebView loads nothing)
        edit.findViewById(R.id.newsbrokeedit_location_layout).performClick();
        // This intent is used twice: it opens the map screen, and it later carries the map's
        // result back, so receiveResult can match that result to the pending request.
        ShadowActivity.IntentForResult toMap = shadowOf(edit).getNextStartedActivityForResult();
        NewsBrokeMapActivity map = open(NewsBrokeMapActivity.class, toMap.intent);
        WebView web = (WebView) map.findViewById(R.id.newsbrokemap_webview);
        ShadowWebView shadowWeb = shadowOf(web);
        // The expected address is built from the location string resource plus the completion
        // scheme that the map screen watches for.
        assertEquals("http://maps.example/map/index/index?title=" + s(R.string.location) + "&complete=drabetro://",
                shadowWeb.getLastLoadedUrl());
        // Handing the web client a URL in the completion scheme plays the page finishing: the lat,
        // lng and percent-encoded address it carries must make the map screen finish with
        // RESULT_OK.
        shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web,
                "drabetro://?lat=30.62&lng=114.14&address=%E5%90%B4%E5%AE%B6%E5%B1%B1%E8%A1%97%E9%81%93");
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        shadowOf(edit).receiveResult(toMap.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        // The editor shows the address decoded from the map's result.
        assertEquals("吴家山街道", ((TextView) edit.findViewById(R.id.newsbrokeedit_location)).getText().toString());

        EditText title = (EditText) edit.findViewById(R.id.newsbrokeedit_title);
        // This title is 38 characters (14 + 14 + 10), two over the 36 that the message allows, so
        // sending stops at a toast.
        title.setText("这是一个非常非常长的爆料标题这是一个非常非常长的爆料标题这是一个非常长的标题");
        ((EditText) edit.findViewById(R.id.newsbrokeedit_content)).setText("东西湖大道积水严重，车辆难行。");
        edit.findViewById(R.id.newsbrokeedit_send).performClick();
        assertEquals(s(R.string.title_not_gt_36), toast());

        // A 7-character title passes; the freshly logged-in member has no mobile yet, so sending
        // first asks to bind one.
        title.setText("东西湖大道积水");
        edit.findViewById(R.id.newsbrokeedit_send).performClick();
        tapDialog(s(android.R.string.ok)); // "please bind your mobile" -> go
        ShadowActivity.IntentForResult bind = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(BoundMobileActivity.class.getName(), bind.intent.getComponent().getClassName());
        assertTrue(bind.intent.getSerializableExtra("accountEntity") instanceof AccountEntity);
        // The mobile returned by the bind screen is written into the stored account_info, which
        // the next send reads.
        shadowOf(edit).receiveResult(bind.intent, Activity.RESULT_OK, new Intent().putExtra("mobile", "13912345678"));
        assertTrue(XmlUtils.getInstance(edit).getKeyStringValue("account_info", "").contains("13912345678"));

        edit.findViewById(R.id.newsbrokeedit_send).performClick();
        // Now that a mobile is bound, sending asks only for confirmation; the send completes
        // later, so the test polls until the editor finishes.
        tapDialog(s(android.R.string.ok)); // send this tip?
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        assertEquals(s(R.string.send_success), toast());

        // the detail of that tip (the stand-in numbers what it creates in turn: the tip follows its member)
        NewBrokeItem item = new NewBrokeItem();
        // The tip's id is taken as the member id plus one; for example, member "40" gives report
        // id "41".
        item.setReportid((Long.parseLong(memberid) + 1) + "");
        NewsBrokeDetailActivity detail = open(NewsBrokeDetailActivity.class, new Intent(edit,
                NewsBrokeDetailActivity.class).putExtra("entity", item));
        waitForText(root(detail), "东西湖大道积水");
        TextView zan = (TextView) detail.findViewById(R.id.broke_zan_bottom);
        zan.performClick();
        assertEquals(s(R.string.zan_success), toast());
        // A successful like switches the button to the already-liked icon text.
        assertEquals(s(R.string.txicon_zan_had), zan.getText().toString());
    }

    /** the draft's video screen (as the editor's video tile opens it) deletes the video at its position */
    @Test
    public void videoScreenDeletesTheDraftVideo() throws Exception {
        // The screen is opened the way the editor opens it, with the tile's position and the file
        // path.
        NewsBrokeVideoActivity v = open(NewsBrokeVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsBrokeVideoActivity.class).putExtra("position", 1).putExtra("path", "/sdcard/DCIM/clip.mp4"));
        v.findViewById(R.id.newsbrokevideo_delete).performClick();
        assertTrue(v.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(v).getResultCode());
        // The delete returns the same position it was given, and the editor uses that position to
        // drop the tile (see videosAddedThenOneDeleted).
        assertEquals(1, shadowOf(v).getResultIntent().getIntExtra("position", -1));
    }
}
