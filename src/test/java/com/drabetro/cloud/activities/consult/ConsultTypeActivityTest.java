/*
 * Runs a consultation from draft to server. typeStep fills the editor and answers its gallery
 * request with one photo. It then opens the department list the server supplies, picks a
 * department, and opens the type step with the intent the department step built. Along the way it
 * checks that a cancelled type step hands back its upload paths and that the department step
 * passes them on when left. One test waits for the send to succeed and finds the item under "my
 * consultations"; the other waits for the upload to fail and name the attachment.
 */
package com.drabetro.cloud.activities.consult;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.*;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ScreenHelp;
import com.drabetro.cloud.activities.ConsultMyItemActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.*;
import java.util.concurrent.Callable;

/** a consultation: edit -> department -> type (upload, send); then "my consultations" */
@RunWith(RobolectricTestRunner.class)
public class ConsultTypeActivityTest extends ScreenHelp {

    /**
     * edit (title, text, a photo from the gallery) -> departments from the server -> 区教育局 -> next
     * carries the draft and the department; a back from the type step keeps the upload state. Then send it.
     */
    private static ConsultTypeActivity typeStep(String title, String photo) throws Exception {
        // Each screen is opened from the intent the previous one started, because Robolectric does
        // not start them itself.
        ConsultEditActivity edit = open(ConsultEditActivity.class, null);
        ((EditText) edit.findViewById(R.id.consultedit_title)).setText(title);
        ((EditText) edit.findViewById(R.id.consultedit_content)).setText("详细情况见图片。");
        edit.findViewById(R.id.consultedit_image).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        ArrayList<String> photos = new ArrayList<String>(Collections.singletonList(photo));
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("selectPhotos", photos));
        edit.findViewById(R.id.consultedit_next).performClick();
        ConsultDepartmentActivity dept = open(ConsultDepartmentActivity.class, shadowOf(edit).getNextStartedActivity());
        waitForText(root(dept), "区教育局");
        // The server lists five departments; 区教育局 is sent on as department "14".
        assertEquals(5, ((ListView) dept.findViewById(R.id.consult_department_type_list)).getAdapter().getCount());
        tap(root(dept), "区教育局");
        dept.findViewById(R.id.consult_department_type_next).performClick();
        Intent toType = shadowOf(dept).getNextStartedActivityForResult().intent;
        assertEquals("14", toType.getStringExtra("department"));
        assertEquals(title, toType.getStringExtra("title"));
        // A cancelled type step returns uploadPaths; leaving the department step must hand that
        // same list back, with RESULT_CANCELED.
        shadowOf(dept).receiveResult(toType, Activity.RESULT_CANCELED, new Intent()
                .putStringArrayListExtra("uploadPaths", photos));
        dept.findViewById(R.id.tx_indicatorright).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(dept).getResultCode());
        assertEquals(photos, shadowOf(dept).getResultIntent().getStringArrayListExtra("uploadPaths"));

        ConsultTypeActivity type = open(ConsultTypeActivity.class, toType);
        tap(root(type), "建议");
        type.findViewById(R.id.consult_department_type_next).performClick();
        tapDialog(s(android.R.string.ok));          // send this consultation?
        // Two dialogs follow the type step's next: a send confirmation, then a not-on-Wi-Fi
        // warning that is confirmed with its sure button.
        tapDialog(s(R.string.lib_sureTitle));       // not on Wi-Fi: go on
        // Returns while the upload and send are still under way; callers wait for the outcome.
        return type;
    }

    /** sent with its photo; listed (only own ones) under "my consultations"; a tap opens it */
    @Test
    public void sendsConsultationWithPhotoAndListsIt() throws Exception {
        login("市民甲");
        // A small temporary file gives the upload real bytes to read, whereas the failing test
        // passes a path that does not exist.
        File photo = File.createTempFile("consult", ".jpg");
        FileOutputStream out = new FileOutputStream(photo);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, (byte) 0xFF, (byte) 0xD9});
        out.close();
        final ConsultTypeActivity type = typeStep("校门口缺少减速带", photo.getPath());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return type.isFinishing();
            }
        });
        assertEquals(s(R.string.send_success), toast());
        // A successful send finishes the type step with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(type).getResultCode());

        ConsultMyItemActivity mine = open(ConsultMyItemActivity.class, null); // as MyFragment opens it
        waitForText(root(mine), "校门口缺少减速带");
        // The list holds only this member's items, so another member's consultation must be
        // absent.
        assertNull(find(root(mine), "小区门口路灯不亮")); // someone else's
        tap(root(mine), "校门口缺少减速带");
        Intent detail = shadowOf(mine).getNextStartedActivity();
        assertEquals(ConsultDetailActivity.class.getName(), detail.getComponent().getClassName());
        ConsultDetailActivity shown = open(ConsultDetailActivity.class, detail);
        // The view count is 1 on the first open, and the author name is the one given at login.
        waitForText(root(shown), "区教育局  1 浏览  市民甲");
        assertEquals(1, ((ViewGroup) shown.findViewById(R.id.consultdetail_file)).getChildCount()); // the photo
    }

    /** an attachment that cannot be uploaded names itself and offers to go on */
    @Test
    public void failedUploadNamesTheAttachment() throws Exception {
        login("市民乙");
        typeStep("占道经营", "/no/such/photo.jpg");
        // The message is formatted with 1, because the draft holds one attachment.
        final String message = String.format(s(R.string.image_attach_upload_fail), 1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d.isShowing() && find(d.getWindow().getDecorView(), message) != null;
            }
        });
        // Once the failure dialog shows, it is answered with continue-to-upload.
        tapDialog(s(R.string.continue_to_upload));
    }
}
