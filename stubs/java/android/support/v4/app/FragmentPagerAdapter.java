/*
 * Stand-in for the Android support library (android.support.v4.app.FragmentPagerAdapter),
 * written for this project from its callers.
 */
package android.support.v4.app;

import android.view.ViewGroup;

/**
 * Pages that are fragments kept in the manager: a page leaving the pager's range is only
 * detached (its view destroyed) and is attached again when it comes back. Each page's fragment
 * is found again by a tag made of the pager's id and the position.
 */
public abstract class FragmentPagerAdapter extends FragmentPagerBase {

    public FragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String name = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            transaction().attach(fragment);
        } else {
            fragment = getItem(position);
            transaction().add(container.getId(), fragment, name);
        }
        if (fragment != mCurrentPrimaryItem) {
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().detach((Fragment) object);
    }
}
