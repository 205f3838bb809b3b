/*
 * Stand-in for the Android support library (android.support.v4.app.FragmentStatePagerAdapter),
 * written for this project from its callers.
 */
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pages that are fragments: a page leaving the pager's range is removed from the manager,
 * and {@link #getItem} is asked again when it comes back.
 */
public abstract class FragmentStatePagerAdapter extends FragmentPagerBase {

    private final ArrayList<Fragment> mFragments = new ArrayList<Fragment>();

    public FragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mFragments.size() > position) {
            Fragment f = mFragments.get(position);
            if (f != null) {
                return f;
            }
        }
        Fragment fragment = getItem(position);
        if (fragment != mCurrentPrimaryItem) {
            fragment.setUserVisibleHint(false);
        }
        while (mFragments.size() <= position) {
            mFragments.add(null);
        }
        mFragments.set(position, fragment);
        transaction().add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (position < mFragments.size() && mFragments.get(position) == object) {
            mFragments.set(position, null);
        }
        transaction().remove((Fragment) object);
    }
}
