package com.drabetro.cloud.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.activities.SpecialItemActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.NewItem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The live video at the top of a special topic (SpecialViewTvLive in SpecialItemActivity): a news row of appid 3
 * opens the special "202" of the stand-in server, whose top area is a live stream. Media stops at Robolectric's
 * MediaPlayer; the TextureView's surface is handed in as the device's first frame would.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialViewTvLiveTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServerProcess.stop();
    }

    private static SpecialViewTvLive find(View v) {
        if (v instanceof SpecialViewTvLive) {
            return (SpecialViewTvLive) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SpecialViewTvLive found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int icon(View player) {
        return shadowOf(((ImageView) player.findViewById(R.id.play_btn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void liveSpecialPlaysItsStreamAndPausesAndResumesWithTheScreen() throws Exception {
        String stream = "http://127.0.0.1:" + ContentServerProcess.port + "/v2/file/live-1";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, 50));

        // a news row of a special topic, opened as the lists do
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewItem row = new NewItem();
        row.setContentid("202");
        row.setAppid(3);
        row.setTitle("两会直播");
        ActivityUtils.startNewsDetailActivity(list, 3, null, null, row, false);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SpecialItemActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<SpecialItemActivity> c = Robolectric.buildActivity(SpecialItemActivity.class, intent)
                .setup().visible();
        final View screen = c.get().getWindow().getDecorView();
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(screen) != null;
            }
        });
        SpecialViewTvLive player = find(screen);
        assertTrue("loading overlay", player.findViewById(R.id.linelayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.findViewById(R.id.viewzoom).getVisibility());
        TextureView texture = (TextureView) player.findViewById(R.id.surface_tvlive);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 270);
        shadowOf(Looper.getMainLooper()).idleFor(1200, TimeUnit.MILLISECONDS);

        assertFalse(player.findViewById(R.id.failelinear).getVisibility() == View.VISIBLE);
        assertFalse(player.findViewById(R.id.linelayout).getVisibility() == View.VISIBLE);
        assertEquals("区两会开幕式直播", ((TextView) player.findViewById(R.id.videotitle)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals(R.drawable.video_paly, icon(player));

        c.pause();
        assertEquals(R.drawable.video_pause, icon(player));
        c.resume();
        assertEquals(R.drawable.video_paly, icon(player));
        player.findViewById(R.id.play_btn).performClick();
        assertEquals(R.drawable.video_pause, icon(player));
    }
}
