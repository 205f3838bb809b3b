/*
 * Bridges audio recording and upload to the web page's JS SDK. openRecorder starts
 * AudioRecordActivity, uploadAudio sends the recorded file through MediaApi and drives a progress
 * bar, and sendAudioResult serialises the outcome under the method name audioRecord and posts it
 * to CloudJsHandler.handler. The uploading flag ties these together: uploadAudio sets it, and
 * sendAudioResult clears it on both success and error. While the flag is set, openRecorder shows a
 * toast instead of opening the recorder.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.ProgressBar;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.AudioRecordActivity;
import com.drabetro.cloud.api.MediaApi;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkAudioEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.ToastUtils;

public class JsSdkAudioHandler {
    private Activity activity;
    /**
     * True from the start of uploadAudio until its callback reaches sendAudioResult; openRecorder
     * checks it to block a second recording.
     */
    private boolean uploading;

    public JsSdkAudioHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * 打开录音机
     */
    public void openRecorder() {
        if (uploading) {
            ToastUtils.show(activity, activity.getString(R.string.uploading_audio));
        } else {
            Intent intent = new Intent(activity, AudioRecordActivity.class);
            activity.startActivity(intent);
            AnimationUtil.setAcitiityAnimation(activity, 0);
        }
    }

    /**
     * 上传完成后将结果回调js
     */
    public void uploadAudio(String path, final int fileSize, final ProgressBar progressBar, int transcodeVersion) {
        uploading = true;
        MediaApi.uploadFile("sound", path, path, false, new MediaApi.UploadCallback() {
            @Override
            public void onProgress(long total, long current, boolean isUploading, String filePath) {
                // Scales bytes sent to 0–100. For example, 512 of 2048 bytes gives 100*512/2048 =
                // 25; multiplying before dividing keeps the long arithmetic from truncating to 0.
                int progress = (int) (100 * current / total);
                progressBar.setProgress(progress);
            }

            @Override
            public void onUploaded(FileEntity entity) {
                JsSdkAudioEntity audioEntity = new JsSdkAudioEntity();
                // The fileSize argument is what the page receives as the audio duration.
                audioEntity.setAudioDuration(fileSize);
                audioEntity.setAudioId(entity.getVid());
                audioEntity.setAudioUrl(entity.getUrl());
                audioEntity.setStatus("complete");
                sendAudioResult(audioEntity);
            }

            @Override
            public void onError() {
                JsSdkAudioEntity audioEntity = new JsSdkAudioEntity();
                // A failure result carries only the status, with no id, url or duration.
                audioEntity.setStatus("failed");
                sendAudioResult(audioEntity);
            }

        }, transcodeVersion);
    }

    /**
     * 将结果回调js
     */
    private void sendAudioResult(JsSdkAudioEntity audioEntity) {
        // Cleared before serialising, so even a JSON error below lets the user open the recorder
        // again.
        uploading = false;
        JsSdkEntity<JsSdkAudioEntity> entity = new JsSdkEntity<>();
        entity.setMethod("audioRecord");
        entity.setData(audioEntity);
        try {
            String response = FastJsonTools.createJsonString(entity);
            Message message = CloudJsHandler.handler.obtainMessage();
            message.what = 200;
            message.obj = response;
            CloudJsHandler.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
