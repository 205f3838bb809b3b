/*
 * Inflates the list layout, wires the pull-to-refresh list to itself and fills a
 * ConsultListAdapter page by page. Each load, whether from loadData's pull animation, a pull
 * gesture, refreshData or the retry image, goes through loadPage, which calls the overridable
 * requestPage with a callback. The callback runs finishLoad first, then replaces or appends rows
 * and advances pageIndex and hasNextPage. The loading flag lets only one request run at a time,
 * and setLoadingState drives the overlay shown for the first load, empty results and failures.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.consult.ConsultDetailActivity;
import com.drabetro.cloud.adapters.ConsultListAdapter;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.database.ReadedStatusUtils;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 问政"最新"列表：分页、下拉刷新、上拉加载，点击打开问政详情
 */
public class ConsultNewItemView implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBases.OnRefreshListener<ListView> {

    protected Activity activity;
    private View rootView;
    private RelativeLayout loadingLayout;
    private ImageView loadingImage;
    private TextView loadingText;
    private ProgressBar loadingProgress;
    private PullToRefreshListView listView;
    private ConsultListAdapter adapter;
    private boolean hasNextPage;
    /**
     * Set when a request goes out and cleared in finishLoad; while it is true, loadPage and the
     * retry tap return at once, so pages from two requests cannot interleave.
     */
    private boolean loading = false;
    /**
     * The next page to ask for; it becomes page + 1 only when a reply carries rows, so after page
     * 1 loads it is 2, and a failed request leaves it unchanged.
     */
    private int pageIndex = 1;
    private int pageSize = 15;
    /**
     * Preference key for the last refresh time in seconds; each list type passes its own key so
     * their "updated" labels stay separate.
     */
    private String cacheKey;

    public ConsultNewItemView(Activity activity) {
        this(activity, "NEWCONSULTLIST");
    }

    protected ConsultNewItemView(Activity activity, String cacheKey) {
        this.activity = activity;
        this.cacheKey = cacheKey;
        rootView = LayoutInflater.from(activity).inflate(R.layout.view_consult_list, null);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.news_content_BigImageView);
        loadingImage = (ImageView) rootView.findViewById(R.id.add_load_image);
        loadingImage.setOnClickListener(this);
        loadingText = (TextView) rootView.findViewById(R.id.add_load_text);
        loadingProgress = (ProgressBar) rootView.findViewById(R.id.add_load_progress);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.searchnews_listview);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        adapter = new ConsultListAdapter(activity, new ArrayList<NewBrokeItem>(), true);
        ListView innerListView = listView.getRefreshableView();
        innerListView.setAdapter(adapter);
        innerListView.setOnItemClickListener(this);
        long lastUpdateTime = XmlUtils.getInstance(activity).getKeyLongValue(cacheKey, 0L);
        listView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(lastUpdateTime * 1000));
    }

    public View getView() {
        return rootView;
    }

    /** 显示时加载第一页（带下拉动画） */
    public void loadData() {
        // The overlay spinner appears only when nothing is listed yet; with rows on screen only
        // the pull-down header animates.
        if (adapter.getCount() == 0) {
            setLoadingState(R.drawable.loading, R.string.loading);
        }
        listView.doPullRefreshing(true, 50L);
    }

    /** 内容变化后直接重新加载第一页 */
    public void refreshData() {
        // Goes straight to page 1 without the header animation; if a request is already running,
        // this call is dropped by the loading guard.
        loadPage(true, 1);
    }

    /** 请求一页；"我的"列表换成自己的请求 */
    protected void requestPage(int page, int pageSize, ApiCallbacks.NewsBrokeItemCallback callback) {
        AlbumApiManager.getInstance().getConsultList(activity, page, pageSize, 1, callback);
    }

    @Override
    public void onClick(View v) {
        // The image is the retry button of the failure and empty overlays; a tap during a request
        // is ignored so it cannot start a second one.
        if (v.getId() == R.id.add_load_image && !loading) {
            setLoadingState(R.drawable.loading, R.string.loading);
            loadPage(true, 1);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewBrokeItem item = adapter.getItem(position);
        // Without a network nothing opens and a toast is shown; with one, the row view is
        // recolored through ReadedStatusUtils before the detail page starts.
        if (AppUtil.isNetworkAvailable(activity)) {
            ReadedStatusUtils.applyColorToView(activity, view);
            activity.startActivity(detailIntent(item));
            AnimationUtil.setAcitiityAnimation(activity, 0);
        } else {
            ToastUtils.show(activity, activity.getString(R.string.nonet));
        }
    }

    /** 一条的详情页；爆料列表换成爆料详情 */
    protected Intent detailIntent(NewBrokeItem item) {
        return new Intent(activity, ConsultDetailActivity.class).putExtra("contentId", item.getCid());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadPage(true, 1);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Once past page 1 with no next page, the footer is closed and marked as having no more
        // data, and a toast replaces the request. While pageIndex is still 1, a pull-up loads page
        // 1 as a first load, which clears the list.
        if (pageIndex > 1 && !hasNextPage) {
            listView.onPullDownRefreshComplete();
            listView.onPullUpRefreshComplete();
            listView.setHasMoreData(false);
            ToastUtils.show(activity, activity.getString(R.string.dataisover));
        } else {
            loadPage(pageIndex == 1, pageIndex);
        }
    }

    private void loadPage(final boolean isFirst, final int page) {
        if (loading) {
            return;
        }
        loading = true;
        requestPage(page, pageSize, new ApiCallbacks.NewsBrokeItemCallback() {
            @Override
            public void onFailure(String errorStr) {
                // finishLoad runs first on both outcomes, so the loading flag and both pull
                // headers are reset before the list is touched; a failure also records a refresh
                // time.
                finishLoad(null);
                // The failure overlay only replaces an empty list; rows already shown stay, and
                // only the toast reports the error.
                if (adapter.getCount() == 0) {
                    setLoadingState(R.drawable.loading_cup, R.string.load_fail);
                }
                ToastUtils.show(activity, activity.getString(R.string.dataisfail));
            }

            @Override
            public void onNewsBrokeItem(NewsBrokeItemEntity entity) {
                finishLoad(entity);
                List<NewBrokeItem> items = entity.getData();
                if (isFirst) {
                    // The old rows are cleared before the emptiness check, so an empty first page
                    // leaves an empty list behind the no-data overlay.
                    hasNextPage = entity.isNextpage();
                    adapter.clearItems();
                    if (items == null || items.size() == 0) {
                        setLoadingState(R.drawable.comment_nodata, R.string.load_fail_null);
                    } else {
                        pageIndex = page + 1;
                        adapter.addItems(items);
                        loadingLayout.setVisibility(View.GONE);
                    }
                } else if (items != null) {
                    hasNextPage = entity.isNextpage();
                    pageIndex = page + 1;
                    adapter.addItems(items);
                }
            }
        });
    }

    /**
     * The footer's more-data state is set only when a reply arrived; the time is saved in seconds
     * under cacheKey and shown in milliseconds, which matches how the constructor reads it back.
     */
    private void finishLoad(NewsBrokeItemEntity entity) {
        loading = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (entity != null) {
            listView.setHasMoreData(entity.isNextpage());
        }
        long now = System.currentTimeMillis();
        XmlUtils.getInstance(activity).saveKey(cacheKey, now / 1000);
        listView.setLastUpdatedLabel(TimerUtils.formatFreshDateTime(now));
    }

    /**
     * R.drawable.loading serves as a marker: that id shows the progress spinner, while any other
     * id is drawn in the image that doubles as the retry button.
     */
    private void setLoadingState(int resId, int msgId) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadingText.setText(msgId);
        if (resId == R.drawable.loading) {
            loadingProgress.setVisibility(View.VISIBLE);
            loadingImage.setVisibility(View.GONE);
        } else {
            loadingImage.setVisibility(View.VISIBLE);
            loadingProgress.setVisibility(View.GONE);
            loadingImage.setImageResource(resId);
        }
    }
}
