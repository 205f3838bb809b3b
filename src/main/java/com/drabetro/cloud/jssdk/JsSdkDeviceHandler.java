/*
 * Answers the page's deviceGetInfo call: it fills a JsSdkDeviceEntity with the phone model, OS
 * version and device id from PhoneInfoUtils plus fixed OS, SDK-version and site strings,
 * serialises it to JSON and posts it to CloudJsHandler.handler.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.os.Message;

import com.drabetro.cloud.entities.JsSdkDeviceEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.PhoneInfoUtils;

public class JsSdkDeviceHandler {
    private Activity activity;

    public JsSdkDeviceHandler(Activity activity) {
        this.activity = activity;
    }

    public void sendDeviceInfo() {
        JsSdkEntity<JsSdkDeviceEntity> entity = new JsSdkEntity<>();
        JsSdkDeviceEntity deviceEntity = new JsSdkDeviceEntity();
        deviceEntity.setName(PhoneInfoUtils.getModel());
        deviceEntity.setOs("android");
        deviceEntity.setType("Android");
        deviceEntity.setVersion(PhoneInfoUtils.getSystemVerison());
        deviceEntity.setSign(PhoneInfoUtils.getDeviceId(activity));
        deviceEntity.setJssdkVersion("1.0.0");
        deviceEntity.setSiteId("10155");
        entity.setMethod("deviceGetInfo");
        entity.setData(deviceEntity);
        // The message uses what = 200, the same code every handler in this package posts with; if
        // serialisation throws, the stack trace is printed and the page gets no reply.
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
