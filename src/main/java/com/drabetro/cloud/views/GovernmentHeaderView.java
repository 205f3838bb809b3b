/*
 * Builds a list header in code that stacks up to two headline rows, one row of up to four
 * interaction tiles and up to two rows of four menu tiles, in that order, each group closed by a
 * thick gray spacer. setData clears and rebuilds everything from three lists, calling the add
 * helpers in index order. Those helpers append to this layout and share newsViews, whose size
 * gives each new view its id, plus two row lists that let a tile find its row by index / 4.
 * Headline clicks first ask AlbumApiManager whether the item is still live, menu tiles open the
 * government list screen, and interaction tiles route by the prefix of their domain string.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.DetailNewsItemGovermentActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.GovermentListActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks.StatusResultCallback;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.GovermentInteractEntity;
import com.drabetro.cloud.entities.GovermentMenuEntity;
import com.drabetro.cloud.entities.GovermentNewsEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 手动构造的头部
 * 
 */
public class GovernmentHeaderView extends LinearLayout {
	/**
	 * Every view added by the three add helpers, in creation order, so its size works as a running
	 * id shared across all three sections.
	 */
	private List<View> newsViews;
	/**
	 * Horizontal rows of the menu section; entry n holds menu tiles 4n to 4n+3.
	 */
	private List<LinearLayout> menuRows;
	private List<LinearLayout> interactRows;
	/**
	 * A quarter of the screen width, rounded down by integer division; the fourth tile in a row
	 * takes the remainder.
	 */
	private int columnWidth;
	private int screenWidth;

	public GovernmentHeaderView(Context context) {
		super(context);
		init();
	}

	public GovernmentHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	@SuppressLint("NewApi")
	public GovernmentHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Reads the screen width once at construction, so a later rotation does not change tile
	 * widths.
	 */
	private void init() {
		WindowManager manager = (WindowManager) (getContext()
				.getSystemService(Context.WINDOW_SERVICE));
		Display display = manager.getDefaultDisplay();
		screenWidth = display.getWidth();
		columnWidth = screenWidth / 4;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(getResources().getColor(R.color.color_ffffff));
		// AbsListView params let this view be placed directly as a row or header in a
		// ListView-style list.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		newsViews = new ArrayList<View>();
		menuRows = new ArrayList<LinearLayout>();
		interactRows = new ArrayList<LinearLayout>();
	}

	// 本期头条
	private void addNewsItem(final GovermentNewsEntity entity) {
		// Inflates one headline row and appends it straight to this layout, hiding the date and
		// showing the thumbnail only when the entity has one.
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.adp_hall, null);
		TextView tv_title = (TextView) view.findViewById(R.id.item_hall_title);
		ImageView iv_thumb = (ImageView) view
				.findViewById(R.id.item_hall_thumb);

		TextView tv_date = (TextView) view.findViewById(R.id.item_hall_date);
		tv_date.setVisibility(View.GONE);
		TextView tv_organization = (TextView) view
				.findViewById(R.id.item_hall_organization);
		// The id is the number of views created so far, e.g. the second headline gets 1.
		view.setId(newsViews.size());
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndOpen(entity);
			}

			private void checkAndOpen(final GovermentNewsEntity entity) {
				// Checks the item's status on the server before opening it; a null result or a
				// false state shows the deleted toast instead of navigating.
				AlbumApiManager.getInstance().checkStatus(getContext(),
						entity.getRecid(), new StatusResultCallback() {

							@Override
							public void onFailure(String message) {
								ToastUtils.show(getContext(),
										getContext().getString(
												R.string.dataisfail));
							}

							@Override
							public void onStatusResult(
									BaseResultEntity baseResultEntity) {
								if (baseResultEntity != null
										&& baseResultEntity.isState()) {
									openNewsDetail(entity);
								} else {
									ToastUtils.show(
											getContext(),
											getResources().getString(
													R.string.deleted));
								}
							}
						});
			}
		});
		// Hidden by default so rows without a thumbnail, or with a null entity, take no image
		// space.
		iv_thumb.setVisibility(GONE);
		if (entity != null) {
			tv_title.setText(entity.getTitle() + "");
			tv_organization.setText(entity.getColumnname() + "");
			if (!StringUtils.isEmpty(entity.getThumb())) {
				iv_thumb.setVisibility(VISIBLE);
				AppImageUtils.setNewsItemImage(getContext(), entity.getThumb(),
						iv_thumb, ImageOptionsUtils.getListOptions(0),
						R.drawable.loadfail_default_bg);
			}
		}
		addView(view);
		// Recorded only after addView, so the next item's id counts this one.
		newsViews.add(view);
	}

	// 本期还可办理
	@SuppressLint("NewApi")
	private void addMenuItem(int index, final GovermentMenuEntity entity) {
		// Places menu tile number index into a row of four, creating the row when index is a
		// multiple of 4. Callers must pass indexes 0, 1, 2, … in order, or menuRows.get(index / 4)
		// finds no row.
		int padding = (int) getResources().getDimension(R.dimen.DIMEN_20PX);
		LinearLayout row;
		if (index % 4 == 0) {
			row = new LinearLayout(getContext());
			row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			row.setOrientation(LinearLayout.HORIZONTAL);
			addView(row);
			menuRows.add(row);
		} else {
			// For index 5, index / 4 is 1, the row created when index 4 was added.
			row = menuRows.get(index / 4);
		}
		LinearLayout view = new LinearLayout(getContext());
		view.setPadding(0, padding, 0, padding);

		// Columns 0 to 2 get columnWidth; column 3 gets the rest, e.g. a 1081-pixel screen gives
		// 270, 270, 270 and 271 so the row fills the width.
		view.setLayoutParams(new LayoutParams(
				((index + 1) % 4) == 0 ? (screenWidth - columnWidth * 3)
						: columnWidth,
				LayoutParams.WRAP_CONTENT));
		view.setId(newsViews.size());
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),
						GovermentListActivity.class);
				intent.putExtra("isMyGovermentMenuEntity", false);
				intent.putExtra("mGovermentMenuEntity", entity);
				getContext().startActivity(intent);
				// Requires the hosting context to be an Activity, since the cast throws otherwise.
				AnimationUtil.setAcitiityAnimation((Activity) getContext(), 0);
			}
		});

		view.setGravity(Gravity.CENTER);
		view.setOrientation(VERTICAL);
		row.addView(view);
		newsViews.add(view);

		ImageView menuThumb = new ImageView(getContext());
		menuThumb.setLayoutParams(new LayoutParams(
				(int) getResources().getDimension(R.dimen.DIMEN_100PX),
				(int) getResources().getDimension(R.dimen.DIMEN_100PX)));
		// Placeholder shown until the icon request replaces it, and kept when the entity is null.
		menuThumb.setImageResource(R.drawable.ic_launcher);
		view.addView(menuThumb);

		TextView menuName = new TextView(getContext());
		menuName.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		menuName.setPadding(
				(int) getResources().getDimension(R.dimen.DIMEN_1PX),
				(int) getResources().getDimension(R.dimen.DIMEN_10PX), 0, 0);
		menuName.setTextSize(getResources().getDimension(R.dimen.DIMEN_8PX));
		menuName.setTextColor(getResources().getColor(R.color.color_9d9d9d));
		menuName.setGravity(Gravity.CENTER);
		if (entity != null) {
			menuName.setText(entity.getColumnname() + "");
			AppImageUtils
					.setNewsItemImage(getContext(), entity.getIcon(),
							menuThumb, ImageOptionsUtils.getListOptions(8),
							R.drawable.ic_launcher);
		}
		view.addView(menuName);
	}

	// 相关互动
	private void addInteractItem(int index, final GovermentInteractEntity entity) {
		// Builds one interaction tile with the same four-per-row layout as the menu tiles, tracked
		// in interactRows. Its click handler decides where to go from the entity's domain string.
		int paddinghigh = (int) getResources()
				.getDimension(R.dimen.DIMEN_20PX);
		LinearLayout row;
		if (index % 4 == 0) {
			row = new LinearLayout(getContext());
			row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
			row.setOrientation(LinearLayout.HORIZONTAL);
			addView(row);
			interactRows.add(row);
		} else {
			row = interactRows.get(index / 4);
		}
		LinearLayout view = new LinearLayout(getContext());
		view.setPadding(0, paddinghigh, 0, paddinghigh);
		view.setLayoutParams(new LayoutParams(
				((index + 1) % 4) == 0 ? (screenWidth - columnWidth * 3)
						: columnWidth,
				LayoutParams.WRAP_CONTENT));
		view.setId(newsViews.size());
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = entity.getDomain();
				if (!StringUtils.isEmpty(url)) {
					if (url.startsWith("drabetro://")) {
						url = url.replace("drabetro://", "");
					} else {
						MenuEntity mEntity = new MenuEntity();
						mEntity.setName(entity.getIntercolumnname());
						mEntity.setType("link");
						mEntity.setUrl(url);
						Intent intent;
						// Opening FindNewsContainersActivity from inside itself is avoided by
						// using ServerActivity there instead.
						if (getContext() instanceof FindNewsContainersActivity) {
							intent = new Intent(getContext(),
									ServerActivity.class);
						} else {
							intent = new Intent(getContext(),
									FindNewsContainersActivity.class);
						}
						intent.putExtra("MenuEntity", mEntity);
						getContext().startActivity(intent);
						AnimationUtil.setAcitiityAnimation((Activity) getContext(), 0);
						// Link domains stop here so they never reach the keyword checks.
						return;
					}
					// Covers a domain that was exactly the prefix, leaving nothing to dispatch.
					if(StringUtils.isEmpty(url)){
						return ;
					}
					if (url.startsWith("video")) {
						URLEncodedUtils.parse(URI.create(url), "utf-8");
					} else if (url.startsWith("politics")) {
						MenuEntity mEntity = new MenuEntity();
						mEntity.setName(entity.getIntercolumnname());
						mEntity.setType("app");
						mEntity.setAppid(10002);
						Intent intent = new Intent(getContext(),
								ServerActivity.class);
						intent.putExtra("MenuEntity", mEntity);
						getContext().startActivity(intent);
						AnimationUtil.setAcitiityAnimation((Activity) getContext(), 0);
					} else if (url.startsWith("govaffairs")) {
						MenuEntity mEntity = new MenuEntity();
						mEntity.setName(entity.getIntercolumnname());
						mEntity.setType("app");
						mEntity.setAppid(10015);
						Intent intent = new Intent(getContext(),
								ServerActivity.class);
						intent.putExtra("MenuEntity", mEntity);
						getContext().startActivity(intent);
						AnimationUtil.setAcitiityAnimation((Activity) getContext(), 0);
					} else if (url.startsWith("report")) {
						MenuEntity mEntity = new MenuEntity();
						mEntity.setName(entity.getIntercolumnname());
						mEntity.setType("app");
						mEntity.setAppid(210);
						Intent intent = new Intent(getContext(),
								ServerActivity.class);
						intent.putExtra("MenuEntity", mEntity);
						getContext().startActivity(intent);
						AnimationUtil.setAcitiityAnimation((Activity) getContext(), 0);
					} else if (url.startsWith("tv")) {
						MenuEntity mEntity = new MenuEntity();
						mEntity.setName(entity.getIntercolumnname());
						mEntity.setType("stream");
						Intent intent = new Intent(getContext(),
								ServerActivity.class);
						intent.putExtra("MenuEntity", mEntity);
						getContext().startActivity(intent);
						AnimationUtil.setAcitiityAnimation((Activity) getContext(), 0);
					}

				}
			}
		});

		view.setGravity(Gravity.CENTER);
		view.setOrientation(VERTICAL);
		row.addView(view);
		// Shares the id counter with headlines and menu tiles, so ids keep rising across sections.
		newsViews.add(view);

		ImageView menuThumb = new ImageView(getContext());
		menuThumb.setLayoutParams(new LayoutParams(
				(int) getResources().getDimension(R.dimen.DIMEN_100PX),
				(int) getResources().getDimension(R.dimen.DIMEN_100PX)));
		menuThumb.setImageResource(R.drawable.ic_launcher);
		view.addView(menuThumb);

		TextView menuName = new TextView(getContext());
		menuName.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		menuName.setPadding(
				(int) getResources().getDimension(R.dimen.DIMEN_1PX),
				(int) getResources().getDimension(R.dimen.DIMEN_10PX), 0, 0);
		menuName.setTextSize(getResources().getDimension(R.dimen.DIMEN_8PX));
		menuName.setTextColor(getResources().getColor(R.color.color_9d9d9d));
		menuName.setGravity(Gravity.CENTER);
		if (entity != null) {
			menuName.setText(entity.getIntercolumnname() + "");
			AppImageUtils
					.setNewsItemImage(getContext(), entity.getIcon(),
							menuThumb, ImageOptionsUtils.getListOptions(8),
							R.drawable.ic_launcher);
		}
		view.addView(menuName);
	}

	/**
	 * Replaces all content: takes at most 2 headlines, 4 interactions and 8 menu items, skipping
	 * any null list. Each section adds nothing, not even its spacer, when its list is empty.
	 */
	public void setData(List<GovermentNewsEntity> newsList,
			List<GovermentInteractEntity> interactMenuList,
			List<GovermentMenuEntity> govermentMenuList) {
		// The row lists must be cleared along with the views, or new tiles would be added to
		// detached rows from an earlier call.
		removeAllViews();
		newsViews.clear();
		menuRows.clear();
		interactRows.clear();
		if (newsList != null) {
			// Caps headlines at two, e.g. a list of 5 shows 2 and a list of 1 shows 1.
			int newSize = 2;
			if (newsList.size() < 2) {
				newSize = newsList.size();
			}
			for (int i = 0; i < newSize; i++) {
				addNewsItem(newsList.get(i));
				View view = new View(getContext());
				// A thin 1px line separates headlines, while the last one is followed by a 20px
				// gray block marking the end of the section.
				if (i == newSize - 1) {
					view.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, (int) getResources()
									.getDimension(R.dimen.DIMEN_20PX)));
					view.setBackgroundColor(getResources().getColor(
							R.color.color_f1f1f1));
				} else {
					view.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, (int) getResources()
									.getDimension(R.dimen.DIMEN_1PX)));
					view.setBackgroundColor(getResources().getColor(
							R.color.color_dddddd));
				}
				this.addView(view);
			}
		}
		if (interactMenuList != null) {
			int menuSize;
			// At most four interactions are shown, which fills exactly one row.
			if (interactMenuList.size() >= 4) {
				menuSize = 4;
			} else {
				menuSize = interactMenuList.size();
			}
			for (int i = 0; i < menuSize; i++) {
				addInteractItem(i, interactMenuList.get(i));
				if (i == menuSize - 1) {
					View view = new View(getContext());
					view.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, (int) getResources()
									.getDimension(R.dimen.DIMEN_20PX)));
					view.setBackgroundColor(getResources().getColor(
							R.color.color_f1f1f1));
					this.addView(view);
				}
			}
		}
		if (govermentMenuList != null) {
			int menuSize;
			// Eight menu items fill two rows: indexes 0–3 go in row 0 and 4–7 in row 1.
			if (govermentMenuList.size() >= 8) {
				menuSize = 8;
			} else {
				menuSize = govermentMenuList.size();
			}
			for (int i = 0; i < menuSize; i++) {
				addMenuItem(i, govermentMenuList.get(i));
				// The spacer is added after the last tile, so it sits below the final row rather
				// than inside it.
				if (i == menuSize - 1) {
					View view = new View(getContext());
					view.setLayoutParams(new LayoutParams(
							LayoutParams.MATCH_PARENT, (int) getResources()
									.getDimension(R.dimen.DIMEN_20PX)));
					view.setBackgroundColor(getResources().getColor(
							R.color.color_f1f1f1));
					this.addView(view);
				}
			}
		}
	}

	/**
	 * 本期头条item点击事件
	 * 
	 * @param govermentNewsEntity
	 */
	private void openNewsDetail(GovermentNewsEntity govermentNewsEntity) {
		// Shows the no-network toast and stops when offline; otherwise wraps the headline as a
		// one-item news list and opens the detail screen. The content id and the common id, as the
		// site id, become strings through concatenation.
		if (!AppUtil.isNetworkAvailable(getContext())) {
			ToastUtils.show(getContext(), getContext()
					.getString(R.string.nonet));
			return;
		}
		NewsItemEntity newsItemEntity = new NewsItemEntity();
		NewItem entity = new NewItem();
		entity.setAppid(1);
		entity.setContentid(govermentNewsEntity.getContentid() + "");
		entity.setSiteid(govermentNewsEntity.getCommonid() + "");
		List<NewItem> list = new ArrayList<NewItem>();
		list.add(entity);
		newsItemEntity.setLists(list);
		Bundle bundle = new Bundle();
		// The detail activity receives this error value together with the single-item list, under
		// the key entity.
		newsItemEntity.setError("-10086");
		bundle.putSerializable("entity", newsItemEntity);

		Intent intent = new Intent();
		intent.setClass(getContext(), DetailNewsItemGovermentActivity.class);
		intent.putExtras(bundle);
		getContext().startActivity(intent);
		// Applies the transition animation right after starting the detail screen, using the same
		// Activity cast as the other handlers.
		AnimationUtil.setAcitiityAnimation((Activity) getContext(), 0);
	}
}
