/*
 * Shows the government hall: a pull-to-refresh list of news items below a header view, with a
 * status panel for loading, failure and empty results. Loads are paged. page holds the next page
 * number, the loading flag lets only one request run at a time, and hasMore decides whether
 * reaching the end fetches another page. Every reply or failure passes through onHallLoaded, which
 * releases the flag and ends the refresh indicators. On a reply it also stores the refresh time in
 * seconds under cacheKey, so refreshIfStale can skip loads made within five minutes. Tapping an
 * item first checks with the server that it still exists, then opens the detail activity.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.DetailNewsItemGovermentActivity;
import com.drabetro.cloud.adapters.GovHallNewsAdapter;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.GovermentHallEntity;
import com.drabetro.cloud.entities.GovermentNewsEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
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
 * 政务大厅页面
 */
@SuppressLint("NewApi")
public class GovernmentHallView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBases.OnRefreshListener<ListView> {
    private PullToRefreshListView refreshListView;
    private GovHallNewsAdapter adapter;

    /**
     * Next page to request; after page n arrives it becomes n + 1, so a value above 1 means a
     * first page with a list has loaded.
     */
    private int page = 1;
    private int pageSize = 15;
    private RelativeLayout contentLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    /**
     * Seconds since the epoch of the last non-null reply, read back from preferences; 0 means none
     * is stored or a retry reset it.
     */
    private long lastRefreshTime = 0;
    /**
     * Set when a request starts and cleared in onHallLoaded or when no more pages remain; while it
     * is set, loadPage does nothing.
     */
    private boolean loading = false;
    private String cacheKey = "HALLLIST";
    private List<GovermentNewsEntity> newsList = new ArrayList<GovermentNewsEntity>();
    private ListView listView;
    /**
     * True when the last reply filled a whole page, that is, it had at least pageSize items.
     */
    private boolean hasMore = false;
    private Context context;
    private GovermentHallEntity hallEntity;
    private GovernmentHeaderView headerView;

    public GovernmentHallView(Context context) {
        super(context);
        init(context);
    }

    public GovernmentHallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GovernmentHallView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.setBackgroundColor(this.getResources().getColor(R.color.color_ffffff));
        this.context = context;
        headerView = new GovernmentHeaderView(context);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_government_hall, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        contentLayout = (RelativeLayout) view.findViewById(R.id.news_content_BigImageView);
        loadImage = (ImageView) view.findViewById(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadText = (TextView) view.findViewById(R.id.add_load_text);
        loadProgress = (ProgressBar) view.findViewById(R.id.add_load_progress);
        contentLayout.setVisibility(GONE);
        refreshListView = (PullToRefreshListView) view.findViewById(R.id.governmenthall_listview);
        addView(view);
        // Later pages come from loading on scroll rather than from a pull-up gesture; both kinds
        // of refresh are delivered to this view as the listener.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(true);
        refreshListView.setOnRefreshListener(this);

        adapter = new GovHallNewsAdapter(getContext(), newsList, false);
        listView = refreshListView.getRefreshableView();
        // The header takes list position 0, which is why onItemClick subtracts one.
        listView.addHeaderView(headerView);
        listView.setDivider(getResources().getDrawable(R.drawable.shape_hall_itemspace));
        listView.setDividerHeight((int) getResources().getDimension(R.dimen.DIMEN_1PX));
        // An empty BitmapDrawable as selector removes the pressed highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        showState(R.drawable.loading, R.string.loading);
        // The value is stored in seconds, so it is multiplied by 1000 for the millisecond
        // formatter; with nothing stored it is 0.
        lastRefreshTime = XmlUtils.getInstance(getContext()).getKeyLongValue(cacheKey, 0);

        if (refreshListView != null) {
            String time = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            refreshListView.setLastUpdatedLabel(time);
        }
        // Starts the first load as a programmatic pull-down refresh, delivered to
        // onPullDownToRefresh.
        refreshListView.doPullRefreshing(true, 50);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_load_image:
                // Resetting to 0 makes refreshIfStale reload later if this retry also fails,
                // because failures never save a time.
                lastRefreshTime = 0;
                if (!loading) {
                    showState(R.drawable.loading, R.string.loading);
                    loadPage(true, 1);
                }
                break;
        }
    }

    private void showState(int icon, int message) {
        contentLayout.setVisibility(VISIBLE);

        loadText.setText(message);
        if (icon == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(GONE);
            loadImage.setImageResource(icon);
        }
    }

    /**
     * Compares whole seconds against the stored time. With lastRefreshTime 1000 and now at 1301 s,
     * the 301 s elapsed exceed 300 and a refresh starts; at 1300 s it does not. A value of 0
     * always refreshes.
     */
    public void refreshIfStale() {
        if (refreshListView != null) {
            long now = System.currentTimeMillis();
            long seconds = now / 1000;
            long elapsed = seconds - lastRefreshTime;
            if (elapsed > 5 * 60 || lastRefreshTime == 0) {
                refreshListView.doPullRefreshing(true, 50);
            }
        }
    }

    private void loadFirstPage() {
        loadPage(true, 1);
    }

    /**
     * The page parameter shadows the field. The field advances only from a reply that carries a
     * list, and then to the requested page plus one.
     */
    private void loadPage(final boolean firstPage, final int page) {
        if (!loading) {
            loading = true;
            AlbumApiManager.getInstance().requestGovHall(getContext(), page,
                    pageSize, new ApiCallbacks.GovHallCallback() {
                        @Override
                        public void onFailure(String errorSr) {
                            // Passing null ends the refresh indicators and releases the loading
                            // flag without saving a refresh time.
                            onHallLoaded(null);
                            showState(R.drawable.loading_cup, R.string.load_fail);
                            ToastUtils.show(getContext(), getContext().getString(R.string.dataisfail));
                        }

                        @Override
                        public void onGovHall(GovermentHallEntity data) {
                            // Kept as received, null included.
                            hallEntity = data;
                            onHallLoaded(data);
                            if (firstPage) {
                                if (data != null) {
                                    if (data.getNewcontent() != null
                                            && data.getNewcontent().getList() != null) {
                                        GovernmentHallView.this
                                                .page = page + 1;
                                        // A first-page reply replaces the adapter contents; later
                                        // pages append.
                                        adapter.clearData();
                                        adapter.addData(data.getNewcontent().getList());
                                    }

                                    refreshListView.setVisibility(VISIBLE);
                                    contentLayout.setVisibility(GONE);
                                    // The header is filled from any non-null reply, even one whose
                                    // news list is missing.
                                    headerView.setData(data.getRecommends(), data.getInterActive(), data.getMac());
                                } else {
                                    // A null first-page reply shows the no-data panel and leaves
                                    // the list's visibility unchanged.
                                    showState(R.drawable.comment_nodata, R.string.load_fail_null);
                                }
                            } else {
                                // A later reply without a list leaves page unchanged, so the next
                                // scroll asks for the same page again.
                                if (data != null
                                        && data.getNewcontent() != null
                                        && data.getNewcontent().getList() != null) {
                                    GovernmentHallView.this
                                            .page = page + 1;
                                    adapter.addData(data.getNewcontent().getList());
                                }
                            }
                        }
                    });
        }
    }

    private void onHallLoaded(GovermentHallEntity data) {
        loading = false;
        refreshListView.onPullDownRefreshComplete();
        refreshListView.onPullUpRefreshComplete();
        if (data != null && data.getNewcontent() != null && data.getNewcontent().getList() != null) {
            // With pageSize 15, a reply of 15 items sets hasMore true, while 9 items sets it false
            // and tells the list there is no more data. A reply without a list leaves hasMore as
            // it was.
            hasMore = data.getNewcontent().getList().size() >= pageSize;

            if (!hasMore) {
                refreshListView.setHasMoreData(false);
            }
        }
        // Any non-null reply counts as a refresh, even one with an empty list.
        if (data != null) {
            saveRefreshTime();
        }
    }

    /**
     * Hides the list until a non-null first-page reply makes it visible again; this calls loadPage
     * directly instead of going through the pull-to-refresh control.
     */
    public void reload() {
        refreshListView.setVisibility(View.GONE);
        showState(R.drawable.loading, R.string.loading);
        loadFirstPage();
    }

    /**
     * The label is formatted from milliseconds, while lastRefreshTime and the stored value are
     * whole seconds, matching how init and refreshIfStale read them.
     */
    private void saveRefreshTime() {
        String time = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        long now = System.currentTimeMillis();
        long seconds = now / 1000;
        lastRefreshTime = seconds;
        XmlUtils.getInstance(getContext()).saveKey(cacheKey, seconds);
        refreshListView.setLastUpdatedLabel(time);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // page stays at 1 until a first page with a list arrives, so pulling up before then loads
        // the first page instead. For example, after 15 items on page 1, page is 2 and hasMore is
        // true, so page 2 is requested.
        if (page > 1) {
            if (hasMore) {
                loadPage(false, page);
            } else {
                // No request is made here, so the flag and both indicators are reset directly.
                loading = false;
                refreshListView.onPullDownRefreshComplete();
                refreshListView.onPullUpRefreshComplete();
                refreshListView.setHasMoreData(false);
                ToastUtils.show(getContext(), getContext().getString(R.string.dataisover));
            }
        } else {
            loadFirstPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // Position 0 is the header view; list position 3 maps to adapter item 2.
        if (position > 0) {
            final GovermentNewsEntity entity = adapter.getData().get(position - 1);
            openNews(entity);
        }

    }

    /**
     * Asks the server for the item's status by recid before opening it; a failed call or a false
     * state opens nothing and shows a toast.
     */
    private void openNews(final GovermentNewsEntity entity) {
        AlbumApiManager.getInstance().requestGovNewsState(getContext(),
                entity.getRecid(), new ApiCallbacks.StatusResultCallback() {

                    @Override
                    public void onFailure(String errorSr) {
                        ToastUtils.show(getContext(), getContext().getString(R.string.dataisfail));
                    }

                    @Override
                    public void onStatusResult(BaseResultEntity data) {
                        if (data != null && data.isState()) {
                            openDetail(entity);
                        } else {
                            ToastUtils.show(getContext(), getResources().getString(R.string.deleted));
                        }
                    }
                });
    }

    private void openDetail(GovermentNewsEntity listEntity) {
        if (AppUtil.isNetworkAvailable(getContext())) {
            // Builds a one-element NewsItemEntity that is passed as the serializable "entity"
            // extra; contentid and siteid (taken from commonid) are converted to strings.
            NewsItemEntity entity = new NewsItemEntity();
            NewItem item = new NewItem();
            item.setAppid(1);
            item.setContentid(listEntity.getContentid()
                    + "");
            item.setSiteid(listEntity.getCommonid()
                    + "");
            entity.setError("-10086");
            List<NewItem> lists = new ArrayList<NewItem>();
            lists.add(item);
            entity.setLists(lists);

            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", entity);
            Intent intent = new Intent();
            intent.setClass(getContext(), DetailNewsItemGovermentActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
            // The cast requires the view to be hosted in an Activity context.
            AnimationUtil.setAcitiityAnimation((Activity) getContext(), 0);
        } else {
            ToastUtils.show(getContext(), getContext().getString(R.string.nonet));
        }
    }
}
