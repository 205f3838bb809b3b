package com.drabetro.cloud.fragments;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** opens a server menu as FindFragment does (ServerActivity + "MenuEntity"), reads and taps the screen */
class MenuScreens {

    private static void await(final Object[] got) throws Exception {
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return got[1] != null;
            }
        });
    }

    /** the menu with this id from the server's menu answer (the one SplashActivity loads) */
    static MenuEntity menu(final int menuid) throws Exception {
        final Object[] got = new Object[2];
        AlbumApiManager.getInstance().requestSplashMenu(RuntimeEnvironment.getApplication(),
                new ApiCallbacks.SplashMenuCallback() {
                    @Override
                    public void onSplashMenu(SplashMenuEntity entity) {
                        for (MenuEntity m : entity.getMenu()) {
                            got[0] = m.getMenuid() == menuid ? m : got[0];
                        }
                        got[1] = true;
                    }

                    @Override
                    public void onFailure(String message) {
                        got[1] = false;
                    }
                });
        await(got);
        return (MenuEntity) got[0];
    }

    static ActivityController<ServerActivity> open(MenuEntity menu) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServerActivity.class).putExtra("MenuEntity", menu);
        return Robolectric.buildActivity(ServerActivity.class, intent).setup().visible();
    }

    /** a new member on the server (registered with a QQ account bound), kept as the logged-in account */
    static AccountEntity signIn(String mobile) throws Exception {
        final Object[] got = new Object[2];
        AlbumApiManager.getInstance().bindRegist(RuntimeEnvironment.getApplication(), "u" + System.nanoTime(),
                "secret1", "qq", "openid-" + System.nanoTime(), "token", "问政用户", "", new ApiCallbacks.SocialLoginCallback() {
                    @Override
                    public void onSocialLogin(SocialLoginEntity entity) {
                        got[0] = entity.getInfo();
                        got[1] = true;
                    }

                    @Override
                    public void onFailure(String message) {
                        got[1] = false;
                    }
                });
        await(got);
        AccountEntity account = FastJsonTools.createJsonBean(FastJsonTools.createJsonString(got[0]), AccountEntity.class);
        account.setMobile(mobile);
        keepAccount(account);
        return account;
    }

    static void keepAccount(AccountEntity account) throws Exception {
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey("account_info",
                FastJsonTools.createJsonString(account));
    }

    /** a consultation sent to the server by this member */
    static void sendConsult(String memberid, String title) throws Exception {
        final Object[] got = new Object[2];
        AlbumApiManager.getInstance().addConsult(RuntimeEnvironment.getApplication(), title, title + "，请尽快处理。",
                memberid, "1", "12", "1", "", new ApiCallbacks.UpdateResultCallback() {
                    @Override
                    public void onUpdateResult(BaseResultEntity entity) {
                        got[1] = true;
                    }

                    @Override
                    public void onFailure(String message) {
                        got[1] = false;
                    }
                });
        await(got);
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static void waitFor(final View screen, final String text) throws Exception {
        ContentServerProcess.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(screen).contains(text);
            }
        });
    }

    /** clicks the visible TextView showing text (or its clickable parent) */
    static void tap(View screen, String text) {
        List<View> found = new ArrayList<View>();
        collect(screen, null, found, text);
        if (found.isEmpty()) {
            throw new AssertionError(text + " not shown in " + texts(screen));
        }
        View target = found.get(0);
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        target.performClick();
    }

    /** the texts of the visible TextViews, in view-tree order */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out, null, null);
        return out;
    }

    private static void collect(View view, List<String> texts, List<View> found, String wanted) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (texts != null && text.length() > 0) {
                texts.add(text);
            } else if (found != null && text.equals(wanted)) {
                found.add(view);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, found, wanted);
            }
        }
    }
}
