/*
 * Stand-in for the Android support library (android.support.v4.app.FragmentManager),
 * written for this project from its callers.
 */
package android.support.v4.app;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the fragments of an activity (or, as a child manager, of a fragment) and moves each of
 * them through its life cycle as far as its host has come. Committed transactions run on the
 * main looper, or at once through {@link #executePendingTransactions()}.
 */
public class FragmentManager {

    static final int INITIALIZING = 0;  // not created, or destroyed
    static final int CREATED = 1;       // onCreate done, no view
    static final int ACTIVITY_CREATED = 2; // view made and put into its container
    static final int STARTED = 3;
    static final int RESUMED = 4;

    private final FragmentActivity mActivity;
    private final Fragment mParent;
    private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<FragmentTransaction>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    int mState = INITIALIZING;
    private boolean mExecuting;
    private boolean mDestroyed;

    private final Runnable mExecCommit = new Runnable() {
        @Override
        public void run() {
            executePendingTransactions();
        }
    };

    FragmentManager(FragmentActivity activity, Fragment parent) {
        mActivity = activity;
        mParent = parent;
    }

    private FragmentActivity host() {
        return mParent != null ? mParent.mActivity : mActivity;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** A fragment of this manager (detached ones included) with that tag, or null. */
    public Fragment findFragmentByTag(String tag) {
        if (tag == null) {
            return null;
        }
        for (int i = mFragments.size() - 1; i >= 0; i--) {
            Fragment f = mFragments.get(i);
            if (tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    /** The fragments held by this manager, in the order they were added. */
    public List<Fragment> getFragments() {
        return new ArrayList<Fragment>(mFragments);
    }

    /** Runs the committed transactions now; true if there were any. */
    public boolean executePendingTransactions() {
        // A nested call returns false here; the library instead throws IllegalStateException on
        // recursive entry.
        if (mExecuting || mDestroyed) {
            return false;
        }
        boolean didSomething = false;
        mExecuting = true;
        try {
            while (!mPending.isEmpty()) {
                mPending.remove(0).run();
                didSomething = true;
            }
        } finally {
            mExecuting = false;
        }
        return didSomething;
    }

    void enqueue(FragmentTransaction transaction) {
        // After destroy, a commit is dropped silently here; the library throws
        // IllegalStateException unless the commit allows state loss.
        if (mDestroyed) {
            return;
        }
        mPending.add(transaction);
        mHandler.removeCallbacks(mExecCommit);
        mHandler.post(mExecCommit);
    }

    // ---- operations, run by FragmentTransaction ----

    void addFragment(Fragment f, int containerId, String tag) {
        // Adding a fragment that is already held is ignored here; the library throws
        // IllegalStateException.
        if (mFragments.contains(f)) {
            return;
        }
        f.mContainerId = containerId;
        if (tag != null) {
            f.mTag = tag;
        }
        f.mAdded = true;
        f.mDetached = false;
        mFragments.add(f);
        moveToState(f, mState);
    }

    void replaceFragment(int containerId, Fragment f, String tag) {
        for (Fragment old : new ArrayList<Fragment>(mFragments)) {
            if (old != f && old.mContainerId == containerId) {
                removeFragment(old);
            }
        }
        addFragment(f, containerId, tag);
    }

    void removeFragment(Fragment f) {
        if (!mFragments.remove(f)) {
            return;
        }
        f.mAdded = false;
        moveToState(f, INITIALIZING);
    }

    void detachFragment(Fragment f) {
        if (!mFragments.contains(f) || f.mDetached) {
            return;
        }
        f.mDetached = true;
        moveToState(f, mState);
    }

    void attachFragment(Fragment f) {
        if (!mFragments.contains(f) || !f.mDetached) {
            return;
        }
        f.mDetached = false;
        moveToState(f, mState);
    }

    void hideFragment(Fragment f) {
        if (f.mHidden) {
            return;
        }
        f.mHidden = true;
        if (f.mView != null) {
            f.mView.setVisibility(View.GONE);
        }
        f.onHiddenChanged(true);
    }

    void showFragment(Fragment f) {
        if (!f.mHidden) {
            return;
        }
        f.mHidden = false;
        if (f.mView != null) {
            f.mView.setVisibility(View.VISIBLE);
        }
        f.onHiddenChanged(false);
    }

    // ---- life cycle ----

    /** Moves every fragment of this manager (and so their children) to the host's new state. */
    void dispatch(int state) {
        mState = state;
        for (Fragment f : new ArrayList<Fragment>(mFragments)) {
            moveToState(f, state);
        }
        if (state == INITIALIZING) {
            mDestroyed = true;
            mPending.clear();
            mHandler.removeCallbacks(mExecCommit);
        }
    }

    void dispatchConfigurationChanged(Configuration newConfig) {
        for (Fragment f : new ArrayList<Fragment>(mFragments)) {
            f.onConfigurationChanged(newConfig);
            if (f.mChildManager != null) {
                f.mChildManager.dispatchConfigurationChanged(newConfig);
            }
        }
    }

    private void moveToState(Fragment f, int newState) {
        if (!f.mAdded) {
            newState = INITIALIZING;
        } else if (f.mDetached && newState > CREATED) {
            newState = CREATED;
        }
        while (f.mState < newState) {
            int next = f.mState + 1;
            if (next == CREATED) {
                f.mActivity = host();
                // onCreate here, and onCreateView, onViewCreated and onActivityCreated in
                // createView, always get null, unlike the library, which hands on the saved
                // instance state after a restore.
                f.onCreate(null);
            } else if (next == ACTIVITY_CREATED) {
                createView(f);
            } else if (next == STARTED) {
                f.onStart();
            } else {
                f.onResume();
            }
            f.mState = next;
            if (f.mChildManager != null) {
                f.mChildManager.dispatch(next);
            }
        }
        while (f.mState > newState) {
            int next = f.mState - 1;
            if (f.mChildManager != null) {
                f.mChildManager.dispatch(next);
            }
            if (next == STARTED) {
                f.onPause();
            } else if (next == ACTIVITY_CREATED) {
                f.onStop();
            } else if (next == CREATED) {
                destroyView(f);
            } else {
                f.onDestroy();
                f.mChildManager = null;
            }
            f.mState = next;
        }
        if (f.mState == INITIALIZING) {
            f.mActivity = null;
        }
    }

    private void createView(Fragment f) {
        ViewGroup container = null;
        if (f.mContainerId != 0) {
            View found;
            if (mParent != null) {
                found = mParent.mView != null ? mParent.mView.findViewById(f.mContainerId) : null;
            } else {
                found = mActivity.findViewById(f.mContainerId);
            }
            // A container id that finds no view leaves the view unattached with a null container;
            // the library throws IllegalArgumentException for a missing container.
            if (found instanceof ViewGroup) {
                container = (ViewGroup) found;
            }
        }
        f.mContainer = container;
        View view = f.onCreateView(LayoutInflater.from(f.mActivity), container, null);
        f.mView = view;
        if (view != null) {
            if (container != null && view.getParent() == null) {
                container.addView(view);
            }
            if (f.mHidden) {
                view.setVisibility(View.GONE);
            }
            f.onViewCreated(view, null);
        }
        f.onActivityCreated(null);
    }

    private void destroyView(Fragment f) {
        f.onDestroyView();
        if (f.mView != null && f.mContainer != null) {
            f.mContainer.removeView(f.mView);
        }
        f.mView = null;
        f.mContainer = null;
    }
}
