/*
 * Lists the consult items posted by the signed-in member, fifteen per page, with pull-down refresh
 * and scroll loading. initData reads the member from the stored "account_info" preference, and
 * loadPage sends its member id with each request. pageIndex holds the next page to ask for and
 * moves forward only when a response carries data; hasNextPage comes from the first page's
 * response and gates scroll loading. A loading overlay shows progress, failure or empty states,
 * and each finished request saves its time under cacheKey for the refresh label. Tapping an item
 * opens ConsultDetailActivity when the network is available.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.database.ReadedStatusUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布
 */
public class ConsultMyItemActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBases.OnRefreshListener<ListView> {

    private RelativeLayout loadingLayout;
    private ImageView loadingImage;
    private TextView loadingText;
    private ProgressBar loadingProgress;
    private PullToRefreshListView listView;
    private ListView innerListView;
    /**
     * Set only from the first page's response; for later pages, finishLoad changes the list's
     * has-more state instead.
     */
    private boolean hasNextPage;// 判断是否还有下一页
    private ConsultListAdapter adapter;
    private TextView backView;
    private ImageView menuIcon;
    private TextView titleText;
    private RelativeLayout titleLayout;


    /**
     * 页码
     */
    private int pageIndex = 1;
    /**
     * 每页请求的条数
     */
    private int pageSize = 15;
    /**
     * 刷新时间戳 单位:秒
     */
    private long lastUpdateTime = 0;

    // 加锁,避免重复加载
    private boolean loading = false;
    private List<NewBrokeItem> items = new ArrayList<NewBrokeItem>();
    /**
     * Preference key under which the last refresh time is stored, in seconds.
     */
    private String cacheKey = "NEWBROKElIST";
    /**
     * Parsed from the stored account info in initData and left null if parsing throws; loadPage
     * reads its member id.
     */
    AccountEntity account = null;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            // loadingImage is visible only in the failure and empty states, so tapping it acts as
            // a retry: it resets the refresh time and reloads page 1 unless a request is running.
            case R.id.add_load_image:
                lastUpdateTime = 0;
                if (!loading) {
                    setLoadingState(R.drawable.loading, R.string.loading);
                    loadPage(true, 1);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.aty_broke_home_new;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        try {
            // Parses the saved account JSON with FastJson; any exception is printed and leaves
            // account unchanged.
            account = FastJsonTools.createJsonBean(XmlUtils.getInstance(this).getKeyStringValue(
            		"account_info", ""), AccountEntity.class);
            if (account != null) {
                if (!StringUtils.isEmpty(account.getMemberid())) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void initView() {
        loadingLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadingImage = (ImageView) findView(R.id.add_load_image);
        loadingImage.setOnClickListener(this);
        loadingText = (TextView) findView(R.id.add_load_text);
        loadingProgress = (ProgressBar) findView(R.id.add_load_progress);
        loadingLayout.setVisibility(View.GONE);
        listView = (PullToRefreshListView) findView(R.id.searchnews_listview);


        backView = (TextView) findView(R.id.tx_indicatorright);
        menuIcon = (ImageView) findView(R.id.iv_indicatorleft);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setVisibility(View.VISIBLE);
        menuIcon.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void afterViewInit() {
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);

        adapter = new ConsultListAdapter(this, items, true);
        innerListView = listView.getRefreshableView();
        innerListView.setSelector(new BitmapDrawable());
        innerListView.setAdapter(adapter);
        innerListView.setOnItemClickListener(this);

        titleText.setText(getResources().getString(R.string.consult_my));
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        backView.setOnClickListener(this);

        setLoadingState(R.drawable.loading,R.string.loading);
        // The saved time is in seconds, so it is multiplied by 1000 to give the label formatter
        // milliseconds.
        lastUpdateTime = XmlUtils.getInstance(this).getKeyLongValue(cacheKey, 0L);
        if (listView != null) {
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000);
            listView.setLastUpdatedLabel(label);
        }

        // Starts the pull-down refresh in code after 50 ms; this activity is the refresh listener.
        listView.doPullRefreshing(true, 50L);

    }

    /**
     * Unlike a plain icon swap, this always makes the overlay visible. R.drawable.loading shows
     * the spinner, and any other drawable replaces it with that image.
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

    /**
     * 加载并查询第一页数据
     */
    private void loadFirstPage() {
        loadPage(true, 1);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewBrokeItem mNewBrokeItem;
        // With one header view, list positions are shifted by one, so position 3 maps to adapter
        // item 2; otherwise the position is used as it is.
        if (innerListView.getHeaderViewsCount() == 1) {
            mNewBrokeItem = adapter.getItem(position - 1);
        } else {
            mNewBrokeItem = adapter.getItem(position);
        }
        if (AppUtil.isNetworkAvailable(this)) {
            // Recolors the tapped row as read before opening the detail screen with the item's
            // cid.
            ReadedStatusUtils.applyColorToView(this, view);
            Intent intent = new Intent(this, ConsultDetailActivity.class);
            intent.putExtra("contentId", mNewBrokeItem.getCid());
            startActivity(intent);
            AnimationUtil.setAcitiityAnimation(this, 0);
        } else {
            ToastUtils.show(this, getString(R.string.nonet));
        }
    }

    /**
     * 请求分页数据
     *
     * @param isFrist   是否为第一页
     * @param pageIndex 页码
     */
    private void loadPage(final boolean isFrist, final int pageIndex) {
        // The loading flag drops any call made while a request is pending, including pull events.
        if (loading)
            return;
        loading = true;
        AlbumApiManager.getInstance().loadMemberConsultList(this, pageIndex, pageSize, account.getMemberid(),new ApiCallbacks.NewsBrokeItemCallback() {
            @Override
            public void onFailure(String errorSr) {
                // Passing null leaves the has-more state alone, but the refresh time is still
                // saved.
                finishLoad(null);
                setLoadingState(R.drawable.loading_cup, R.string.load_fail);
                ToastUtils.show(activity, getResources().getString(R.string.dataisfail));
            }

            @Override
            public void onNewsBrokeItem(NewsBrokeItemEntity mNewsBrokeItemEntity) {
                finishLoad(mNewsBrokeItemEntity);
                // On the first page, missing or empty data shows the no-data image and leaves
                // pageIndex at 1. Otherwise the adapter is cleared before adding, so a refresh
                // replaces the list rather than extending it.
                if (isFrist) {
                    hasNextPage = mNewsBrokeItemEntity.isNextpage();
                    if (mNewsBrokeItemEntity.getData() == null || mNewsBrokeItemEntity.getData().size() == 0) {
                        setLoadingState(R.drawable.comment_nodata, R.string.load_fail_null);
                    } else {
                        // Moves past the page just received; for example, page 1 returned with
                        // data sets pageIndex to 2.
                        ConsultMyItemActivity.this.pageIndex = pageIndex + 1;
                        adapter.clearItems();
                        List<NewBrokeItem> mNewItemList = mNewsBrokeItemEntity.getData();
                        adapter.addItems(mNewItemList);
                        loadingLayout.setVisibility(View.GONE);
                    }
                } else {
                    // A later page with null data leaves pageIndex unchanged, so the next scroll
                    // asks for the same page again.
                    if (mNewsBrokeItemEntity.getData() == null) {
                        // 没有更多内容
                    } else {
                        ConsultMyItemActivity.this.pageIndex = pageIndex + 1;
                        List<NewBrokeItem> mNewItemList = mNewsBrokeItemEntity.getData();
                        adapter.addItems(mNewItemList);
                    }
                }
            }
        });
    }

    /**
     * Runs on both success and failure. It releases the loading flag, closes both refresh
     * indicators, turns off further loading when the response reports no next page, and saves the
     * refresh time.
     */
    private void finishLoad(NewsBrokeItemEntity mNewsBrokeItemEntity) {
        loading = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
        if (mNewsBrokeItemEntity != null && !mNewsBrokeItemEntity.isNextpage())
            listView.setHasMoreData(false);
        // 刷新事件
        saveUpdateTime();
    }

    private void saveUpdateTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Kept in seconds, matching the multiplication by 1000 in afterViewInit.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        // 保存刷新时间
        XmlUtils.getInstance(this).saveKey(cacheKey, lastUpdateTime);
        listView.setLastUpdatedLabel(label);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
    	loadFirstPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // A pageIndex above 1 means a first page with data has been shown; until then, a scroll
        // retries page 1.
        if (pageIndex > 1) {
            if (hasNextPage) {
                loadPage(false, pageIndex);
            } else {
                // No pages are left, so this ends the refresh state directly and shows the
                // end-of-data toast.
                loading = false;
                listView.onPullDownRefreshComplete();
                listView.onPullUpRefreshComplete();
                listView.setHasMoreData(false);
                ToastUtils.show(this, getString(R.string.dataisover));
            }
        } else {
        	 loadFirstPage();
        }
    }
}
