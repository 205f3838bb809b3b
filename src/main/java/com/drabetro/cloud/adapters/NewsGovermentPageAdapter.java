/*
 * Feeds a ViewPager one item fragment for each menu child that has a non-empty type. Each child
 * goes to its fragment as the "entity" argument, along with the link-refresh listener, and page
 * titles are read back from that argument. Replacing the menu list builds a new set of fragments
 * and removes the old ones from the fragment manager in one transaction. It then swaps the lists
 * and reports every page as changed, so the pager asks for all pages again.
 */
package com.drabetro.cloud.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.NewsGovermentItemFragment;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsGovermentPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Current page fragments, indexed by pager position; getItem and getFragment both read from
     * this list.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Staging list filled by setMenuChildren and moved into fragments by refreshFragments, which
     * then empties it.
     */
    private List<BaseFragment> pendingFragments = new ArrayList<>();
    private FragmentManager fragmentManager;
    private List<MenuChildEntity> menuChildren;
    private LinkFragment.FragmentRefreshListener linkListener;

    /**
     * Returns null for a null child; both callers pass only non-null children whose type is set.
     */
    private BaseFragment createFragment(MenuChildEntity childEntity) {
        BaseFragment fragment = null;

        if (childEntity != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", childEntity);
            fragment = new NewsGovermentItemFragment();
            fragment.setArguments(bundle);
            fragment.setChangeViewByLink(linkListener);
        }
        return fragment;
    }

    public BaseFragment getFragment(int position) {
        return fragments.get(position);
    }

    public NewsGovermentPageAdapter(FragmentManager fm, List<MenuChildEntity> list,
                                    LinkFragment.FragmentRefreshListener changeViewByLink) {
        super(fm);
        this.fragmentManager = fm;
        // A null list becomes an empty one, so createFragments can iterate without a check.
        this.menuChildren = list != null ? list : new ArrayList<MenuChildEntity>();
        this.linkListener = changeViewByLink;
        createFragments();
    }

    private void createFragments() {
        fragments.clear();
        // Children that are null or have an empty type are skipped, so pager positions can drift
        // from menuChildren indices; e.g. children A, B without a type, and C give pages A and C
        // at positions 0 and 1.
        for (MenuChildEntity childEntity : this.menuChildren) {
            if (childEntity != null && !StringUtils.isEmpty(childEntity.getType()))
                fragments.add(createFragment(childEntity));
        }
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);

    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title;
        try {
            // The title comes from the entity stored in the fragment's own arguments, which stays
            // aligned with the page even when skipped children shift indices.
            title = ((MenuChildEntity) fragments.get(position).getArguments().getSerializable("entity")).getName();
        } catch (Exception e) {
            // Any failure reading that entity falls back to the name of the first menu child.
            title = menuChildren.get(0).getName();
        }
        return title;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as gone on notifyDataSetChanged,
        // so after a refresh it requests all pages from getItem again.
        return POSITION_NONE;
    }

    public void setMenuChildren(List<MenuChildEntity> menuChildEntities) {
        // The incoming list is copied, so later edits by the caller do not change this adapter's
        // children.
        menuChildren = menuChildEntities != null ? new
                ArrayList<>(menuChildEntities) : new ArrayList<MenuChildEntity>();
        pendingFragments.clear();
        for (MenuChildEntity childEntity : menuChildren) {
            if (childEntity != null && !StringUtils.isEmpty(childEntity.getType()))
                pendingFragments.add(createFragment(childEntity));
        }
        refreshFragments();
    }

    public void refreshFragments() {
        if (fragments == null)
            return;
        // The old fragments are removed in a single transaction before the list is swapped.
        // commitAllowingStateLoss lets the commit proceed even after the host has saved its state.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            fragmentTransaction.remove(fragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
        // pendingFragments is copied before it is cleared, so fragments keeps the new entries.
        fragments = new ArrayList<>(pendingFragments);
        pendingFragments.clear();
        notifyDataSetChanged();
    }

    /**
     * 刷新子栏目webview
     */
    public void reloadPage(int oldPosition) {
        // Reloads only when the position is in range and the entity stored in that fragment has
        // the type "link".
        if (fragments.size() > oldPosition)
            if (((MenuChildEntity) fragments.get(oldPosition).getArguments().getSerializable("entity")).getType().equals("link"))
                if (fragments.get(oldPosition) != null) {  //刷新指定的WebView
                    fragments.get(oldPosition).reloadWebView();
                }
    }
}
