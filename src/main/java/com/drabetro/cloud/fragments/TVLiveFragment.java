/*
 * Shows a category's TV live list and opens the picked entry in a detail screen. On start it fills
 * the list from news cached in a database for the category, then asks the API for the live list
 * and replaces the adapter contents. The fragment also holds a paged menu-list loader driven by
 * pull-up gestures, which tracks the next page in pageIndex and guards against overlapping
 * requests with isLoading. The last refresh time is stored per category in seconds and is used to
 * throttle reloads. A status overlay appears only while the adapter is empty.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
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
import com.drabetro.cloud.activities.DetailTvLiveActivity;
import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.database.DatabaseDao;
import com.drabetro.cloud.database.DatabaseProvider;
import com.drabetro.cloud.entities.LocalDealEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.listener.ItemPositionEvent;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class TVLiveFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Category key for the database query and the stored refresh time; it becomes "-1" when the
     * fragment has no arguments.
     */
    private String catId;
    private int catListId;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    private NewsAdapter adapter;
    private Context context;

    private DatabaseProvider<NewItem> dbHelper;

    private com.loopj.android.http.RequestHandle refreshRequest;
    private com.loopj.android.http.RequestHandle loadMoreRequest;

    /**
     * Page count computed in updatePaging; it stays 0 until a menu-list response reports a next
     * page.
     */
    private int totalPages;
    private boolean isLoading;
    private boolean isLocalDataLoaded;
    private boolean isRefreshing;
    /**
     * Next page number to request; it is 1 before any page is shown, and pull-up treats values
     * above 1 as "a page is already shown".
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * The page number pageIndex is rolled back to when a request fails.
     */
    private int lastPageIndex = 1;
    /**
     * Time of the last successful load in epoch seconds, not milliseconds; 0 means never loaded
     * and forces a reload.
     */
    private long lastUpdateTime = 0;

    private RelativeLayout newsListLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tvlive;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The context must be set before the database provider is built, because the provider is
        // constructed with it.
        context = currentActivity;
        dbHelper = new DatabaseProvider<>(context);
        catId = (getArguments() != null ? getArguments().getString("catID") : "-1");
        catListId = (getArguments() != null ? getArguments().getInt("catListid") : 0);
    }

    @Override
    protected void afterViewInit() {
        EventBus.getDefault().register(this);
        if (adapter.getCount() == 0) {
            loadLocalData();
        }
        lastUpdateTime = XmlUtils.getInstance(context).getKeyLongValue(catId, 0);
        if (refreshListView != null) {
            String text = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            refreshListView.setLastUpdatedLabel(text);
        }
        loadTvLives();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing lastUpdateTime bypasses the five-minute throttle in reloadData, so tapping
            // the retry image always requests again.
            case R.id.add_load_image:
                lastUpdateTime = 0;
                showStatus(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                reloadData();
                break;
        }
    }

    @Override
    protected void initView(View view) {
        refreshListView = (PullToRefreshListView) findView(R.id.lv_tvlive);
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setPullRefreshEnabled(false);
        listView = refreshListView.getRefreshableView();
        listView.setDivider(getResources().getDrawable(R.drawable.shape_lvdirver));
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.DIMEN_2PX));
        refreshListView.setOnRefreshListener(new RefreshListener());
        listView.setSelector(getResources().getDrawable(R.drawable.selector_item_bg));
        adapter = new NewsAdapter(context, new ArrayList<>(), catListId);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        newsListLayout = (RelativeLayout) findView(R.id.newslistrela);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadText = (TextView) findView(R.id.add_load_text);
        loadText.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
    }

    /**
     * Reloads only when the last load is over 300 seconds old or never happened. For example, with
     * lastUpdateTime 1000 and a current time of 1200 s the gap is 200, which is not above 300, so
     * nothing is requested.
     */
    @Override
    public void reloadData() {
        super.reloadData();
        if (refreshListView != null) {
            // 距上次更新超过5分钟或从未更新时重新加载
            double elapsedSeconds = (System.currentTimeMillis() / 1000 - lastUpdateTime);
            if (elapsedSeconds > 5 * 60 || lastUpdateTime == 0) {
                isRefreshing = true;
                loadTvLives();
            }
        }
    }

    /**
     * Requests 20 live entries starting at offset 0. On success it records the current time and
     * replaces the list only when the response has a list; showStatus then hides the overlay if
     * items exist, or shows the empty state otherwise.
     */
    private void loadTvLives() {
        AlbumApiManager.getInstance().getTvLives(context, new ApiCallbacks.TvLivesListCallback() {
            @Override
            public void onFailure(String errorSr) {
                finishRefresh(false);
                showError(R.string.dataisfail, R.string.load_fail);
            }

            @Override
            public void onTvLives(TvLivesEntity entity) {
                lastUpdateTime = System.currentTimeMillis() / 1000;
                if (entity != null && entity.getList() != null) {
                    adapter.clearData();
                    adapter.appendData(entity.getList());
                }
                showStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
            }
        }, 0, 20);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // A network check comes first. On Wi-Fi the entry opens at once; on other networks a
        // confirmation dialog opens it only if the user confirms, and the negative button does
        // nothing.
        if (AppUtil.isNetworkAvailable(currentActivity)) {
            if (AppUtil.isWifi(context)) {
                openDetail(position);
            } else {
                DialogUtils.showIsWifi(context, getString(R.string.ts), getString(R.string.ts_message), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface arg0, int arg1) {
                        openDetail(position);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface arg0, int arg1) {

                    }
                });
            }
        } else {
            ToastUtils.show(context, context.getString(R.string.nonet));
        }
    }

    private void openDetail(int position) {
        // On API 23 and above only a toast is shown. Below that, the adapter item is passed as a
        // Serializable extra under "entity", so the item type must implement Serializable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ToastUtils.show(context, getString(R.string.marshmallow_not_support));
        } else {
            Bundle bunlde = new Bundle();
            bunlde.putSerializable("entity", adapter.getItem(position));
            startActivity(new Intent(currentActivity, DetailTvLiveActivity.class).putExtras(bunlde));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        isLoading = false;
        if (refreshListView != null) {
            refreshListView.onPullDownRefreshComplete();
            refreshListView.onPullUpRefreshComplete();
        }
    }

    /**
     * 保存信息到数据库
     */
    private void saveNewsToDb(final List<NewItem> newsItem) {
        // The rows are written on a new one-off HandlerThread, which quits after its single
        // message, so the UI thread does not wait on database I/O.
        HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (newsItem != null && newsItem.size() > 0) {
                    // Integer.parseInt throws NumberFormatException if catId is not numeric. The
                    // first item is updated before the loop, and the loop then inserts it along
                    // with the rest.
                    newsItem.get(0).setMenuID(Integer.parseInt(catId));
                    DatabaseDao.getInstance(context).update(dbHelper, newsItem.get(0));
                    for (int i = 0; i < newsItem.size(); i++) {
                        NewItem newItem = newsItem.get(i);
                        newItem.setMenuID(Integer.valueOf(catId));
                        if (newItem.getThumbs() != null && newItem.getThumbs().size() > 0) {
                            // Thumbnail URLs are joined with "$" and no trailing separator, for
                            // example ["a","b","c"] becomes "a$b$c".
                            StringBuffer sb = new StringBuffer();
                            for (int j = 0; j < newItem.getThumbs().size(); j++) {
                                sb.append(newItem.getThumbs().get(j));
                                if (j != newItem.getThumbs().size() - 1) {
                                    sb.append("$");
                                }
                            }
                            newItem.setImages(sb.toString());
                        }
                        DatabaseDao.getInstance(context).insert(dbHelper, newItem);
                    }
                }
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(1);
    }

    /**
     * 从数据库读取上次加载的数据(只加载一页)
     */
    private void loadLocalData() {
        showStatus(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
        // Queries the "news" table for rows whose menuID equals the trimmed catId on a one-off
        // worker thread, then hands the result to localDataHandler, so adapter changes happen on
        // that handler's thread.
        HandlerThread handlerThread = new HandlerThread("query");
        handlerThread.start();
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                List<NewItem> newsItem = DatabaseDao.getInstance(context).query(dbHelper,
                        NewItem.class,
                        "news",
                        " where menuID=?",
                        new String[]{catId.trim()});
                LocalDealEntity entity = new LocalDealEntity(newsItem);
                localDataHandler.obtainMessage(1, entity).sendToTarget();
                handlerThread.quit();
            }
        };
        handler.sendEmptyMessage(1);
    }

    @SuppressLint("HandlerLeak")
    private Handler localDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.obj != null) {
                boolean hasCachedItems = false;
                LocalDealEntity entity = (LocalDealEntity) msg.obj;
                if (entity.getNewsItem() != null && entity.getNewsItem().size() > 0) {
                    List<NewItem> mNewItemList = entity.getNewsItem();
                    List<NewItem> list = AppUtil.setReadedProperty(context, mNewItemList);
                    adapter.refresh(context, list, null, catListId);
                    // A full cached page of 20 or more rows moves pageIndex to 2, so the next
                    // pull-up asks for page 2 rather than repeating page 1.
                    if (list.size() >= pageSize) {
                        pageIndex += 1;
                    }
                    isLocalDataLoaded = true;
                    hasCachedItems = true;
                }

                if (hasCachedItems) {
                    showStatus(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                } else if (!isRefreshing) {
                    showStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                }
            } else {
                showStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
            }
        }
    };

    /**
     * The overlay appears only when the adapter is empty. The loading drawable selects the
     * progress spinner; any other resource id is shown as an image.
     */
    private void showStatus(String txt, int rouceID) {
        if (hasData()) {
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

    private boolean hasData() {
        return adapter != null && adapter.getCount() > 0;
    }

    public void onEventMainThread(ItemPositionEvent event) {

    }

    /**
     * Restarts paging from page 1. The isLoading flag is set before the call and cleared in
     * finishRefresh, so a second pull during the request is ignored.
     */
    private void refreshData() {
        if (!isLoading) {
            pageIndex = 1;
            isLoading = true;
            refreshRequest = AlbumApiManager.getInstance().getMenuList(context, catId, pageIndex, pageSize, new ApiCallbacks.NewsMenuListCallback() {
                @Override
                public void onFailure(String errorSr) {
                    finishRefresh(false);
                    showError(R.string.dataisfail, R.string.load_fail);
                }

                @Override
                public void onMenuList(MenuListEntity entity) {
                    finishRefresh(true);
                    // A network page arriving means paging now follows server totals instead of
                    // the cached-data path in onPullUpToRefresh.
                    if (isLocalDataLoaded) {
                        isLocalDataLoaded = false;
                    }
                    if (entity != null) {
                        saveRefreshData(entity);
                        updatePaging(entity);
                    }
                    showStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                }
            });

        }
    }

    /**
     * Requests the page held in pageIndex. On success it marks items as read and advances paging;
     * on failure showError rolls pageIndex back.
     */
    private void loadMoreData() {
        if (!isLoading) {
            isLoading = true;
            loadMoreRequest = AlbumApiManager.getInstance().getMenuList(context, catId, pageIndex, pageSize, new ApiCallbacks.NewsMenuListCallback() {
                @Override
                public void onFailure(String errorSr) {
                    finishRefresh(false);
                    showError(R.string.dataisfail, R.string.load_fail);
                }

                @Override
                public void onMenuList(MenuListEntity entity) {
                    finishRefresh(true);
                    if (isLocalDataLoaded) {
                        isLocalDataLoaded = false;
                    }
                    if (entity != null) {
                        markRead(entity);
                        updatePaging(entity);
                    }
                    showStatus(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                }
            });
        }
    }

    /**
     * Every response path ends here so that isLoading and isRefreshing are cleared. The refresh
     * time is saved only for successful responses.
     */
    private void finishRefresh(boolean isSetTime) {
        isLoading = false;
        isRefreshing = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (isSetTime) {
            saveRefreshTime();
        }
    }

    private void showError(int showTxtID, int StateID) {
        ToastUtils.show(context, context.getString(showTxtID));
        showStatus(context.getString(StateID), R.drawable.loading_cup);
        // The rollback is skipped while cached data is loaded, which keeps the page 2 start set
        // from the cache.
        if (!isLocalDataLoaded) {
            pageIndex = lastPageIndex;
        }
    }

    /**
     * totalPages is the page count rounded up, for example a total of 45 gives 45 / 20 = 2 plus 1
     * for the remainder of 5, so 3; a total of 40 gives exactly 2. With no next page, pull-up
     * loading is turned off.
     */
    private void updatePaging(MenuListEntity entity) {
        if (entity.getList() != null && entity.getList().isNextpage()) {
            pageIndex++;
            lastPageIndex = pageIndex;
            totalPages = entity.getList().getTotal() % pageSize == 0 ? entity.getList().getTotal() / pageSize : entity.getList().getTotal() / pageSize + 1;
        } else {
            refreshListView.setHasMoreData(false);
        }
    }

    private void markRead(MenuListEntity entity) {
        if (entity.getList() != null && entity.getList().getLists() != null) {
            List<NewItem> mNewItemList = entity.getList().getLists();
            AppUtil.setReadedProperty(context, mNewItemList);
        }
    }

    /**
     * The adapter is cleared only when the response carries a list. The database save is handed
     * null otherwise, and saveNewsToDb skips the write in that case.
     */
    private void saveRefreshData(MenuListEntity entity) {
        if (entity.getList() != null && entity.getList().getLists() != null) {
            adapter.clearData();
            List<NewItem> mNewItemList = entity.getList().getLists();
            AppUtil.setReadedProperty(context, mNewItemList);
        }
        saveNewsToDb(entity.getList() != null ? entity.getList().getLists() : null);
    }

    /**
     * Stores the time in seconds under catId, matching the read in afterViewInit. The label is
     * formatted from milliseconds.
     */
    private void saveRefreshTime() {
        String text = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(context).saveKey(catId, lastUpdateTime);
        refreshListView.setLastUpdatedLabel(text);
    }

    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {
        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            getActivity();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
            // Pull-up with pageIndex 1 performs a full refresh. After cached data it loads without
            // checking totalPages, which is still 0. Otherwise, for example with totalPages 3,
            // pageIndex 3 loads because 2 < 3, while pageIndex 4 stops and turns off more data.
            if (pageIndex > 1) {
                if (isLocalDataLoaded) {
                    loadMoreData();
                } else {
                    if (pageIndex - 1 < totalPages) {
                        loadMoreData();
                    } else {
                        isLoading = false;
                        refreshListView.onPullDownRefreshComplete();
                        refreshListView.onPullUpRefreshComplete();
                        refreshListView.setHasMoreData(false);
                    }

                }
            } else {
                if (getActivity() != null) {
                    refreshData();
                }
            }
        }
    }
}
