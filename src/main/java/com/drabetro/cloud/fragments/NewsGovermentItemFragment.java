/*
 * Shows one menu category's news as a pull-to-refresh list with a slide header, filling it first
 * from the local database and then from the server. The cached rows arrive through the main-thread
 * handler. Fresh pages come through requestFirstPage and requestNextPage, which share the
 * isLoading, pageIndex and hasLoadedNews state with the refresh listener. The first page from the
 * server replaces the list and is written back to the database on a worker thread. Taps on rows or
 * slides build one combined list and open the detail activity, and read status is kept in step
 * with the application's read set.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.DetailNewsItemGovermentActivity;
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
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NewsGovermentItemFragment extends BaseFragment implements AdapterView.OnItemClickListener, ChildViewPager.SingleTouchListener {

    private PullToRefreshListView pullListView;
    private ListView listView;
    private NewsListAdapter newsAdapter;
    private String categoryId;
    /**
     * Next page number to request; starts at 1 and moves forward only after a response reporting a
     * next page, or after a full page is loaded from the cache.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Last page number confirmed by the server. showLoadError restores pageIndex to it when no
     * cached news is on screen.
     */
    private int savedPageIndex = 1;
    /**
     * Guard so requestFirstPage and requestNextPage never overlap; finishLoading clears it on both
     * success and failure.
     */
    private boolean isLoading;
    /**
     * True from the moment reloadData starts a refresh until finishLoading runs; while true, the
     * cache handler does not show the empty-state message.
     */
    private boolean isRefreshing;
    /**
     * Set when cached news rows were shown, cleared by the first server response; while set,
     * pull-up skips the pageCount check because pageCount is still 0.
     */
    private boolean hasLoadedNews;
    private int pageCount;
    /**
     * Seconds since the epoch of the last successful load, stored under the menuId key.
     */
    private long lastUpdateTime = 0;
    private SlideNewsView slideView = null;
    private Context context;
    private com.loopj.android.http.RequestHandle refreshRequest;
    private com.loopj.android.http.RequestHandle loadMoreRequest;
    private RelativeLayout newsListLayout;
    private ImageView loadImage;
    private ProgressBar loadProgress;
    private TextView loadText;
    /**
     * Site id digits followed by category id digits, e.g. site 12 and category 345 give 12345. It
     * keys the stored update time and the menuID database column. It stays 0 if the joined digits
     * do not parse as an int, for example when they overflow.
     */
    private int menuId = 0;
    private DatabaseProvider<NewItem> newsDao;
    private DatabaseProvider<SlideNewItem> slideDao;
    private MenuChildEntity menuChildEntity;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newsitem;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        context = currentActivity;
        newsDao = new DatabaseProvider<NewItem>(context);
        slideDao = new DatabaseProvider<SlideNewItem>(context);
        // Requires a MenuChildEntity under "entity" in the arguments; the category id and menuId
        // are both derived from it.
        menuChildEntity = (MenuChildEntity) getArguments().getSerializable("entity");
        categoryId = String.valueOf(menuChildEntity.getCategoryid());
        // The cache key is the site id followed by the category id
        StringBuffer sb = new StringBuffer();
        sb.append(menuChildEntity.getSiteid());
        sb.append(menuChildEntity.getCategoryid());
        try {
            menuId = Integer.valueOf(sb.toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void afterViewInit() {
        EventBus.getDefault().register(this);
        // newsAdapter is created in initView, so that must already have run. Cached rows are
        // loaded only into an empty adapter because the cache handler appends rather than
        // replaces.
        if (newsAdapter.getCount() == 0) {
            loadFromDatabase();
        }
        lastUpdateTime = XmlUtils.getInstance(context).getKeyLongValue(menuId + "", 0);
        if (pullListView != null) {
            // The stored time is in seconds, while the label formatter is given milliseconds.
            String text = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            pullListView.setLastUpdatedLabel(text);
        }
        reloadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_load_image:
                // Zeroing the time makes the staleness test in reloadData pass, so the retry
                // button always starts a refresh.
                lastUpdateTime = 0;
                showLoadState(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                reloadData();
                break;
        }
    }

    @Override
    protected void initView(View view) {
        pullListView = (PullToRefreshListView) findView(R.id.newslistview);
        pullListView.setPullLoadEnabled(false);
        pullListView.setScrollLoadEnabled(true);
        listView = pullListView.getRefreshableView();
        pullListView.setOnRefreshListener(new RefreshListener());
        pullListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        slideView = new SlideNewsView(context, false);
        slideView.attachToListView(listView);
        slideView.setSingleTouchListener(this);
        newsAdapter = new NewsListAdapter(context, new ArrayList<NewItem>(), true);
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(this);
        newsListLayout = (RelativeLayout) findView(R.id.newslistrela);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);
        loadText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Refresh when never loaded or the last update is older than five minutes
        if (pullListView != null && ((System.currentTimeMillis() / 1000) - lastUpdateTime > 300 || lastUpdateTime == 0)) {
            // Set before the refresh starts so a cache result that arrives empty meanwhile keeps
            // the loading view instead of flashing the "no data" state.
            isRefreshing = true;
            pullListView.doPullRefreshing(true, 50L);
        }
    }

    /**
     * Resets paging to the first page and, on success, replaces rows and slides and caches them. A
     * null entity still ends loading and updates the empty-state view.
     */
    private void requestFirstPage() {
        if (!isLoading) {
            pageIndex = 1;
            isLoading = true;
            refreshRequest = AlbumApiManager.getInstance().requestMenuList(context, categoryId, pageIndex, pageSize, menuChildEntity, new ApiCallbacks.NewsMenuListCallback() {

                @Override
                public void onFailure(String errorMsg) {
                    finishLoading(false);
                    showLoadError(R.string.dataisfail, R.string.load_fail);
                }

                @Override
                public void onMenuList(MenuListEntity entity) {
                    finishLoading(true);
                    // After a server answer, pull-up paging follows pageCount instead of trusting
                    // the cached rows.
                    if (hasLoadedNews) {
                        hasLoadedNews = false;
                    }
                    if (entity != null) {
                        replaceData(entity);
                        updatePagination(entity);
                    }
                    // showLoadState hides the overlay whenever rows or slides exist, so this only
                    // shows "no data" when the list is really empty.
                    showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                }
            });
        }
    }

    /**
     * Requests the current pageIndex without resetting it and appends the result. Unlike the first
     * page, nothing is written to the database, so only the first page is cached.
     */
    private void requestNextPage() {
        if (!isLoading) {
            isLoading = true;
            loadMoreRequest = AlbumApiManager.getInstance().requestMenuList(context, categoryId, pageIndex, pageSize, menuChildEntity, new ApiCallbacks.NewsMenuListCallback() {

                @Override
                public void onFailure(String errorMsg) {
                    finishLoading(false);
                    showLoadError(R.string.dataisfail, R.string.load_fail);
                }

                @Override
                public void onMenuList(MenuListEntity entity) {
                    finishLoading(true);
                    if (hasLoadedNews) {
                        hasLoadedNews = false;
                    }
                    if (entity != null) {
                        appendNews(entity);
                        updatePagination(entity);
                    }
                    showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                }
            });

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is recoloured at once, without waiting for an adapter refresh.
        markItemAsRead(parent, position);
        ReadedStatusUtils.applyColorToView(currentActivity, view);

        openNewsDetailAt(currentActivity, true, position);
    }

    /**
     * Skips items whose content id is already in the application's read set, so each item is saved
     * as read at most once.
     */
    private void markItemAsRead(AdapterView<?> parent, int position) {
        NewItem item = (NewItem) parent.getAdapter().getItem(position);

        CmsCloudApplication app = (CmsCloudApplication) context.getApplicationContext();
        if (!app.getAllReadStrings().contains(item.getContentid())) {
            item.setIsReaded(1);

            ReadedStatusUtils.saveReadedItem(context, new NewReadedItem(item.getContentid(), 1));
        }
    }

    /**
     * Builds the list the detail screen pages through: slides first, then every adapter row, and
     * turns the tapped position into an index in that list. With 3 slides, a tap on list position
     * 1 (the first news row, below the header at 0) gives 1 - 1 + 3 = 3, the first news item.
     * Slide taps pass the slide index unchanged. Without slides, position 1 maps to 0.
     */
    private void openNewsDetailAt(Context context, boolean isClickedListView, int position) {
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            NewsItemEntity newsItemEntity = new NewsItemEntity();
            List<NewItem> list = new ArrayList<NewItem>();
            List<NewItem> dataList = newsAdapter.getItems();

            // Slides come first in the combined list; the slide header takes list position 0
            if (slideView.getSlideEntity() != null && slideView.getSlideEntity().getLists() != null) {
                List<NewItem> slideList = new ArrayList<NewItem>();
                for (SlideNewItem slideNewItem : slideView.getSlideEntity().getLists()) {
                    slideList.add(ActivityUtils.slideNewItemToNewItem(slideNewItem));
                }
                if (isClickedListView) {
                    position = position - 1 + slideList.size();
                }
                list.addAll(slideList);
            } else {
                position = position - 1;
            }
            list.addAll(dataList);
            newsItemEntity.setPosition(position);
            newsItemEntity.setLists(list);
            NewItem entity = list.get(position);
            // appid is forced to 1 just before it is read as modeID, so the detail activity always
            // receives mode 1 from here.
            entity.setAppid(1);
            entity.setSiteid(entity.getCommonid());
            newsItemEntity.setError("-10086");
            int modeID = entity.getAppid();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newsItemEntity);
            startDetailActivity(this.context, modeID, new Intent(), bundle, entity, true);
        } else {
            ToastUtils.show(this.context, this.context.getString(R.string.nonet));
        }
    }

    /**
     * Network availability is checked again because this is public and static. A null intent is
     * replaced, but the bundle must be non-null. When isHaveAnim is true, context must be an
     * Activity because of the cast used for the transition.
     */
    public static void startDetailActivity(Context context, int modeID, Intent intent, Bundle bundle, NewItem newItem, boolean isHaveAnim) {
        if (AppUtil.isNetworkAvailable(context)) {
            if (intent == null) {
                intent = new Intent();
            }
            intent.setClass(context, DetailNewsItemGovermentActivity.class);
            bundle.putInt("modeID", modeID);
            intent.putExtras(bundle);

            context.startActivity(intent);
            if (isHaveAnim) {
                AnimationUtil.setAcitiityAnimation((Activity) context, 0);
            }
        } else {
            ToastUtils.show(context, context.getString(R.string.nonet));
        }
    }

    /**
     * Completes both pull directions, since either may have started the request. The update time
     * is saved only on success, so a failed load leaves the staleness check pending.
     */
    private void finishLoading(boolean isSetTime) {
        isLoading = false;
        isRefreshing = false;
        pullListView.onPullDownRefreshComplete();
        pullListView.onPullUpRefreshComplete();
        if (isSetTime) {
            saveLastUpdateTime();
        }
    }

    /**
     * Rolls back paging only when no cached news is shown, so a failed load-more can be retried
     * with the same page number.
     */
    private void showLoadError(int showTxtID, int StateID) {
        ToastUtils.show(context, context.getString(showTxtID));
        showLoadState(context.getString(StateID), R.drawable.loading_cup);
        if (!hasLoadedNews) {
            pageIndex = savedPageIndex;
        }
    }

    /**
     * pageCount is the total rounded up: total 45 with pageSize 20 gives 45 / 20 + 1 = 3, and
     * total 40 gives exactly 2. Without a next page, scroll loading is switched off.
     */
    private void updatePagination(MenuListEntity entity) {

        if (entity.getList() != null && entity.getList().isNextpage()) {
            pageIndex++;
            savedPageIndex = pageIndex;
            pageCount = entity.getList().getTotal() % pageSize == 0 ? (entity.getList().getTotal() / pageSize) : (entity.getList().getTotal() / pageSize + 1);
        } else {
            pullListView.setHasMoreData(false);
        }
    }

    /**
     * Read flags are applied before the rows reach the adapter so already-read items render in the
     * read colour.
     */
    private void appendNews(MenuListEntity entity) {
        if (entity.getList() != null && entity.getList().getLists() != null) {
            List<NewItem> mNewItemList = entity.getList().getLists();
            mNewItemList = AppUtil.setReadedProperty(context, mNewItemList);
            newsAdapter.addItems(mNewItemList);
        }
    }

    /**
     * Slides and rows are each replaced only when the response contains them. Whatever is present
     * is then cached, and saveToDatabase ignores null lists.
     */
    private void replaceData(MenuListEntity entity) {
        List<SlideNewItem> slideList = null;
        if (entity.getSlide() != null) {
            slideList = entity.getSlide().getLists();
            slideView.updateSlides(listView, entity.getSlide());
        }

        if (entity.getList() != null && entity.getList().getLists() != null) {
            newsAdapter.clear();
            List<NewItem> mNewItemList = entity.getList().getLists();
            mNewItemList = AppUtil.setReadedProperty(context, mNewItemList);
            newsAdapter.addItems(mNewItemList);
        }
        saveToDatabase(entity.getList() != null ? entity.getList().getLists() : null, slideList);
    }

    /**
     * The label is formatted from milliseconds, while the stored value is in seconds to match
     * reloadData's comparison.
     */
    private void saveLastUpdateTime() {
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(context).saveKey(menuId + "", lastUpdateTime);
        pullListView.setLastUpdatedLabel(text);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                // Decides between keeping the loading view (something cached was shown) and
                // showing the empty state.
                boolean hasCachedItems = false;
                LocalDealEntity entity = (LocalDealEntity) msg.obj;
                if (entity.getSlidesItem() != null) {
                    if (slideView != null) {
                        SlideNewsEntity slideEntity = new SlideNewsEntity();
                        slideEntity.setLists(entity.getSlidesItem());
                        slideView.updateSlides(listView, slideEntity);
                        hasCachedItems = true;
                    }
                } else {
                    if (slideView != null) {
                        // With no cached slides, the header is cleared rather than left with older
                        // slides.
                        slideView.updateSlides(listView, null);
                    }
                }
                if (entity.getNewsItem() != null && entity.getNewsItem().size() > 0) {
                    List<NewItem> mNewItemList = entity.getNewsItem();
                    mNewItemList = AppUtil.setReadedProperty(context, mNewItemList);
                    newsAdapter.addItems(mNewItemList);
                    // A full cached page means page 1 is already covered. For example, 20 cached
                    // rows with pageSize 20 move pageIndex from 1 to 2, so the first load-more
                    // asks for page 2.
                    if (mNewItemList.size() >= pageSize) {
                        pageIndex++;
                    }
                    hasLoadedNews = true;
                    hasCachedItems = true;
                }
                if (hasCachedItems) {
                    showLoadState(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                } else {
                    if (!isRefreshing)
                        showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                }
            } else {
                showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
            }
        }
    };

    /**
     * Pull-down always reloads page 1. Pull-up decides between the next page, the first page, or
     * marking the list finished.
     */
    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            if (getActivity() != null) {
                requestFirstPage();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // pageIndex 1 means no page has been loaded yet, so pull-up falls back to the first
            // page.
            if (pageIndex > 1) {
                if (hasLoadedNews) {
                    requestNextPage();
                } else {
                    // Continues while pages remain. With pageCount 3, pageIndex 3 requests page 3
                    // (2 < 3), and pageIndex 4 stops (3 < 3 is false).
                    if ((pageIndex - 1) < pageCount) {
                        requestNextPage();
                    } else {
                        // Ends the pull gesture without a request and switches off further scroll
                        // loading.
                        isLoading = false;
                        pullListView.onPullDownRefreshComplete();
                        pullListView.onPullUpRefreshComplete();
                        pullListView.setHasMoreData(false);
                    }
                }
            } else {
                if (getActivity() != null) {
                    requestFirstPage();
                }
            }
        }
    }

    @Override
    public void onSingleTouch(int position) {
        openNewsDetailAt(currentActivity, false, position);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        cancleApiRequest(context, refreshRequest);
        cancleApiRequest(context, loadMoreRequest);
        isLoading = false;
        if (pullListView != null) {
            pullListView.onPullDownRefreshComplete();
            pullListView.onPullUpRefreshComplete();
        }
    }

    /**
     * Runs once on a dedicated HandlerThread that quits itself after the single message. The first
     * item of each list is given the menuId and passed to update before every item, the first
     * included, is inserted. Items are changed in place (menuID, images) on that worker thread.
     */
    private void saveToDatabase(final List<NewItem> newsItem, final List<SlideNewItem> slidesItem) {
        HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        Handler childHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (slidesItem != null && slidesItem.size() > 0) {
                    slidesItem.get(0).setMenuID(menuId);
                    DatabaseDao.getInstance(context).update(slideDao, slidesItem.get(0));
                    for (int i = 0; i < slidesItem.size(); i++) {
                        SlideNewItem slideItem = slidesItem.get(i);
                        slideItem.setMenuID(menuId);
                        DatabaseDao.getInstance(context).insert(slideDao, slideItem);
                    }
                }
                if (newsItem != null && newsItem.size() > 0) {
                    newsItem.get(0).setMenuID(menuId);
                    DatabaseDao.getInstance(context).update(newsDao, newsItem.get(0));
                    for (int i = 0; i < newsItem.size(); i++) {
                        NewItem newItem = newsItem.get(i);
                        newItem.setMenuID(menuId);
                        // Thumbnails are stored as one "$"-separated string
                        if (newItem.getThumbs() != null && newItem.getThumbs().size() > 0) {
                            StringBuffer sb = new StringBuffer();
                            for (int j = 0; j < newItem.getThumbs().size(); j++) {
                                sb.append(newItem.getThumbs().get(j));
                                if (j != newItem.getThumbs().size() - 1) {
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
        };
        childHandler.sendEmptyMessage(1);
    }

    /**
     * Shows the loading state, then queries slides and news for this menuId on a one-shot worker
     * thread and hands both lists to the main handler, which updates the views.
     */
    private void loadFromDatabase() {
        showLoadState(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
        HandlerThread handlerThread = new HandlerThread("query");
        handlerThread.start();
        Handler childHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                List<SlideNewItem> slidesItem = DatabaseDao.getInstance(context).query(slideDao, SlideNewItem.class, "slides", " where menuID=?", new String[]{String.valueOf(menuId)});
                List<NewItem> newsItem = DatabaseDao.getInstance(context).query(newsDao, NewItem.class, "news", " where menuID=?", new String[]{String.valueOf(menuId)});
                LocalDealEntity entity = new LocalDealEntity(slidesItem, newsItem);
                // Views are updated only on the main thread, so the result is sent to handler
                // rather than applied here.
                handler.obtainMessage(1, entity).sendToTarget();
                handlerThread.quit();
            }
        };
        childHandler.sendEmptyMessage(1);
    }

    /**
     * The overlay is shown only when there are no rows and no slides. The loading drawable selects
     * the progress spinner; any other drawable is shown in the image view, which is also the retry
     * button.
     */
    private void showLoadState(final String txt, final int rouceID) {
        if (hasContent()) {
            newsListLayout.setVisibility(View.GONE);
        } else {
            newsListLayout.setVisibility(View.VISIBLE);
            if (rouceID == R.drawable.loading) {
                loadProgress.setVisibility(View.VISIBLE);
                loadImage.setVisibility(View.GONE);
            } else {
                loadImage.setVisibility(View.VISIBLE);
                loadProgress.setVisibility(View.GONE);
                loadImage.setImageResource(rouceID);
            }
            loadText.setText(txt);
        }
    }

    private boolean hasContent() {
        // slideView is assumed non-null whenever newsAdapter is, since initView creates both.
        return newsAdapter != null && ((newsAdapter.getCount() > 0) || (slideView.hasSlides()));
    }

    /**
     * Called on the main thread by EventBus for each ItemPositionEvent. event.position indexes
     * adapter rows directly, with no header offset. The adapter is refreshed only when an item is
     * newly marked as read.
     */
    public void onEventMainThread(ItemPositionEvent event) {
        CmsCloudApplication app = (CmsCloudApplication) context.getApplicationContext();
        NewItem item = newsAdapter.getItems().get(event.position);
        if (!app.getAllReadStrings().contains(item.getContentid())) {
            ReadedStatusUtils.saveReadedItem(context, new NewReadedItem(item.getContentid(), 1));
            item.setIsReaded(1);
            newsAdapter.notifyDataSetChanged();
        }
    }
}
