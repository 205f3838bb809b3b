/*
 * Checks the live-video player at the top of a special-topic screen, run under Robolectric against
 * the local content server, which the class starts and stops once. Each test registers media for
 * the live URL with stream(), then open() launches the special through the same launcher the news
 * lists call and waits for the player view. The player view is found by a depth-first walk of the
 * window. The tests then call the TextureView surface callbacks by hand and move the main looper
 * clock forward so the 50 ms preparation completes; the second test also collects every
 * MediaPlayer shadow created, to check which ones were released.
 */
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

import java.util.ArrayList;
import java.util.List;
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

    /**
     * Pre-order depth-first search that returns the first SpecialViewTvLive below v, or null when
     * the tree has none; open() polls it until the loaded special adds the player.
     */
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

    /**
     * Reads back the resource id the play button's current drawable was made from, so the asserts
     * compare icons by id.
     */
    private static int icon(View player) {
        return shadowOf(((ImageView) player.findViewById(R.id.play_btn)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Registers the live URL on the server's port with ShadowMediaPlayer as 3,600,000 ms long and
     * prepared 50 ms after prepareAsync; tests call it before open() so the URL is known when the
     * screen's player takes it as its data source.
     */
    private static String stream() {
        String stream = "http://127.0.0.1:" + ContentServerProcess.port + "/v2/file/live-1";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(3600000, 50));
        return stream;
    }

    /** a news row of a special topic, opened as the lists do, until its live video is there */
    private static ActivityController<SpecialItemActivity> open() throws Exception {
        // A bare activity acts as the list screen: startNewsDetailActivity is given a row of appid
        // 3, and the activity's shadow records the resulting intent instead of starting it.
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
        // The special's content comes from the server, so idleUntil keeps running until find()
        // returns a player.
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(screen) != null;
            }
        });
        return c;
    }

    /**
     * Moves the main looper clock forward by ms, running the callbacks that fall due in that time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
    }

    @Test
    public void liveSpecialPlaysItsStreamAndPausesAndResumesWithTheScreen() throws Exception {
        stream();
        ActivityController<SpecialItemActivity> c = open();
        SpecialViewTvLive player = find(c.get().getWindow().getDecorView());
        // Before any surface exists, the player shows its loading overlay and keeps the zoom
        // control hidden.
        assertTrue("loading overlay", player.findViewById(R.id.linelayout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, player.findViewById(R.id.viewzoom).getVisibility());
        TextureView texture = (TextureView) player.findViewById(R.id.surface_tvlive);
        // Hands in a 480x270 surface as the first frame would; the 1200 ms idle is well past the
        // 50 ms preparation delay.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 270);
        shadowOf(Looper.getMainLooper()).idleFor(1200, TimeUnit.MILLISECONDS);

        assertFalse(player.findViewById(R.id.failelinear).getVisibility() == View.VISIBLE);
        assertFalse(player.findViewById(R.id.linelayout).getVisibility() == View.VISIBLE);
        assertEquals("区两会开幕式直播", ((TextView) player.findViewById(R.id.videotitle)).getText().toString());
        assertEquals(View.VISIBLE, player.findViewById(R.id.bottom_layout).getVisibility());
        // While playing, the button shows video_paly; pausing the screen switches it to
        // video_pause and resuming switches it back, while a tap on the button pauses again.
        assertEquals(R.drawable.video_paly, icon(player));

        c.pause();
        assertEquals(R.drawable.video_pause, icon(player));
        c.resume();
        assertEquals(R.drawable.video_paly, icon(player));
        player.findViewById(R.id.play_btn).performClick();
        assertEquals(R.drawable.video_pause, icon(player));
    }

    /** the stream asked for before the texture's first frame plays once it comes; each player left (the surface gone
     * while paused or just after preparing, another stream asked for) is released */
    @Test
    public void playerWaitsForItsSurfaceAndReleasesEachPlayerItLeaves() throws Exception {
        String stream = stream();
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // The listener records each MediaPlayer shadow in creation order, so the indexes below
        // name the first, third and fourth players made.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        ActivityController<SpecialItemActivity> c = open();
        SpecialViewTvLive player = find(c.get().getWindow().getDecorView());
        TextureView.SurfaceTextureListener texture =
                ((TextureView) player.findViewById(R.id.surface_tvlive)).getSurfaceTextureListener();
        // The stream is asked for before any surface exists; playback waits until the surface
        // below arrives.
        idle(1200);
        texture.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 270);
        idle(200);
        assertFalse(player.findViewById(R.id.failelinear).getVisibility() == View.VISIBLE);
        assertFalse(player.findViewById(R.id.linelayout).getVisibility() == View.VISIBLE);

        c.pause();
        // Losing the surface while paused must release the first player, leaving it in END.
        texture.onSurfaceTextureDestroyed(null);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        c.resume();
        texture.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 270);
        // 60 ms is just past the 50 ms preparation delay, so this second player is already
        // prepared when its surface goes.
        idle(60); // prepared, its resize still to come
        texture.onSurfaceTextureDestroyed(null);
        idle(200);
        texture.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 270);
        idle(200);
        player.play(stream, "区两会开幕式直播");
        idle(1200);
        // Four players in all: the first, one for each of the next two surfaces, and one for
        // play(); the third, left behind by play() for the same stream, ends while the fourth is
        // started.
        assertEquals(4, players.size());
        assertEquals(ShadowMediaPlayer.State.END, players.get(2).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(3).getState());
    }
}
