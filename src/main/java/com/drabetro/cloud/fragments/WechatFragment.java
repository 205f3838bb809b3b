/*
 * Shows a pull-to-refresh, paged list fetched by `AlbumApiManager.getWechatList` for the id given
 * through `setWeChatId`. `initView` finds the views and creates an empty adapter. `afterViewInit`
 * then wires the list, restores the last refresh time and starts a pull-down refresh that leads to
 * `loadPage(true, 1)`; pulling up calls `loadPage(false, nextPage)`. The `loading` flag is shared
 * by every entry point so only one request runs at a time, and `onDataLoaded` clears it and stops
 * both refresh indicators on success and failure alike. The empty-state layout doubles as the
 * loading, failure and no-data indicator through `showStatus`.
 */
package com.drabetro.cloud.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.adapters.WechatListAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.MyInviteEntity;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;

public class WechatFragment extends BaseFragment implements
		PullToRefreshBases.OnRefreshListener<ListView> {

	
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private RelativeLayout emptyLayout;
	private ImageView loadImage;
	private TextView loadText;
	private ProgressBar loadProgress;
	
	/**
	 * Epoch seconds of the last finished load, persisted under `refreshTimeKey`; 0 means no load
	 * has been recorded, which makes `reloadData` refresh at once.
	 */
	private long lastRefreshTime = 0;
	private String refreshTimeKey = "NEWBROKElIST";
	private boolean refreshing;
	
	/**
	 * Set just before a request is sent and cleared only in `onDataLoaded`, so any `loadPage` call
	 * made while a request is pending is dropped.
	 */
	private boolean loading = false;
	/**
	 * `nextPage` is the page a pull-up asks for; it stays 1 until a page with real data is shown,
	 * and `onPullUpToRefresh` ignores pull-ups while it is 1.
	 */
	private int nextPage = 1, totalPages;
	private int pageSize = 15;
	AccountEntity account = null;

	WechatListAdapter adapter;
	private String weChatId = "";

	/**
	 * 加载某一页的数据
	 */
	public void loadPage(final boolean isFirst, final int page) {
		// The dropped call gets no callback and leaves the refresh indicators as they are.
		if (loading) {
			return;
		}
		loading = true;
		AlbumApiManager.getInstance().getWechatList(currentActivity, weChatId, page, pageSize,new ApiCallbacks.UpdateInviteSettingCallback() {
			@Override
			public void onFailure(String errorSr) {
				// The callback can arrive after the fragment has lost its activity; with
				// `currentActivity` null, all UI work is skipped.
				if (currentActivity==null) {
					return;
				}
				// Passing null resets the flags and stops the indicators but leaves the
				// has-more-data state unchanged.
				onDataLoaded(null);
				showStatus(R.drawable.loading_cup, R.string.load_fail);
				ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisfail));
			}
			
			@Override
			public void onInviteSetting(InviteSettingEntity entity) {
				if (currentActivity==null) {
					return;
				}
				onDataLoaded(entity);
				if (isFirst) {
					if (entity.getList()!=null) {
						// Ceiling division of the returned count by `pageSize`: 16 items gives 16
						// / 15 = 1 with remainder 1, so 2; exactly 15 gives 1.
						totalPages = (entity.getList().size() % pageSize == 0 ? entity.getList().size() / pageSize : (entity.getList().size() / pageSize) + 1);
						emptyLayout.setVisibility(View.GONE);
						refreshListView.setVisibility(View.VISIBLE);
						// A non-empty msg on the first item is treated as a message rather than
						// data: only the no-more-data toast is shown, and the adapter and
						// `nextPage` stay unchanged.
						if (!TextUtils.isEmpty(entity.getList().get(0).getMsg())) {
							ToastUtils.show(getActivity(), getActivity().getString(R.string.no_more_data));
						}else {
							// Advanced only when real rows arrive, so a failed or message-only
							// page is asked for again on the next pull-up.
							nextPage = page + 1;
							// First-page results replace the adapter's content, while later pages
							// are added with `appendData`.
							adapter.setData(currentActivity, entity.getList());
						}
					}else {
						// A null list on the first load shows the no-data image in the empty-state
						// layout.
						showStatus(R.drawable.comment_nodata, R.string.load_fail_null);
					}
				}else {
					// On later pages a null list causes nothing beyond what `onDataLoaded` already
					// did.
					if (entity.getList()!=null) {
						if (!TextUtils.isEmpty(entity.getList().get(0).getMsg())) {
							ToastUtils.show(currentActivity, currentActivity.getString(R.string.no_more_data));
						}else {
							emptyLayout.setVisibility(View.GONE);
							refreshListView.setVisibility(View.VISIBLE);
							nextPage = page + 1;
							adapter.appendData(entity.getList());
						}
					}
				}
			}
		});
			
	}



	/**
	 * 数据加载完毕
	 * 
	 * @param result 加载结果，失败时为 null
	 */
	private void onDataLoaded(InviteSettingEntity result) {
		// Runs before the success branch's logic, so the flags are clear even if that logic
		// returns early.
		this.loading = false;
		this.refreshing = false;
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete();
		// A short page, for example 7 of 15 rows, tells the list there is nothing further to pull
		// up; a failure (null) does not change this.
		if (result!=null&&result.getList()!=null&&result.getList().size()<pageSize) {
			refreshListView.setHasMoreData(false);
		}
		// The time is saved on failure too, so `reloadData` also waits 300 seconds after a failed
		// attempt.
		saveRefreshTime();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
		loadPage(true, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
		if (nextPage > 1) {
			loadPage(false, nextPage);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_load_image:
			// Zeroing the time means the next `reloadData` refreshes regardless of elapsed time if
			// this tap is ignored because a load is running.
			lastRefreshTime = 0;
			if (!loading) {
				showStatus(R.drawable.loading, R.string.loading);
				loadPage(true, 1);
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_wechat;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		
	}

	@Override
	protected void initView(View view) {
		emptyLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
		loadImage = (ImageView) findView(R.id.add_load_image);
		loadText = (TextView) findView(R.id.add_load_text);
		loadProgress = (ProgressBar) findView(R.id.add_load_progress);
		// Starts with an empty list that `setData` fills after the first successful load.
		adapter = new WechatListAdapter(currentActivity, new ArrayList<MyInviteEntity>());
		emptyLayout.setVisibility(View.GONE);
		refreshListView = (PullToRefreshListView) findView(R.id.lv_wechat);
	}

	@Override
	protected void afterViewInit() {
		loadImage.setOnClickListener(this);
		// Depends on `initView` having already found `refreshListView`.
		listView = refreshListView.getRefreshableView();
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setOnRefreshListener(this);
		listView.setDivider(new ColorDrawable(R.color.color_dddddd));
		listView.setDividerHeight(2);
		listView.setAdapter(adapter);
		// 自动刷新
		showStatus(R.drawable.loading, R.string.loading);
		// Stored in seconds, so it is multiplied by 1000 for the formatter, which takes
		// milliseconds.
		lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(refreshTimeKey, 0);
		if (refreshListView != null) {

			String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
			refreshListView.setLastUpdatedLabel(label);
		}
		// Starts a pull-down refresh; this fragment is the registered listener, so it runs
		// `loadPage(true, 1)`.
		refreshListView.doPullRefreshing(true, 50);
	}

	@Override
	public void reloadData() {
		// Refreshes only when more than 300 seconds have passed or no time is stored: last save at
		// 1000 s and now 1200 s gives 200, so nothing happens.
		if (refreshListView != null && ((System.currentTimeMillis() / 1000 - lastRefreshTime) > 300 || lastRefreshTime == 0)) {
			refreshing = true;
			refreshListView.doPullRefreshing(true, 50);
		}
	}

	private void showStatus(int drawableId, int strId) {
		emptyLayout.setVisibility(View.VISIBLE);
		loadText.setText(strId);
		// The loading drawable is never shown as an image; it switches to the spinner instead. Any
		// other drawable becomes the tappable image that `onClick` uses to retry.
		if (drawableId == R.drawable.loading) {
			loadProgress.setVisibility(View.VISIBLE);
			loadImage.setVisibility(View.GONE);
		} else {
			loadImage.setVisibility(View.VISIBLE);
			loadProgress.setVisibility(View.GONE);
			loadImage.setImageResource(drawableId);
		}
	}

	private void saveRefreshTime() {
		// The label is built from milliseconds, while the persisted value is in seconds.
		String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
		lastRefreshTime = System.currentTimeMillis() / 1000;
		XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey, lastRefreshTime);
		refreshListView.setLastUpdatedLabel(label);
	}

	/**
	 * Must be set before a load starts, because `loadPage` reads `weChatId` when it sends each
	 * request.
	 */
	public void setWeChatId(String weChatId) {
		this.weChatId = weChatId;
	}
}
