/*
 * Shows a location-based news page: a slide carousel above a pull-to-refresh news list, with a
 * header giving area name and weather. After the views are built, cached rows for this menu are
 * read from the database on a background thread and handed back through uiHandler. Once location
 * permission is granted, a pull-down refresh starts. That refresh either waits for a location fix
 * and loads by coordinates, or loads by a saved city name. Network responses replace or extend the
 * adapter, and handlePaging advances pageIndex; first-page results are written back to the
 * database on another background thread. The flags isLoading, hasLocalData and isForceRefresh are
 * shared by every load path, and onRequestFinished clears the loading flags after each response.
 */
package com.drabetro.cloud.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.ChangeLocalCityActivity;
import com.drabetro.cloud.adapters.NewsListAdapter;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.database.DatabaseDao;
import com.drabetro.cloud.database.DatabaseProvider;
import com.drabetro.cloud.database.ReadedStatusUtils;
import com.drabetro.cloud.entities.LocalDealEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.ItemPositionEvent;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.SlideNewsView;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click, touch, gesture, list-item, carousel-tap and location listener, so most
 * callbacks below route back into the same load methods and share the same fields.
 */
@SuppressLint("NewApi")
public class LocalFragment extends BaseFragment implements GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, ChildViewPager.SingleTouchListener, TencentLocationListener
{

	/**
	 * True once the database cache supplied news items; any successful network response clears it,
	 * and it decides whether a failure rolls pageIndex back and which pull-up request is used.
	 */
	private boolean hasLocalData;

	/**
	 * Used as the preference key for the last refresh time and parsed to an int for the menuID
	 * column of saved rows, so it must hold a numeric string.
	 */
	private String menuId;

	private int listId;

	/**
	 * Next page to request: first-page loads reset it to 1, handlePaging increments it when the
	 * server reports another page, and a full cached page also moves it to 2.
	 */
	private int pageIndex = 1;

	private int pageSize = 20;

	private ImageView addLoadImage;

	private RelativeLayout newsListLayout;

	private RelativeLayout contentLayout;

	private ImageView weatherIcon;

	private TextView areaNameText;

	private TextView weatherText;

	private TextView degreesText;

	private PullToRefreshListView refreshListView;

	private ListView listView;

	private ProgressBar addLoadProgress;

	private TextView addLoadText;

	private TextView titleLocationCity;

	/**
	 * Last pageIndex confirmed by a paged response; restored into pageIndex after a failure when
	 * no cached data is shown.
	 */
	private int savedPageIndex = 1;

	private LinearLayout weatherLayout;

	/**
	 * Seconds since the epoch, persisted per menuId; 0 means no refresh has been recorded and
	 * forces reloadData to refresh.
	 */
	private long lastRefreshTime = 0;

	private NewsListAdapter newsAdapter;

	private Context context;

	private SlideNewsView slideNewsView = null;

	private DatabaseProvider<NewItem> newsDao;

	private DatabaseProvider<SlideNewItem> slideDao;

	private Button changeCityButton;

	/**
	 * Decimal strings of the last successful fix; they stay null until onLocationChanged succeeds
	 * and are then sent with coordinate requests and to the city-change screen.
	 */
	private String f_longitude;

	private String f_latitude;

	/**
	 * Ceiling of total items over pageSize, computed in handlePaging and checked by pull-up to
	 * stop paging.
	 */
	private int totalPages;

	/**
	 * Guard shared by all four load methods so only one request runs at a time; each method sets
	 * it before requesting and onRequestFinished clears it.
	 */
	private boolean isLoading;

	/**
	 * Set by reloadData; while true, the cache result handler does not show the empty-data status,
	 * since a network load is already on its way.
	 */
	private boolean isForceRefresh;

	private Double longitude;

	private Double latitude;

	/**
	 * City reported by the last location fix; compared with savedCity to choose the pull-up
	 * request.
	 */
	private String locatedCity;

	/**
	 * City name read from the "name" preference in onResume and passed to the by-city requests;
	 * onDestroy removes that preference.
	 */
	private String savedCity;

	private SlideNewsEntity slideEntity;

	private TencentLocationRequest locationRequest;

	private TencentLocationManager locationManager;

	private MenuChildEntity menuChildEntity;

	/**
	 * Request handles kept only so onDestroy can cancel a pending first-page or next-page request.
	 */
	private com.loopj.android.http.RequestHandle firstPageRequest;

	private com.loopj.android.http.RequestHandle morePageRequest;

	private GestureDetector gestureDetector;

	/**
	 * Created during fragment construction, so it runs on the main thread; it receives the
	 * LocalDealEntity built by loadNewsFromDb and binds it to the views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// A null payload means the query produced nothing to show, so the empty-data status is
			// shown directly.
			if (msg.obj != null)
			{
				boolean hasCachedItems = false;

				LocalDealEntity entity = (LocalDealEntity) msg.obj;
				// 判断如果SlideDatas不为空就显示，如果为空就隐藏
				if (entity.getSlidesItem() != null)
				{
					if (slideNewsView != null)
					{
						// A fresh wrapper around the cached slides is bound; the slideEntity field
						// keeps whatever the last network response set.
						SlideNewsEntity slideEntity = new SlideNewsEntity();
						slideEntity.setLists(entity.getSlidesItem());
						slideNewsView.bindData(listView, slideEntity);
						hasCachedItems = true;
					}

				} else
				{
					if (slideNewsView != null)
					{
						slideNewsView.bindData(listView, null);
					}
				}

				if (entity.getNewsItem() != null && entity.getNewsItem().size() > 0)
				{
					List<NewItem> mNewItemList = entity.getNewsItem();

					// Marks items whose content ids are already stored as read, so cached rows
					// show the read colour.
					mNewItemList = AppUtil.setReadedProperty(context, mNewItemList);

					newsAdapter.appendItems(mNewItemList);

					// Only a full cached page moves paging on: 20 cached items makes pageIndex 2,
					// so pull-up asks for page 2; 15 items leaves it at 1, and pull-up then
					// reloads the first page.
					if (mNewItemList.size() >= pageSize)
					{
						pageIndex++;
					}
					hasLocalData = true;
					hasCachedItems = true;
				}
				// showLoadStatus hides the status area whenever news or slides are present, so
				// with cached items this mostly just hides it.
				if (hasCachedItems)
				{
					showLoadStatus(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
				} else if (!isForceRefresh)
				{
					showLoadStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
				}
			} else
			{
				showLoadStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
			}

		};

	};

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_local;
	}

	/**
	 * Requires an arguments bundle holding a MenuChildEntity under "entity"; the DAOs and later
	 * string lookups all use the context taken from currentActivity here.
	 */
	@Override
	protected void initData(Bundle savedInstanceState)
	{
		context = currentActivity;
		newsDao = new DatabaseProvider<NewItem>(context);
		slideDao = new DatabaseProvider<SlideNewItem>(context);
		menuChildEntity = (MenuChildEntity) getArguments().getSerializable("entity");
		menuId = String.valueOf(menuChildEntity.getMenuid());
		listId = menuChildEntity.getListid();

	}

	@Override
	protected void afterViewInit()
	{
		// Registration lets onEventMainThread receive ItemPositionEvent; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		// The cache is read only while the adapter is still empty, so rebuilt views that already
		// hold items are not filled twice.
		if (newsAdapter.getCount() == 0)
		{
			// 先加载数据库中缓存的数据
			loadNewsFromDb();
		}
		lastRefreshTime = XmlUtils.getInstance(context).getKeyLongValue(menuId, 0L);
		if (refreshListView != null)
		{
			// The stored value is in seconds, so it is scaled to milliseconds before formatting
			// the label.
			String text = TimerUtils.formatFreshDateTime((lastRefreshTime * 1000));
			refreshListView.setLastUpdatedLabel(text);
		}

		// If checkPerms reports the location permission as held, a pull-down refresh starts after
		// 500 ms; otherwise permissionCallback starts it once the permission result arrives.
		setPermissionCallback(permissionCallback);
		if(checkPerms(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}))
			refreshListView.doPullRefreshing(true, 500);
	}

	private PermissionCallback permissionCallback = new PermissionCallback()
	{

		@Override
		public void noPermission(List<String> permissions)
		{
			// An empty list of missing permissions means everything was granted, which is the only
			// case that starts the refresh.
			if(permissions.size() == 0)
				refreshListView.doPullRefreshing(true, 500);
		}
	};

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.bton_change:
				Intent intent = new Intent(getActivity(), ChangeLocalCityActivity.class);
				// Coordinates are attached only after a successful fix; the extra keys, including
				// "longitue", must match what the city-change screen reads.
				if (f_longitude != null && f_latitude != null)
				{
					intent.putExtra("longitue", f_longitude);
					intent.putExtra("latitude", f_latitude);
					intent.putExtra("strCatID", menuId);
					startActivity(intent);
				} else
				{
					intent.putExtra("strCatID", menuId);
					startActivity(intent);
				}

				break;
			case R.id.add_load_image:
				// Tapping the status image acts as retry: the refresh time is reset and the first
				// page is requested again.
				lastRefreshTime = 0;
				showLoadStatus(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
				loadNewsFromServer();
				break;
		}
	}

	@Override
	protected void initView(View view)
	{
		gestureDetector = new GestureDetector(getActivity(), this);
		contentLayout = (RelativeLayout) findView(R.id.ll_local);
		weatherLayout = (LinearLayout) findView(R.id.LL_local);
		weatherIcon = (ImageView) findView(R.id.im_weather);
		areaNameText = (TextView) findView(R.id.areaname);
		degreesText = (TextView) findView(R.id.degrees);
		weatherText = (TextView) findView(R.id.weather);
		changeCityButton = (Button) findView(R.id.bton_change);
		changeCityButton.setOnClickListener(this);
		titleLocationCity = (TextView) findView(R.id.title_location_city);
		BgTool.setTextBgIconTC(getActivity(), titleLocationCity, R.string.txicon_location);

		refreshListView = (PullToRefreshListView) findView(R.id.newslistview);
		refreshListView.setPullLoadEnabled(true);// 上拉加载开启
		refreshListView.setScrollLoadEnabled(false);// 滚动到底自动加载关闭
		listView = refreshListView.getRefreshableView();
		refreshListView.setOnRefreshListener(new PullRefreshListener());
		// With both flags true, image loading pauses while the list is scrolled and while it is
		// flung.
		refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
		slideNewsView = new SlideNewsView(context);
		// List-click positions come in one higher than the adapter index, and openNewsDetail
		// subtracts one from them.
		slideNewsView.attachToListView(listView);
		slideNewsView.setSingleTouchListener(this);
		listView.setOnTouchListener(this);
		// The adapter starts empty, which afterViewInit's getCount check relies on to decide
		// whether to read the cache.
		newsAdapter = new NewsListAdapter(context, new ArrayList<NewItem>(), listId);
		// An empty BitmapDrawable as selector draws no press highlight on list rows.
		listView.setSelector(new BitmapDrawable());
		listView.setAdapter(newsAdapter);
		listView.setOnItemClickListener(this);
		newsListLayout = (RelativeLayout) findView(R.id.newslistrela);
		addLoadImage = (ImageView) findView(R.id.add_load_image);
		addLoadImage.setOnClickListener(this);
		addLoadProgress = (ProgressBar) findView(R.id.add_load_progress);
		addLoadText = (TextView) findView(R.id.add_load_text);
		addLoadText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
		newsListLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Registers for fixes every 5000 ms with cached fixes allowed; onLocationChanged removes the
	 * registration after the first successful fix. The request registered is built inline; the
	 * locationRequest field is used again only in onLocationChanged.
	 */
	private void startLocationUpdates()
	{
		locationManager = TencentLocationManager.getInstance(getActivity());
		locationRequest = TencentLocationRequest.create();
		locationRequest.setRequestLevel(3);
		locationManager.requestLocationUpdates(TencentLocationRequest.create().setAllowCache(true).setInterval(5000).setRequestLevel(3), this);
	}

	@Override
	public void reloadData()
	{
		super.reloadData();
		// Refreshes when more than 300 s have passed or no refresh was recorded: with
		// lastRefreshTime 1000, a call at 1301 s refreshes, while one at 1200 s does nothing.
		if (refreshListView != null && ((System.currentTimeMillis() / 1000 - lastRefreshTime > 300) || lastRefreshTime == 0))
		{
			// 强制刷新
			this.isForceRefresh = true;
			refreshListView.doPullRefreshing(true, 50);
		}
	}

	/**
	 * First-page load by coordinates; a new call is dropped while another load is running, and the
	 * response replaces the list and header.
	 */
	private void loadNewsFromServer()
	{
		if (isLoading)
		{
			return;
		}
		pageIndex = 1;
		isLoading = true;
		firstPageRequest = AlbumApiManager.getInstance().requestLocalNews(context, menuId, pageIndex, pageSize, menuChildEntity, new ApiCallbacks.NewsMenuListCallback()
		{

			@Override
			public void onMenuList(MenuListEntity entity)
			{
				// Clears the loading flags and stores the refresh time before any views are
				// updated.
				onRequestFinished(true);
				weatherLayout.setVisibility(View.VISIBLE);

				if (hasLocalData)
				{
					hasLocalData = false;
				}
				if (entity != null)
				{
					// 显示幻灯和新闻
					showSlideAndNews(entity);
					// 解析分页
					handlePaging(entity);
					// 显示城市和天气
					String cityloca = entity.getLocation().getAreaname();
					String weathers = entity.getLocation().getWeather();
					String degrees = entity.getLocation().getDegrees();
					String thumb = entity.getLocation().getThumb();
					ImageLoader.getInstance().displayImage(thumb, weatherIcon);
					areaNameText.setText(cityloca);
					degreesText.setText(degrees);
					weatherText.setText(weathers);
				}

				// Because showLoadStatus hides the status area when any news or slides exist, this
				// empty-data message appears only when nothing was loaded.
				showLoadStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
			}

			@Override
			public void onFailure(String errorSr)
			{
				onRequestFinished(false);
				showStatusText(R.string.dataisfail, R.string.load_fail);
			}
		}, savedCity, f_longitude, f_latitude);

	}

	/**
	 * Requests the page handlePaging already advanced to and appends the result instead of
	 * replacing the list; no city name is sent.
	 */
	private void loadMoreNews()
	{
		if (isLoading)
		{
			return;
		}
		isLoading = true;
		morePageRequest = AlbumApiManager.getInstance().requestLocalNews(context, menuId, pageIndex, pageSize, menuChildEntity, new ApiCallbacks.NewsMenuListCallback()
		{

			@Override
			public void onMenuList(MenuListEntity entity)
			{
				onRequestFinished(true);
				if (hasLocalData)
				{
					hasLocalData = false;
				}
				if (entity != null)
				{
					// 处理新闻列表
					showNewsList(entity);
					// 解析分页
					handlePaging(entity);
				}

				showLoadStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
			}

			@Override
			public void onFailure(String errorSr)
			{
				onRequestFinished(false);
				showStatusText(R.string.dataisfail, R.string.load_fail);
			}
		}, null, f_longitude, f_latitude);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		markItemRead(parent, position);
		ReadedStatusUtils.applyColorToView(currentActivity, view);
		openNewsDetail(currentActivity, true, position);
	}

	private void markItemRead(AdapterView<?> parent, int position)
	{
		NewItem item = (NewItem) parent.getAdapter().getItem(position);
		CmsCloudApplication app = (CmsCloudApplication) context.getApplicationContext();
		// The application's set of read content ids prevents saving the same read record twice.
		if (!app.getAllReadStrings().contains(item.getContentid()))
		{
			item.setIsReaded(1);
			ReadedStatusUtils.saveReadedItem(context, new NewReadedItem(item.getContentid(), 1));
		}
	}

	/**
	 * Builds one list of carousel slides followed by adapter items and maps the tapped position
	 * onto it. With 3 slides, a list click at position 4 becomes (4 - 1) + 3 = 6, the fourth news
	 * item. Without slides it becomes 3. A carousel tap already uses the slide index, so only list
	 * clicks are shifted when slides exist.
	 */
	private void openNewsDetail(Context context, boolean isClickedListView, int position)
	{
		if (AppUtil.isNetworkAvailable(currentActivity))
		{

			NewsItemEntity newsItemEntity = new NewsItemEntity();
			List<NewItem> list = new ArrayList<NewItem>();
			List<NewItem> dataList = newsAdapter.getItems();
			if (slideNewsView.getSlideEntity() != null && slideNewsView.getSlideEntity().getLists() != null)
			{
				List<NewItem> slideList = new ArrayList<NewItem>();
				for (SlideNewItem slideNewItem : slideNewsView.getSlideEntity().getLists())
				{
					slideList.add(ActivityUtils.slideNewItemToNewItem(slideNewItem));
				}

				if (isClickedListView)
				{
					position = (position - 1) + slideList.size();
				}
				list.addAll(slideList);
			} else
			{
				position--;
			}
			list.addAll(dataList);
			newsItemEntity.setPosition(position);
			newsItemEntity.setLists(list);
			NewItem entity = list.get(position);
			int modeID = entity.getAppid();
			Bundle bundle = new Bundle();
			bundle.putSerializable("entity", newsItemEntity);
			ActivityUtils.startNewsDetailActivity(this.context, modeID, new Intent(), bundle, entity, true);
		} else
		{
			ToastUtils.show(this.context, this.context.getString(R.string.nonet));
		}
	}

	/**
	 * Only successful responses pass true, so a failed request does not reset the 300 s reload
	 * window in reloadData.
	 */
	private void onRequestFinished(boolean isSetTime)
	{
		isLoading = false;
		isForceRefresh = false;
		refreshListView.onPullDownRefreshComplete();
		refreshListView.onPullUpRefreshComplete(); // 停止刷新
		if (isSetTime)
		{
			saveRefreshTime();
		}
	}

	/**
	 * Shows the failure text with the loading_cup image; pageIndex falls back to the last
	 * confirmed page only when no cached data is shown.
	 */
	private void showStatusText(int showTxtID, int StateID)
	{
		showLoadStatus(context.getString(StateID), R.drawable.loading_cup);
		if (!hasLocalData)
		{
			pageIndex = savedPageIndex;
		}
	}

	private void handlePaging(MenuListEntity entity)
	{
		if (entity.getList() != null && entity.getList().isNextpage())
		{
			pageIndex++;
			savedPageIndex = pageIndex;
			// Ceiling division: a total of 45 gives 45 / 20 + 1 = 3 pages, while a total of 40
			// gives exactly 2.
			totalPages = entity.getList().getTotal() % pageSize == 0 ? entity.getList().getTotal() / pageSize : entity.getList().getTotal() / pageSize + 1;
		} else
		{
			// With no next page, pull-up loading is marked as finished so the list stops offering
			// more.
			refreshListView.setHasMoreData(false);
		}
	}

	private void showNewsList(MenuListEntity entity)
	{
		if (entity.getList() != null && entity.getList().getLists() != null)
		{
			List<NewItem> mNewItemList = entity.getList().getLists();
			mNewItemList = AppUtil.setReadedProperty(context, mNewItemList);
			newsAdapter.appendItems(mNewItemList);
		}
	}

	/**
	 * Handles a first-page response: the adapter contents are replaced, whereas showNewsList
	 * appends, and the page is then persisted for the next cold start.
	 */
	private void showSlideAndNews(MenuListEntity entity)
	{
		slideEntity = entity.getSlide();
		// 设置幻灯的自动滚动时间
		if (slideEntity != null)
		{
			// The slide interval arrives in seconds as a float; 2.5 becomes 2500 ms.
			slideNewsView.setSlideInterval((long) (entity.getSlide().getQtime() * 1000.0f));
		}

		// 判断如果SlideDatas不为空就显示，如果为空就隐藏
		if (slideEntity != null)
		{
			slideNewsView.bindData(listView, slideEntity);
		}
		if (entity.getList() != null && entity.getList().getLists() != null)
		{
			newsAdapter.clearItems();
			List<NewItem> mNewItemList = entity.getList().getLists();

			newsAdapter.appendItems(mNewItemList);
			AppUtil.setReadedProperty(context, mNewItemList);

		}
		// 加载数据到数据库
		saveToDatabase(entity.getList() != null ? entity.getList().getLists() : null, slideEntity != null ? slideEntity.getLists() : null);
	}

	private void saveRefreshTime()
	{
		// The label is formatted from milliseconds, but the value stored under menuId is in
		// seconds.
		String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
		lastRefreshTime = System.currentTimeMillis() / 1000;
		XmlUtils.getInstance(context).saveKey(menuId, lastRefreshTime);
		refreshListView.setLastUpdatedLabel(text);
	}

	private class PullRefreshListener implements PullToRefreshBases.OnRefreshListener<ListView>
	{

		@Override
		public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView)
		{
			// 联网加载新闻列表和幻灯数据
			startLocationUpdates();
			if (TextUtils.isEmpty(savedCity))
			{
				startLocationUpdates();
			} else
			{
				loadNewsByCity();
			}
			// Brings back the header that an upward fling may have hidden.
			contentLayout.setVisibility(View.VISIBLE);

		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView)
		{
			// pageIndex above 1 means a full page is already shown; otherwise pull-up loads the
			// first page instead.
			if (pageIndex > 1)
			{
				// Coordinate-based paging is used only when cached data is shown and the saved
				// city matches the located one; otherwise paging goes by city name.
				if (hasLocalData && savedCity.equals(locatedCity))
				{
					loadMoreNews();
				} else
				{
					loadMoreNewsByCity();
					// pageIndex minus one is the number of pages already loaded: with totalPages 3
					// and pageIndex 4, 3 < 3 fails, so loading stops and pull-up is disabled.
					if (pageIndex - 1 < totalPages)
					{

						loadMoreNews();
					} else
					{
						isLoading = false;
						refreshListView.onPullDownRefreshComplete();
						refreshListView.onPullUpRefreshComplete();
						refreshListView.setHasMoreData(false);

					}
				}
			} else
			{
				if (getActivity() != null)
				{
					loadNewsFromServer();
				}
			}
		}
	}

	@Override
	public void onSingleTouch(int position)
	{
		// Carousel taps pass the slide index, so no header offset is applied.
		openNewsDetail(currentActivity, false, position);
	}

	/**
	 * Releases everything tied to this fragment: the event subscription, pending requests and
	 * location updates. It also removes the saved city, so the next instance starts from a
	 * location fix.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		EventBus.getDefault().unregister(this);

		cancleApiRequest(context, firstPageRequest);

		cancleApiRequest(context, morePageRequest);
		if (locationManager != null)
		{
			locationManager.removeUpdates(this);
		}
		isLoading = false;
		if (refreshListView != null)
		{
			refreshListView.onPullDownRefreshComplete();
			refreshListView.onPullUpRefreshComplete();
		}
		XmlUtils.getInstance(getActivity()).removeKey("name");

	}

	/**
	 * Each call starts a new HandlerThread; the message sent to a handler on its looper runs the
	 * database writes off the main thread, and the thread quits when they finish. Items are
	 * changed in place, getting this menu's id and thumbnails joined with "$", so ["a","b","c"] is
	 * stored as "a$b$c".
	 */
	private void saveToDatabase(final List<NewItem> newsItem, final List<SlideNewItem> slidesItem)
	{
		HandlerThread handlerThread = new HandlerThread("save");
		handlerThread.start();
		new Handler(handlerThread.getLooper())
		{

			@Override
			public void handleMessage(Message msg)
			{
				if (slidesItem != null && slidesItem.size() > 0)
				{
					// Integer.parseInt throws for a non-numeric menuId; the first item is updated
					// before all rows are inserted.
					slidesItem.get(0).setMenuID(Integer.parseInt(menuId));
					DatabaseDao.getInstance(context).update(slideDao, slidesItem.get(0));
					for (int i = 0; i < slidesItem.size(); i++)
					{
						SlideNewItem slideItem = slidesItem.get(i);
						slideItem.setMenuID(Integer.valueOf(menuId));
						DatabaseDao.getInstance(context).insert(slideDao, slideItem);
					}
				}
				if (newsItem != null && newsItem.size() > 0)
				{
					newsItem.get(0).setMenuID(Integer.parseInt(menuId));
					DatabaseDao.getInstance(context).update(newsDao, newsItem.get(0));
					for (int i = 0; i < newsItem.size(); i++)
					{
						NewItem newItem = newsItem.get(i);
						newItem.setMenuID(Integer.valueOf(menuId));
						if (newItem.getThumbs() != null && newItem.getThumbs().size() > 0)
						{
							StringBuffer sb = new StringBuffer();
							for (int j = 0; j < newItem.getThumbs().size(); j++)
							{
								sb.append(newItem.getThumbs().get(j));
								if (j != newItem.getThumbs().size() - 1)
								{
									sb.append("$");
								}
							}
							newItem.setImages(sb.toString());
						}

						DatabaseDao.getInstance(context).insert(newsDao, newItem);
					}
				}
				handlerThread.quit();
			}
		}.sendEmptyMessage(1);
	}

	// 显示本地保存的数据
	private void loadNewsFromDb()
	{
		showLoadStatus(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
		HandlerThread handlerThread = new HandlerThread("query");
		handlerThread.start();
		new Handler(handlerThread.getLooper())
		{

			@Override
			public void handleMessage(Message msg)
			{
				List<SlideNewItem> slidesItem = DatabaseDao.getInstance(context).query(slideDao, SlideNewItem.class, "slides", " where menuID=?", new String[] { menuId.trim() });
				List<NewItem> newsItem = DatabaseDao.getInstance(context).query(newsDao, NewItem.class, "news", " where menuID=?", new String[] { menuId.trim() });
				LocalDealEntity entity = new LocalDealEntity(slidesItem, newsItem);
				uiHandler.obtainMessage(1, entity).sendToTarget();
				handlerThread.quit();
			}
		}.sendEmptyMessage(1);
	}

	/**
	 * When news or slides are present the status area is hidden; otherwise the loading drawable
	 * shows the progress bar and any other id shows the given image instead.
	 */
	private void showLoadStatus(String txt, int rouceID)
	{
		if (hasNewsData())
		{
			newsListLayout.setVisibility(View.GONE);
		} else
		{
			newsListLayout.setVisibility(View.VISIBLE);
			if (rouceID == R.drawable.loading)
			{
				addLoadProgress.setVisibility(View.VISIBLE);
				addLoadImage.setVisibility(View.GONE);
			} else
			{
				addLoadImage.setVisibility(View.VISIBLE);
				addLoadProgress.setVisibility(View.GONE);
				addLoadImage.setImageResource(rouceID);
			}
			addLoadText.setText(txt);
		}
	}

	/**
	 * 是否有新闻列表的数据
	 */
	private boolean hasNewsData()
	{
		boolean hasData = false;
		// Slides count as data too, so a page with only a carousel hides the empty-data status.
		if (newsAdapter != null && (newsAdapter.getCount() > 0 || slideNewsView.hasSlides()))
		{
			hasData = true;
		}
		return hasData;
	}

	/**
	 * Called on the main thread by EventBus; event.position indexes adapter items directly,
	 * without the header offset used for list clicks, and the row is recoloured at once.
	 */
	public void onEventMainThread(ItemPositionEvent event)
	{
		CmsCloudApplication app = (CmsCloudApplication) context.getApplicationContext();
		NewItem item = newsAdapter.getItems().get(event.position);
		if (!app.getAllReadStrings().contains(item.getContentid()))
		{
			ReadedStatusUtils.saveReadedItem(context, new NewReadedItem(item.getContentid(), 1));
			// 实时刷新
			item.setIsReaded(1);
			newsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * First-page load by saved city name; unlike loadNewsFromServer it neither makes the weather
	 * layout visible nor loads the weather icon.
	 */
	public void loadNewsByCity()
	{
		if (isLoading)
		{
			return;
		}

		pageIndex = 1;
		isLoading = true;
		firstPageRequest = AlbumApiManager.getInstance().requestLocalNewsByCity(context, menuId, pageIndex, pageSize, menuChildEntity, new ApiCallbacks.NewsMenuListCallback()
		{

			@Override
			public void onMenuList(MenuListEntity entity)
			{
				onRequestFinished(true);
				if (hasLocalData)
				{
					hasLocalData = false;
				}
				if (entity != null)
				{
					// 显示幻灯和新闻
					showSlideAndNews(entity);
					// 解析分页
					handlePaging(entity);
					// 显示城市和天气
					String cityloca = entity.getLocation().getAreaname();
					String weathers = entity.getLocation().getWeather();
					String degrees = entity.getLocation().getDegrees();
					areaNameText.setText(cityloca);
					degreesText.setText(degrees);
					weatherText.setText(weathers);
				}
				showLoadStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
			}

			@Override
			public void onFailure(String errorSr)
			{
				onRequestFinished(false);
				showStatusText(R.string.dataisfail, R.string.load_fail);
			}
		}, savedCity);

	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Every list touch is fed to the gesture detector so vertical flings can toggle the
		// header.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		// Returning true from onDown is what lets the detector go on to report onFling for the
		// same gesture.
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		// A swipe must cover more than 100 px vertically; with the velocity limit at 0, any
		// movement speed counts. Starting at y 500 and ending at 350 is a 150 px upward swipe,
		// which hides a visible header; the method returns true only when the visibility actually
		// changed.
		float minMove = 100;// 最小滑动距离
		float minyVelocity = 0;// Y轴上的移动速度，像素/秒
		float beginy = e1.getY();
		float endy = e2.getY();
		boolean isfling = true;
		// 上滑
		if (beginy - endy > minMove && Math.abs(velocityY) > minyVelocity)
		{
			if (contentLayout.getVisibility() == View.VISIBLE)
			{
				contentLayout.setVisibility(View.GONE);
			} else
			{
				isfling = false;
			}
		}
		// 下滑
		else if (endy - beginy > minMove && Math.abs(velocityY) > minyVelocity)
		{
			if (contentLayout.getVisibility() == View.GONE)
			{
				contentLayout.setVisibility(View.VISIBLE);
			} else
			{
				isfling = false;
			}
		} else
		{
			isfling = false;
		}
		return isfling;
	}

	/**
	 * Next-page load by saved city name, appending to the list as loadMoreNews does.
	 */
	public void loadMoreNewsByCity()
	{
		if (isLoading)
		{
			return;
		}
		isLoading = true;
		morePageRequest = AlbumApiManager.getInstance().requestLocalNewsByCity(context, menuId, pageIndex, pageSize, menuChildEntity, new ApiCallbacks.NewsMenuListCallback()
		{

			@Override
			public void onMenuList(MenuListEntity entity)
			{
				onRequestFinished(true);
				if (hasLocalData)
				{
					hasLocalData = false;
				}
				if (entity != null)
				{
					// 处理新闻列表
					showNewsList(entity);
					// 解析分页
					handlePaging(entity);
				}
				showLoadStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
			}

			@Override
			public void onFailure(String errorSr)
			{
				onRequestFinished(false);
				showStatusText(R.string.dataisfail, R.string.load_fail);
			}
		}, savedCity);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// An empty string is the default when no city is stored, and a by-city first-page load
		// runs on each resume whenever the value is non-null; the isLoading guard drops it if a
		// load is running.
		savedCity = XmlUtils.getInstance(getActivity()).getKeyStringValue("name", "");
		if (savedCity != null)
		{
			loadNewsByCity();
		}
	}

	@Override
	public void onLocationChanged(TencentLocation location, int error, String resation)
	{
		// Error 0 is a successful fix: the coordinates and city are stored, the first page is
		// requested, and updates are removed so only one fix is used per refresh. Error 1 shows a
		// network toast, and other codes are ignored.
		if (error == 0)
		{
			longitude = location.getLongitude();
			latitude = location.getLatitude();
			f_longitude = Double.toString(longitude);
			f_latitude = Double.toString(latitude);
			Log.i("f_long ", f_longitude);
			Log.i("f_lat ", f_latitude);
			locatedCity = location.getCity();
			if (f_longitude != null && f_latitude != null)
			{
				loadNewsFromServer();
			} else
			{
				TencentLocationRequest.copy(locationRequest, locationRequest);
			}
			locationManager.removeUpdates(this);
		} else if (error == 1)
		{
			ToastUtils.show(getActivity(), "网络太差");
		}
	}

	/**
	 * Location status changes are ignored.
	 */
	@Override
	public void onStatusUpdate(String arg0, int arg1, String arg2)
	{
	}

}
