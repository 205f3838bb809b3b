/*
 * Lets the page pick, preview and upload photos. showImagePicker asks for camera or gallery and
 * opens PicUploadActivity with a maximum count, previewPhotos opens PicPreviewActivity at a given
 * index, and uploadImages starts a MediaApi upload for each selected path. The fields imgList,
 * remaining and uploading are shared by the upload callbacks. Each completion or error decrements
 * remaining, and when it reaches zero sendPhotoResult posts a single photoSelect JSON result to
 * CloudJsHandler.handler and clears uploading. A location found on a successful upload is cached
 * in the location field and reused for later images.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.widget.ProgressBar;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.PicPreviewActivity;
import com.drabetro.cloud.activities.PicUploadActivity;
import com.drabetro.cloud.api.MediaApi;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkLocationEntity;
import com.drabetro.cloud.entities.JsSdkPictureEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.FileUtlis;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;

import java.util.ArrayList;
import java.util.List;

public class JsSdkPictureHandler {
    private Activity activity;
    /**
     * Results of the current upload batch: a new list is created on each uploadImages call, and it
     * holds successful uploads only.
     */
    private List<JsSdkPictureEntity.Imgs> imgList;
    /**
     * Assigned once a location is found and never cleared by this class, so later images and later
     * batches reuse the same place.
     */
    private JsSdkLocationEntity.JSLocation location;
    private boolean uploading;
    /**
     * Number of uploads in the current batch still waiting for a success or error callback.
     */
    private int remaining;

    public JsSdkPictureHandler(Activity activity) {
        this.activity = activity;
    }


    /**
     * 打开弹框选择拍照或者图库,点击跳转到图片选择页
     */
    public void showImagePicker(final int max) {
        if (uploading) {
            ToastUtils.show(activity, activity.getString(R.string.uploading_image));
        } else {
            DialogUtils.getInstance(activity).showAlertDialogOption(activity.getString(R.string.open_camera), activity.getString(R.string.open_gallery), true, new DialogUtils.OnAlertDialogOptionListener() {
                @Override
                public void onClickOption(int id) {
                    Intent intent = new Intent(activity, PicUploadActivity.class);
                    // Dialog option 0 is the camera and option 1 the gallery; the chosen source
                    // and the max count travel to PicUploadActivity as extras.
                    switch (id) {
                        case 0:
                            intent.putExtra("isCamera", true);
                            break;
                        case 1:
                            intent.putExtra("isCamera", false);
                            break;
                    }
                    if (intent != null) {
                        intent.putExtra("max", max);
                        activity.startActivity(intent);
                        AnimationUtil.setAcitiityAnimation(activity, 0);
                    }
                }
            });
        }
    }

    /**
     * 图片预览
     */
    public void previewPhotos(ArrayList<String> pathList, int id) {
        Intent intent = new Intent(activity, PicPreviewActivity.class);
        intent.putStringArrayListExtra("photoList", pathList);
        intent.putExtra("index", id);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity, 0);
    }

    /**
     * 上传完成后将结果回调js
     */
    public void uploadImages(final List<String> selectPhotos, final ProgressBar progressBar, int transcodeVersion) {
        uploading = true;
        imgList = new ArrayList<>();
        // For example, a batch of three paths starts at remaining = 3, and the result is sent only
        // after three callbacks of either kind.
        remaining = selectPhotos.size();
        // An empty selection starts no uploads, so no callback would ever bring remaining to zero;
        // a failed result is therefore sent at once.
        if (remaining == 0) {
            sendPhotoResult(false);
        }
        for (String path : selectPhotos) {
            MediaApi.uploadFile("image", path, path, false, new MediaApi.UploadCallback() {
                @Override
                public void onProgress(long total, long current, boolean isUploading, String filePath) {
                    // Overall progress counts each finished image as 100 plus the current file's
                    // share, averaged over the batch. With 3 photos, 1 already in imgList and 50
                    // of 100 bytes sent, (100 + 50) / 3 = 50. Failed images are not in imgList, so
                    // they add nothing to the total.
                    progressBar.setProgress((int) ((imgList.size() * 100 + 100 * current / total) / selectPhotos.size()));
                }

                @Override
                public void onUploaded(FileEntity entity) {
                    remaining--;
                    JsSdkPictureEntity.Imgs imgs = new JsSdkPictureEntity.Imgs();
                    imgs.setCreateAt(System.currentTimeMillis());
                    // The size is read from the file named by file_identifier, in kilobytes.
                    imgs.setSize(FileUtlis.getFileOrFilesSize(entity.getFile_identifier(), FileUtlis.SIZETYPE_KB));
                    imgs.setUrl(entity.getUrl());
                    // LocationUtils is queried only while no location is cached; if it has none
                    // either, this image gets a null location and the next successful upload tries
                    // again.
                    if (location == null) {
                        TencentLocation mlocation = LocationUtils.getInstance().getLocation();
                        if (mlocation == null) {
                            imgs.setLocation(null);
                        } else {
                            location = new JsSdkLocationEntity.JSLocation();
                            location.setLatitude(mlocation.getLatitude());
                            location.setLongitude(mlocation.getLongitude());
                            location.setCountry(mlocation.getNation());
                            location.setArea(mlocation.getDistrict());
                            location.setCity(mlocation.getCity());
                            location.setAddress(mlocation.getNation() + mlocation.getProvince() + mlocation.getCity() + mlocation.getDistrict() + mlocation.getTown() + mlocation.getVillage() + mlocation.getStreet() + mlocation.getStreetNo());
                            imgs.setLocation(location);
                        }
                    } else {
                        imgs.setLocation(location);
                    }
                    imgList.add(imgs);
                    if (remaining == 0) {
                        // The batch counts as a success when at least one image uploaded; failed
                        // images are simply left out of the list.
                        sendPhotoResult(imgList.isEmpty() ? false : true);
                    }
                }

                @Override
                public void onError() {
                    // An error still counts toward remaining, so a batch with failures still
                    // reports once all callbacks have arrived.
                    remaining--;
                    if (remaining == 0) {
                        sendPhotoResult(imgList.isEmpty() ? false : true);
                    }
                }
            }, transcodeVersion);
        }
    }

    /**
     * 将结果回调js
     */
    private void sendPhotoResult(boolean success) {
        uploading = false;
        JsSdkEntity<JsSdkPictureEntity> entity = new JsSdkEntity<>();
        entity.setMethod("photoSelect");
        JsSdkPictureEntity jsSdkPictureEntity = new JsSdkPictureEntity();
        // Only a successful result includes the image list; a failure sends just the status.
        if (success) {
            jsSdkPictureEntity.setStatus("complete");
            jsSdkPictureEntity.setImgs(imgList);
        } else {
            jsSdkPictureEntity.setStatus("failed");
        }
        entity.setData(jsSdkPictureEntity);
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
