/*
 * Builds one pager page per channel in the channel list, picking the page kind from the channel's
 * type and, for "app" channels, from its appid. The constructor and refresh() build the fragments
 * list from channels, in the same order. removeChannel and addChannel change only fragments, so
 * titles (read from channels) match the pages only while the owner has edited channels the same
 * way. getItemPosition returns POSITION_NONE, so each notifyDataSetChanged makes the pager drop
 * and re-request every page; this is how removed or rebuilt pages leave the screen. Two nested
 * fragment classes supply the government hall page and the department grid page.
 */
package com.drabetro.cloud.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.AlbumsFragment;
import com.drabetro.cloud.fragments.BrokeTabFragment;
import com.drabetro.cloud.fragments.ConsultTabFragment;
import com.drabetro.cloud.fragments.ConsultTabNewFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.LocalFragment;
import com.drabetro.cloud.fragments.NewsGovermentItemFragment;
import com.drabetro.cloud.fragments.TVLiveFragment;
import com.drabetro.cloud.fragments.TwoWeiFragment;
import com.drabetro.cloud.views.GovernmentHallView;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单容器的频道页：每个频道按类型生成页面。
 * 频道列表是容器的已选频道列表(频道编辑直接改它)，removeChannel/addChannel只让页面跟上，
 * refresh()按列表(含拖动后的顺序)重建全部页面。
 */
public class NewsPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Appids of "app" channels that get their own page kind; any other appid falls to
     * NewsGovermentItemFragment with the channel as "entity".
     */
    private static final int APP_BROKE = 210;
    private static final int APP_CONSULT = 10002;
    private static final int APP_CONSULT_TAB = 10003;
    private static final int APP_GOVERNMENT = 10015;
    private static final int APP_GOVERNMENT_DEPARTMENTS = 10016;
    private static final int APP_TWO_WEI = 10018;

    /**
     * Parallel to channels index by index; getItem, getCount and reloadWebView rely on the two
     * lists lining up.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Kept so removeChannel and refresh can take old page instances out of the manager themselves.
     */
    private FragmentManager fragmentManager;
    /**
     * The list passed in is held as is, not copied, so the owner's edits show up here, for example
     * in getPageTitle.
     */
    private List<MenuChildEntity> channels;
    private LinkFragment.FragmentRefreshListener linkListener;

    public NewsPageAdapter(FragmentManager fm, List<MenuChildEntity> channels,
                           LinkFragment.FragmentRefreshListener changeViewByLink) {
        super(fm);
        this.fragmentManager = fm;
        // A null list becomes an empty one, so the adapter starts with zero pages instead of
        // failing.
        this.channels = channels != null ? channels : new ArrayList<MenuChildEntity>();
        this.linkListener = changeViewByLink;
        for (MenuChildEntity channel : this.channels) {
            fragments.add(createFragment(channel));
        }
    }

    /**
     * Every page gets a fresh Bundle as its arguments plus the link listener; only the branch
     * decides the fragment class and which keys go into the bundle.
     */
    private BaseFragment createFragment(MenuChildEntity channel) {
        BaseFragment fragment;
        Bundle bundle = new Bundle();
        // A null type is treated as "", so the equals calls below can't fail and such a channel
        // ends up in the last else as a NewsGovermentItemFragment.
        String type = channel.getType() != null ? channel.getType() : "";
        if (type.equals("app")) {
            switch (channel.getAppid()) {
                case APP_BROKE:
                    fragment = new BrokeTabFragment();
                    break;
                case APP_CONSULT_TAB:
                    fragment = new ConsultTabFragment();
                    break;
                case APP_CONSULT:
                    fragment = new ConsultTabNewFragment();
                    break;
                case APP_GOVERNMENT:
                    fragment = new GovernmentFragment();
                    break;
                case APP_GOVERNMENT_DEPARTMENTS:
                    fragment = new GovernmentDepartmentFragment();
                    break;
                case APP_TWO_WEI:
                    fragment = new TwoWeiFragment();
                    // This page is given the "hideBack" flag set to true in its arguments.
                    bundle.putBoolean("hideBack", true);
                    break;
                default:
                    fragment = new NewsGovermentItemFragment();
                    bundle.putSerializable("entity", channel);
                    break;
            }
        } else if (type.equals("link")) {
            fragment = new LinkFragment();
            bundle.putString("url", channel.getUrl());
        } else if (type.equals("local")) {
            fragment = new LocalFragment();
            bundle.putSerializable("entity", channel);
        } else if (type.equals("tv") || type.equals("stream")) {
            // a stream menu (JS bridge, hall "tv") carries its menuid, not a category
            fragment = new TVLiveFragment();
            // Example: a "tv" channel with categoryid 12 gets catID "12"; a "stream" channel with
            // menuid 7 gets catID "7", whatever its categoryid is.
            bundle.putString("catID", String.valueOf(type.equals("tv") ? channel.getCategoryid() : channel.getMenuid()));
            bundle.putInt("catListid", channel.getListid());
        } else if (type.equals("albums")) {
            fragment = new AlbumsFragment();
            bundle.putString("catID", String.valueOf(channel.getCategoryid()));
        } else {
            fragment = new NewsGovermentItemFragment();
            bundle.putSerializable("entity", channel);
        }
        // Arguments are set here, before the fragment is handed to the pager or attached.
        fragment.setArguments(bundle);
        fragment.setChangeViewByLink(linkListener);
        return fragment;
    }

    /** The page at position, null when there is none. */
    public BaseFragment getFragment(int position) {
        // Unlike getItem, an index of -1 or one equal to the size gives null instead of throwing.
        return position >= 0 && position < fragments.size() ? fragments.get(position) : null;
    }

    @Override
    public Fragment getItem(int position) {
        // No bounds check; the pager only asks for positions 0 to getCount()-1.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads channels, not fragments, so a title is correct only while both lists hold the same
        // channel at this index.
        return channels.get(position).getName();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and re-fetch all pages through
        // getItem after each notifyDataSetChanged. Without this, a page removed by removeChannel
        // or replaced by refresh would stay on screen.
        return POSITION_NONE;
    }

    public void setChannels(List<MenuChildEntity> list) {
        // A null list again becomes an empty one; all pages are then rebuilt from the new list.
        channels = list != null ? list : new ArrayList<MenuChildEntity>();
        refresh();
    }

    /** The channel at position left the chosen ones: its page goes. */
    public void removeChannel(int position) {
        // The index must be valid, or List.remove throws; channels itself is not touched here.
        BaseFragment fragment = fragments.remove(position);
        // Committing with state loss allowed lets this run even after the host has saved its
        // state, at the cost that the removal may not survive a restore.
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        notifyDataSetChanged();
    }

    /** A channel joined the chosen ones (at the end): it gets a page. */
    public void addChannel(MenuChildEntity channel) {
        // The page is added at the end, matching a channel appended to the end of channels.
        fragments.add(createFragment(channel));
        notifyDataSetChanged();
    }

    /** Rebuilds every page from the channels, in their present order. */
    public void refresh() {
        // All old pages are removed from the manager in one transaction before the new ones are
        // created.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
        fragments = new ArrayList<>();
        for (MenuChildEntity channel : channels) {
            fragments.add(createFragment(channel));
        }
        notifyDataSetChanged();
    }

    /** The page at oldPosition is left: a web page is reset. */
    public void reloadWebView(int oldPosition) {
        // The page is reset only when the index lies within both lists and the channel there has
        // type "link". Example: with five channels where index 3 is a "link", reloadWebView(3)
        // resets page 3, while reloadWebView(5) does nothing.
        if (oldPosition < channels.size() && oldPosition < fragments.size()
                && "link".equals(channels.get(oldPosition).getType())) {
            fragments.get(oldPosition).reloadWebView();
        }
    }

    /** The government hall (appid 10015) as a channel page. */
    public static class GovernmentFragment extends BaseFragment {

        /**
         * Stays null until initView has run, which is why reloadData checks it.
         */
        private GovernmentHallView hallView;

        @Override
        protected int getLayoutId() {
            return R.layout.adp_page_government;
        }

        @Override
        protected void initData(Bundle savedInstanceState) {
        }

        @Override
        protected void initView(View view) {
            hallView = findView(R.id.adp_government_hall);
        }

        @Override
        protected void afterViewInit() {
        }

        @Override
        public void reloadData() {
            // The base reload runs first; the hall is then refreshed only if it reports itself
            // stale.
            super.reloadData();
            if (hallView != null) {
                hallView.refreshIfStale();
            }
        }

        @Override
        public void onClick(View v) {
        }
    }

    /** The government departments grid (appid 10016) as a channel page: the hall's page with the grid instead. */
    public static class GovernmentDepartmentFragment extends GovernmentFragment {

        /**
         * Only the layout changes; initView is inherited, so it still looks up
         * adp_government_hall, now in this layout.
         */
        @Override
        protected int getLayoutId() {
            return R.layout.adp_page_government_department;
        }
    }
}
