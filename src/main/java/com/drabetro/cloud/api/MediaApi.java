/*
 * Sends multipart uploads to the configured base URL: uploadFile posts any file to the upload
 * endpoint, and editThumb posts a member's thumbnail image to the member endpoint. Both follow one
 * sequence: add the shared query parameters, copy the query parameters into a map, sign it with a
 * timestamp, append sign and time, attach the body, then post through xUtils. Results come back
 * asynchronously through UploadCallback or ThumbCallback. Progress is forwarded as it arrives, a
 * good response is parsed from JSON into an entity, and transport errors, cancellation and
 * unusable responses all end in the same argument-less onError.
 */
package com.drabetro.cloud.api;

import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.FileEntity;
import com.drabetro.cloud.entities.ThumbEntity;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.xutils.common.Callback;
import com.xutils.common.util.KeyValue;
import com.xutils.http.RequestParams;
import com.xutils.x;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MediaApi {
    /**
     * moduleId is folded into the modules value; for example, moduleId 5 gives modules=common:5.
     * callback may be null, and every use of it is guarded, so the upload still runs without one.
     */
    public static void uploadFile(String type, String node, String path, boolean isOelBroke, UploadCallback callback, int moduleId) {
        String url = AppConfig.getBaseUrl() + "upload";
        RequestParams params = new RequestParams(url);
        addCommonParams(params);
        params.addQueryStringParameter("modules", "common:"+moduleId);
        // isOelBroke adds one extra query parameter, appid; because it is added before the map is
        // built, it is covered by the signature as well.
        if(isOelBroke){
            params.addQueryStringParameter("appid", "210");
        }
        params.addQueryStringParameter("file_type", type);
        params.addQueryStringParameter("file_identifier", node);

        // the signature covers all query parameters added so far
        HashMap<String, String> newParams = new HashMap<>();
        List<KeyValue> comparams = params.getQueryStringParams();
        for (KeyValue kv : comparams) {
            // kv.value + "" turns each value into a String; a null value would become the text
            // null rather than being left out of the signed map.
            newParams.put(kv.key, kv.value + "");
        }
        // The same timestamp string is passed to createSign and sent as time, so the time the
        // server receives matches the one the signature was computed with.
        long time = System.currentTimeMillis();
        String sign = AlbumApiManager.createSign(newParams,time + "");
        // sign and time are appended after the map was copied, so neither is itself part of the
        // signed data.
        params.addQueryStringParameter("sign", sign);
        params.addQueryStringParameter("time", time + "");
        params.setMultipart(true);
        params.addBodyParameter("file", new File(path));

        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (callback != null) {
                    // xUtils reports direction as isDownloading, which is inverted here into
                    // isUploading; the local path is echoed back so one receiver can track several
                    // uploads at once.
                    callback.onProgress(total, current, !isDownloading, path);
                }
            }

            @Override
            public void onSuccess(String result) {
                parseUploadResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport errors and, below, cancellation both map to the same onError, which
                // passes on no exception or message.
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (callback != null) {
                    callback.onError();
                }
            }


            @Override
            public void onFinished() {
            }

            // Calls exactly one of onUploaded or onError when a callback is set. onUploaded is
            // called only when state is true and data.common is non-null, and that string is then
            // parsed a second time as FileEntity JSON. A false state, missing data, missing
            // common, or any exception while parsing falls through to onError.
            public void parseUploadResult(final String result) {
                try {
                    BaseResultEntity baseResultEntity = FastJsonTools
                            .createJsonBean(result, BaseResultEntity.class);
                    if (baseResultEntity.isState()) {
                        if (baseResultEntity.getData() != null && baseResultEntity.getData().getCommon() != null) {
                            String imgOrThumb = baseResultEntity.getData().getCommon();
                            FileEntity fileEntity = FastJsonTools.createJsonBean(imgOrThumb, FileEntity.class);
                            if (callback != null) {
                                callback.onUploaded(fileEntity);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError();
                }
            }

        });
    }
    /**
     * Both request builders call this first, so these fixed values are among the query parameters
     * copied into the signed map.
     */
    private static void addCommonParams(RequestParams params) {
        params.addQueryStringParameter("siteid", "YOUR_SITE_ID");
        params.addQueryStringParameter("clientid", "1");
        params.addQueryStringParameter("ip", AppUtil.getLocalIP());
        params.addQueryStringParameter("system_name", "1.0.0");
        params.addQueryStringParameter("type", "android");
    }
    /**
     * onProgress may fire many times during a transfer, after which the upload ends with either
     * onUploaded or onError.
     */
    public interface UploadCallback {
        void onError();

        void onProgress(long total, long current, boolean isUploading, String path);

        void onUploaded(FileEntity fileEntity);
    }

    /**
     * thumb is a local file path; it is sent as the multipart part named thumb and reported back
     * as path in progress callbacks.
     */
    public static void editThumb(String memberid, String thumb, ThumbCallback callback) {
        String url = AppConfig.getBaseUrl() + "member";
        RequestParams params = new RequestParams(url);
        addCommonParams(params);
        params.addQueryStringParameter("modules", "editthumb:1");
        // Here the time is read before the map is built, but it is still the single value used for
        // both sign and time.
        long time = System.currentTimeMillis();
        // memberid is signed along with the query parameters, though it is sent in the body
        HashMap<String, String> newParams = new HashMap<>();
        List<KeyValue> comparams = params.getQueryStringParams();
        for (KeyValue kv : comparams) {
            newParams.put(kv.key, kv.value + "");
        }
        newParams.put("memberid", memberid);
        String sign = AlbumApiManager.createSign(newParams,time + "");
        params.addQueryStringParameter("sign", sign);
        params.addQueryStringParameter("time", time + "");
        params.addBodyParameter("thumb",new File(thumb));
        params.setMultipart(true);
        params.addBodyParameter("memberid", memberid);
        x.http().post(params, new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (callback != null) {
                    callback.onProgress(total, current, !isDownloading, thumb);
                }
            }

            @Override
            public void onSuccess(String result) {
                parseUploadResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                if (callback != null) {
                    callback.onError();
                }
            }

            @Override
            public void onFinished() {
            }

            // Same acceptance rule as in uploadFile, except that the payload is read from
            // data.editthumb and parsed as ThumbEntity.
            public void parseUploadResult(final String result) {
                try {
                    BaseResultEntity baseResultEntity = FastJsonTools
                            .createJsonBean(result, BaseResultEntity.class);
                    if (baseResultEntity.isState()) {
                        if (baseResultEntity.getData() != null && baseResultEntity.getData()
                                .getEditthumb() != null) {
                            String imgOrThumb = baseResultEntity.getData().getEditthumb();
                            ThumbEntity fileEntity = FastJsonTools
                                    .createJsonBean(imgOrThumb, ThumbEntity.class);
                            if (callback != null) {
                                callback.onThumbUpdated(fileEntity);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }
    /**
     * Mirrors UploadCallback, with onThumbUpdated delivering the parsed thumbnail entity in place
     * of onUploaded.
     */
    public interface ThumbCallback {
        void onError();

        void onProgress(long total, long current, boolean isUploading, String path);

        void onThumbUpdated(ThumbEntity fileEntity);
    }
}
