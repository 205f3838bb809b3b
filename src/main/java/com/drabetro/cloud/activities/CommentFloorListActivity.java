/*
 * Shows one Cyan SDK comment topic as a single list: hot comments under one section row and newest
 * comments under another, with more newest comments appended page by page on scroll. A pull-down
 * refresh runs loadTopic, which rebuilds the list and sets topicId and pageCount. Scroll loading
 * then runs loadMoreComments against that topicId. Both requests share the loading flag, so only
 * one runs at a time, and a loading overlay hides the list until the first load succeeds, fails or
 * finds nothing. Writing a comment opens ReplyCommentActivity with request code 500, and a
 * successful result reloads the topic.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.adapters.CommentFloorAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.util.ArrayList;

/**
 * 评论楼层列表界面
 */

public class CommentFloorListActivity extends BaseActivity implements
        PullToRefreshBases.OnRefreshListener<ListView> {

    /**
     * Source id of the topic, read from the intent; loading and writing are refused while it is
     * null or blank.
     */
    private String topicSourceId;
    private CyanSdk cyanSdk;
    /**
     * Cyan topic id from the last successful loadTopic response; it is 0 until then, and onClick
     * passes that 0 to the reply screen if no load has succeeded.
     */
    private long topicId;
    private TextView backView, writeView, titleView;
    private RelativeLayout titleLayout;
    private PullToRefreshListView listView;
    private CommentFloorAdapter adapter;
    private ArrayList<Comment> comments;
    /**
     * currentPage is the next page of newest comments to request, and lastLoadedPage mirrors it
     * after each success; both become 2 once loadTopic returns the first page. pageCount is how
     * many pages of pageSize the topic's comment total needs.
     */
    private int currentPage = 1, lastLoadedPage = 1, pageSize = 10, pageCount;
    /**
     * loading is set just before each SDK request and cleared in finishRefresh; the pull handlers
     * and the overlay click do nothing while it is true.
     */
    private boolean loading = false, canComment;

    // 加载数据loading
    private RelativeLayout loadingLayout;
    private ImageView loadingImage;
    private TextView loadingText;
    private ProgressBar loadingProgress;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_comments_floor;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        cyanSdk = CyanSdk.getInstance(this);
        topicSourceId = getIntent().getStringExtra("topicSourceId");
        canComment = ActivityUtils.isCanComment(this);
        // Without an access token the SDK login is started here, but its callbacks are empty and
        // the topic load does not wait for it.
        if (cyanSdk.getAccessToken() == null) {
            ActivityUtils.loginCyanSDK(this, new CallBack() {
                @Override
                public void success() {

                }

                @Override
                public void error(CyanException arg0) {

                }
            });
        }
    }

    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        backView = (TextView) findView(R.id.tx_indicatorright);
        backView.setOnClickListener(this);
        BgTool.setTextBgIcon(this, backView, R.string.txicon_top_back_48, R.color.color_999999);
        titleView = (TextView) findView(R.id.tx_indicatorcentra);
        titleView.setText(R.string.comment_list);
        titleView.setTextColor(getResources().getColor(R.color.color_262626));
        findView(R.id.comment_floor_write_layout).setOnClickListener(this);
        listView = (PullToRefreshListView) findView(R.id.comment_floor_listview);
        // Pull-up is off and scroll loading is on, so further pages come from scrolling to the end
        // rather than from a pull gesture.
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(this);
        
        writeView = (TextView) findView(R.id.comment_floor_write);
        BgTool.setTextBgIcon(this, writeView, R.string.txicon_edit, R.color.color_999999);
        //loading
        loadingLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadingLayout.setOnClickListener(this);
        loadingImage = (ImageView) findView(R.id.add_load_image);
        loadingText = (TextView) findView(R.id.add_load_text);
        loadingProgress = (ProgressBar) findView(R.id.add_load_progress);
    }

    /**
     * Called on every request outcome and on the early exits in loadTopic and onPullUpToRefresh,
     * so no refresh indicator is left spinning and new requests are allowed again.
     */
    private void finishRefresh() {
        loading = false;
        listView.onPullDownRefreshComplete();
        listView.onPullUpRefreshComplete();
    }

    @Override
    protected void afterViewInit() {
        adapter = new CommentFloorAdapter(this);
        comments = new ArrayList<Comment>();
        // Until the first response arrives, the adapter holds only the two section rows:
        // placeholder Comments with id 0 whose content is the section title.
        comments.add(createComment(0, getResources().getString(R.string.hots_comment)));
        comments.add(createComment(0, getResources().getString(R.string.new_comment)));
        adapter.setComments(comments);
        currentPage = 1;
        lastLoadedPage = 1;
        listView.setVisibility(View.INVISIBLE);
        loadingLayout.setVisibility(View.VISIBLE);
        setLoadingState(R.drawable.loading, R.string.loading);
        listView.getRefreshableView().setAdapter(adapter);
        // Starts the pull-down refresh in code after 50 ms; this activity is the refresh listener
        // set in initView.
        listView.doPullRefreshing(true, 50L);
        listView.getRefreshableView().setSelector(new BitmapDrawable());
    }
    private Comment createComment(int commentId, String content) {
        Comment comment = new Comment();
        comment.content = content;
        comment.comment_id = commentId;
        return comment;
    }

    /**
     * Fetches the topic with its hot comments and first page of newest comments. Without a usable
     * topicSourceId it shows a toast and ends the refresh instead of calling the SDK.
     */
    private void loadTopic() {
        // update topic
        if (topicSourceId == null || topicSourceId.trim().equals("")) {
            showToast(R.string.article_parameter_wrong);
            finishRefresh();
            return;
        }
        CyanRequestListener listener = new CyanRequestListener() {

            @Override
            public void onRequestSucceeded(Object object) {
                handleTopicLoaded((TopicLoadResp) object);
            }

            @Override
            public void onRequestFailed(CyanException e) {
                finishRefresh();
                // Only the first load switches the overlay to the failure image; once the list is
                // showing, a failed refresh keeps the current comments.
                if (loadingLayout.getVisibility() == View.VISIBLE) 
                    setLoadingState(R.drawable.loading_cup, R.string.load_fail);
                
            }

            // Rebuilds the list from scratch and adds each section row only when its part of the
            // response has entries. It then resets paging to page 2 and allows loading more again.
            public void handleTopicLoaded(TopicLoadResp data) {
                loading = false;
                finishRefresh();

                String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
                listView.setLastUpdatedLabel(label);

                topicId = data.topic_id;
                adapter.setTopic(topicId, cyanSdk);
                // This is the same list object given to the adapter in afterViewInit, so it is
                // cleared and refilled rather than replaced.
                comments.clear();
                if (!(data.hots == null || data.hots.isEmpty() || data.hots.size() == 0)) {
                    comments.add(createComment(0, getResources().getString(R.string.hots_comment)));
                    comments.addAll(data.hots);
                }

                if (!(data.comments == null || data.comments.isEmpty() || data.comments.size() == 0)) {
                    comments.add(createComment(0, getResources().getString(R.string.new_comment)));
                    comments.addAll(data.comments);
                }

                int total = data.cmt_sum;
                // Ceiling division of the total by pageSize: a cmt_sum of 23 with pageSize 10
                // leaves 23 % 10 = 3, so 23 / 10 + 1 = 3 pages; 20 gives exactly 2, and 0 gives 0.
                pageCount = total % pageSize == 0 ? total / pageSize : total / pageSize + 1;
                // The response already holds page 1 of the newest comments, so the next page to
                // fetch is 2.
                currentPage = 2;
                lastLoadedPage = 2;
                listView.setHasMoreData(true);
                adapter.setComments(comments);
                // The list is empty only when neither hot nor newest comments came back; the
                // overlay then stays up with the empty-content image.
                if (!(comments == null || comments.isEmpty() || comments.size() == 0)) {
                    loadingLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }else {
                	// 没有内容了
                	loadingLayout.setVisibility(View.VISIBLE);
                	listView.setVisibility(View.INVISIBLE);
                    setLoadingState(R.drawable.loading_sofa, R.string.load_fail_null);
                }
            }
        };
        loading = true;
        cyanSdk.loadTopic(topicSourceId, "", "", null, pageSize, pageSize, null, "", 0, 0, listener);

    }


    /**
     * Fetches page currentPage of the newest comments for topicId and appends it to the adapter;
     * it needs loadTopic to have set topicId first.
     */
    private void loadMoreComments() {
        CyanRequestListener listener = new CyanRequestListener() {

            @Override
            public void onRequestSucceeded(Object object) {
                handleCommentsLoaded((TopicCommentsResp) object);
            }

            @Override
            public void onRequestFailed(CyanException e) {
                finishRefresh();
                // 失败后复原, 方便重试
                currentPage = lastLoadedPage;
            }

            public void handleCommentsLoaded(TopicCommentsResp data) {
                // Page numbers move forward only on success, keeping both counters equal to the
                // next page to fetch.
                currentPage++;
                lastLoadedPage = currentPage;
                adapter.addComments(data.comments);
                finishRefresh();
            }
        };
        String content = "";
        loading = true;
        cyanSdk.getTopicComments(topicId, pageSize, currentPage, null, content, 0, 0, listener);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // Ignored while a request is running, so a refresh cannot overlap a page load.
        if (!loading) {
            loadTopic();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        if (!loading) {
            // currentPage - 1 is the number of pages already shown. With pageCount 3, currentPage
            // 2 and 3 both load, and at currentPage 4 the test 3 < 3 fails, so loading stops and
            // the end-of-data toast appears.
            if (currentPage - 1 < pageCount) {
                loadMoreComments();
            } else {
                finishRefresh();
                listView.setHasMoreData(false);
                showToast(R.string.dataisover);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 500 is the request code used when onClick opens ReplyCommentActivity; after a
                // successful reply the whole topic is reloaded so the new comment appears.
                case 500:
                    loadTopic();
                    break;

                default:
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 写评论
            case R.id.comment_floor_write_layout:
                // Replying needs both the canComment setting read at startup and a non-blank topic
                // source id.
                if (canComment) {
                    if (topicSourceId == null || topicSourceId.trim().equals("")) {
                        showToast(R.string.article_parameter_wrong);
                        return;
                    }
                    Intent cmtIntent = new Intent(this, ReplyCommentActivity.class);
                    cmtIntent.putExtra("topic_id", topicId);
                    startActivityForResult(cmtIntent, 500);
                } else {
                    showToast(getString(R.string.notcomment));
                }
                break;
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            // Tapping the loading overlay retries the topic load, but only when no request is in
            // flight.
            case R.id.news_content_BigImageView:
				if (!loading) {
					setLoadingState(R.drawable.loading, R.string.loading);
					loadTopic();
				}
			    break;
        }
    }

    /**
     * R.drawable.loading shows the progress spinner; any other resource is shown as a static image
     * in its place. The overlay's own visibility is left to the caller.
     */
    private void setLoadingState(int resId, int msgId) {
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
