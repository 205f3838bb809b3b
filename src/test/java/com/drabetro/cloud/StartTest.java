/*
 * Smoke test of the whole start-up path against the local content server. It checks that the home
 * screen's tab bar and first channel show server data, and leaves a printed text list and a PNG
 * for inspection.
 */
package com.drabetro.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.drabetro.cloud.activities.HomeAppTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The start: the manifest's launcher runs against the content server's stand-in and opens the home tabs, whose tab
 * bar shows the server's menus and whose first tab shows that channel's news. Prints what the screen shows and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends ScreenHelp {

    @Test
    public void launcherOpensHomeTabsWithServerMenusAndNews() throws Exception {
        // The launcher activity is resolved from the manifest through the package manager rather
        // than named, so the test follows whatever the manifest declares as the launcher.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // next waits until the launcher starts another screen, and that intent must target the
        // home tabs.
        Intent home = next(Robolectric.buildActivity(start, launch).setup().get());
        assertEquals(HomeAppTabActivity.class.getName(), home.getComponent().getClassName());

        View screen = home(home).getWindow().getDecorView();
        // News arrives from the server asynchronously, so the test waits for a known text from the
        // first tab before reading the screen.
        waitForText(screen, "金银湖湿地公园春季开放");
        List<String> shown = texts(screen);
        System.out.println("Screen shows: " + shown);
        saveScreenshot(screen, new File("target/start.png"));
        // Each tab and channel label only has to appear somewhere among the visible texts.
        for (String menu : new String[]{"新闻", "爆料", "问政", "发现", "我的", "要闻", "本地", "视听", "电视"}) {
            assertTrue(menu + " not shown in " + shown, shown.contains(menu));
        }
    }

    private static void saveScreenshot(View view, File file) throws Exception {
        // Width and height are raised to at least 1 because Bitmap.createBitmap rejects a zero
        // size, which an unmeasured view would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
