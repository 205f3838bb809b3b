package com.drabetro.cloud.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.listener.PageSelectCallback;
import com.loopj.android.http.RequestHandle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Base of the app's pages: its view is inflated from getLayoutId(), then initData, initView and afterViewInit run.
 * The tab hooks are called by the host when its tab or page is left or shown again.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, View.OnTouchListener,
        GestureDetector.OnGestureListener {
    protected static final int PERMISSION_REQUEST_CODE = 200;

    /** the sub-channel bar takes the place of the host's title bar */
    public boolean secondNavIsTop;
    /** height for that bar, -1 = its own */
    public int topTitleHeight = -1;

    protected Activity currentActivity;
    protected View currentView;
    protected ImageLoader imageLoader;
    protected LinkFragment.FragmentRefreshListener changeViewByLink;
    protected PageSelectCallback lister;
    private PermissionCallback permissionCallback;
    private boolean permissionPending;

    /** Answer to checkPerms: the permissions still denied; an empty list means all were granted. */
    public interface PermissionCallback {
        void noPermission(List<String> deniedPerms);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = getActivity();
        imageLoader = AppImageUtils.getImageLoader(currentActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentActivity = getActivity();
        currentView = getLayoutId() != 0 ? inflater.inflate(getLayoutId(), container, false) : null;
        initData(savedInstanceState);
        initView(currentView);
        afterViewInit();
        return currentView;
    }

    protected abstract int getLayoutId();

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initView(View view);

    protected abstract void afterViewInit();

    @Override
    public abstract void onClick(View v);

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) currentView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    public void showToast(int resId) {
        ToastUtils.show(currentActivity, currentActivity.getString(resId));
    }

    public void cancleApiRequest(Context context, RequestHandle handle) {
        if (handle != null) {
            handle.cancel(true);
        }
    }

    /** The menu this page shows; set before the page is added. */
    public void bindData(MenuEntity entity) {
    }

    public void resetIsComeOnFind(boolean isFindComeOn) {
    }

    public void setChangeViewByLink(LinkFragment.FragmentRefreshListener listener) {
        changeViewByLink = listener;
    }

    /** The page is shown (again): pages with content refresh it. */
    public void reloadData() {
    }

    /** The page is left: pages with a web view reset it. */
    public void reloadWebView() {
    }

    public void onTabPauseFragment() {
    }

    public void onTabResumeFragment() {
    }

    public void setPermissionCallback(PermissionCallback callback) {
        permissionCallback = callback;
    }

    /** True when all are granted; otherwise asks for the missing ones (code 200) and answers the PermissionCallback. */
    public boolean checkPerms(String[] perms) {
        List<String> missing = BaseActivity.deniedOf(currentActivity, perms, null);
        if (missing.isEmpty()) {
            return true;
        }
        permissionPending = true;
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
                permissionCallback.noPermission(BaseActivity.deniedOf(currentActivity, permissions, grantResults));
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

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
