/*
 * Stand-in for the Android support library (android.support.v4.app.FragmentTransaction),
 * written for this project from its callers.
 */
package android.support.v4.app;

import java.util.ArrayList;

/**
 * A list of fragment operations, run in order by its FragmentManager once committed.
 * There is no back stack.
 */
public class FragmentTransaction {

    private static final int OP_ADD = 1;
    private static final int OP_REPLACE = 2;
    private static final int OP_REMOVE = 3;
    private static final int OP_HIDE = 4;
    private static final int OP_SHOW = 5;
    private static final int OP_DETACH = 6;
    private static final int OP_ATTACH = 7;

    private static class Op {
        int cmd;
        Fragment fragment;
        int containerId;
        String tag;
    }

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<Op>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    private FragmentTransaction addOp(int cmd, Fragment fragment, int containerId, String tag) {
        Op op = new Op();
        op.cmd = cmd;
        op.fragment = fragment;
        op.containerId = containerId;
        op.tag = tag;
        mOps.add(op);
        return this;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        return addOp(OP_ADD, fragment, containerViewId, null);
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return addOp(OP_ADD, fragment, containerViewId, tag);
    }

    /** Removes the fragments in that container, then adds this one. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return addOp(OP_REPLACE, fragment, containerViewId, null);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return addOp(OP_REMOVE, fragment, 0, null);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return addOp(OP_HIDE, fragment, 0, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return addOp(OP_SHOW, fragment, 0, null);
    }

    /** Destroys the fragment's view but keeps it in the manager. */
    public FragmentTransaction detach(Fragment fragment) {
        return addOp(OP_DETACH, fragment, 0, null);
    }

    /** Makes the view of a detached fragment again. */
    public FragmentTransaction attach(Fragment fragment) {
        return addOp(OP_ATTACH, fragment, 0, null);
    }

    /** Runs on the main looper (or at executePendingTransactions); returns -1, there is no back stack. */
    public int commit() {
        mManager.enqueue(this);
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }

    void run() {
        for (Op op : mOps) {
            switch (op.cmd) {
                case OP_ADD:
                    mManager.addFragment(op.fragment, op.containerId, op.tag);
                    break;
                case OP_REPLACE:
                    mManager.replaceFragment(op.containerId, op.fragment, op.tag);
                    break;
                case OP_REMOVE:
                    mManager.removeFragment(op.fragment);
                    break;
                case OP_HIDE:
                    mManager.hideFragment(op.fragment);
                    break;
                case OP_SHOW:
                    mManager.showFragment(op.fragment);
                    break;
                case OP_DETACH:
                    mManager.detachFragment(op.fragment);
                    break;
                default:
                    mManager.attachFragment(op.fragment);
                    break;
            }
        }
    }
}
