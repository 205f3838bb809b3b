/*
 * Answers the page's account requests. It parses the saved account JSON stored under ACCOUNT_KEY,
 * builds a result with a login state and the avatar, id and nickname, and posts it as a 200
 * message through CloudJsHandler's static handler, which hands it to the page callback. When login
 * is asked for with no saved account, it opens the login screen and subscribes to an EventBus
 * event, then sends the result once that event arrives.
 */
package com.drabetro.cloud.jssdk;

import android.app.Activity;
import android.os.Message;

import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.JsSdkAccountEntity;
import com.drabetro.cloud.entities.JsSdkEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.listener.LoginType;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;

import de.greenrobot.event.EventBus;

//处理登录
public class JsAccountHandler{

    private Activity activity;

    public JsAccountHandler(Activity activity){
        this.activity = activity;
    }

    /**
     * 发送用户信息给webview
     * @param method 跟html事件方法相关
     */
    public void sendAccountResult(String method){
        // The method name goes into the result, so the page can tell which call is being answered.
        JsSdkEntity<JsSdkAccountEntity> result = new JsSdkEntity<JsSdkAccountEntity>();
        result.setMethod(method);
        AccountEntity mAccount = null;
        try {
            // Any parse failure leaves mAccount null, which is reported as logged out: state false
            // and no data.
            mAccount = FastJsonTools.createJsonBean(
                    XmlUtils.getInstance(activity).getKeyStringValue(ActivityUtils.ACCOUNT_KEY, ""),
                    AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        JsSdkAccountEntity userInfo = new JsSdkAccountEntity();
        if (mAccount!=null){
            userInfo.setState(true);
            JsSdkAccountEntity.JSAccount account = new JsSdkAccountEntity.JSAccount();
            account.setAvatar(mAccount.getThumb());
            account.setId(mAccount.getMemberid());
            account.setNickname(mAccount.getNickname());
            userInfo.setData(account);
        } else {
            userInfo.setState(false);
        }
        result.setData(userInfo);
        try {
            String data = FastJsonTools.createJsonString(result);
            // Goes to whichever handler CloudJsHandler.handler holds at this moment, that is, the
            // page built or resumed last.
            Message msg = CloudJsHandler.handler.obtainMessage();
            msg.what = 200;
            msg.obj = data;
            CloudJsHandler.handler.sendMessage(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUserInfo(){
        sendAccountResult("userGetInfo");
    }

    public void login(){
        AccountEntity account = null;
        try {
            account = FastJsonTools.createJsonBean(
                    XmlUtils.getInstance(activity).getKeyStringValue(ActivityUtils.ACCOUNT_KEY, ""),
                    AccountEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The saved account is parsed again here instead of reusing sendAccountResult's parse,
        // because the branch depends on whether it exists.
        if (account != null) {//已经登录返回用户信息
            sendAccountResult("userLogin");
        } else {//如果没有登录，则弹出登录框
            if (!EventBus.getDefault().isRegistered(this)) {//登录框已打开时仍在等待同一事件
                // Subscribes afterLogin as the receiver for LoginAccountEntity events.
                EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
            }
            ActivityUtils.startLoginActivity(activity,
                    LoginType.JSSDK);
        }

    }

    //登录事件回调
    public void afterLogin(LoginAccountEntity event) {
        // Only logins of the JSSDK type answer the page; any other login event skips the reply.
        if (event.loginType == LoginType.JSSDK) {
            sendAccountResult("userLogin");
        }
        // Unregisters on every event, so a single login event ends the wait whatever its type.
        EventBus.getDefault().unregister(this);
    }
}
