/*
 * Base activity with shared setup and a runtime-permission round trip. checkPerms requests only
 * what deniedOf reports missing, marks permissionPending and uses code 200.
 * onRequestPermissionsResult calls the PermissionCallback once, only when both the code and the
 * flag match, and then clears the flag. deniedOf is static and package-visible so other classes in
 * this package can reuse it with their own context.
 */
package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppManager;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: sets the layout of getLayoutId(), then runs initData, initView and afterViewInit.
 * Touches given to it (setOnTouchListener(this)) go through a gesture detector, so a screen may override onFling.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, View.OnTouchListener,
        GestureDetector.OnGestureListener {
    /**
     * Shared by checkPerms and onRequestPermissionsResult; a result with any other code is ignored
     * here.
     */
    protected static final int PERMISSION_REQUEST_CODE = 200;

    protected Activity activity;
    protected ImageLoader imageLoader;
    /**
     * Built in onCreate with this activity as its listener, so the gesture methods at the end
     * receive what onTouch passes it.
     */
    private GestureDetector gestureDetector;
    /**
     * May stay null; results then still arrive, but nobody is told.
     */
    private PermissionCallback permissionCallback;
    /**
     * True only between a checkPerms that had to ask and the matching result.
     */
    private boolean permissionPending;

    /** Answer to checkPerms: the permissions still denied; an empty list means all were granted. */
    public interface PermissionCallback {
        void noPermission(List<String> deniedPerms);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Paired with removeActivity in onDestroy, which runs before super.onDestroy.
        AppManager.getAppManager().addActivity(this);
        imageLoader = AppImageUtils.getImageLoader(this);
        gestureDetector = new GestureDetector(this, this);
        // A layout id of 0 skips setContentView.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Order matters: initData runs before initView looks up views, and afterViewInit runs
        // last.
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
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment, not
        // here.
        return (T) findViewById(id);
    }

    /** Closes the screen acti with the closing animation. */
    protected void finishActi(Activity acti, int animation) {
        acti.finish();
        AnimationUtil.setAcitiityAnimation(acti, animation);
    }

    public void finishWithAnimation() {
        finishActi(this, 1);
    }

    public void showToast(int resId) {
        ToastUtils.show(this, getString(resId));
    }

    public void showToast(String msg) {
        ToastUtils.show(this, msg);
    }

    public void cancleApiRequest(Context context, RequestHandle handle) {
        // A null handle is ignored; true allows interrupting a request that is already running.
        if (handle != null) {
            handle.cancel(true);
        }
    }

    public void closeKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    /** True when all are granted; otherwise asks for the missing ones (code 200) and answers the PermissionCallback. */
    public boolean checkPerms(String[] perms) {
        // Null results make deniedOf query checkSelfPermission for every entry.
        List<String> missing = deniedOf(this, perms, null);
        if (missing.isEmpty()) {
            return true;
        }
        permissionPending = true;
        // Only the missing permissions are requested; the answer arrives in
        // onRequestPermissionsResult.
        requestPermissions(missing.toArray(new String[missing.size()]), PERMISSION_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE && permissionPending) {
            permissionPending = false;
            // empty arrays: the request was cancelled, nothing was answered
            if (permissionCallback != null && permissions.length > 0) {
                // E.g. permissions [CAMERA, RECORD_AUDIO] with results [GRANTED, DENIED] yields
                // [RECORD_AUDIO]; if all are granted, the callback gets an empty list.
                permissionCallback.noPermission(deniedOf(this, permissions, grantResults));
            }
        }
    }

    /** The permissions not granted: from the results when given, else as the system has them now. */
    static List<String> deniedOf(Context context, String[] perms, int[] results) {
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < perms.length; i++) {
            // A missing result falls back to the live check: with 3 perms and 2 results, the third
            // is checked with checkSelfPermission.
            int state = results != null && i < results.length ? results[i] : context.checkSelfPermission(perms[i]);
            if (state != PackageManager.PERMISSION_GRANTED) {
                denied.add(perms[i]);
            }
        }
        return denied;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's return value tells the view whether this listener consumed the event.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * The gesture defaults below consume nothing; a screen overrides only the ones it needs.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
