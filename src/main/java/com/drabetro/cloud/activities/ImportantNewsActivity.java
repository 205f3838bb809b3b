/*
 * Shows the server's important-news list and opens a tapped item in the news detail screen. After
 * the views are built, loadNews asks AlbumApiManager for page 1 with PAGE_SIZE items and fills the
 * shared NewsListAdapter from the callback. stateView serves as the loading, empty and failure
 * label, and while enabled it is also the retry button. onItemClick reads the same adapter list,
 * so it sees whatever the last successful load put there.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.cloud.adapters.NewsListAdapter;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 要闻: 服务器给出的要闻列表, 点击打开详情
 */
public class ImportantNewsActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Item count asked for in the single page-1 request; no further pages are requested by this
     * screen.
     */
    private static final int PAGE_SIZE = 20;

    private ListView listView;
    private TextView stateView;
    private NewsListAdapter newsAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_important_news;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initView() {
        RelativeLayout titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        TextView backView = (TextView) findView(R.id.tx_indicatorright);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48);
        backView.setOnClickListener(this);
        ((TextView) findView(R.id.tx_indicatorcentra)).setText(R.string.acti_important_news);
        listView = (ListView) findView(R.id.important_news_list);
        newsAdapter = new NewsListAdapter(this, new ArrayList<NewItem>(), true);
        listView.setAdapter(newsAdapter);
        listView.setOnItemClickListener(this);
        stateView = (TextView) findView(R.id.important_news_state);
        stateView.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        loadNews();
    }

    private void loadNews() {
        // The label is shown and disabled while a request is in flight, so tapping it cannot start
        // a second load until onFailure or an empty result enables it again.
        stateView.setVisibility(View.VISIBLE);
        stateView.setText(R.string.loading);
        stateView.setEnabled(false);
        AlbumApiManager.getInstance().requestImportantNews(this, 1, PAGE_SIZE, new ApiCallbacks.NewsMenuListCallback() {
            @Override
            public void onFailure(String message) {
                showToast(R.string.dataisfail);
                stateView.setText(R.string.load_fail);
                stateView.setEnabled(true);
            }

            @Override
            public void onMenuList(MenuListEntity entity) {
                // A missing wrapper or list is handled like an empty list: the label switches to
                // the no-data text and becomes tappable for a retry, and the adapter keeps its old
                // contents.
                List<NewItem> items = entity.getList() == null ? null : entity.getList().getLists();
                if (items == null || items.isEmpty()) {
                    stateView.setText(R.string.load_fail_null);
                    stateView.setEnabled(true);
                    return;
                }
                // The adapter is cleared first so that it holds exactly this response rather than
                // appending to earlier rows. The label is hidden only once the data is in place.
                newsAdapter.clear();
                newsAdapter.addItems(items);
                newsAdapter.notifyDataSetChanged();
                stateView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsItemEntity newsItemEntity = new NewsItemEntity();
        newsItemEntity.setPosition(position);
        // The detail screen gets a copy of the whole current list plus the tapped position under
        // the key "entity". For example, tapping the third row sends position 2 together with all
        // loaded items.
        newsItemEntity.setLists(new ArrayList<NewItem>(newsAdapter.getItems()));
        NewItem item = newsAdapter.getItems().get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", newsItemEntity);
        ActivityUtils.startNewsDetailActivity(this, item.getAppid(), new Intent(), bundle, item, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            // Tapping the status label retries the load. It only receives clicks while enabled,
            // which is after a failure or an empty result.
            case R.id.important_news_state:
                loadNews();
                break;
            default:
                break;
        }
    }
}
