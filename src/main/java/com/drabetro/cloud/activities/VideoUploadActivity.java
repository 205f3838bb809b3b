/*
 * Gets one video from the camera or the gallery and hands it on in one of two ways. initData reads
 * the mode from the intent. afterViewInit starts either the gallery pick or, once the camera
 * permission allows, a capture, both under request code 101. onActivityResult turns the returned
 * URI into a VideoEntity with path, duration and thumbnail, then either returns the caller's list
 * with it appended or posts it to CloudJsHandler. Ending without a video goes through
 * cancelSelect, which sends the web page a "cancel" status unless the caller is an edit page.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkVideoEntity;
import com.drabetro.cloud.jssdk.CloudJsHandler;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄或从相册选一段视频。从编辑页进入时返回追加后的 list，否则交给 CloudJsHandler 上传（消息 204）
 */
public class VideoUploadActivity extends BaseActivity {
    /**
     * True for the camera, false for the gallery picker.
     */
    private boolean isRecord;
    private boolean fromEdit;
    /**
     * The caller's current videos. It becomes a fresh empty list when none were passed, so size
     * checks and appends always have a list to work on.
     */
    private ArrayList<VideoEntity> videos;
    /**
     * Cap on the list size, defaulting to 1. A caller that passes 3 with 2 videos already listed
     * can add one more.
     */
    private int videoCount;

    /** 一段本地视频：路径、时长（毫秒）、缩略图 */
    public static class VideoEntity implements Parcelable {
        private String path;
        private long duration;
        private Bitmap thumbnail;

        public VideoEntity(String path, long duration, Bitmap thumbnail) {
            this.path = path;
            this.duration = duration;
            this.thumbnail = thumbnail;
        }

        public String getPath() {
            return path;
        }

        public long getDuration() {
            return duration;
        }

        public Bitmap getThumbnail() {
            return thumbnail;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Fields are written in the same order createFromParcel reads them back: path, duration,
         * then the thumbnail bitmap. Changing one side without the other scrambles every entity
         * passed in the "list" extra.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(path);
            dest.writeLong(duration);
            dest.writeParcelable(thumbnail, flags);
        }

        public static final Parcelable.Creator<VideoEntity> CREATOR = new Parcelable.Creator<VideoEntity>() {
            @Override
            public VideoEntity createFromParcel(Parcel source) {
                return new VideoEntity(source.readString(), source.readLong(),
                        (Bitmap) source.readParcelable(Bitmap.class.getClassLoader()));
            }

            @Override
            public VideoEntity[] newArray(int size) {
                return new VideoEntity[size];
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isRecord = getIntent().getBooleanExtra("isRecord", false);
        fromEdit = getIntent().getBooleanExtra("isFromNewsBrokeEdit", false);
        videos = getIntent().getParcelableArrayListExtra("list");
        if (videos == null) {
            videos = new ArrayList<VideoEntity>();
        }
        videoCount = getIntent().getIntExtra("videoCount", 1);
    }

    @Override
    protected void initView() {
        // Registered before afterViewInit runs checkPerms, so the callback is in place when the
        // camera permission is checked.
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        if (!isRecord) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, 101);
            AnimationUtil.setAcitiityAnimation(this, 0);
        } else if (checkPerms(new String[] { Manifest.permission.CAMERA })) {
            startRecord();
        }
    }

    private void startRecord() {
        // Uses the same request code as the gallery pick, so onActivityResult handles both sources
        // alike.
        startActivityForResult(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), 101);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VideoEntity entity = null;
        // A cancelled picker or camera, a missing intent or a missing URI all leave entity null,
        // as does a URI that readVideo cannot resolve to a path.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null && data.getData() != null) {
            entity = readVideo(data.getData());
        }
        if (entity == null) {
            cancelSelect();
        } else if (fromEdit) {
            // Over the cap, the list goes back unchanged but still with RESULT_OK, so the caller
            // redraws the same list. Example: with videoCount 3 and 3 listed, the toast shows and
            // those 3 are returned.
            if (videos.size() >= videoCount) {
                showToast(R.string.video_not_gt_three);
            } else {
                videos.add(entity);
            }
            Intent intent = new Intent();
            intent.putParcelableArrayListExtra("list", videos);
            setResult(RESULT_OK, intent);
            finishActi(this, 1);
        } else {
            // Code 204 carries the VideoEntity object itself, while cancelSelect uses 200 with a
            // JSON string.
            Message message = CloudJsHandler.handler.obtainMessage();
            message.what = 204;
            message.obj = entity;
            CloudJsHandler.handler.sendMessage(message);
            finishActi(this, 1);
        }
    }

    /** 视频的本地路径和时长：先问媒体库，file:// 或库里没有时长的再读文件本身 */
    private VideoEntity readVideo(Uri uri) {
        String path = null;
        long duration = 0;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            // Only the first row is read. A cursor that is null or empty leaves path null, and
            // readVideo then returns null.
            Cursor cursor = getContentResolver().query(uri,
                    new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                    duration = cursor.getLong(1);
                }
                cursor.close();
            }
        }
        if (path == null) {
            return null;
        }
        if (duration <= 0) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(path);
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = time == null ? 0 : Long.parseLong(time);
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // release is guarded on its own, so a failure there cannot stop the entity from
                // being built.
                try {
                    retriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // MICRO_KIND gives a small thumbnail for the edit page's tile. It is null if no frame can
        // be decoded, and the entity keeps it as is.
        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MICRO_KIND);
        return new VideoEntity(path, duration, thumbnail);
    }

    /** 没有视频：编辑页保持原样，网页收到取消 */
    private void cancelSelect() {
        // Edit-page callers get no result set here, which the framework reports as
        // RESULT_CANCELED, so their list stays as it was.
        if (!fromEdit) {
            JsSdkEntity<JsSdkVideoEntity> jsSdkEntity = new JsSdkEntity<JsSdkVideoEntity>();
            jsSdkEntity.setMethod("videoSelect");
            JsSdkVideoEntity videoEntity = new JsSdkVideoEntity();
            videoEntity.setStatus("cancel");
            jsSdkEntity.setData(videoEntity);
            // A failure building or sending the JSON is only logged; the activity still finishes
            // below.
            try {
                Message message = CloudJsHandler.handler.obtainMessage();
                message.what = 200;
                message.obj = FastJsonTools.createJsonString(jsSdkEntity);
                CloudJsHandler.handler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finishActi(this, 1);
    }

    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> permissions) {
            // The code treats an empty list as nothing missing and starts recording.
            if (permissions.size() == 0) {
                startRecord();
                return;
            }
            // Decided on the first listed permission only. When no rationale is due, a permission
            // dialog with camera_perm_dialog_msg is shown, and both of its buttons end in
            // cancelSelect. Otherwise the pick is cancelled at once.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(VideoUploadActivity.this, permissions.get(0))) {
                ActivityUtils.showPermDialog(VideoUploadActivity.this, R.string.camera_perm_dialog_msg,
                        new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View v) {
                                dialog.dismiss();
                                cancelSelect();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View v) {
                                dialog.dismiss();
                                cancelSelect();
                            }
                        });
            } else {
                cancelSelect();
            }
        }
    };
}
