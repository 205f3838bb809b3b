/*
 * Lets the web page pick or record a video, uploads it, and returns the result as JSON with method
 * "videoSelect" through CloudJsHandler.handler. chooseVideo opens VideoUploadActivity in record or
 * gallery mode. That activity is expected to call uploadVideo with the chosen file. uploading is
 * set true when an upload starts and cleared in postResult on both success and error. While it is
 * true, chooseVideo only shows a toast.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.widget.ProgressBar;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.VideoUploadActivity;
import com.drabetro.cloud.api.MediaApi;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkVideoEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class VideoUploadBridge {

    private Activity activity;
    /**
     * Blocks a second selection while one upload is running; it is cleared only by postResult.
     */
    private boolean uploading;
    /**
     * Base64 thumbnail of the current upload; empty when no frame could be read.
     */
    private String thumbBase64;

    public VideoUploadBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does not upload anything itself; it only starts VideoUploadActivity, which is expected to
     * call uploadVideo later.
     */
    public void chooseVideo() {
        if (uploading) {
            ToastUtils.show(activity, activity.getString(R.string.uploading_video));
        } else {
            DialogUtils.getInstance(activity).showAlertDialogOption(activity.getString(R.string.open_video), activity.getString(R.string.open_video_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
                @Override
                public void onClickOption(int index) {
                    Intent intent = new Intent(activity, VideoUploadActivity.class);
                    // Option 0 records a new video and option 1 picks one from the gallery; any
                    // other index starts the activity with no isRecord extra.
                    switch (index) {
                        case 0:
                            intent.putExtra("isRecord", true);
                            break;
                        case 1:
                            intent.putExtra("isRecord", false);
                            break;
                        default:
                            break;
                    }
                    if (intent != null) {
                        activity.startActivity(intent);
                        AnimationUtil.setAcitiityAnimation(activity, 0);
                    }
                }
            });
        }
    }

    /**
     * Marks the bridge busy, builds a thumbnail from a frame of the video scaled to 800 by 600,
     * and starts the upload with MediaApi. Progress goes straight to progressBar, and the final
     * result goes to postResult.
     */
    public void uploadVideo(final VideoUploadActivity.VideoEntity entity, final ProgressBar progressBar, int transcodeVersion) {
        uploading = true;
        Bitmap bitmap = AppImageUtils.getVideoBitmap(entity.getPath(), 800, 600);
        // Reset so a video with no readable frame sends an empty thumb instead of the previous
        // video's one.
        thumbBase64 = "";
        if (bitmap != null) {
            thumbBase64 = AppImageUtils.bitmapToBase64(bitmap);
        }
        // The callback captures this final copy, so a later upload that changes the field cannot
        // change this result.
        final String thumb = thumbBase64;
        MediaApi.uploadFile("video", entity.getPath(), entity.getPath(),false, new MediaApi.UploadCallback() {
            @Override
            public void onProgress(long total, long current, boolean isUploading, String path) {
                // Percentage from bytes: current 512 of total 2048 gives 100 * 512 / 2048 = 25.
                // The multiply is done in long before the division, so large files do not overflow
                // int. A total of 0 would throw ArithmeticException.
                progressBar.setProgress((int) (100L * current / total));
            }

            @Override
            public void onUploaded(FileEntity fileEntity) {
                // Duration comes from the locally chosen entity, while the video id and URL come
                // from the server's FileEntity.
                JsSdkVideoEntity videoEntity = new JsSdkVideoEntity();
                videoEntity.setVideoDuration(entity.getDuration());
                videoEntity.setVideoId(fileEntity.getVid());
                videoEntity.setVideoUrl(fileEntity.getUrl());
                videoEntity.setStatus("complete");
                videoEntity.setThumb(thumb);
                postResult(videoEntity);
            }

            @Override
            public void onError() {
                // A failed upload reports only the status "failed", with no id, URL or thumb.
                JsSdkVideoEntity videoEntity = new JsSdkVideoEntity();
                videoEntity.setStatus("failed");
                postResult(videoEntity);
            }
        }, transcodeVersion);
    }

    /**
     * Clears the busy flag first, so chooseVideo works again even if JSON creation then fails. The
     * result is sent to the page as a what = 200 message with the JSON text.
     */
    private void postResult(JsSdkVideoEntity entity) {
        uploading = false;
        JsSdkEntity<JsSdkVideoEntity> jsEntity = new JsSdkEntity<JsSdkVideoEntity>();
        jsEntity.setMethod("videoSelect");
        jsEntity.setData(entity);
        try {
            String json = FastJsonTools.createJsonString(jsEntity);
            Message message = CloudJsHandler.handler.obtainMessage();
            message.what = 200;
            message.obj = json;
            CloudJsHandler.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
