/*
 * Gives each subclass screen a fixed start-up: it is registered with the app's activity manager,
 * the image loader is made ready, and the layout is set when getLayoutId() is not 0. Then
 * initData, initView and afterViewInit run in that order, and onDestroy unregisters the screen.
 * checkPerms asks only for the permissions still missing, and onRequestPermissionsResult answers
 * the callback once for each such request.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppManager;

import java.util.List;

/** Base of the screens that host fragments; same hooks and permission check as BaseActivity. */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {
    protected static final int PERMISSION_REQUEST_CODE = 200;

    private PermissionCallback permissionCallback;
    /**
     * Set by checkPerms and cleared by the first matching result, so a code-200 answer that this
     * class did not ask for goes on to super.
     */
    private boolean permissionPending;

    /** Answer to checkPerms: the permissions still denied; an empty list means all were granted. */
    public interface PermissionCallback {
        void noPermission(List<String> deniedPerms);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        // Called only for its effect: the loader is set up before subclasses show images.
        AppImageUtils.getImageLoader(this);
        // A value of 0 skips setContentView, and initView then runs with no layout set here.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Data first, then views, then afterViewInit, which can rely on both.
        initData(savedInstanceState);
        initView();
        afterViewInit();
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void afterViewInit();

    @Override
    public abstract void onClick(View v);

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }

    protected void finishActi(Activity acti, int animation) {
        acti.finish();
        AnimationUtil.setAcitiityAnimation(acti, animation);
    }

    public void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    /** True when all are granted; otherwise asks for the missing ones (code 200) and answers the PermissionCallback. */
    public boolean checkPerms(String[] perms) {
        List<String> missing = BaseActivity.deniedOf(this, perms, null);
        if (missing.isEmpty()) {
            return true;
        }
        // The answer comes later in onRequestPermissionsResult; false here means not granted yet,
        // not denied.
        permissionPending = true;
        requestPermissions(missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE && permissionPending) {
            permissionPending = false;
            // empty arrays: the request was cancelled, nothing was answered
            if (permissionCallback != null && permissions.length > 0) {
                permissionCallback.noPermission(BaseActivity.deniedOf(this, permissions, grantResults));
            }
            // An answer handled here returns without reaching super.
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
