/*
 * Picks photos for a web page's photoSelect request, either from the in-app gallery or from the
 * camera, as the isCamera extra decides. Both paths come back in onActivityResult. There, a
 * non-empty list of local paths goes to CloudJsHandler.handler as message 202. Any other outcome
 * becomes message 200, carrying a JSON photoSelect payload with status "cancel". Each of these
 * paths finishes the activity. The camera waits for the camera permission, and a refusal reaches
 * permissionCallback, which also ends in a cancel.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.drabetro.cloud.jssdk.CloudJsHandler;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.MediaUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网页 photoSelect：拍照或从相册选图，选好的本地路径交给 CloudJsHandler 上传（消息 202）
 */
public class PicUploadActivity extends BaseActivity {
    private boolean isCamera;
    private int max;
    /**
     * Name of the camera's output file under IMAGE_FLODER_PATH; it is saved in onSaveInstanceState
     * so that the path survives if the activity is recreated while the camera is in front.
     */
    private String photoFileName;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        isCamera = getIntent().getBooleanExtra("isCamera", false);
        // With no "max" extra the gallery allows up to 9 photos.
        max = getIntent().getIntExtra("max", 9);
        if (savedInstanceState != null) {
            photoFileName = savedInstanceState.getString("photoFileName");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoFileName", photoFileName);
    }

    @Override
    protected void initView() {
        setPermissionCallback(permissionCallback);
    }

    @Override
    protected void afterViewInit() {
        // The gallery starts with an empty preselection and returns under request code 104.
        if (!isCamera) {
            Intent intent = new Intent(this, PicGalleryActivity.class);
            intent.putExtra("max", max);
            intent.putStringArrayListExtra("selectPhotos", new ArrayList<String>());
            startActivityForResult(intent, 104);
            AnimationUtil.setAcitiityAnimation(this, 0);
        } else if (photoFileName == null && checkPerms(new String[] { Manifest.permission.CAMERA })) {
            startCamera();
        }
    }

    private void startCamera() {
        // The file name is the current time in milliseconds plus ".jpg", which must be set before
        // the camera starts because onActivityResult rebuilds the path from it.
        photoFileName = System.currentTimeMillis() + ".jpg";
        MediaUtils.startCamera(this, 103, photoFileName);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> photos = null;
        // The camera returns no paths, so the single path is rebuilt from the folder and the saved
        // file name.
        if (resultCode == RESULT_OK && requestCode == 103) {
            MediaUtils.afterCamera(this, AppConfig.IMAGE_FLODER_PATH + photoFileName);
            photos = new ArrayList<String>();
            photos.add(AppConfig.IMAGE_FLODER_PATH + photoFileName);
        } else if (resultCode == RESULT_OK && requestCode == 104) {
            // The gallery answers under the same "selectPhotos" key that it was started with.
            photos = data.getStringArrayListExtra("selectPhotos");
        }
        // A cancelled picker, a request code other than 103 or 104, or an empty selection all lead
        // to cancelSelect.
        if (photos != null && !photos.isEmpty()) {
            Message message = CloudJsHandler.handler.obtainMessage();
            message.what = 202;
            message.obj = photos;
            CloudJsHandler.handler.sendMessage(message);
            finishActi(this, 1);
        } else {
            cancelSelect();
        }
    }

    /** 没有选图：告诉网页已取消 */
    private void cancelSelect() {
        JsSdkEntity<JsSdkPictureEntity> jsSdkEntity = new JsSdkEntity<JsSdkPictureEntity>();
        jsSdkEntity.setMethod("photoSelect");
        JsSdkPictureEntity pictureEntity = new JsSdkPictureEntity();
        pictureEntity.setStatus("cancel");
        jsSdkEntity.setData(pictureEntity);
        try {
            // If the JSON cannot be built, the error is printed and no message is sent, but the
            // activity still finishes below.
            Message message = CloudJsHandler.handler.obtainMessage();
            message.what = 200;
            message.obj = FastJsonTools.createJsonString(jsSdkEntity);
            CloudJsHandler.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finishActi(this, 1);
    }

    private PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> permissions) {
            // An empty list means nothing is missing, so the camera starts.
            if (permissions.size() == 0) {
                startCamera();
                return;
            }
            // When the system gives no rationale, a dialog is shown whose two buttons both cancel
            // the selection; when a rationale is offered, the selection is cancelled at once.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(PicUploadActivity.this, permissions.get(0))) {
                ActivityUtils.showPermDialog(PicUploadActivity.this, R.string.camera_perm_dialog_msg,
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
