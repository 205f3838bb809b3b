/*
 * Hosts a two-tab pager with a Weibo page at position 0 and a WeChat page at position 1, under a
 * title bar tinted with the theme color. Tapping a title tab or swiping updates the same
 * highlight: the active tab gets a white background and theme-colored text, and the other reverts
 * to white text. The view is inflated and set up directly in onCreateView through initView. The
 * child fragments are kept in fields, so a recreated view reuses them and asks both to reload page
 * 1.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.WeiBoNameActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.cmstopcloud.librarys.utils.BgTool;

import java.util.ArrayList;

public class TwoWeiFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener {

    private TextView weiboTitleTv;
    private TextView weixinTitleTv;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    private WeiboFragment weiboFragment;
    private WechatFragment wechatFragment;
    /**
     * Backing list for TabPagerAdapter; its order fixes the page positions, with Weibo at 0 and
     * WeChat at 1.
     */
    private ArrayList<BaseFragment> fragments;
    private TextView rightButton;
    private TextView leftButton;
    private LinearLayout backgroundLayout;

    private RelativeLayout titleLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.weibo_activity;
    }

    /**
     * The right button finishes the host activity. The left button opens WeiBoNameActivity and
     * passes the current page index, 0 or 1, as "type". Each tab click applies the highlight
     * itself and then selects its page; the left button is shown for the Weibo tab and hidden for
     * the WeChat tab.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wb_title_right:
                getActivity().finish();
                break;
            case R.id.wb_title_left:
                Intent intent = new Intent();
                intent.setClass(getActivity(), WeiBoNameActivity.class);
                intent.putExtra("type", viewPager.getCurrentItem());
                startActivity(intent);
                break;
            case R.id.weibo_title_tv:
                weixinTitleTv.setBackground(null);
                weixinTitleTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                weiboTitleTv.setBackground(getResources().getDrawable(R.drawable.white));
                weiboTitleTv.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                leftButton.setVisibility(View.VISIBLE);
                viewPager.setCurrentItem(0);
                break;
            case R.id.weixin_title_tv:
                weiboTitleTv.setBackground(null);
                weiboTitleTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                weixinTitleTv.setBackground(getResources().getDrawable(R.drawable.white));
                weixinTitleTv.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                leftButton.setVisibility(View.GONE);
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    protected void initView(View view) {

        backgroundLayout = (LinearLayout) findView(R.id.twowei_onclick_bg);
        // The cast assumes the layout's background is a shape drawable and throws
        // ClassCastException otherwise. Recoloring it applies the theme color without a second
        // drawable.
        GradientDrawable myShape = (GradientDrawable) backgroundLayout
                .getBackground();
        myShape.setColor(ActivityUtils.getThemeColor(currentActivity));

        weiboTitleTv = (TextView) findView(R.id.weibo_title_tv);
        weixinTitleTv = (TextView) findView(R.id.weixin_title_tv);
        viewPager = (ViewPager) findView(R.id.twowei_vp);

        rightButton = (TextView) findView(R.id.wb_title_right);
        BgTool.setTextBgIcon(currentActivity, rightButton,
                R.string.txicon_top_back_44, R.color.color_ffffff);
        leftButton = (TextView) findView(R.id.wb_title_left);
        BgTool.setTextBgIcon(currentActivity, leftButton,
                R.string.txicon_open_right, R.color.color_ffffff);
        titleLayout = (RelativeLayout) findView(R.id.weibo_title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        weiboTitleTv.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        weiboTitleTv.setOnClickListener(this);
        weixinTitleTv.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);

        // A limit of 2 keeps both pages alive when the other one is shown, so neither child
        // fragment loses its view on a tab switch.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Callers can pass "hideBack" = true to hide the close button, for example when the
            // fragment is not the root of its own activity.
            if (bundle.getBoolean("hideBack", false)) {
                rightButton.setVisibility(View.GONE);
            }
        }
        fragments = new ArrayList<>();


        // On first creation both children are built. When the view is rebuilt and the fields
        // already hold fragments, both reload page 1 instead of being replaced.
        if (weiboFragment == null && wechatFragment == null) {
            weiboFragment = new WeiboFragment();
            wechatFragment = new WechatFragment();
        } else {
            weiboFragment.loadPage(true, 1);
            wechatFragment.loadPage(true, 1);
        }
        fragments.add(weiboFragment);
        fragments.add(wechatFragment);

        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Applies the same highlight as the tab clicks when the user swipes. On this path the left
     * button is made visible for both pages.
     */
    @SuppressLint("NewApi")
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            weixinTitleTv.setBackground(null);
            weixinTitleTv.setTextColor(getResources().getColor(R.color.color_ffffff));
            weiboTitleTv.setBackground(getResources().getDrawable(R.drawable.white));
            weiboTitleTv.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            leftButton.setVisibility(View.VISIBLE);
        } else {
            weiboTitleTv.setBackground(null);
            weiboTitleTv.setTextColor(getResources().getColor(R.color.color_ffffff));
            weixinTitleTv.setBackground(getResources().getDrawable(R.drawable.white));
            weixinTitleTv.setTextColor(ActivityUtils.getThemeColor(currentActivity));
            leftButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates with a null parent and runs initView right away, so all views and the pager exist
     * before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        currentView = inflater.inflate(getLayoutId(), null);
        initView(currentView);
        return currentView;
    }

    @Override
    protected void afterViewInit() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

}
