/*
 * Drives the 视听 channel of ServerActivity, reached from the news menu, and checks the stream grid,
 * the audio panel and the video player. The test class registers itself on the default EventBus,
 * so each EBAudioServiceEntity the screen posts is appended to commands. Tests clear that list
 * once the screen is up and then read its first or last entry to see what a tap sent. Grid taps
 * and service callbacks idle the main looper, so posted UI work has run before assertions read
 * views or toasts. One test builds the real AudioPlayerService from the intent the screen started,
 * to check how the panel reacts to the states it reports.
 */
package com.drabetro.cloud.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetro.cloud.ScreenHelp;
import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.EBAudioServiceEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.listener.AudioPlayerType;
import com.drabetro.cloud.service.AudioPlayerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import de.greenrobot.event.EventBus;

/** The "视听" channel of the news menu: live radio/TV streams in a grid, an audio panel and a video player. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsFragmentTest extends ScreenHelp {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds audio commands in the order they were posted. It is cleared inside tests, never
     * between them, but each test creates a new instance of the class.
     */
    private final List<EBAudioServiceEntity> commands = new ArrayList<EBAudioServiceEntity>();
    private ActivityController<ServerActivity> controller;
    private View screen;

    /** what the album screen tells the audio service */
    public void onEvent(EBAudioServiceEntity command) {
        // greenrobot EventBus 2 finds subscriber methods by the name onEvent and the parameter
        // type. Renaming or narrowing this method would stop commands from being recorded.
        commands.add(command);
    }

    @Before
    public void listen() {
        // Registering before each test and unregistering after it stops a previous test's instance
        // from also collecting events.
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    /** news menu → tap the "视听" channel */
    private void openAlbums(boolean waitForStreams) throws Exception {
        openAlbums(menu(1), waitForStreams);
    }

    /**
     * With waitForStreams false the method returns right after the tap. The failure test uses
     * this, because "FM 96.6" never appears when the load fails.
     */
    private void openAlbums(MenuEntity news, boolean waitForStreams) throws Exception {
        controller = openMenu(news);
        screen = controller.get().getWindow().getDecorView();
        waitForText(screen, "视听");
        tap(screen, "视听");
        if (waitForStreams) {
            // "FM 96.6" is the audio panel's title for the first stream, so its presence means the
            // stream list has loaded.
            waitForText(screen, "FM 96.6");
        }
    }

    private GridView grid() {
        return (GridView) screen.findViewById(R.id.gv_albums);
    }

    private void tapStream(int position) {
        // performItemClick needs the child view, the position and the item id. Using
        // getChildAt(position) assumes the grid has no headers and is not scrolled, so child index
        // equals adapter position.
        grid().performItemClick(grid().getChildAt(position), position, grid().getItemIdAtPosition(position));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private int shown(int id) {
        return screen.findViewById(id).getVisibility();
    }

    private int icon(int id) {
        // getCreatedFromResId gives the resource id the drawable was inflated from, so the play or
        // pause state can be compared with R.drawable constants.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private AudioPlayerType last() {
        // Throws IndexOutOfBoundsException if nothing has been posted since the last clear.
        return commands.get(commands.size() - 1).type;
    }

    @Test
    public void listsTheStreamsAndShowsTheFirstInTheAudioPanel() throws Exception {
        openAlbums(true);
        List<String> texts = texts(grid());
        // The assertion message prints every text in the grid, so a failure shows what was
        // actually listed.
        assertTrue(texts.toString(), texts.contains("东西湖广播") && texts.contains("东西湖电视直播"));
        assertEquals(View.VISIBLE, shown(R.id.rl__audio));
        assertEquals(View.GONE, shown(R.id.view_albums_videolive));
        assertEquals("FM 96.6", ((TextView) screen.findViewById(R.id.iv_audio_title)).getText().toString());
    }

    @Test
    public void failedLoadShowsRequestFailAndTapRetries() throws Exception {
        // Points the base URL at a free local port where nothing listens, so the channel's request
        // fails. The finally block restores it before the retry, so the retry reaches the content
        // server.
        String base = AppConfig.getBaseUrl();
        MenuEntity news = menu(1);
        AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.freePort() + "/v2/");
        try {
            openAlbums(news, false);
            waitForText(screen, app.getString(R.string.requestfail));
        } finally {
            AppConfig.setBaseUrl(base);
        }
        // news_content_BigImageView is the failure view. Clicking it reloads the streams, and the
        // view is expected to be hidden once they arrive.
        screen.findViewById(R.id.news_content_BigImageView).performClick();
        waitForText(screen, "FM 96.6");
        assertEquals(View.GONE, shown(R.id.news_content_BigImageView));
    }

    @Test
    public void tappingTheVideoStreamReleasesAudioAndOpensThePlayer() throws Exception {
        openAlbums(true);
        // Drops the commands posted while the screen opened, so index 0 is the first command
        // caused by the tap.
        commands.clear();
        // Position 1 is the TV stream in this data. Tapping it hides the audio panel, shows the
        // video view and releases the audio service first.
        tapStream(1);
        assertEquals(View.GONE, shown(R.id.rl__audio));
        assertEquals(View.VISIBLE, shown(R.id.view_albums_videolive));
        assertEquals(AudioPlayerType.SERVICE_RELEASE, commands.get(0).type);
        tapStream(0);
        assertEquals(View.VISIBLE, shown(R.id.rl__audio));
        assertEquals("FM 96.6", ((TextView) screen.findViewById(R.id.iv_audio_title)).getText().toString());
    }

    @Test
    public void playPauseResumeAudio() throws Exception {
        openAlbums(true);
        commands.clear();
        // The first click, with nothing playing, sends SERVICE_PLAY_NEXT for the radio stream. Its
        // URL points at the local content server's /file/radio-1 path.
        screen.findViewById(R.id.iv_audio_pause).performClick();
        assertEquals(AudioPlayerType.SERVICE_PLAY_NEXT, last());
        assertEquals(ContentServerProcess.port, java.net.URI.create(commands.get(0).item.url).getPort());
        assertTrue(commands.get(0).item.url.endsWith("/file/radio-1"));
        assertEquals("东西湖广播", commands.get(0).item.title);
        assertEquals(R.drawable.album_palying, icon(R.id.iv_audio_pause));
        assertEquals(app.getString(R.string.notwifi), ShadowToast.getTextOfLatestToast());
        // Later clicks alternate pause and resume, and the icon flips between album_pause and
        // album_palying each time.
        screen.findViewById(R.id.iv_audio_pause).performClick();
        assertEquals(AudioPlayerType.SERVICE_PAUSE, last());
        assertEquals(R.drawable.album_pause, icon(R.id.iv_audio_pause));
        screen.findViewById(R.id.iv_audio_pause).performClick();
        assertEquals(AudioPlayerType.SERVICE_RESUME_PLAYING, last());
        assertEquals(R.drawable.album_palying, icon(R.id.iv_audio_pause));
    }

    /** the service the screen starts ("isLiveAudio") runs and reports its states back */
    @Test
    public void showsWhatTheAudioServiceReports() throws Exception {
        openAlbums(true);
        Intent start = null;
        // Drains started services until the AudioPlayerService intent comes up. If that service
        // was never started, start becomes null and the loop throws.
        do {
            start = shadowOf(app).getNextStartedService();
        } while (!AudioPlayerService.class.getName().equals(start.getComponent().getClassName()));
        assertTrue(start.getBooleanExtra("isLiveAudio", false));
        // Builds the real service from the screen's own intent (startId 1), so the commands and
        // state reports now go between the screen and a running service.
        ServiceController<AudioPlayerService> service =
                Robolectric.buildService(AudioPlayerService.class, start).create().startCommand(0, 1);
        try {
            showServiceStates();
        } finally {
            // The service is destroyed even when an assertion fails, so its player does not carry
            // into later tests.
            service.destroy();
        }
    }

    private void showServiceStates() {
        // a stream the player cannot open
        screen.findViewById(R.id.iv_audio_pause).performClick();
        // With no media info registered for the URL, the service cannot open it. The screen shows
        // the stateError toast and sets the icon back to pause.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.stateError), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.album_pause, icon(R.id.iv_audio_pause));
        // a stream that takes a second to prepare
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(commands.get(commands.size() - 1).item.url),
                new ShadowMediaPlayer.MediaInfo(60000, 1000));
        screen.findViewById(R.id.iv_audio_pause).performClick();
        assertEquals(View.VISIBLE, shown(R.id.album_proBar));
        assertEquals(View.INVISIBLE, shown(R.id.iv_audio_pause));
        // Advancing 1500 ms goes past the 1000 ms preparation, so the prepared state reaches the
        // screen and the button comes back.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(1500, TimeUnit.MILLISECONDS);
        assertEquals(View.INVISIBLE, shown(R.id.album_proBar));
        assertEquals(View.VISIBLE, shown(R.id.iv_audio_pause));
    }

    @Test
    public void videoPlayButtonPausesTheAudioServiceAndPlays() throws Exception {
        openAlbums(true);
        tapStream(1);
        commands.clear();
        // Playing video pauses the audio service, and the video button switches to its playing
        // icon.
        screen.findViewById(R.id.iv_videopause).performClick();
        assertEquals(AudioPlayerType.SERVICE_PAUSE, last());
        assertEquals(R.drawable.album_palying,
                shadowOf(((ImageView) screen.findViewById(R.id.iv_videopause)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void zoomTurnsTheVideoFullScreenAndBack() throws Exception {
        openAlbums(true);
        tapStream(1);
        ServerActivity activity = controller.get();
        screen.findViewById(R.id.iv_viewzoom).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // Requesting landscape does not rotate the activity under Robolectric. The test sets the
        // qualifiers and sends the configuration change itself; the screen reacts by hiding the
        // grid and setting FLAG_FULLSCREEN.
        RuntimeEnvironment.setQualifiers("land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(View.GONE, shown(R.id.gv_albums));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        screen.findViewById(R.id.iv_viewzoom).performClick();
        // The second zoom click asks for portrait. After the matching configuration change the
        // grid returns and FLAG_FULLSCREEN is cleared.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("port");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        assertEquals(View.VISIBLE, shown(R.id.gv_albums));
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Test
    public void aStreamWithoutLiveTypeIsVideoAndTurnsFullScreen() throws Exception {
        controller = openMenu(menu(1));
        screen = controller.get().getWindow().getDecorView();
        // Waits for a news headline so the menu has finished loading before the stream answer is
        // replaced.
        waitForText(screen, "金银湖湿地公园春季开放");
        // The only stream has a name, a play_url and an alias but no live type field. The screen
        // is expected to treat it as video, showing the video view and allowing full screen.
        ModuleAnswerServer server = new ModuleAnswerServer("list",
                "{\"stream\":[{\"name\":\"区融媒直播\",\"play_url\":\"http://127.0.0.1:1/live\",\"alias\":\"直播\"}]}");
        try {
            tap(screen, "视听");
            waitForText(screen, "区融媒直播");
        } finally {
            // The replacement answer is stopped in finally once the stream is listed, so later
            // tests get the usual data.
            server.stop();
        }
        assertEquals(View.VISIBLE, shown(R.id.view_albums_videolive));
        screen.findViewById(R.id.iv_viewzoom).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
    }

    @Test
    public void leavingTheChannelPausesAudioAndClosingClearsThePlayer() throws Exception {
        openAlbums(true);
        screen.findViewById(R.id.iv_audio_pause).performClick();
        commands.clear();
        // Switching to the 电视 channel leaves the audio page, which sends SERVICE_PAUSE and shows
        // the pause icon.
        tap(screen, "电视");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(AudioPlayerType.SERVICE_PAUSE, last());
        assertEquals(R.drawable.album_pause, icon(R.id.iv_audio_pause));
        // Taking the activity through destroy sends SERVICE_CLEAR_PLAYER as the last command.
        controller.pause().stop().destroy();
        assertEquals(AudioPlayerType.SERVICE_CLEAR_PLAYER, last());
    }
}
