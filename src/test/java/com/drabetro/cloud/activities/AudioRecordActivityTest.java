package com.drabetro.cloud.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ScreenHelp;
import com.drabetro.cloud.activities.broken.NewsBrokeEditActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * the recorder opened from the tip editor's audio choice (request 102): record, pause, resume, finish, then use
 * (path + seconds back to the editor) or delete. Robolectric has no microphone: MediaRecorder is shadowed, so the
 * joined recording holds the AMR header only.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest extends ScreenHelp {
    private NewsBrokeEditActivity edit;
    private ShadowActivity.IntentForResult toRecorder;

    @Before
    public void openFromTheEditor() {
        // The permission is granted up front so no permission check interrupts recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With fromType 2 the editor is expected to start the recorder for a result at once, using
        // request code 102.
        edit = open(NewsBrokeEditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsBrokeEditActivity.class).putExtra("fromType", 2));
        toRecorder = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(102, toRecorder.requestCode);
    }

    private static void press(Activity recorder, int button) throws Exception {
        Thread.sleep(350); // the screen ignores taps closer than 300 ms (on the real clock)
        recorder.findViewById(button).performClick();
    }

    /** lets the screen's clock run, in small steps so its 100 ms timer keeps pace */
    private static void run(long ms) {
        // This runs in steps of 50 ms. For example, 2200 ms is 44 steps of idleFor.
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    /** records 2.2 s, pauses 1 s, records 1 s more, finishes: the use/delete dialog */
    private AudioRecordActivity recordThreeSeconds() throws Exception {
        AudioRecordActivity recorder = open(AudioRecordActivity.class, toRecorder.intent);
        TextView timer = (TextView) recorder.findViewById(R.id.audio_centerText);
        press(recorder, R.id.audio_record_btn);
        // After 2.2 s the timer shows whole seconds only, "00:02".
        run(2200);
        assertEquals("00:02", timer.getText().toString());
        // The same button pauses here and resumes below. The paused second must not count: 2.2 s
        // plus 1 s of recording shows "00:03".
        press(recorder, R.id.audio_record_btn);
        run(1000);
        assertEquals("00:02", timer.getText().toString());
        press(recorder, R.id.audio_record_btn);
        run(1000);
        assertEquals("00:03", timer.getText().toString());
        press(recorder, R.id.audio_finish_btn);
        // Finishing opens the dialog that asks whether to use the recording.
        assertNotNull(find(dialogView(), s(R.string.use_audio_message)));
        return recorder;
    }

    private static android.view.View dialogView() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void usedRecordingGoesBackToTheEditor() throws Exception {
        AudioRecordActivity recorder = recordThreeSeconds();
        tapDialog(s(R.string.use));
        assertTrue(recorder.isFinishing());
        Intent result = shadowOf(recorder).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The time is the recorded seconds with the pause left out.
        assertEquals(3, result.getIntExtra("time", 0));
        assertTrue(new File(result.getStringExtra("path")).exists());

        shadowOf(edit).receiveResult(toRecorder.intent, Activity.RESULT_OK, result);
        // The editor shows the seconds followed by a double quote, as in 3".
        assertNotNull(texts(root(edit)).toString(), find(root(edit), "3\""));
    }

    @Test
    public void deletedRecordingIsRemovedAndTheScreenStays() throws Exception {
        AudioRecordActivity recorder = recordThreeSeconds();
        // The recording is expected to end up as exactly one file.
        File[] dir = recorder.getExternalFilesDir(android.os.Environment.DIRECTORY_MUSIC).listFiles();
        assertEquals(1, dir.length);
        tapDialog(s(R.string.delete));
        // Delete removes the file but keeps the recorder open.
        assertFalse(dir[0].exists());
        assertFalse(recorder.isFinishing());
    }

    /** muted on this screen: the music stream sounds again once the screen is gone; the volume keys stay the system's */
    @Test
    public void muteEndsWithTheScreen() throws Exception {
        org.robolectric.android.controller.ActivityController<AudioRecordActivity> c =
                Robolectric.buildActivity(AudioRecordActivity.class, toRecorder.intent).setup().visible();
        android.media.AudioManager audio = (android.media.AudioManager) c.get().getSystemService(android.content.Context.AUDIO_SERVICE);
        // false means the activity does not consume the volume key.
        assertFalse(c.get().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN,
                android.view.KeyEvent.KEYCODE_VOLUME_UP)));
        // Tapping this view is expected to mute the music stream.
        c.get().findViewById(R.id.feedback_submit_top_layout).performClick();
        assertTrue(audio.isStreamMute(android.media.AudioManager.STREAM_MUSIC));
        c.get().findViewById(R.id.tx_indicatorright).performClick();
        // The mute must be undone by the time the screen is destroyed.
        c.pause().stop().destroy();
        assertFalse(audio.isStreamMute(android.media.AudioManager.STREAM_MUSIC));
    }
}
