/*
 * Opens the home screen from the start intent, switches to the me tab by tapping its label, and
 * follows two entries from it. One test seeds a saved account, opens the gender chooser, picks the
 * other gender and feeds the result back, then checks that both the tab and the saved account
 * change. The other opens the disclaimer page and checks the last URL its WebView loaded.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.drabetro.cloud.ScreenHelp;
import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.XmlUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** from the home screen's "me" tab: choose gender (EditSexActivity) and the disclaimer */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentScreensTest extends ScreenHelp {

    /**
     * The home screen is built visible so the tab label can be found and tapped.
     */
    private HomeAppTabActivity meTab() throws Exception {
        HomeAppTabActivity home = Robolectric.buildActivity(HomeAppTabActivity.class, start())
                .setup().visible().get();
        tap(home.getWindow().getDecorView(), "我的");
        return home;
    }

    @Test
    public void genderIsPreselectedAndTheChoiceComesBack() throws Exception {
        // Saved before the home screen is built, so the me tab shows this nickname and gender.
        XmlUtils.getInstance(RuntimeEnvironment.getApplication())
                .saveKey("account_info", "{\"memberid\":\"9\",\"nickname\":\"湖边人\",\"gender\":\"女\"}");
        HomeAppTabActivity home = meTab();
        View screen = home.getWindow().getDecorView();
        assertNotNull(texts(screen).toString(), find(screen, "湖边人"));
        // Tapping the gender that is shown starts EditSexActivity for a result.
        tap(screen, "女");
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(EditSexActivity.class.getName(), edit.intent.getComponent().getClassName());

        EditSexActivity sex = Robolectric.buildActivity(EditSexActivity.class, edit.intent).setup().get();
        // The current gender, 女, is preselected, so only the woman icon shows.
        assertEquals(View.VISIBLE, sex.findViewById(R.id.editsex_woman_icon).getVisibility());
        assertEquals(View.GONE, sex.findViewById(R.id.editsex_man_icon).getVisibility());
        sex.findViewById(R.id.editsex_man).performClick();
        // Pressing back returns the choice as RESULT_OK with sex set to 男.
        sex.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(sex.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sex).getResultCode());
        assertEquals("男", shadowOf(sex).getResultIntent().getStringExtra("sex"));

        // The result is fed back by hand; the tab then shows 男 and the saved account_info JSON
        // contains it.
        shadowOf(home).receiveResult(edit.intent, Activity.RESULT_OK, shadowOf(sex).getResultIntent());
        assertNotNull(texts(screen).toString(), find(screen, "男"));
        assertTrue(XmlUtils.getInstance(home).getKeyStringValue("account_info", "").contains("男"));
    }

    @Test
    public void disclaimerPageLoads() throws Exception {
        HomeAppTabActivity home = meTab();
        tap(home.getWindow().getDecorView(), "免责声明");
        Activity page = Robolectric.buildActivity(DisclaimerActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();
        assertNotNull(find(page.getWindow().getDecorView(), "免责声明"));
        WebView web = findWeb(page.getWindow().getDecorView());
        assertEquals("http://www.baidu.com", shadowOf(web).getLastLoadedUrl());
    }

    /**
     * Searches the view tree depth-first and returns the first WebView in child order, or null
     * when there is none.
     */
    private static WebView findWeb(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWeb(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
