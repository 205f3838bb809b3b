/*
 * Exercises the TV channel screen under Robolectric against the local content server, which is
 * started once for the class. channel() fetches the first channel through the app's own API
 * client, and media() registers media for each URL the screen will open. launch() starts the
 * screen with that channel as the "entity" extra, and open() also hands in the surface. Small
 * readers check overlays, texts and the play icon's resource id, while players(), unreleased() and
 * progressUpdates() count unreleased MediaPlayer shadows and the player's callbacks queued on the
 * main looper. The tests cover live play and failure, replay from the schedule across days, and
 * going full screen with the back key.
 */
package com.drabetro.cloud.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.activities.DetailTvLiveActivity;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.entities.TvLivesEntity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The TV channel player (ViewTvLive) and its schedule list (ExListViewLoadView) in DetailTvLiveActivity, opened with
 * the extra "entity" that TVLiveFragment.openDetail passes (a channel of the server's tvlive/list). Media stops at
 * Robolectric's MediaPlayer; the TextureView's surface is handed in as the device's first frame would.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewTvLiveTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServerProcess.stop();
    }

    /**
     * Asks the API client for the channel list and runs the looper until the callback fills the
     * one-slot array, which the anonymous callback can write to where a local could not be
     * reassigned; onFailure stores nothing, so a failed request leaves the wait unmet. Returns the
     * list's first channel.
     */
    private static TvLivesEntity.TvLiveItem channel() throws Exception {
        final TvLivesEntity[] got = new TvLivesEntity[1];
        AlbumApiManager.getInstance().getTvLives(RuntimeEnvironment.getApplication(),
                new ApiCallbacks.TvLivesListCallback() {
                    @Override
                    public void onTvLives(TvLivesEntity entity) {
                        got[0] = entity;
                    }

                    @Override
                    public void onFailure(String errorSr) {
                    }
                }, 0, 20);
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[0] != null;
            }
        });
        return got[0].getList().get(0);
    }

    /** media of every URL: 100 s long, ready 50 ms after prepareAsync */
    private static void media(String url, int duration) {
        // The URL is matched as given, query string included, so each replay URL must be
        // registered in the exact form the screen builds; the second MediaInfo argument is the 50
        // ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 50));
    }

    /** as TVLiveFragment.openDetail: Bundle "entity" = the channel; then the texture's first frame */
    private static ActivityController<DetailTvLiveActivity> open(TvLivesEntity.TvLiveItem item) {
        ActivityController<DetailTvLiveActivity> c = launch(item);
        // Without this call playback waits; launch() alone is used to test a play request made
        // before the first frame.
        surface(c.get()).onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 270);
        return c;
    }

    private static ActivityController<DetailTvLiveActivity> launch(TvLivesEntity.TvLiveItem item) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", item);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailTvLiveActivity.class).putExtras(bundle);
        // setup() runs create, start and resume, and visible() attaches the window.
        return Robolectric.buildActivity(DetailTvLiveActivity.class, intent).setup().visible();
    }

    private static TextureView.SurfaceTextureListener surface(Activity a) {
        return ((TextureView) a.findViewById(R.id.surface_tvlive)).getSurfaceTextureListener();
    }

    /** the players made from now on */
    private static List<ShadowMediaPlayer> players() {
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        // setCreateListener is static on ShadowMediaPlayer, so only one listener is active per
        // test; the returned list fills as players are created.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        return players;
    }

    /**
     * Counts players not yet in END, that is, not released.
     */
    private static int unreleased(List<ShadowMediaPlayer> players) {
        int n = 0;
        for (ShadowMediaPlayer p : players) {
            n += p.getState() == ShadowMediaPlayer.State.END ? 0 : 1;
        }
        return n;
    }

    /** the player's progress updates waiting on the main looper */
    private static int progressUpdates() {
        // Prints the main looper's queue as text and counts entries whose callback is a nested
        // class of ViewTvLive; split with limit -1 keeps trailing empty pieces, so n matches give
        // n + 1 pieces, e.g. two queued updates split into three.
        StringBuilder queue = new StringBuilder();
        android.os.Looper.getMainLooper().dump(new android.util.StringBuilderPrinter(queue), "");
        return queue.toString().split("callback=" + ViewTvLive.class.getName() + "\\$", -1).length - 1;
    }

    private static void idle(long ms) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int icon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.play_btn)).getDrawable()).getCreatedFromResId();
    }

    /** taps the schedule row of this programme once the day `date` is loaded (as group `group`) */
    private static void tapProgramme(final ExpandableListView list, final int group, final String date, int child)
            throws Exception {
        // Waits until the adapter has the group and that group holds date, since a pull-down
        // inserts the earlier day at index 0 and shifts the days already shown.
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter().getGroupCount() > group
                        && date.equals(list.getExpandableListAdapter().getGroup(group));
            }
        });
        // Lays the list out 4000 px tall so the target row has a child view; performItemClick
        // needs that view, found at its flat position minus the first visible one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(list.getChildAt(flat - list.getFirstVisiblePosition()), flat, 0);
    }

    @Test
    public void liveChannelPlaysWithTitleAndNoSeekBarAndAFailingSourceShowsTheFailOverlay() throws Exception {
        TvLivesEntity.TvLiveItem item = channel();
        media(item.getVideo(), 100000);
        DetailTvLiveActivity a = open(item).get();
        // The loading overlay stays up until the 50 ms preparation ends; the 300 ms idle clears
        // it.
        assertTrue("loading overlay while preparing", shown(a, R.id.linelayout));
        idle(300);
        assertFalse(shown(a, R.id.linelayout));
        assertFalse(shown(a, R.id.failelinear));
        assertEquals("东西湖综合频道", text(a, R.id.videotitle));
        assertFalse("a live stream has no seek bar", shown(a, R.id.ll_seekbar));
        assertEquals(R.drawable.video_paly, icon(a));

        // the play request comes before the texture's first frame: the channel plays once the frame comes
        DetailTvLiveActivity late = launch(item).get();
        // 300 ms with no surface shows no fail overlay: the request waits rather than failing.
        idle(300);
        assertFalse(shown(late, R.id.failelinear));
        surface(late).onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 270);
        idle(300);
        assertFalse(shown(late, R.id.linelayout));
        assertFalse(shown(late, R.id.failelinear));

        // From now on, setting this URL as a data source throws the IOException, so a third screen
        // for the same channel ends on the fail overlay.
        ShadowMediaPlayer.addException(DataSource.toDataSource(item.getVideo()), new IOException("no stream"));
        DetailTvLiveActivity b = open(item).get();
        idle(300);
        assertTrue("fail overlay", shown(b, R.id.failelinear));
    }

    @Test
    public void replayFromTheScheduleSeeksPausesKeepsPositionAndAdvancesToTheNextProgramme() throws Exception {
        TvLivesEntity.TvLiveItem item = channel();
        media(item.getVideo(), 100000);
        // getDate() lists day strings and getCurrent_date() indexes today, so the entry before it
        // is yesterday.
        String day = item.getDate().get(item.getCurrent_date());
        String yesterday = item.getDate().get(item.getCurrent_date() - 1);
        // Replay URLs swap live-1 for replay-1 and add a date and start time; yesterday's seven
        // programme starts and today's 00:00 are registered because each programme's end opens the
        // next one's URL.
        String replay = item.getVideo().replace("live-1", "replay-1");
        media(replay + "?date=" + day + "&start=00:00", 100000);
        for (String start : new String[]{"00:00", "07:00", "08:00", "12:00", "12:30", "19:00", "19:30"}) {
            media(replay + "?date=" + yesterday + "&start=" + start, 100000);
        }
        List<ShadowMediaPlayer> players = players();
        ActivityController<DetailTvLiveActivity> c = open(item);
        DetailTvLiveActivity a = c.get();
        final ExListViewLoadView list = (ExListViewLoadView) a.findViewById(R.id.explistview);
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only today's group is loaded at first.
                return list.getExpandableListAdapter().getGroupCount() == 1;
            }
        });

        // pull down (below the pinned day header): the day before is put on top
        TextView tips = (TextView) list.findViewById(R.id.head_tipsTextView);
        // Moves of 60 px and then 700 px from y 200 walk the refresh header through its pull,
        // release and loading tips, checked after each event.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 260, 0));
        assertEquals("下拉刷新", tips.getText().toString());
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 900, 0));
        assertEquals("松开刷新", tips.getText().toString());
        list.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 900, 0));
        assertEquals("正在加载...", tips.getText().toString());
        // Child 1 of yesterday is its 07:00 programme; once that day is in, the header is back to
        // its pull tip.
        tapProgramme(list, 0, yesterday, 1);
        assertEquals("下拉刷新", tips.getText().toString());
        idle(300);
        assertEquals("07:00 早安东西湖", text(a, R.id.videotitle));
        assertTrue("a replay has a seek bar", shown(a, R.id.ll_seekbar));
        // The registered length of 100,000 ms shows as 01:40.
        assertEquals(" / 01:40", text(a, R.id.total_time));
        // 25,600 ms of looper time puts the clock in the twenties of seconds and the seek bar at
        // 20 or more.
        idle(25600);
        assertTrue(text(a, R.id.play_time), text(a, R.id.play_time).matches("00:2\\d"));
        int progress = ((android.widget.SeekBar) a.findViewById(R.id.seekbar)).getProgress();
        assertTrue(progress >= 20);

        // the play button pauses; leaving the screen keeps the position, coming back plays on
        a.findViewById(R.id.play_btn).performClick();
        assertEquals(R.drawable.video_pause, icon(a));
        a.findViewById(R.id.play_btn).performClick();
        assertEquals(R.drawable.video_paly, icon(a));
        c.pause();
        assertEquals(R.drawable.video_pause, icon(a));
        // Pausing the screen stores the seek bar progress under videoPosition; the -1 default
        // makes a missing save fail the assert.
        assertEquals(progress, XmlUtils.getInstance(a).getKeyIntValue("videoPosition", -1));
        c.resume();
        assertEquals(R.drawable.video_paly, icon(a));

        // the last programme of the day ends: the next day's first one plays
        tapProgramme(list, 0, yesterday, 6);
        idle(300);
        assertEquals("19:30 电视剧：山水之间", text(a, R.id.videotitle));
        assertEquals("one player however many programmes played", 1, unreleased(players));
        assertEquals("and one progress update", 1, progressUpdates());
        // Losing the surface removes the queued progress update; the new surface queues exactly
        // one again.
        surface(a).onSurfaceTextureDestroyed(null); // the screen goes off and on again
        assertEquals(0, progressUpdates());
        surface(a).onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 270);
        idle(300);
        assertEquals(1, progressUpdates());
        // a day put on top while it plays: at its end the next day's first one still follows
        java.lang.reflect.Field refresh = ExListViewLoadView.class.getDeclaredField("refreshListener");
        refresh.setAccessible(true);
        ((ExListViewLoadView.RefreshListener) refresh.get(list)).onRefresh();
        final String before = item.getDate().get(item.getCurrent_date() - 2);
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return before.equals(list.getExpandableListAdapter().getGroup(0));
            }
        });
        // 101,000 ms is just past the 19:30 programme's 100,000 ms length, so the next day's first
        // replay plays and the last player made has its URL.
        idle(101000);
        assertEquals("00:00 精彩回放", text(a, R.id.videotitle));
        assertEquals(DataSource.toDataSource(replay + "?date=" + day + "&start=00:00"),
                players.get(players.size() - 1).getDataSource());
    }

    @Test
    public void zoomGoesFullScreenAndBackKeyReturnsToTheChannelsAspect() throws Exception {
        TvLivesEntity.TvLiveItem item = channel();
        media(item.getVideo(), 100000);
        ActivityController<DetailTvLiveActivity> c = open(item);
        DetailTvLiveActivity a = c.get();
        int width = a.getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams box = a.findViewById(R.id.rl_tvlive).getLayoutParams();
        // The portrait box keeps 16:9: for a 320 px wide display, 320 * 9 / 16 = 180.
        assertEquals(width * 9 / 16, box.height);

        a.findViewById(R.id.viewzoom).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        // Robolectric does not rotate the screen by itself, so the landscape qualifier is set and
        // the configuration change is delivered by hand.
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange(new Configuration(a.getResources().getConfiguration()));
        assertEquals(width, a.findViewById(R.id.rl_tvlive).getLayoutParams().height);
        // In landscape the box is as tall as the old width and the surface widens to keep 16:9,
        // e.g. 320 * 16 / 9 = 568 with integer division.
        assertEquals(width * 16 / 9, a.findViewById(R.id.surface_tvlive).getLayoutParams().width);
        assertTrue((a.getWindow().getAttributes().flags
                & android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The first back key only leaves full screen and restores the portrait box; the second
        // finishes the screen.
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertFalse(a.isFinishing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(width * 9 / 16, a.findViewById(R.id.rl_tvlive).getLayoutParams().height);
        a.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }
}
