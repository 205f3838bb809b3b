/*
 * Collects a consult draft and passes it to the next step. The title, content, public/anonymous
 * choice and three attachment lists (photos, audio clips, videos) live in this activity. Each
 * child page is started for a result, and its answer replaces or edits one list, after which
 * refreshAttachments rebuilds all tiles. nextStep checks the text, splits attachments into those
 * still to upload and those already uploaded, and starts ConsultDepartmentActivity. Coming back
 * from it either closes this page on success or restores the upload record it returns.
 */
package com.drabetro.cloud.activities.consult;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.AudioRecordActivity;
import com.drabetro.cloud.activities.PicGalleryActivity;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.activities.broken.NewsBrokeAudioActivity;
import com.drabetro.cloud.activities.broken.NewsBrokeEditActivity;
import com.drabetro.cloud.activities.broken.NewsBrokeVideoActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.FileEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 写问政：标题、内容、公开/匿名、图片/语音/视频附件；下一步选部门（ConsultDepartmentActivity），
 * 再选类型后由 ConsultTypeActivity 上传附件并提交。已上传的附件在往返中保留，不重复上传。
 */
public class ConsultEditActivity extends BaseActivity {
    private RelativeLayout titleLayout;
    private TextView backButton, titleText, typeText;
    private EditText titleEdit, contentEdit;
    private LinearLayout imageLayout, audioLayout, videoLayout;
    /**
     * Anonymous by default, matching the label afterViewInit sets.
     */
    private boolean isPublic = false;
    /**
     * Local file paths; the gallery and preview pages both send back a full replacement list.
     */
    private ArrayList<String> photos = new ArrayList<String>();
    private List<NewsBrokeEditActivity.AudioEntity> audios = new ArrayList<NewsBrokeEditActivity.AudioEntity>();
    private ArrayList<VideoUploadActivity.VideoEntity> videos = new ArrayList<VideoUploadActivity.VideoEntity>();
    /**
     * Paths of attachments already uploaded in an earlier round. addPending skips these so they
     * are not sent again.
     */
    private ArrayList<String> uploadPaths = new ArrayList<String>();
    /**
     * Upload results that go with uploadPaths; nextStep drops those whose file is no longer
     * attached.
     */
    private ArrayList<FileEntity> uploadSuccessFiles = new ArrayList<FileEntity>();
    private DisplayImageOptions imageOptions;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_consultedit;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        imageOptions = ImageOptionsUtils.getListOptions(1);
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        backButton.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(R.string.consult_edit);
        findView(R.id.consultedit_next).setOnClickListener(this);
        titleEdit = (EditText) findView(R.id.consultedit_title);
        contentEdit = (EditText) findView(R.id.consultedit_content);
        typeText = (TextView) findView(R.id.consultedit_type);
        typeText.setOnClickListener(this);
        imageLayout = (LinearLayout) findView(R.id.consultedit_image_layout);
        audioLayout = (LinearLayout) findView(R.id.consultedit_audio_layout);
        videoLayout = (LinearLayout) findView(R.id.consultedit_video_layout);
        findView(R.id.consultedit_image).setOnClickListener(this);
        findView(R.id.consultedit_audio).setOnClickListener(this);
        findView(R.id.consultedit_video).setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        typeText.setText(R.string.type_anonymity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent;
        switch (id) {
            case R.id.tx_indicatorright:
                showExitDialog();
                break;
            case R.id.consultedit_next:
                nextStep();
                break;
            case R.id.consultedit_type:
                showTypeDialog();
                break;
            case R.id.consultedit_image:
                // Caps are 9 photos (also passed to the gallery as "max"), 5 clips here and 3
                // videos in chooseVideo.
                if (photos.size() == 9) {
                    showToast(R.string.audio_not_gt_nine);
                } else {
                    intent = new Intent(this, PicGalleryActivity.class);
                    intent.putExtra("max", 9);
                    // The current selection goes along, and the answer under "selectPhotos"
                    // replaces photos in onActivityResult.
                    intent.putStringArrayListExtra("selectPhotos", photos);
                    startForResult(intent, 104);
                }
                break;
            case R.id.consultedit_audio:
                if (audios.size() == 5) {
                    showToast(R.string.audio_not_gt_five);
                } else {
                    intent = new Intent(this, AudioRecordActivity.class);
                    intent.putExtra("isFromNewsBrokeEdit", true);
                    startForResult(intent, 102);
                }
                break;
            case R.id.consultedit_video:
                chooseVideo();
                break;
            default:
                // 附件条目按 id 区间区分：视频 100+、语音 200+、图片 300+
                if (id >= 100 && id < 200) {
                    // The index is the id minus its range base. For example, id 102 opens
                    // videos.get(2) and sends position 2 as the delete target.
                    intent = new Intent(this, NewsBrokeVideoActivity.class);
                    intent.putExtra("position", id % 100);
                    intent.putExtra("path", videos.get(id % 100).getPath());
                    startForResult(intent, 106);
                } else if (id >= 200 && id < 300) {
                    // For audio the length goes along too, so the player can show the total. For
                    // example, id 201 opens audios.get(1).
                    intent = new Intent(this, NewsBrokeAudioActivity.class);
                    intent.putExtra("position", id % 200);
                    intent.putExtra("path", audios.get(id % 200).getPath());
                    intent.putExtra("time", audios.get(id % 200).getTime());
                    startForResult(intent, 105);
                } else if (id >= 300 && id < 400) {
                    // A photo tile opens the preview on the whole list at that index. It answers
                    // under request 104, like the gallery, with the edited list.
                    intent = new Intent(this, PicPreviewActivity.class);
                    intent.putStringArrayListExtra("photoList", photos);
                    intent.putExtra("index", id % 300);
                    intent.putExtra("isFromNewsBrokeEdit", true);
                    startForResult(intent, 104);
                }
                break;
        }
    }

    private void startForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        AnimationUtil.setAcitiityAnimation(this, 0);
    }

    private void chooseVideo() {
        // The same cap of 3 is passed as "videoCount" below, so the picker page also refuses a
        // fourth video.
        if (videos.size() == 3) {
            showToast(R.string.video_not_gt_three);
            return;
        }
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.open_video),
                getString(R.string.open_video_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int position) {
                        Intent intent = new Intent(ConsultEditActivity.this, VideoUploadActivity.class);
                        // Option 0 records with the camera; any other option picks from the
                        // gallery.
                        intent.putExtra("isRecord", position == 0);
                        intent.putExtra("isFromNewsBrokeEdit", true);
                        // VideoUploadActivity appends to this list and returns it whole, and
                        // onActivityResult puts it in place of videos.
                        intent.putParcelableArrayListExtra("list", videos);
                        intent.putExtra("videoCount", 3);
                        startForResult(intent, 101);
                    }
                });
    }

    private void showTypeDialog() {
        DialogUtils.getInstance(this).showAlertDialogOption(getString(R.string.type_public_publish),
                getString(R.string.type_anonymity_publish), false, new DialogUtils.OnAlertDialogOptionListener() {
                    @Override
                    public void onClickOption(int position) {
                        // Option 0 is public and any other option is anonymous. Only the flag and
                        // the label change; nextStep reads the flag.
                        isPublic = position == 0;
                        typeText.setText(isPublic ? R.string.type_public : R.string.type_anonymity);
                    }
                });
    }

    /**
     * Confirming drops the draft with no result to the caller, and cancelling keeps editing. Both
     * the back icon and BACK use this dialog.
     */
    private void showExitDialog() {
        DialogUtils.getInstance(this).createAlertDialog(getString(R.string.cancel_consultedit),
                getString(R.string.sure_exit_edit), null, null, new DialogUtils.OnAlertDialogListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        finishActi(ConsultEditActivity.this, 1);
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 下一步：已上传而又被删掉的附件不再提交，未上传的交给后面的页面上传 */
    private void nextStep() {
        String title = titleEdit.getText().toString().trim();
        String content = contentEdit.getText().toString().trim();
        // After trimming, the title must be non-empty and at most 36 characters, and the content
        // must be non-empty.
        if (StringUtils.isEmpty(title)) {
            showToast(R.string.consult_title_empty);
            return;
        }
        if (title.length() > 36) {
            showToast(R.string.title_not_gt_36);
            return;
        }
        if (StringUtils.isEmpty(content)) {
            showToast(R.string.consult_content_empty);
            return;
        }
        // Built fresh each time from the current lists, so a removed attachment never stays
        // queued.
        ArrayList<NewsBrokeEditActivity.UploadFileEntity> uploadFiles = new ArrayList<NewsBrokeEditActivity.UploadFileEntity>();
        List<String> attached = new ArrayList<String>();
        // Each attachment's index is its position within its own type; for example, the second
        // clip is ("sound", 1).
        for (int i = 0; i < photos.size(); i++) {
            attached.add(photos.get(i));
            addPending(uploadFiles, photos.get(i), "image", i);
        }
        for (int i = 0; i < audios.size(); i++) {
            attached.add(audios.get(i).getPath());
            addPending(uploadFiles, audios.get(i).getPath(), "sound", i);
        }
        for (int i = 0; i < videos.size(); i++) {
            attached.add(videos.get(i).getPath());
            addPending(uploadFiles, videos.get(i).getPath(), "video", i);
        }
        // Example: with uploadPaths [a, c], c deleted since its upload and attached [a, b],
        // uploadPaths becomes [a] and uploadFiles holds only b.
        uploadPaths.retainAll(attached);
        // Loops over a copy because entries are removed from uploadSuccessFiles during the loop.
        for (FileEntity file : new ArrayList<FileEntity>(uploadSuccessFiles)) {
            if (!attached.contains(file.getPath())) {
                uploadSuccessFiles.remove(file);
            }
        }
        Intent intent = new Intent(this, ConsultDepartmentActivity.class);
        intent.putParcelableArrayListExtra("uploadFiles", uploadFiles);
        intent.putStringArrayListExtra("uploadPaths", uploadPaths);
        intent.putParcelableArrayListExtra("uploadSuccessFiles", uploadSuccessFiles);
        intent.putExtra("isPublic", isPublic);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // Request 110's result decides in onActivityResult whether this page closes.
        startForResult(intent, 110);
    }

    /**
     * Queues path for upload only if it is not in uploadPaths, so an attachment uploaded on an
     * earlier trip is not sent twice.
     */
    private void addPending(List<NewsBrokeEditActivity.UploadFileEntity> list, String path, String type, int index) {
        if (!uploadPaths.contains(path)) {
            list.add(new NewsBrokeEditActivity.UploadFileEntity(path, type, index));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handled before the general check because a non-OK result here still carries data.
        if (requestCode == 110) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK from the next step means the consult went through, so the editor
                // closes too.
                finishActi(this, 1);
            } else if (data != null) {
                // 返回时带回已上传的附件
                uploadPaths = data.getStringArrayListExtra("uploadPaths");
                uploadSuccessFiles = data.getParcelableArrayListExtra("uploadSuccessFiles");
            }
            return;
        }
        // Every other request needs RESULT_OK and data; a cancelled picker leaves the lists and
        // tiles as they were.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 101:
                videos = data.getParcelableArrayListExtra("list");
                break;
            case 102:
                NewsBrokeEditActivity.AudioEntity audio = new NewsBrokeEditActivity.AudioEntity();
                audio.setPath(data.getStringExtra("path"));
                audio.setTime(data.getIntExtra("time", 0));
                audios.add(audio);
                break;
            case 104:
                photos = data.getStringArrayListExtra("selectPhotos");
                break;
            case 105:
                // getIntExtra returns int, so this is List.remove(int). It removes by index, at
                // the position the player page sent back.
                audios.remove(data.getIntExtra("position", 0));
                break;
            case 106:
                videos.remove(data.getIntExtra("position", 0));
                break;
        }
        // Tiles are rebuilt after every change so each tile id stays equal to its range base plus
        // its current index.
        refreshAttachments();
    }

    /**
     * Clears and redraws all three rows from the lists. The ids set here are what onClick's
     * default branch decodes, so both must use the same bases.
     */
    private void refreshAttachments() {
        imageLayout.removeAllViews();
        audioLayout.removeAllViews();
        videoLayout.removeAllViews();
        for (int i = 0; i < photos.size(); i++) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage("file://" + photos.get(i), image, imageOptions);
            addTile(imageLayout, image, 300 + i);
        }
        for (int i = 0; i < audios.size(); i++) {
            TextView audio = new TextView(this);
            audio.setGravity(Gravity.CENTER);
            audio.setBackgroundColor(getResources().getColor(R.color.color_cccccc));
            audio.setTextColor(getResources().getColor(R.color.color_ffffff));
            // Audio tiles show the length in seconds followed by a double quote mark, for example
            // 12".
            audio.setText(audios.get(i).getTime() + "\"");
            addTile(audioLayout, audio, 200 + i);
        }
        for (int i = 0; i < videos.size(); i++) {
            ImageView video = new ImageView(this);
            video.setScaleType(ImageView.ScaleType.CENTER_CROP);
            video.setBackgroundColor(getResources().getColor(R.color.color_333333));
            video.setImageBitmap(videos.get(i).getThumbnail());
            addTile(videoLayout, video, 100 + i);
        }
    }

    /**
     * Each tile is a square of DIMEN_140PX with a DIMEN_20PX gap on its right, and its clicks go
     * to this activity's onClick.
     */
    private void addTile(LinearLayout parent, View tile, int id) {
        int size = (int) getResources().getDimension(R.dimen.DIMEN_140PX);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.DIMEN_20PX), 0);
        tile.setId(id);
        tile.setOnClickListener(this);
        parent.addView(tile, params);
    }
}
