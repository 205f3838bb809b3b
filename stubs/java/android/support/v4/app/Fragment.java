/*
 * Stand-in for the Android support library (android.support.v4.app.Fragment),
 * written for this project from its callers. A small fragment host of its own
 * (not android.app.Fragment), driven by FragmentManager and FragmentActivity.
 */
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A part of an activity's screen with its own life cycle. It is added to a {@link FragmentManager}
 * through a {@link FragmentTransaction}; its view, made by {@link #onCreateView}, is put into the
 * container with the given id. Its life cycle follows the activity (or the parent fragment).
 */
public class Fragment {

    // state, see FragmentManager.INITIALIZING .. RESUMED
    int mState = FragmentManager.INITIALIZING;
    FragmentActivity mActivity;
    FragmentManager mChildManager;
    int mContainerId;
    String mTag;
    boolean mAdded;
    boolean mDetached;
    boolean mHidden;
    View mView;
    ViewGroup mContainer;
    private Bundle mArguments;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    /** The activity this fragment is attached to, or null when it is not added. */
    public final FragmentActivity getActivity() {
        return mActivity;
    }

    public final Resources getResources() {
        return mActivity.getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    /** The view made by onCreateView, or null while there is none. */
    public View getView() {
        return mView;
    }

    /** Added to a manager and attached to its activity. */
    public final boolean isAdded() {
        return mActivity != null && mAdded;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildManager == null) {
            mChildManager = new FragmentManager(null, this);
            mChildManager.mState = mState;
        }
        return mChildManager;
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public void startActivity(Intent intent) {
        mActivity.startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult with the same request code. */
    public void startActivityForResult(Intent intent, int requestCode) {
        mActivity.startActivityFromFragment(this, intent, requestCode);
    }

    /** The result comes back to this fragment's onRequestPermissionsResult with the same request code. */
    public final void requestPermissions(String[] permissions, int requestCode) {
        mActivity.requestPermissionsFromFragment(this, permissions, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }
}
