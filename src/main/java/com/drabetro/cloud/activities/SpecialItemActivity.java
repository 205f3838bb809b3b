/*
 * Displays one topic, identified by the content id of the NewItem passed in the launching intent,
 * as a pull-to-refresh list. The list header holds a top area (a single image, a slideshow or a
 * live stream player), an optional summary and a grid of tag shortcuts. On start it reads any
 * cached copy from three database tables on a one-shot background thread and posts it to
 * dataHandler, then triggers a pull-down refresh that fetches the topic from the network. On
 * success bindSpecialData rebuilds the list and writes the result back to the database on another
 * background thread. Both paths flatten the data into newsItems, where each tag becomes a
 * title-only node followed by its news, and record each tag node's index in tagPositions so grid
 * clicks can scroll to it. Clicks on rows or slides open the detail screen over a combined
 * slide-plus-news list.
 */
package com.drabetro.cloud.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.adapters.CategoryAdapter;
import com.drabetro.cloud.adapters.NewsAdapter;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.database.DatabaseDao;
import com.drabetro.cloud.database.DatabaseProvider;
import com.drabetro.cloud.database.ReadedStatusUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SpecialEntity;
import com.drabetro.cloud.entities.SpecialItemListEntity;
import com.drabetro.cloud.entities.SpecialLocalDealEntity;
import com.drabetro.cloud.entities.SpecialNewsEntity;
import com.drabetro.cloud.entities.SpecialSlideEntity;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.SpecialTopView;
import com.drabetro.cloud.views.SpecialViewTvLive;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.drabetro.share.onekey.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import io.vov.vitamio.Vitamio;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题Acty
 *
 */

public class SpecialItemActivity extends BaseActivity implements AdapterView.OnItemClickListener, ChildViewPager.SingleTouchListener {

    private static final String TAG = SpecialItemActivity.class.getSimpleName();
    /**
     * Key for the network request, for all three cache tables and for the saved refresh time;
     * copied from the intent's entity in initData.
     */
    private String contentId;
    /**
     * Read from the intent with a default of 0 and passed only to NewsAdapter.
     */
    private int catId;
    private NewItem specialItem;
    private TextView backButton, titleText, closeText;
    private ImageView shareButton;
    private RelativeLayout bigImageLayout, listLayout;
    private RelativeLayout topPicContainer;// 如果海报专题需要放置轮播图布局
    private ImageView topImage;// 如果图片专题需要放置图片布局
    private TextView addLoadTextview, abstractText;
    private ImageView addLoadImageview;
    private List<Integer> tagPositions;// 标记tag在新闻列表中的位置，以便反向查找
    /**
     * Tag names in display order; parseNewsItems rebuilds it from the network response and
     * dataHandler rebuilds it from the cached comma-joined string.
     */
    private List<String> tags;
    private float screenWidth;
    private LinearLayout categoryLayout;
    private GridView classifyGrid;
    private List<SpecialNewsEntity> specialNews;
    private Context context;
    private List<NewItem> newsItems;// 专题列表中的媒体
    private SpecialTopView topView;
    private CategoryAdapter categoryAdapter;
    private NewsAdapter newsAdapter;
    private List<SpecialSlideEntity> slides;
    private DatabaseProvider<SpecialSlideEntity> slideDao;
    private DatabaseProvider<SpecialNewsEntity> newsDao;
    private DatabaseProvider<SpecialEntity> topDao;
    /**
     * 1 shows the tag grid and enables the tag-grid logic, 2 hides the grid; set from the response
     * in parseNewsItems or from the cached top entity.
     */
    private int specialType;
    private PullToRefreshListView refreshListView;
    private ListView listView;
    /**
     * Seconds since the epoch, stored per contentId; afterViewInit multiplies by 1000 before
     * formatting the label.
     */
    private long lastUpdateTime;
    private RelativeLayout titleLayout;
    private SpecialViewTvLive tvLiveView;
    /**
     * isRefreshing is true from startRefresh until stopRefresh, and stops the cache path from
     * showing the no-data state while a network load is pending.
     */
    private boolean paused, isLandscape, isRefreshing;
    private Handler handler;
    /**
     * Set only when a topic has 8 or more tags: the first seven tags plus a trailing "past" label,
     * held as a view into allTags.
     */
    private List<String> visibleTags;
    /**
     * Copy of tags that backs visibleTags, so adding the label or clearing visibleTags changes
     * this copy and leaves tags itself intact.
     */
    private List<String> allTags;
    private ProgressBar addLoadProgressbars;
    private SpecialItemListEntity.Toparea topArea;
    /**
     * Receives the cached SpecialLocalDealEntity posted by loadLocalData's worker thread and binds
     * it to the views.
     */
    private Handler dataHandler;
    /**
     * Filled by whichever source bound last, cache or network, and read by the share button.
     */
    private String shareLink, shareDesc, shareImageUrl, shareTitle;
    private PowerManager.WakeLock mWakeLock = null;
    private PowerManager pManager = null;
    /**
     * Handle of the latest topic request, cancelled in onDestroy.
     */
    private com.loopj.android.http.RequestHandle apiRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_special;
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void initData(Bundle savedInstanceState) {
        // Stored once so the handlers, adapters and DAOs below can reach the activity through
        // context.
        context = this;
        // The intent must carry a NewItem under "entity": the contentid read just below
        // dereferences it directly.
        specialItem = (NewItem) getIntent().getSerializableExtra("entity");
        catId = getIntent().getIntExtra("id_catList", 0);
        // Initialises the video library before any live stream view is created.
        Vitamio.initialize(context);
        contentId = specialItem.getContentid();
        tagPositions = new ArrayList<Integer>();
        slideDao = new DatabaseProvider<SpecialSlideEntity>(context);
        newsDao = new DatabaseProvider<SpecialNewsEntity>(context);
        topDao = new DatabaseProvider<SpecialEntity>(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // Width in pixels, used later for the top image height (one third) and the live player
        // width.
        screenWidth = display.getWidth();
        // Built with no explicit Looper, so it runs on the thread that called initData, and the
        // worker thread in loadLocalData hands results here instead of touching views itself.
        dataHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // A null payload means the cache query produced nothing, so the no-data state is
                // shown straight away.
                if (msg.obj != null) {
                    SpecialEntity topEntity = null;
                    String tagsStr = null;
                    try {
                        SpecialLocalDealEntity localarea = (SpecialLocalDealEntity) msg.obj;
                        List<SpecialEntity> topareaItem = localarea.getTopItem();
                        if (topareaItem != null) {
                            // Only the first cached top row is used; the query is keyed by
                            // contentid.
                            topEntity = topareaItem.get(0);
                        }
                        if (topEntity != null) {
                            titleText.setText(topEntity.getTitle());
                            tagsStr = topEntity.getTags();
                            int toptype = topEntity.getToptype();
                            specialType = topEntity.getType();
                            if (specialType == 1) {
                                categoryLayout.setVisibility(View.VISIBLE);
                            } else if (specialType == 2) {
                                categoryLayout.setVisibility(View.GONE);
                            }
                            // Top area mode: 1 is a single image, 2 is a slideshow in topView, 3
                            // is a live stream player.
                            if (toptype == 1) {
                                topPicContainer.setVisibility(View.GONE);
                                topImage.setVisibility(View.VISIBLE);
                                topImage.setImageResource(R.drawable.loading_single_default_bg);
                                AppImageUtils.setNewsItemImage(context, topEntity.getThumb(), topImage,
                                        ImageOptionsUtils.getListOptions(2), R.drawable.loadfail_single_default_bg);
                            } else if (toptype == 2) {
                                // topView is one instance reused across binds, so it is detached
                                // from the container first; adding a view that already has a
                                // parent throws IllegalStateException.
                                topPicContainer.removeAllViews();
                                topPicContainer.addView(topView);
                                topImage.setVisibility(View.GONE);
                                topPicContainer.setVisibility(View.VISIBLE);
                                slides = localarea.getSlidesItem();
                                // Passes 0 as the second argument, where the network path passes
                                // the response's qtime converted to milliseconds.
                                topView.setData(slides, 0L);

                            } else if (toptype == 3) {
                                // Any previous player is stopped and released before a new one
                                // replaces it.
                                if (tvLiveView != null) {
                                    tvLiveView.stopAndRelease();
                                }
                                topImage.setVisibility(View.GONE);
                                topPicContainer.setVisibility(View.VISIBLE);
                                tvLiveView = new SpecialViewTvLive(context);
                                tvLiveView.setDefaultLayout();
                                // Here the player height is the fixed DIMEN_400PX dimension, while
                                // the network path uses a 16:9 height derived from the screen
                                // width.
                                tvLiveView.setLayoutParams(new ViewGroup.LayoutParams((int) screenWidth,
                                        (int) getResources().getDimension(R.dimen.DIMEN_400PX)));
                                tvLiveView.setClickListener(SpecialItemActivity.this);
                                tvLiveView.play(topEntity.getStream(), topEntity.getTitle());
                                topPicContainer.addView(tvLiveView);
                            }
                            // The summary is only ever made visible, never hidden, so an empty
                            // description leaves whatever the layout or an earlier bind set.
                            if (topEntity.getDesc() != null && topEntity.getDesc().length() > 0) {
                                abstractText.setVisibility(View.VISIBLE);
                                abstractText.setText(topEntity.getDesc());
                            }
                            // Share data comes from the cache so the share button works before the
                            // network response arrives.
                            shareLink = topEntity.getLink();
                            shareDesc = topEntity.getDesc();
                            shareImageUrl = topEntity.getImgurl();
                            shareTitle = topEntity.getTitle();
                        }
                        List<SpecialNewsEntity> news = localarea.getNewsItem();
                        if (news != null) {
                            if (tags != null) {
                                tags.clear();
                            }
                            // The tags come from the cached comma-joined string; a null string
                            // gives an empty list, and bindLocalNews then adds no rows.
                            tags = splitTags(tagsStr);
                            // Must run after tags is set, because it groups the cached news under
                            // each tag in tag order.
                            bindLocalNews(news);
                            if (specialType == 1) {
                                int size = tags.size();
                                // For 10 tags: allTags copies all 10, visibleTags views indexes 0
                                // to 6, and adding the label inserts it at index 7 of allTags, so
                                // the grid shows 8 cells in 2 rows.
                                if (size >= 8) {
                                    allTags = new ArrayList<String>();
                                    allTags.addAll(tags);
                                    visibleTags = allTags.subList(0, 7);
                                    visibleTags.add(getResources().getString(R.string.past));
                                    updateCategoryGridHeight(visibleTags.size());
                                    categoryAdapter.setData(visibleTags);
                                } else {
                                    updateCategoryGridHeight(size);
                                    categoryAdapter.setData(tags);
                                }
                            }
                            // Copies stored read flags onto the items so read rows are styled
                            // before display.
                            newsItems = AppUtil.setReadedProperty(context, newsItems);
                            newsAdapter.refresh(context, newsItems, tags, specialType);
                            // With cached rows present this hides the status layout; with none it
                            // shows the loading spinner while the network load runs.
                            showLoadState(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                        } else {
                            // 没有数据显示
                            if (!isRefreshing)
                                showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
                }
            }
        };
        pManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
    }

    /**
     * Closes the activity on a mainly horizontal swipe in either direction, e.g. a start of
     * (100,100) and an end of (450,150) give x=350 and y=50, and 350-50=300 exceeds 200.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The start event can be null when the gesture began outside the tracked view.
        if (e1 == null || e2 == null) {
            return false;
        }
        int x = (int) (e2.getX() - e1.getX());
        int y = (int) (e2.getY() - e1.getY());
        if (Math.abs(velocityX) > Math.abs(velocityY)) {
            // 横向甩动幅度大于竖直方向，且横向位移比竖直位移多出200以上时，Activity返回
            if (Math.abs(velocityX) > 0 && (Math.abs(x) - Math.abs(y)) > 200) {
                finishActi(this, 1);
                AnimationUtil.setAcitiityAnimation(this, 1);
            }
        }
        // Always returns false so the fling is not consumed and still reaches other listeners.
        return false;

    }

    @TargetApi(11)
    @SuppressWarnings("deprecation")
    @Override
    protected void initView() {
        titleLayout = (RelativeLayout) findView(R.id.title_layout);
        titleLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        backButton = (TextView) findView(R.id.tx_indicatorright);
        closeText = (TextView) findView(R.id.close_text);
        // Hidden here and never shown in this class.
        closeText.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        titleText = (TextView) findView(R.id.tx_indicatorcentra);
        titleText.setText(getString(R.string.special));
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        shareButton = (ImageView) findView(R.id.iv_indicatorleft);
        shareButton.setImageResource(R.drawable.ic_share);
        shareButton.setOnClickListener(this);
        // 大专题图片显示
        bigImageLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        // 专题列表
        listLayout = (RelativeLayout) findView(R.id.speciallistrela);
        bigImageLayout.setOnTouchListener(this);
        // 加载状态提示
        addLoadImageview = (ImageView) findView(R.id.add_load_image);
        addLoadImageview.setOnClickListener(this);
        addLoadProgressbars = (ProgressBar) findView(R.id.add_load_progress);
        addLoadTextview = (TextView) findView(R.id.add_load_text);
        addLoadTextview.setText(getString(R.string.pushmsg_center_load_more_ongoing_text));
        // Inflated with no parent and added as a list header below, so the top area and tag grid
        // scroll with the news rows.
        View header = LayoutInflater.from(context).inflate(R.layout.special_listview_header, null);
        topPicContainer = (RelativeLayout) header.findViewById(R.id.special_pic_top);
        topImage = (ImageView) header.findViewById(R.id.top_imageview);

        // Needs screenWidth, which initData sets.
        adjustTopImageHeight();
        abstractText = (TextView) header.findViewById(R.id.news_abstract_tv);
        categoryLayout = (LinearLayout) header.findViewById(R.id.news_categoryll);
        classifyGrid = (GridView) header.findViewById(R.id.news_classify_gv);
        // An empty drawable as the selector removes the visible press highlight on grid cells.
        classifyGrid.setSelector(new BitmapDrawable());
        categoryAdapter = new CategoryAdapter(context, new ArrayList<String>());
        classifyGrid.setAdapter(categoryAdapter);
        classifyGrid.setOnItemClickListener(new ItemClickListener());

        // Created once and re-added to topPicContainer whenever a slideshow top area is bound.
        topView = new SpecialTopView(context);
        topView.setSingleTouchListener(this);
        // 初始化专题listview
        refreshListView = (PullToRefreshListView) findView(R.id.speciallistview);
        // Only pull-down refresh is used; loading more by pulling up or scrolling is disabled.
        refreshListView.setPullLoadEnabled(false);
        refreshListView.setScrollLoadEnabled(false);
        listView = refreshListView.getRefreshableView();
        refreshListView.setOnRefreshListener(new RefreshListener());
        // Pauses image loading while the list scrolls or flings.
        refreshListView.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
        listView.setOnTouchListener(this);
        listView.setSelector(new BitmapDrawable());
        listView.setOnItemClickListener(this);
        // The header is not selectable and takes adapter position 0, so every list click position
        // is one more than its index in newsItems.
        listView.addHeaderView(header, null, false);
        newsAdapter = new NewsAdapter(context, new ArrayList<NewItem>(), new ArrayList<String>(), catId);
        listView.setAdapter(newsAdapter);
    }

    @Override
    protected void afterViewInit() {
        handler = new Handler();
        // The cache is read only when the adapter has no rows yet.
        if (newsAdapter.getCount() == 0)
            loadLocalData();
        lastUpdateTime = XmlUtils.getInstance(context).getKeyLongValue(contentId, 0L);
        if (refreshListView != null) {
            // The saved value is in seconds, so it is converted to milliseconds for the label; an
            // unset key gives 0.
            String label = TimerUtils.formatFreshDateTime(lastUpdateTime * 1000L);
            refreshListView.setLastUpdatedLabel(label);
        }
        // The network refresh always starts, even after the cache was loaded.
        startRefresh();
    }

    /**
     * 自动触发下拉刷新
     */
    public void startRefresh() {
        if (refreshListView != null) {
            // Set before the pull so the cache handler sees a load in progress.
            isRefreshing = true;
            // Shows the pull-down animation after 50 ms; the refresh listener then calls
            // requestSpecialData.
            refreshListView.doPullRefreshing(true, 50L);
        }
    }

    // 点击事件统一调用======================================================
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicatorright:
                finishActi(this, 1);
                break;
            // 分享
            case R.id.iv_indicatorleft:
                // Sharing needs both a link and an image URL; otherwise the click does nothing.
                if (shareLink != null && shareImageUrl != null)
                    ShareSDKUtils.showShare(this, false, null, shareDesc, shareLink, (shareImageUrl == null ? "" : shareImageUrl), shareTitle);
                break;
            case R.id.add_load_image:
                // 重新加载
                lastUpdateTime = 0;
                showLoadState(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
                startRefresh();
                break;
            case R.id.viewzoom:// 更改适配模式
                // Toggles between portrait and landscape from the current orientation.
                isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                if (isLandscape) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;

        }
    }

    @Override
    public void onSingleTouch(int position) {
        // position here is a slide index and is not shifted, because openDetail shifts only list
        // clicks.
        openDetail(false, position);
    }

    /**
     * Handles tag grid clicks: the trailing label expands the grid to all tags, and any other cell
     * scrolls the list to that tag's title row.
     */
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            try {
                // 最后一个元素为更多时特殊处理
                if (visibleTags != null && position == visibleTags.size() - 1) {
                    updateCategoryGridHeight(tags.size());
                    categoryAdapter.setData(tags);
                    visibleTags.clear();
                } else {
                    // Adds one for the list header, e.g. a tag node at index 4 in newsItems is
                    // list position 5.
                    listView.setSelection(tagPositions.get(position) + 1);
                }
            } catch (Exception e) {
                // An out-of-range position or a missing tag index ends up here and is only logged.
                Log.e(TAG, e.getMessage() + "");
            }
        }

    }

    // 专题列表item的点击
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("NewsSpecialFragment", "position = " + position);
        // Marks the row read before its colour is updated, so the change shows at once.
        markItemRead(parent, position);
        ReadedStatusUtils.applyColorToView(this, view);
        // true tells openDetail the position includes the header row.
        openDetail(true, position);
    }

    private void setOrientation(int oriention) {
        setRequestedOrientation(oriention);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is toggled only after at least one pause has happened.
        if (paused && tvLiveView != null) {
            tvLiveView.togglePlay(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (tvLiveView != null) {
            // Calls togglePlay(true) on the live player whenever the activity pauses.
            tvLiveView.togglePlay(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (tvLiveView != null) {
            // Frees the player's resources; the activity is gone after this.
            tvLiveView.stopAndRelease();
        }
        // Cancels the topic request if one is still pending.
        cancleApiRequest(context, apiRequest);
        if (refreshListView != null)
            refreshListView.onPullDownRefreshComplete();
    }

    /**
     * 调整专题图片的大小，高度为屏幕宽度的1/3
     */
    private void adjustTopImageHeight() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImage.getLayoutParams();
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // E.g. a 1080-pixel-wide screen gives a 360-pixel-high top image.
        params.height = (int) screenWidth / 3;
        topImage.setLayoutParams(params);
    }

    /**
     * 调整分类导航的高度，每行4个
     *
     * @param count
     */
    private void updateCategoryGridHeight(int count) {
        // Rounds the row count up at four cells per row, e.g. 8 items give 2 rows and 5 items also
        // give 2 rows; 0 items give a height of 0.
        int surplus = count % 4;
        int rowNumber = 0;
        if (surplus == 0) {
            rowNumber = count / 4;
        } else {
            rowNumber = count / 4 + 1;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) classifyGrid.getLayoutParams();
        float itemHeight = getResources().getDimension(R.dimen.DIMEN_73PX);
        // Height is rows times DIMEN_73PX, e.g. 2 rows at 73 pixels give 146.
        params.height = (Float.valueOf(rowNumber * itemHeight)).intValue();
        classifyGrid.setLayoutParams(params);
    }

    // 网络请求数据====================================================================
    /**
     * 数据请求
     */
    private void requestSpecialData() {
        // Starts the network load for contentId; the callback decides what the list and status
        // area show.
        apiRequest = AlbumApiManager.getInstance().requestSpecialItems(context, contentId, new ApiCallbacks.SpecialItemListCallback() {

            @Override
            public void onFailure(String errorSr) {
                Log.e("onFailure", errorSr);
                // On failure the refresh time is not updated, so the old label stays.
                stopRefresh(false);
                showError(R.string.dataisfail, R.string.load_fail);
            }

            @Override
            public void onSpecialItems(SpecialItemListEntity entity) {
                // Ends the pull animation and saves the current time as the last refresh.
                stopRefresh(true);
                if (entity != null) {
                    bindSpecialData(entity);
                    ActivityUtils.getIntegarl(activity, "SYS_READ");
                }
                // Runs after binding: with rows this only hides the status layout, and with none
                // it shows the no-data icon.
                showLoadState(context.getString(R.string.load_fail_null), R.drawable.comment_nodata);
            }
        });
    }

    // UI显示
    /**
     * 停止动画
     *
     * @param isSetTime
     */
    private void stopRefresh(boolean isSetTime) {
        // Must run on every outcome or the header stays in its refreshing state.
        refreshListView.onPullDownRefreshComplete();
        isRefreshing = false;
        if (isSetTime) {
            updateRefreshTime();
        }
    }

    /**
     * 显示异常信息
     *
     * @param showTxtID
     */
    private void showError(int showTxtID, int StateID) {
        ToastUtils.show(context, context.getString(showTxtID));
        // The cup icon is not the loading drawable, so showLoadState shows the tappable image that
        // restarts the load.
        showLoadState(context.getString(StateID), R.drawable.loading_cup);
    }

    private void showLoadState(String txt, int resId) {
        // The status layout shows only while newsItems is empty; once rows exist, any call hides
        // it whatever text is passed.
        if (newsItems != null && newsItems.size() > 0) {
            // 给的数据不为空
            listLayout.setVisibility(View.GONE);
        } else {
            listLayout.setVisibility(View.VISIBLE);
            // The loading drawable is never set as an image; it selects the spinner instead, and
            // every other resource goes into the tappable image.
            if (resId == R.drawable.loading) {
                addLoadProgressbars.setVisibility(View.VISIBLE);
                addLoadImageview.setVisibility(View.GONE);
            } else {
                addLoadImageview.setVisibility(View.VISIBLE);
                addLoadProgressbars.setVisibility(View.GONE);
                addLoadImageview.setImageResource(resId);
            }
            addLoadTextview.setText(txt);
        }
    }

    private void updateRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        // Stores seconds, matching how afterViewInit reads the key back.
        lastUpdateTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(context).saveKey(contentId, lastUpdateTime);
        refreshListView.setLastUpdatedLabel(label);
    }

    // 数据相关处理=============================================================================================
    /**
     * 绑定网络数据
     *
     * @param entity
     */
    private void bindSpecialData(SpecialItemListEntity entity) {
        // Builds the whole screen from a network response, then saves a copy to the database for
        // the next start; nothing is bound when the top area is null.
        topArea = entity.getToparea();
        try {
            if (topArea != null) {
                titleText.setText(entity.getTitle());
                int toptype = topArea.getToptype();
                if (toptype == 1) {
                    topImage.setVisibility(View.VISIBLE);
                    topPicContainer.setVisibility(View.GONE);
                    topImage.setImageResource(R.drawable.loading_single_default_bg);
                    AppImageUtils.setNewsItemImage(context, topArea.getThumb(), topImage, ImageOptionsUtils.getListOptions(3),
                            R.drawable.loadfail_single_default_bg);
                } else if (toptype == 2) {
                    topPicContainer.removeAllViews();
                    // Inserted at index 0 so the slideshow sits beneath any other child of the
                    // container.
                    topPicContainer.addView(topView, 0);
                    slides = topArea.getThumbs();
                    topPicContainer.setVisibility(View.VISIBLE);
                    topImage.setVisibility(View.GONE);
                    // qtime is converted from seconds to milliseconds, e.g. 3.5 becomes 3500.
                    topView.setData(slides, (long) (entity.getQtime() * 1000.0F));
                } else if (toptype == 3) {
                    if (tvLiveView != null) {
                        tvLiveView.stopAndRelease();
                    }
                    topPicContainer.setVisibility(View.VISIBLE);
                    topImage.setVisibility(View.GONE);
                    tvLiveView = new SpecialViewTvLive(context);
                    tvLiveView.setDefaultLayout();
                    // A 16:9 player, e.g. a 1080-pixel width gives a height of 1080*9/16 = 607.
                    tvLiveView.setLayoutParams(new ViewGroup.LayoutParams((int) screenWidth, (int) screenWidth * 9 / 16));
                    tvLiveView.setClickListener(this);
                    tvLiveView.play(topArea.getStream(), topArea.getTitle());
                    // Clears the container after the old player is released, so only the new
                    // player remains.
                    topPicContainer.removeAllViews();
                    topPicContainer.addView(tvLiveView, 0);
                }
                if (entity.getDesc() != null && entity.getDesc().length() > 0) {
                    abstractText.setVisibility(View.VISIBLE);
                    abstractText.setText(entity.getDesc());
                }
                // 列表新闻
                newsItems = parseNewsItems(entity);
                if (specialType == 1) {
                    int size = tags.size();
                    if (size >= 8) {
                        allTags = new ArrayList<String>();
                        allTags.addAll(tags);
                        visibleTags = allTags.subList(0, 7);
                        visibleTags.add(getResources().getString(R.string.past));
                        updateCategoryGridHeight(visibleTags.size());
                        categoryAdapter.setData(visibleTags);
                    } else {
                        updateCategoryGridHeight(size);
                        categoryAdapter.setData(tags);
                    }
                }
                shareLink = entity.getLink();
                shareDesc = entity.getDesc();
                shareImageUrl = entity.getThumb();
                shareTitle = entity.getTitle();
                // Cache row read back by loadLocalData and dataHandler; the tags are stored
                // comma-joined and split again by splitTags.
                SpecialEntity topEntity = new SpecialEntity();
                topEntity.setType(specialType);
                topEntity.setContentid(contentId);
                topEntity.setDesc(entity.getDesc());
                topEntity.setThemecolor(entity.getThemecolor());
                topEntity.setToptype(toptype);
                topEntity.setThumb(topArea.getThumb());
                topEntity.setTitle(entity.getTitle());
                topEntity.setTags(joinTags(tags));
                topEntity.setImgurl(entity.getThumb());
                topEntity.setLink(entity.getLink());
                topEntity.setStream(topArea.getStream());
                // Read flags are applied to the freshly built rows before the adapter receives
                // them.
                newsItems = AppUtil.setReadedProperty(context, newsItems);
                newsAdapter.refresh(context, newsItems, tags, specialType);
                // 数据库存储
                saveSpecialToDb(buildSlideList(), topEntity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Joins with commas and no trailing separator, e.g. ["A","B","C"] gives "A,B,C"; null or empty
     * input gives an empty string.
     */
    private String joinTags(List<String> tags) {
        StringBuffer tag = new StringBuffer();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                tag.append(tags.get(i));
                if (i != tags.size() - 1)
                    tag.append(",");
            }
        }
        return tag.toString();
    }

    /**
     * Reverses joinTags by splitting on commas; a null input gives an empty list.
     */
    private List<String> splitTags(String tags) {
        List<String> list = new ArrayList<String>();
        if (tags != null) {
            String[] tagArray = tags.split(",");
            for (int i = 0; i < tagArray.length; i++) {
                list.add(tagArray[i]);
            }
            return list;
        } else {
            return list;
        }
    }

    /**
     * Sets specialid on the same slide objects held in slides and collects them into a new list;
     * with no slides the list is empty.
     */
    private List<SpecialSlideEntity> buildSlideList() {
        List<SpecialSlideEntity> newSlideList = new ArrayList<SpecialSlideEntity>();
        if (slides != null) {
            for (int i = 0; i < slides.size(); i++) {
                SpecialSlideEntity entity = slides.get(i);
                entity.setSpecialid(contentId);
                newSlideList.add(entity);
            }
            return newSlideList;
        }
        return newSlideList;
    }

    /**
     * 列表数据
     *
     * @param entity
     * @return tag标题节点和各新闻节点按顺序排列的列表
     */
    private List<NewItem> parseNewsItems(SpecialItemListEntity entity) {
        // Replaces specialNews, tags and tagPositions, so any earlier lists are no longer used by
        // the activity.
        specialNews = new ArrayList<SpecialNewsEntity>();
        tags = new ArrayList<String>();
        List<NewItem> newsItemList = new ArrayList<NewItem>();
        specialType = entity.getType();
        if (specialType == 1) {
            categoryLayout.setVisibility(View.VISIBLE);
        } else if (specialType == 2) {
            categoryLayout.setVisibility(View.GONE);
        }
        tagPositions.clear();
        List<SpecialItemListEntity.TagListEntity> specialList = entity.getList();
        // The response must include a tag list; each entry adds one title node followed by its
        // news.
        for (int i = 0; i < specialList.size(); i++) {
            SpecialItemListEntity.TagListEntity tagListEntity = specialList.get(i);
            List<SpecialNewsEntity> newsList = tagListEntity.getLists();
            NewItem newItem = new NewItem();
            String tag = specialList.get(i).getTag();
            tags.add(tag);
            // The news count so far plus tags minus one is the tag node's index, e.g. tag 0 with 3
            // news is at 0, and tag 1 is at 3+2-1=4.
            tagPositions.add(specialNews.size() + tags.size() - 1);
            newItem.setTitle(tag);
            newsItemList.add(newItem);
            for (int j = 0; j < newsList.size(); j++) {
                newsItemList.add(newsToNewItem(newsList.get(j)));
                SpecialNewsEntity sne = newsList.get(j);
                // Each news entity is tagged with the topic id and its tag so the cache can be
                // queried by topic and regrouped by tag.
                sne.setSpecialid(contentId);
                sne.setTag(tag);
                specialNews.add(sne);
            }
        }
        return newsItemList;
    }

    /**
     * 专题列表数据解析
     *
     * @param snEntity
     * @return
     */
    private NewItem newsToNewItem(SpecialNewsEntity snEntity) {
        // Copies the list-facing fields of one news entity into a new NewItem for the adapter and
        // detail screen.
        NewItem newItem = new NewItem();
        newItem.setContentid(snEntity.getContentid());
        newItem.setTitle(snEntity.getTitle());
        newItem.setAppid(snEntity.getAppid());
        newItem.setComments(snEntity.getComments());
        newItem.setSummary(snEntity.getSummary());
        newItem.setCreated(snEntity.getCreated());
        newItem.setThumb(snEntity.getThumb());
        newItem.setUrl(snEntity.getUrl());
        newItem.setPv(snEntity.getPv());
        newItem.setThumbs(snEntity.getThumbs());
        newItem.setTimepoint(snEntity.getTimepoint());
        newItem.setType(snEntity.getType());
        newItem.setImages(snEntity.getImages());
        return newItem;
    }

    /**
     * 轮动图的数据解析
     *
     * @param slideEntity
     * @return
     */
    private NewItem slideToNewItem(SpecialSlideEntity slideEntity) {
        // Copies a smaller set of fields than newsToNewItem, with no comments, summary, thumbs,
        // timepoint or images.
        NewItem newItem = new NewItem();
        newItem.setContentid(slideEntity.getContentid());
        newItem.setTitle(slideEntity.getTitle());
        newItem.setAppid(slideEntity.getAppid());
        newItem.setCreated(slideEntity.getCreated());
        newItem.setThumb(slideEntity.getThumb());
        newItem.setUrl(slideEntity.getUrl());
        newItem.setPv(slideEntity.getPv());
        newItem.setType(slideEntity.getType());
        return newItem;
    }

    /**
     * 标记为已读
     *
     * @param parent
     * @param position
     */
    private void markItemRead(AdapterView<?> parent, int position) {
        // Fetches the item through the list's adapter, whose positions include the header.
        NewItem item = (NewItem) parent.getAdapter().getItem(position);
        CmsCloudApplication app = (CmsCloudApplication) context.getApplicationContext();
        // Only items not yet in the application's read set are flagged and saved.
        if (!app.getAllReadStrings().contains(item.getContentid())) {
            item.setIsReaded(1);
            ReadedStatusUtils.saveReadedItem(context, new NewReadedItem(item.getContentid(), 1));
        }
    }

    /**
     * 进入详情
     *
     * @param isClickedListView
     * @param position
     */
    private void openDetail(boolean isClickedListView, int position) {
        // Without a network only a toast is shown and nothing opens.
        if (AppUtil.isNetworkAvailable(context)) {
            NewsItemEntity newsItemEntity = new NewsItemEntity();
            List<NewItem> list = new ArrayList<NewItem>();
            // The detail list is all slides first and then newsItems, so list positions are
            // shifted past the slides.
            if (slides != null && slides.size() > 0) {
                List<NewItem> slideItemList = new ArrayList<NewItem>();
                for (SpecialSlideEntity slideNewItem : slides) {
                    slideItemList.add(slideToNewItem(slideNewItem));
                }
                if (isClickedListView) {
                    // E.g. with 2 slides, a click at list position 3 is newsItems index 2, which
                    // is combined index 3-1+2=4.
                    position = position - 1 + slides.size();
                }
                list.addAll(slideItemList);
            } else {
                // With no slides only the header offset is removed, e.g. list position 3 becomes
                // index 2.
                position = position - 1;
            }
            list.addAll(newsItems);
            newsItemEntity.setPosition(position);
            newsItemEntity.setLists(list);
            NewItem entity = list.get(position);
            // The item's appid selects which detail screen is launched.
            int modeID = entity.getAppid();
            Bundle bundle = new Bundle();
            bundle.putSerializable("entity", newsItemEntity);
            ActivityUtils.startNewsDetailActivity(context, modeID, new Intent(), bundle, entity, true);
        } else {
            ToastUtils.show(context, context.getString(R.string.nonet));
        }
    }

    /**
     * 专题数据库存储
     *
     * @param slidesItem
     * @param topEntity
     */

    private void saveSpecialToDb(final List<SpecialSlideEntity> slidesItem, final SpecialEntity topEntity) {
        final List<SpecialNewsEntity> specialNews = this.specialNews; // 之后的刷新会换掉字段里的集合
        // A one-shot thread that handles a single message and then quits, so database writes stay
        // off the calling thread.
        final HandlerThread handlerThread = new HandlerThread("save");
        handlerThread.start();
        Handler saveHandler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (topEntity != null) {
                    // update is called before insert for the top row, with the same entity both
                    // times.
                    DatabaseDao.getInstance(context).update(topDao, topEntity);
                    DatabaseDao.getInstance(context).insert(topDao, topEntity);
                }
                if (slidesItem != null && slidesItem.size() > 0) {
                    slidesItem.get(0).setSpecialid(contentId);
                    // update is called only with the first slide, after it is stamped with
                    // contentId, and then every slide is inserted.
                    DatabaseDao.getInstance(context).update(slideDao, slidesItem.get(0));
                    for (int i = 0; i < slidesItem.size(); i++) {
                        SpecialSlideEntity slideItem = slidesItem.get(i);
                        DatabaseDao.getInstance(context).insert(slideDao, slideItem);
                    }
                }
                if (specialNews != null && specialNews.size() > 0) {
                    specialNews.get(0).setSpecialid(contentId);
                    DatabaseDao.getInstance(context).update(newsDao, specialNews.get(0));
                    for (int i = 0; i < specialNews.size(); i++) {
                        SpecialNewsEntity newItem = specialNews.get(i);
                        // Joins thumbnail URLs with "$" into the images field, e.g. ["a","b"]
                        // becomes "a$b"; items without thumbs keep their images value.
                        if (newItem.getThumbs() != null && newItem.getThumbs().size() > 0) {
                            StringBuffer sb = new StringBuffer();
                            for (int n = 0; n < newItem.getThumbs().size(); n++) {
                                sb.append(newItem.getThumbs().get(n));
                                if (n != newItem.getThumbs().size() - 1) {
                                    sb.append("$");
                                }
                            }
                            newItem.setImages(sb.toString());
                        }
                        DatabaseDao.getInstance(context).insert(newsDao, newItem);

                    }
                }
                // Stops the thread's Looper once this one message is done.
                handlerThread.quit();
            }

        };
        saveHandler.sendEmptyMessage(1);

    }

    /**
     * 读取数据库
     */
    private void loadLocalData() {
        // Shows the spinner while the cache is read; if rows already exist this only hides the
        // status layout.
        showLoadState(context.getString(R.string.pushmsg_center_load_more_ongoing_text), R.drawable.loading);
        final HandlerThread handlerThread = new HandlerThread("query");
        handlerThread.start();
        // One-shot worker thread: runs the three queries, hands the result over and quits.
        Handler queryHandler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // 读主题
                List<SpecialEntity> topareaItem = DatabaseDao.getInstance(context).query(topDao, SpecialEntity.class, "specialtype", " where contentid=?",
                        new String[]{contentId.trim()});
                // 读轮动
                List<SpecialSlideEntity> slidesItem = DatabaseDao.getInstance(context).query(slideDao, SpecialSlideEntity.class, "specialslides",
                        " where specialid=?", new String[]{contentId.trim()});
                // 读新闻
                List<SpecialNewsEntity> newsItem = DatabaseDao.getInstance(context).query(newsDao, SpecialNewsEntity.class, "specials", " where specialid=?",
                        new String[]{contentId.trim()});
                SpecialLocalDealEntity entity = new SpecialLocalDealEntity(newsItem, slidesItem, topareaItem);
                // Posts the result to dataHandler, which binds the views.
                dataHandler.obtainMessage(1, entity).sendToTarget();
                handlerThread.quit();
            }
        };
        queryHandler.sendEmptyMessage(1);

    }

    /**
     * 本地数据处理
     *
     * @param newsEntity
     */
    private void bindLocalNews(List<SpecialNewsEntity> newsEntity) {
        // Rebuilds newsItems from cached news grouped in tag order, e.g. tags [A,B] with news
        // tagged B, A, B give A, a1, B, b1, b2.
        try {
            if (newsItems == null) {
                newsItems = new ArrayList<NewItem>();
            } else {
                // The list is cleared and refilled, not replaced.
                newsItems.clear();
            }
            tagPositions.clear();
            for (int i = 0; i < tags.size(); i++) {
                NewItem item = new NewItem();
                String tag = tags.get(i);
                item.setTitle(tag);
                newsItems.add(item);
                for (int j = 0; j < newsEntity.size(); j++) {
                    // Cached news whose tag is not in tags are left out of the list.
                    if (tag.equals(newsEntity.get(j).getTag())) {
                        newsItems.add(newsToNewItem(newsEntity.get(j)));
                    }
                }
                // Records the tag node's index, found by title, for grid scrolling.
                tagPositions.add(indexOfTag(newsItems, tag));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 查找tag标题节点在列表中的位置，找不到时返回0
     *
     * @param newsItemList
     * @param tag
     * @return
     */
    private int indexOfTag(List<NewItem> newsItemList, String tag) {
        // Returns the index of the first item whose title equals tag; a null list or tag, or no
        // match, gives 0.
        int tagPosition = 0;
        if (newsItemList == null || tag == null)
            return tagPosition;
        for (int i = 0; i < newsItemList.size(); i++) {
            if (tag.equals(newsItemList.get(i).getTitle())) {
                tagPosition = i;
                break;
            }
        }
        return tagPosition;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishActi so the exit animation is used, and returning true
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActi(this, 1);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A pull-down, including the one started by startRefresh, triggers a network load; pull-up
     * does nothing because it is disabled in initView.
     */
    private class RefreshListener implements PullToRefreshBases.OnRefreshListener<ListView> {

        @Override
        public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
            requestSpecialData();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        }
    }

    @Override
    protected void finishActi(Activity acti, int animation) {
        // Drops all callbacks and messages pending on handler before finishing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.finishActi(acti, animation);
    }
}
