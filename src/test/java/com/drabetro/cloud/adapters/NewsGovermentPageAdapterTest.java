/*
 * Walks from the government departments grid to a department's column screen and its sub-column
 * tabs, against the content server process. That process is started once for the class and stopped
 * after it. The class uses its own helpers rather than the shared screen helpers: collect walks
 * only visible views, find and grid return the first visible match, and waitFor polls through
 * ContentServerProcess.idleUntil until a text appears. Clicking a tab must bring up the second
 * sub-column's news after the first's.
 */
package com.drabetro.cloud.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.activities.GovermentListActivity;
import com.drabetro.cloud.views.GovernmentDepartmentView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The sub-column tabs of a government column (NewsGovermentPageAdapter in GovermentListActivity), opened from the
 * departments grid with "mGovermentMenuEntity"; department 23 of the stand-in server has two sub-columns (catids).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsGovermentPageAdapterTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServerProcess.stop();
    }

    private static void collect(View v, List<View> out) {
        // An invisible view is skipped together with everything under it, so hidden tabs or pages
        // never match.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views are gathered parent before children, so find returns the outermost, first-laid-out
        // match.
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static View find(View root, String text) {
        List<View> all = new ArrayList<View>();
        collect(root, all);
        for (View v : all) {
            // Text is trimmed before comparison, so padding spaces in a label do not prevent a
            // match.
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString().trim())) {
                return v;
            }
        }
        return null;
    }

    private static GridView grid(View root) {
        List<View> all = new ArrayList<View>();
        collect(root, all);
        for (View v : all) {
            if (v instanceof GridView) {
                return (GridView) v;
            }
        }
        return null;
    }

    private static void waitFor(final View root, final String text) throws Exception {
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(root, text) != null;
            }
        });
    }

    @Test
    public void departmentShowsATabPerSubColumnEachWithItsNews() throws Exception {
        // GovernmentDepartmentView is hosted in a plain Activity so that the grid's click can
        // start the list screen through that activity.
        Activity hall = Robolectric.buildActivity(Activity.class).setup().visible().get();
        hall.setContentView(new GovernmentDepartmentView(hall));
        View hallRoot = hall.getWindow().getDecorView();
        waitFor(hallRoot, "区交通运输局");
        GridView grid = grid(hallRoot);
        View cell = find(hallRoot, "区交通运输局");
        int position = 0;
        // The grid's children are searched for the one that contains this exact cell view; its
        // index serves as the adapter position for performItemClick, which holds while the grid
        // shows from its first row.
        while (!grid.getChildAt(position).findViewById(cell.getId()).equals(cell)) {
            position++;
        }
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
        // The started intent carries the chosen department and opens the column screen.
        Intent intent = shadowOf(hall).getNextStartedActivity();

        GovermentListActivity list = Robolectric.buildActivity(GovermentListActivity.class, intent).setup().visible()
                .get();
        View root = list.getWindow().getDecorView();
        // The header shows the department's full name from the server, not the grid label.
        assertTrue(find(root, "武汉市东西湖区交通运输局") != null);
        assertTrue("tabs", find(root, "交通要闻") != null && find(root, "出行提示") != null);
        // The first tab's news loads without a click, while the second tab's title appears only
        // after its tab is clicked.
        waitFor(root, "金银湖湿地公园春季开放");          // the first sub-column's news (catid 101)

        find(root, "出行提示").performClick();
        waitFor(root, "吴家山街道夜市开市");              // the second's (catid 102)
        assertEquals(false, list.isFinishing());
    }
}
