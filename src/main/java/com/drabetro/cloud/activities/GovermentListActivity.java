/*
 * Shows the child columns of a government menu entry as pages in a swipeable pager with a tab
 * strip. initData reads the GovermentMenuEntity from the intent and expands it into menuChilds.
 * initView builds the pager adapter from menuChilds and shows the tabs only when there is more
 * than one page. PageChangeListener reloads the page being left and tracks the current fragment.
 * refreshHandler pushes menuChilds into the adapter again whenever it receives a message.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.adapters.NewsGovermentPageAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.GovermentMenuEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.listener.PageSelectCallback;
import com.drabetro.cloud.views.SlideViewPager;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DataTools;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

public class GovermentListActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Both hooks start null. Code here calls them only after a null check, and linkCallback is
	 * passed to the page adapter as it stands.
	 */
	protected LinkFragment.FragmentRefreshListener linkCallback;
	protected PageSelectCallback pageChangeCallback;
	private TextView backButton;
	private TextView titleText;
	private ImageView leftIcon;
	private TabPageIndicator tabIndicator;
	private SlideViewPager viewPager;
	private NewsGovermentPageAdapter pageAdapter;
	private Context context;
	/**
	 * Index of the selected page; it starts at 0.
	 */
	private int currentPage;
	private ArrayList<MenuChildEntity> menuChilds = null;
	private GovermentMenuEntity menuEntity = null;
	private BaseFragment currentFragment;

	@Override
	public void onClick(View v) {
		finishActi(GovermentListActivity.this, 1);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.aty_goverment_list;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		context = this;
		menuEntity = (GovermentMenuEntity) getIntent().getSerializableExtra("mGovermentMenuEntity");
		// A missing entity or any missing id shows a toast and finishes the activity. menuChilds
		// then stays null, which initView checks for.
		if (DataTools.isObjectDataNull(menuEntity)
				|| DataTools.isObjectDataNull(menuEntity.getColumnid())
				|| DataTools.isObjectDataNull(menuEntity.getMenuid())
				|| DataTools.isObjectDataNull(menuEntity.getCommonid() + "")
				|| DataTools.isObjectDataNull(menuEntity.getClassid() + "")) {
			ToastUtils.show(this, "菜单数据有误");
			finishActi(GovermentListActivity.this, 1);
			return;
		}

		menuChilds = new ArrayList<MenuChildEntity>();
		menuChilds.addAll(DataTools.getMenuChildEntityByGovermentMenuEntity(menuEntity));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initView() {
		// Returns before touching any view when initData rejected the menu data.
		if (menuChilds == null) {
			return;
		}
		View title_layout = findView(R.id.title_layout);
		title_layout.setBackgroundColor(ActivityUtils.getThemeColor(this));
		backButton = (TextView) findView(R.id.tx_indicatorright);
		backButton.setOnClickListener(this);
		BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48,
				R.color.color_ffffff);
		titleText = (TextView) findView(R.id.tx_indicatorcentra);
		titleText.setText("");
		leftIcon = (ImageView) findView(R.id.iv_indicatorleft);
		leftIcon.setVisibility(View.GONE);
		tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
		viewPager = (SlideViewPager) findView(R.id.newscontainerpager);
		pageAdapter = new NewsGovermentPageAdapter(getSupportFragmentManager(),
				menuChilds, linkCallback);
		viewPager.setAdapter(pageAdapter);
		titleText.setText(menuEntity.getColumnfullname());
		// With one page or none, the tab strip is hidden and no page listener is attached, so
		// PageChangeListener never runs.
		if (menuChilds.size() <= 1){
			tabIndicator.setVisibility(View.GONE);
		}else{
			tabIndicator.setViewPager(viewPager);
			tabIndicator.setOnPageChangeListener(new PageChangeListener());
		}
	}

	@Override
	protected void afterViewInit() {

	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// When this runs, currentPage still holds the page being left, so that page is
			// reloaded in the adapter and its fragment reloads its data. The fragment reload is
			// skipped when the index is beyond the page count. For example, swiping from page 0 to
			// page 1 reloads page 0, then sets currentPage to 1.
			pageAdapter.reloadPage(currentPage);
			if (pageChangeCallback != null)
				pageChangeCallback.onPageSelected(position, pageAdapter.getCount());
			if (pageAdapter.getCount() > currentPage) {
				pageAdapter.getFragment(currentPage).reloadData();
			}
			currentPage = position;
			currentFragment = pageAdapter.getFragment(currentPage);
			if (linkCallback != null) {
				linkCallback.onFragmentRefresh();
			}
		}

	}

	/**
	 * Every message triggers the same refresh, whatever its contents. The first fragment becomes
	 * the current one when it exists.
	 */
	@SuppressLint("HandlerLeak")
	private Handler refreshHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			pageAdapter.setMenuChildren(menuChilds);
			if (pageAdapter.getFragment(0) != null) {
				currentFragment = pageAdapter.getFragment(0);
			}
			tabIndicator.notifyDataSetChanged();
		};
	};
}
