/*
 * Asks the album API for the processing state of one upload id and reports the answer back to the
 * web page. The answer is serialised as a JSON message with method "transStatusQuery" and posted
 * to CloudJsHandler.handler with what = 200. A failed request or an empty response is still
 * reported, with null data, so the page always gets a reply.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.os.Message;

import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkUploadQueryEntity;
import com.drabetro.cloud.entities.UploadQueryEntity;
import com.cmstopcloud.librarys.utils.FastJsonTools;

public class UploadStatusBridge {
    private Activity activity;

    public UploadStatusBridge(Activity activity) {
        this.activity = activity;
    }

    /**
     * The id is echoed back in the result, so the page can match replies when several queries are
     * in flight.
     */
    public void queryUploadStatus(final String id) {
        AlbumApiManager.getInstance().queryUploadStatus(activity, id, new ApiCallbacks.UploadQueryCallback() {
            @Override
            public void onFailure(String errorMsg) {
                // Failures send a reply with null data instead of staying silent.
                postStatus(null);
            }

            @Override
            public void onUploadQuery(UploadQueryEntity entity) {
                if (entity != null) {
                    JsSdkUploadQueryEntity queryEntity = new JsSdkUploadQueryEntity();
                    queryEntity.setId(id);
                    // The server's state value is passed through unchanged as the status field.
                    queryEntity.setStatus(entity.getState());
                    postStatus(queryEntity);
                } else {
                    postStatus(null);
                }
            }
        });
    }

    /**
     * Wraps the result in a JsSdkEntity and posts the JSON text to the shared JS handler. If
     * serialisation throws, the error is printed and no message is sent.
     */
    private void postStatus(JsSdkUploadQueryEntity queryEntity) {
        JsSdkEntity<JsSdkUploadQueryEntity> entity = new JsSdkEntity<JsSdkUploadQueryEntity>();
        entity.setMethod("transStatusQuery");
        entity.setData(queryEntity);
        try {
            String json = FastJsonTools.createJsonString(entity);
            // obtainMessage reuses a pooled Message; what = 200 is the code this bridge uses for
            // JSON sent to the page.
            Message message = CloudJsHandler.handler.obtainMessage();
            message.what = 200;
            message.obj = json;
            CloudJsHandler.handler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
