/*
 * Stand-in for the Android support library (android.support.v4.app.FragmentActivity),
 * written for this project from its callers.
 */
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.SparseArray;

/**
 * An activity that hosts support fragments: its life cycle moves them along, and the results of
 * activities and permission requests started by a fragment go back to that fragment.
 */
public class FragmentActivity extends Activity {

    private final FragmentManager mFragments = new FragmentManager(this, null);
    // fragments waiting for a result, by the key kept in the upper 16 bits of the request code
    private final SparseArray<Fragment> mRequests = new SparseArray<Fragment>();
    private int mNextRequestKey = 1;

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.dispatch(FragmentManager.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mFragments.dispatch(FragmentManager.ACTIVITY_CREATED);
        mFragments.executePendingTransactions();
        mFragments.dispatch(FragmentManager.STARTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mFragments.dispatch(FragmentManager.RESUMED);
        mFragments.executePendingTransactions();
    }

    @Override
    protected void onPause() {
        mFragments.dispatch(FragmentManager.STARTED);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mFragments.dispatch(FragmentManager.ACTIVITY_CREATED);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mFragments.dispatch(FragmentManager.INITIALIZING);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mFragments.dispatchConfigurationChanged(newConfig);
    }

    private int keyFor(Fragment fragment, int requestCode) {
        int key = mNextRequestKey;
        mNextRequestKey = mNextRequestKey >= 0x7fff ? 1 : mNextRequestKey + 1;
        mRequests.put(key, fragment);
        return (key << 16) + (requestCode & 0xffff);
    }

    private Fragment takeRequest(int requestCode) {
        int key = (requestCode >> 16) & 0xffff;
        if (key == 0) {
            return null;
        }
        Fragment fragment = mRequests.get(key);
        mRequests.remove(key);
        return fragment;
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        startActivityForResult(intent, keyFor(fragment, requestCode));
    }

    void requestPermissionsFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        requestPermissions(permissions, keyFor(fragment, requestCode));
    }

    /** A result asked for by a fragment goes to that fragment, with its own request code. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode >> 16) != 0) {
            Fragment fragment = takeRequest(requestCode);
            if (fragment != null) {
                fragment.onActivityResult(requestCode & 0xffff, resultCode, data);
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if ((requestCode >> 16) != 0) {
            Fragment fragment = takeRequest(requestCode);
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode & 0xffff, permissions, grantResults);
            }
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
