/*
 * Drives the login screen under Robolectric through the ways a caller starts it: a QQ sign-in that
 * first registers and binds a cloud account and then signs straight in, a cloud account login with
 * a wrong and then a right password, and backing out. Each test opens the screen as
 * ActivityUtils.startLoginActivity does and hands child screens' results back by hand with
 * receiveResult. It then checks whether the screen finishes, the account saved under account_info,
 * and the LoginAccountEntity events the caller collects from the default EventBus.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.ScreenHelp;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.listener.LoginType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import de.greenrobot.event.EventBus;

/** login: third-party sign-in to the server, cloud account, cancel; and the cloud login screen */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends ScreenHelp {

    /** what LoginActivity tells its callers */
    public static class Caller {
        /**
         * Every event posted during one test, in order. JUnit builds a fresh test instance for
         * each test method, so each test starts with an empty list.
         */
        final List<LoginAccountEntity> events = new ArrayList<LoginAccountEntity>();

        /**
         * Once the holder is registered, the default EventBus finds this method by its name and
         * parameter type, so it receives every posted LoginAccountEntity.
         */
        public void onEvent(LoginAccountEntity e) {
            events.add(e);
        }
    }

    private final Caller caller = new Caller();

    /**
     * Registered before each test and removed after it, so the shared default bus never delivers
     * to an earlier test's Caller.
     */
    @Before
    public void listen() {
        EventBus.getDefault().register(caller);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(caller);
    }

    /** the login screen as ActivityUtils.startLoginActivity opens it (start config loaded by the launcher first) */
    private LoginActivity open(LoginType type) throws Exception {
        start();
        // A plain host activity makes the start call, so the intent under test is exactly the one
        // ActivityUtils builds; the next started intent is then used to build LoginActivity.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startLoginActivity(from, type);
        return Robolectric.buildActivity(LoginActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Reads the account JSON the screens save under account_info, falling back to an empty string
     * when none is saved, and parses it with FastJsonTools.
     */
    private static AccountEntity savedAccount(Activity a) throws Exception {
        return FastJsonTools.createJsonBean(XmlUtils.getInstance(a).getKeyStringValue("account_info", ""),
                AccountEntity.class);
    }

    @Test
    public void qqSignInOfANewAccountRegistersAndBindsItThenSignsInAtOnce() throws Exception {
        final LoginActivity login = open(LoginType.MYCONSULT);
        // All three third-party buttons must be shown, and each must carry an icon.
        for (int id : new int[]{R.id.login_qq, R.id.login_wechat, R.id.login_sinaweibo}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
            assertNotNull(((ImageView) login.findViewById(id)).getDrawable());
        }
        // the platform cancels until it is answered
        login.findViewById(R.id.login_qq).performClick();
        // The auth result is posted to the main looper, so the looper is idled before the toast is
        // read; after a cancel the screen stays open.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(login.getString(R.string.auth_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // a QQ account no member holds: register a cloud account and bind it
        ShareSDK.getPlatform(QQ.NAME).answerComplete("qq-openid-1", "湖边人", "tok", "m", "", 0);
        login.findViewById(R.id.login_qq).performClick();
        // No member is bound to that open id, so the screen starts BoundRegistActivity and passes
        // the platform name along.
        Intent bound = next(login);
        assertEquals(BoundRegistActivity.class.getName(), bound.getComponent().getClassName());
        assertEquals(QQ.NAME, bound.getStringExtra("platName"));
        BoundRegistActivity regist = open(BoundRegistActivity.class, bound);
        ((EditText) regist.findViewById(R.id.bound_regist_username)).setText("lake02");
        ((EditText) regist.findViewById(R.id.bound_regist_password)).setText("secret1");
        tap(root(regist), s(R.string.acti_regist_and_bound));
        waitForToast(s(R.string.acti_regist_success));
        // Results are not passed between activities built this way, so the registration screen's
        // result code is handed over by hand; the login screen then finishes and posts one
        // successful event.
        shadowOf(login).receiveResult(bound, shadowOf(regist).getResultCode(), null);
        assertTrue(login.isFinishing());
        // The member id saved by the registration is kept to show that the later QQ sign-in maps
        // to the same member.
        String memberid = savedAccount(login).getMemberid();
        assertEquals(1, caller.events.size());
        assertTrue(caller.events.get(0).isSuccess);

        // bound now: the next QQ sign-in succeeds at once as the same member
        LoginActivity again = open(LoginType.MYCONSULT);
        again.findViewById(R.id.login_qq).performClick();
        waitForToast(s(R.string.login_success));
        assertTrue(again.isFinishing());
        AccountEntity account = savedAccount(again);
        assertEquals(memberid, account.getMemberid());
        assertEquals("湖边人", account.getNickname());
        assertEquals("男", account.getGender());
        assertEquals(LoginType.MYCONSULT, caller.events.get(1).loginType);
    }

    @Test
    public void cloudAccountLoginFinishesTheLogin() throws Exception {
        final LoginActivity login = open(LoginType.MYCOMMENT);
        login.findViewById(R.id.login_cloudaccount).performClick();
        // The cloud account screen is started for a result, so its result has to be fed back to
        // the login screen below.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        Intent cloudIntent = started.intent;
        assertEquals(LoginCloudActivity.class.getName(), cloudIntent.getComponent().getClassName());
        assertEquals(300, started.requestCode);

        // Registers lake01 on the content server through the API first, so the cloud login has an
        // account to check; idleUntil waits until the callback has set the flag.
        final boolean[] registered = new boolean[1];
        AlbumApiManager.getInstance().bindRegist(login, "lake01", "secret1", null, null, null, null, null,
                new ApiCallbacks.SocialLoginCallback() {
                    public void onSocialLogin(SocialLoginEntity entity) {
                        registered[0] = true;
                    }

                    public void onFailure(String message) {
                    }
                });
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return registered[0];
            }
        });

        final LoginCloudActivity cloud = Robolectric.buildActivity(LoginCloudActivity.class, cloudIntent).setup().get();
        ((EditText) cloud.findViewById(R.id.login_cloud_username)).setText("lake01");
        ((EditText) cloud.findViewById(R.id.login_cloud_password)).setText("wrong-pw");
        cloud.findViewById(R.id.login_cloud_submit).performClick();
        // A wrong password only toasts the server's error text, and the screen must stay open for
        // another try.
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "账号或密码错误".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(cloud.isFinishing());
        ((EditText) cloud.findViewById(R.id.login_cloud_password)).setText("secret1");
        cloud.findViewById(R.id.login_cloud_submit).performClick();
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cloud.isFinishing();
            }
        });
        // The right password saves the account and finishes the cloud screen.
        assertEquals("lake01", savedAccount(cloud).getNickname());

        // Hands back both the result code and the result intent of the cloud screen; the login
        // screen then finishes and posts one successful event.
        shadowOf(login).receiveResult(cloudIntent, shadowOf(cloud).getResultCode(), shadowOf(cloud).getResultIntent());
        assertTrue(login.isFinishing());
        assertEquals(1, caller.events.size());
        assertTrue(caller.events.get(0).isSuccess);
    }

    @Test
    public void cancelTellsOnlyAJsPageCaller() throws Exception {
        LoginActivity fromJs = open(LoginType.JSSDK);
        // Pressing back on a screen opened for a JS page posts a failed event carrying
        // LoginType.JSSDK.
        fromJs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(fromJs.isFinishing());
        assertEquals(1, caller.events.size());
        assertFalse(caller.events.get(0).isSuccess);
        assertEquals(LoginType.JSSDK, caller.events.get(0).loginType);

        LoginActivity fromComment = open(LoginType.MYCOMMENT);
        // Closing from the title bar for a comment caller also finishes the screen, but the event
        // count stays at one, so no event is posted for this caller.
        fromComment.findViewById(R.id.tx_indicatorright).performClick();
        assertTrue(fromComment.isFinishing());
        assertEquals(1, caller.events.size());
    }
}
