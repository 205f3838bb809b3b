/*
 * Answers networkGetInfo by asking NetWorkUtil for the current network type and posting the result
 * as JSON to CloudJsHandler.handler.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.os.Message;

import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkNetworkEntity;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.NetWorkUtil;
import com.cmstopcloud.librarys.utils.StringUtils;

public class JsSdkNetworkHandler {
    private Activity activity;

    public JsSdkNetworkHandler(Activity activity) {
        this.activity = activity;
    }

    public void sendNetworkInfo() {
        JsSdkEntity<JsSdkNetworkEntity> entity = new JsSdkEntity<>();
        entity.setMethod("networkGetInfo");
        JsSdkNetworkEntity networkEntity = new JsSdkNetworkEntity();
        String netWrok = NetWorkUtil.getCurrentNetworkType(activity);
        // An empty or missing type string is reported as state false with no type set; any
        // non-empty string is passed through unchanged as the type.
        if(StringUtils.isEmpty(netWrok)){
            networkEntity.setState(false);
        }else{
            networkEntity.setState(true);
            networkEntity.setType(netWrok);
        }
        entity.setData(networkEntity);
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
