/*
 * Opens native screens at the page's request by building a MenuEntity, attaching it to an intent
 * under the key MenuEntity and starting the activity. App entries differ only in the fixed app id
 * they set. Stream entries carry a share-site id and, in one method, a menu id, while links carry
 * a URL. Every method except openLinkMenu targets ServerActivity, and none keeps state between
 * calls.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.content.Intent;

import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.entities.MenuEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;

public class JsSdkNavigationHandler {
    private Activity activity;

    public JsSdkNavigationHandler(Activity activity) {
        this.activity = activity;
    }


    public void openAppMenu(String name) {
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.setName(name);
        menuEntity.setType("app");
        // openAppMenu, openServerApp and openSocialApp are identical apart from this app id: 210,
        // 10002 and 10018 respectively.
        menuEntity.setAppid(210);
        Intent intent = new Intent(activity,ServerActivity.class);
        intent.putExtra("MenuEntity",menuEntity);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity,0);
    }

    public void openServerApp(String title) {
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.setName(title);
        menuEntity.setType("app");
        menuEntity.setAppid(10002);
        Intent intent = new Intent(activity,ServerActivity.class);
        intent.putExtra("MenuEntity",menuEntity);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity,0);
    }

    public void openSocialApp(String title) {
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.setName(title);
        menuEntity.setType("app");
        menuEntity.setAppid(10018);
        Intent intent = new Intent(activity,ServerActivity.class);
        intent.putExtra("MenuEntity",menuEntity);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity,0);
    }

    /**
     * js打开数据栏目
     */
    public void openStreamMenu(String name,int sharesiteid) {
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.setName(name);
        menuEntity.setType("stream");
        // Only the name and share-site id are set here; unlike openStreamMenuWithId, no menu id is
        // set and haschild is left at the entity's default.
        menuEntity.setSharesiteid(sharesiteid);
        Intent intent = new Intent(activity,ServerActivity.class);
        intent.putExtra("MenuEntity",menuEntity);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity,0);
    }



    /**
     * 打开外链
     */
    public void openLinkMenu(String title,String url) {
        MenuEntity menuEntity = new MenuEntity();
        // One specific title is turned into an app entry with id 10018, the same id openSocialApp
        // uses, instead of a link; the URL is still attached either way.
        if("两微".equals(title)){
            menuEntity.setAppid(10018);
            menuEntity.setType("app");
        }else{
            menuEntity.setType("link");
        }
        menuEntity.setName(title);
        menuEntity.setUrl(url);
        Intent intent;
        // Chooses the target by the calling screen: from FindNewsContainersActivity the entry
        // opens in ServerActivity, and from anywhere else it opens in FindNewsContainersActivity.
        if(activity instanceof FindNewsContainersActivity){
            intent = new Intent(activity,ServerActivity.class);
        }else {
            intent = new Intent(activity, FindNewsContainersActivity.class);
        }
        intent.putExtra("MenuEntity",menuEntity);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity,0);
    }

    /**
     * 根据menuid打开栏目
     */
    public void openStreamMenuWithId(int menuid, int sharesiteid, String title) {
        MenuEntity menuEntity = new MenuEntity();
        menuEntity.setType("stream");
        menuEntity.setName(title);
        menuEntity.setSharesiteid(sharesiteid);
        // haschild is set to false explicitly, so the entity describes a single column identified
        // by the given menuid.
        menuEntity.setHaschild(false);
        menuEntity.setMenuid(menuid);
        Intent intent = new Intent(activity,ServerActivity.class);
        intent.putExtra("MenuEntity",menuEntity);
        activity.startActivity(intent);
        AnimationUtil.setAcitiityAnimation(activity,0);
    }
}
