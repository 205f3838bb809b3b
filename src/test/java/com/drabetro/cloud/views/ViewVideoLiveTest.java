/*
 * Checks, under Robolectric, that the album video player inside AlbumsFragment shows a cover,
 * plays a scripted stream once its surface exists, switches its pause/play icon, and puts up a
 * load-fail image when the stream reports an IO error. A local content server runs for the whole
 * class and supplies the album list that fills the grid. ShadowMediaPlayer is primed with media
 * info for the stream URL before any player exists, so preparation time, duration and the error
 * offset all follow the script. Time moves only when the test idles the main looper.
 */
package com.drabetro.cloud.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.fragments.AlbumsFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The album video player (ViewVideoLive) in AlbumsFragment, made as NewsPageAdapter makes it for an "albums" channel
 * (argument "catID" = the channel's categoryid 103 of the stand-in server). Media stops at Robolectric's MediaPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewVideoLiveTest {

    /**
     * The server is started once for every test in the class; its port is read later to build the
     * stream URL.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServerProcess.stop();
    }

    /**
     * Returns the resource id the button's drawable was made from, so icon checks compare resource
     * ids, not drawable objects.
     */
    private static int icon(View screen) {
        return shadowOf(((ImageView) screen.findViewById(R.id.iv_videopause)).getDrawable()).getCreatedFromResId();
    }

    private static int visibility(View screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void tvStreamPlaysOverItsCoverPausesResumesAndShowsTheLoadFailImageOnAnIoError() throws Exception {
        String url = "http://127.0.0.1:" + ContentServerProcess.port + "/v2/file/tv-1";
        // ShadowMediaPlayer's MediaInfo takes a duration and a preparation delay in milliseconds:
        // 600000 ms long, prepared 500 ms after prepareAsync.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(600000, 500);
        // The error fires 5000 ms into playback, with MEDIA_ERROR_IO as its extra code.
        info.scheduleErrorAtOffset(5000, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
                android.media.MediaPlayer.MEDIA_ERROR_IO);
        // Registered under the exact URL the player will set as its data source, since the shadow
        // looks the media info up by that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        FrameLayout page = new FrameLayout(host);
        // The container needs an id because the transaction below finds it by id.
        page.setId(View.generateViewId());
        host.setContentView(page);
        AlbumsFragment fragment = new AlbumsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("catID", "103");
        fragment.setArguments(bundle);
        host.getSupportFragmentManager().beginTransaction().add(page.getId(), fragment).commit();
        // Runs whatever the commit and the fragment's start posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        final View screen = host.getWindow().getDecorView();
        final GridView grid = (GridView) screen.findViewById(R.id.gv_albums);
        // The album list arrives from the server asynchronously, and a GridView makes children
        // only when laid out, so each poll re-measures at 480 x 800 until both items are present.
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                grid.layout(0, 0, 480, 800);
                return grid.getChildCount() == 2;
            }
        });

        // the TV stream (live_type 1): its cover in the video player
        grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
        // Lets work posted by the item click run before the player and cover are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(screen, R.id.view_albums_videolive));
        assertEquals(View.VISIBLE, visibility(screen, R.id.iv_album_bg));

        // play is tapped while the surface is gone (screen off); the video goes on the surface when it comes back
        final List<android.media.MediaPlayer> players = new ArrayList<android.media.MediaPlayer>();
        // Records every MediaPlayer created from here on, so the first one's surface holder can be
        // inspected.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        ViewVideoLive player = (ViewVideoLive) screen.findViewById(R.id.view_albums_videolive);
        SurfaceHolder holder = ((SurfaceView) screen.findViewById(R.id.sfv_videolive)).getHolder();
        // The surface is torn down before play is tapped and created again after it; the assertion
        // reads the framework player's private mSurfaceHolder field by reflection to show it
        // received this holder.
        player.surfaceDestroyed(holder);
        screen.findViewById(R.id.iv_videopause).performClick();
        player.surfaceCreated(holder);
        assertSame(holder, ReflectionHelpers.getField(players.get(0), "mSurfaceHolder"));
        assertEquals(View.VISIBLE, visibility(screen, R.id.rl_sfv_buffering));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notwifi),
                ShadowToast.getTextOfLatestToast());
        // 600 ms passes the 500 ms preparation delay, so the player is prepared: the buffering
        // overlay hides and the cover gives way to the video.
        shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, visibility(screen, R.id.rl_sfv_buffering));
        assertEquals("the video replaces the cover", View.INVISIBLE, visibility(screen, R.id.iv_album_bg));

        // Each tap toggles playback; the icon alternates between album_pause and album_palying,
        // names as they appear in the resources.
        screen.findViewById(R.id.iv_videopause).performClick();
        assertEquals(R.drawable.album_pause, icon(screen));
        screen.findViewById(R.id.iv_videopause).performClick();
        assertEquals(R.drawable.album_palying, icon(screen));

        // the stream breaks off (IO error): the load-fail image in place of the video
        shadowOf(Looper.getMainLooper()).idleFor(6000, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, visibility(screen, R.id.iv_album_bg));
        assertEquals(R.drawable.videoloadfail,
                shadowOf(((ImageView) screen.findViewById(R.id.iv_album_bg)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, visibility(screen, R.id.rl_bottomvideo));
    }
}
