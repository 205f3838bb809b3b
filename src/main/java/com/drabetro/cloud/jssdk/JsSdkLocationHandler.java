/*
 * Serves location requests from the page. sendLocation reads the location held by LocationUtils,
 * wraps it as the locationGetInfo result and posts the JSON to CloudJsHandler.handler. openMap
 * passes coordinates and an address to NavMapActivity. The calls are independent, and no state is
 * kept beyond the activity used to start screens.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import com.drabetro.cloud.activities.NavMapActivity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.JsSdkLocationEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.tencent.map.geolocation.TencentLocation;

public class JsSdkLocationHandler {
    private Activity activity;

    public JsSdkLocationHandler(Activity activity) {
        this.activity = activity;
    }

    public void sendLocation() {
        TencentLocation location = LocationUtils.getInstance().getLocation();
        JsSdkEntity<JsSdkLocationEntity> entity = new JsSdkEntity<>();
        entity.setMethod("locationGetInfo");
        JsSdkLocationEntity jsSdkLocationEntity = new JsSdkLocationEntity();
        // With no location available the page gets state false and no data object, rather than
        // zero coordinates.
        if (location == null) {
            jsSdkLocationEntity.setState(false);
        } else {
            jsSdkLocationEntity.setState(true);
            JsSdkLocationEntity.JSLocation jslocation = new JsSdkLocationEntity.JSLocation();
            jslocation.setLatitude(location.getLatitude());
            jslocation.setLongitude(location.getLongitude());
            jslocation.setCountry(location.getNation());
            jslocation.setArea(location.getDistrict());
            jslocation.setCity(location.getCity());
            // The address is a plain concatenation of nation, province, city, district, town,
            // village, street and street number with no separators between the parts.
            jslocation.setAddress(location.getNation() + location.getProvince() + location.getCity() + location.getDistrict() + location.getTown() + location.getVillage() + location.getStreet() + location.getStreetNo());
            jsSdkLocationEntity.setData(jslocation);
        }
        entity.setData(jsSdkLocationEntity);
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
    /**
     * 打开定位路线图
     */
    public void openMap(double latitude,double longitude,String  address){
        Intent intent = new Intent(activity, NavMapActivity.class);
        // The values travel in the intent under the keys latitude, longitude and address, so
        // whatever reads them must use the same strings.
        intent.putExtra("latitude",latitude);
        intent.putExtra("longitude",longitude);
        intent.putExtra("address",address);
        activity.startActivity(intent);
        // Applies the transition with mode 0 right after startActivity, as every screen opened
        // from this package does.
        AnimationUtil.setAcitiityAnimation(activity,0);
    }

}
