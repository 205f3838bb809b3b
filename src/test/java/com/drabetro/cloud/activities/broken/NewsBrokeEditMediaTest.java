/*
 * Exercises the tip editor's media rows by answering each screen it starts with a made-up result.
 * Gallery photos, recorder clips and picked videos appear as tiles, and each tile opens a per-item
 * screen whose result removes it. started checks the target screen and request code of the next
 * started intent, parcelled copies an intent the way a real hand-over would, and count reads how
 * many tiles a row holds. The tests assert the limits per kind: nine photos, five clips and three
 * videos, each reported by a toast when the add button is tapped again. The last test covers the
 * public/anonymous choice and leaving without sending.
 */
package com.drabetro.cloud.activities.broken;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ScreenHelp;
import com.drabetro.cloud.activities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.ArrayList;
import java.util.Arrays;

/** the tip editor's media: photos, voice clips, videos (results fed as the started screens return them); type; leave */
@RunWith(RobolectricTestRunner.class)
public class NewsBrokeEditMediaTest extends ScreenHelp {

    /**
     * The camera permission is granted on the application before the editor is built, so every
     * test starts with it already held; fromType is passed the way the picker passes it.
     */
    private static NewsBrokeEditActivity edit(int fromType) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return open(NewsBrokeEditActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsBrokeEditActivity.class).putExtra("fromType", fromType));
    }

    private static ShadowActivity.IntentForResult started(Activity a, Class<?> screen, int request) {
        // Reads and removes the next intent started for a result, and fails unless it names the
        // given screen with the given request code.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(screen.getName(), r.intent.getComponent().getClassName());
        assertEquals(request, r.requestCode);
        return r;
    }

    /** an intent as another screen gets it: through a parcel (no list shared with the sender) */
    private static Intent parcelled(Intent i) {
        // After writing, setDataPosition(0) rewinds the parcel so the read starts at the
        // beginning; the parcel is recycled once the copy exists.
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    private static int count(Activity a, int layout) {
        ViewGroup g = (ViewGroup) a.findViewById(layout);
        // A hidden row counts as 0, so an emptied row reads 0 whether the editor hides it or
        // removes its tiles.
        return g.getVisibility() == android.view.View.VISIBLE ? g.getChildCount() : 0;
    }

    /** gallery pick shows thumbnails; the preview drops one and the editor keeps the rest; 9 is the limit */
    @Test
    public void photosFromGalleryPreviewDropsOne() throws Exception {
        NewsBrokeEditActivity e = edit(0);
        e.findViewById(R.id.newsbrokeedit_image).performClick();
        // Item 1 of the image dialog is the gallery, which is started with request code 104, the
        // same code the preview reuses below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // gallery
        ShadowActivity.IntentForResult gallery = started(e, PicGalleryActivity.class, 104);
        assertEquals(9, gallery.intent.getIntExtra("max", 0));
        shadowOf(e).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "selectPhotos", new ArrayList<String>(Arrays.asList("/p/a.jpg", "/p/b.jpg", "/p/c.jpg"))));
        // Three paths give three thumbnails in the first row.
        assertEquals(3, count(e, R.id.newsbrokeedit_image_layout1));

        // View 301 opens the preview at index 1, that is, the second of the three photos.
        e.findViewById(301).performClick();
        ShadowActivity.IntentForResult toPreview = started(e, PicPreviewActivity.class, 104);
        assertEquals(1, toPreview.intent.getIntExtra("index", -1));
        // The preview gets a parcelled copy so that its deletions cannot reach the editor's own
        // list; its title reads position over total, "2/3".
        PicPreviewActivity preview = open(PicPreviewActivity.class, parcelled(toPreview.intent));
        TextView title = (TextView) preview.findViewById(R.id.tx_indicatorcentra);
        assertEquals("2/3", title.getText().toString());
        preview.findViewById(R.id.picpreview_delete).performClick();
        // After the second photo is deleted, the preview shows the next one, which is now the
        // second of two.
        assertEquals("2/2", title.getText().toString());
        preview.findViewById(R.id.tx_indicatorright).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        // The right-hand title button returns the shortened list; once it is fed back, the editor
        // rebuilds with two tiles and view 302 no longer exists.
        shadowOf(e).receiveResult(toPreview.intent, Activity.RESULT_OK, parcelled(shadowOf(preview).getResultIntent()));
        assertEquals(2, count(e, R.id.newsbrokeedit_image_layout1));
        assertNull(e.findViewById(302));

        ArrayList<String> nine = new ArrayList<String>();
        for (int i = 0; i < 9; i++) {
            nine.add("/p/" + i + ".jpg");
        }
        // A second gallery result, holding nine paths, is delivered through the earlier request.
        shadowOf(e).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                "selectPhotos", nine));
        // The ninth tile sits alone in the third row, which is what rows of four give for nine
        // photos (4 + 4 + 1).
        assertEquals(1, count(e, R.id.newsbrokeedit_image_layout3));
        e.findViewById(R.id.newsbrokeedit_image).performClick();
        // With nine photos, tapping the image button yields the nine-limit toast.
        assertEquals(s(R.string.audio_not_gt_nine), toast());
    }

    /** the voice screen's clip becomes a tile; the clip screen's delete removes it; 5 is the limit */
    @Test
    public void voiceClipAddedThenDeleted() throws Exception {
        // fromType 2 makes the editor start the recorder at once, with request code 102 and the
        // isFromNewsBrokeEdit flag.
        NewsBrokeEditActivity e = edit(2); // from the picker's "voice": the recorder opens at once
        ShadowActivity.IntentForResult record = started(e, AudioRecordActivity.class, 102);
        assertTrue(record.intent.getBooleanExtra("isFromNewsBrokeEdit", false));
        shadowOf(e).receiveResult(record.intent, Activity.RESULT_OK,
                new Intent().putExtra("path", "/a/one.amr").putExtra("time", 12));
        // The clip's time extra of 12 is shown as 12 followed by a double quote.
        assertNotNull(find(root(e), "12\""));

        // View 200 is the first clip tile; it starts the clip screen with code 105 and the clip's
        // path.
        e.findViewById(200).performClick();
        ShadowActivity.IntentForResult toClip = started(e, NewsBrokeAudioActivity.class, 105);
        assertEquals("/a/one.amr", toClip.intent.getStringExtra("path"));
        NewsBrokeAudioActivity clip = open(NewsBrokeAudioActivity.class, toClip.intent);
        // The clip screen shows elapsed over total as mm:ss, so 12 seconds reads 00:00 / 00:12.
        assertEquals("00:00 / 00:12", ((TextView) clip.findViewById(R.id.newsbrokeaudio_time)).getText().toString());
        clip.findViewById(R.id.newsbrokeaudio_delete).performClick();
        // The clip screen's own result code and intent are passed back unchanged, and the tile
        // disappears.
        shadowOf(e).receiveResult(toClip.intent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());
        assertNull(find(root(e), "12\""));
        assertEquals(0, count(e, R.id.newsbrokeedit_audio_layout1));

        for (int i = 1; i <= 5; i++) {
            // Five recorder results are replayed through the original request, one clip each, with
            // times 1 to 5.
            shadowOf(e).receiveResult(record.intent, Activity.RESULT_OK,
                    new Intent().putExtra("path", "/a/" + i + ".amr").putExtra("time", i));
        }
        // The fifth clip sitting alone in the second row matches rows of four (4 + 1).
        assertEquals(1, count(e, R.id.newsbrokeedit_audio_layout2));
        e.findViewById(R.id.newsbrokeedit_audio).performClick();
        assertEquals(s(R.string.audio_not_gt_five), toast());
    }

    /** videos picked on the upload screen show as tiles; the video screen's delete removes one; max 3 */
    @Test
    public void videosAddedThenOneDeleted() throws Exception {
        NewsBrokeEditActivity e = edit(0);
        e.findViewById(R.id.newsbrokeedit_video).performClick();
        // Item 1 picks from the gallery; the upload screen gets isRecord false and a videoCount of
        // 3 while the draft holds no videos.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // from the gallery
        ShadowActivity.IntentForResult upload = started(e, VideoUploadActivity.class, 101);
        assertFalse(upload.intent.getBooleanExtra("isRecord", true));
        assertEquals(3, upload.intent.getIntExtra("videoCount", 0));
        Bitmap thumb = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ArrayList<VideoUploadActivity.VideoEntity> list = new ArrayList<VideoUploadActivity.VideoEntity>();
        for (String p : new String[]{"/v/0.mp4", "/v/1.mp4", "/v/2.mp4"}) {
            // Each entry carries a path, a duration of 3000 and a small ARGB bitmap as its
            // thumbnail; the list travels as a parcelable extra.
            list.add(new VideoUploadActivity.VideoEntity(p, 3000, thumb));
        }
        shadowOf(e).receiveResult(upload.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("list", list));
        assertEquals(3, count(e, R.id.newsbrokeedit_video_layout));
        e.findViewById(R.id.newsbrokeedit_video).performClick();
        // Three videos reach the limit, so tapping the video button only shows a toast.
        assertEquals(s(R.string.video_not_gt_three), toast());

        // View 101 is the second video tile; it opens the video screen with code 106 and /v/1.mp4.
        e.findViewById(101).performClick();
        ShadowActivity.IntentForResult play = started(e, NewsBrokeVideoActivity.class, 106);
        assertEquals("/v/1.mp4", play.intent.getStringExtra("path"));
        // A result with position 1, as the video screen's delete sends, removes that tile; view
        // 101 then opens /v/2.mp4, which shows the later tiles moving down by one.
        shadowOf(e).receiveResult(play.intent, Activity.RESULT_OK, new Intent().putExtra("position", 1));
        assertEquals(2, count(e, R.id.newsbrokeedit_video_layout));
        e.findViewById(101).performClick();
        assertEquals("/v/2.mp4", started(e, NewsBrokeVideoActivity.class, 106).intent.getStringExtra("path"));
    }

    /** public/anonymous choice shown; BACK asks first, cancel stays, ok leaves */
    @Test
    public void typeChoiceAndLeaveWithoutSending() throws Exception {
        NewsBrokeEditActivity e = edit(0);
        TextView type = (TextView) e.findViewById(R.id.newsbrokeedit_type);
        // A new editor starts as anonymous; item 0 of the type dialog switches it to public.
        assertEquals(s(R.string.type_anonymity), type.getText().toString());
        type.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(s(R.string.type_public), type.getText().toString());

        // BACK is sent straight to onKeyDown; the editor asks before leaving, and cancel keeps it
        // open.
        e.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        tapDialog(s(android.R.string.cancel));
        assertFalse(e.isFinishing());
        e.findViewById(R.id.tx_indicatorright).performClick();
        // The title bar's right button asks the same cancel-draft question, and ok finishes the
        // editor.
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), s(R.string.cancle_newsbrokeedit)));
        tapDialog(s(android.R.string.ok));
        assertTrue(e.isFinishing());
    }
}
