/*
 * Shows a paged list of consultation items under three tabs (latest, hot, popularity), with an
 * image carousel and a sort bar as list headers, a pinned copy of that bar, and a fading bottom
 * button for starting a new consultation. A pull-down refresh first loads the carousel and then
 * page 1 of the list, in sequence. A pull-up loads the next page through the same request method,
 * guarded by the isLoading flag and by the paging state that each response updates. Starting a
 * consultation needs a stored account with a member id and a mobile number. Login and
 * mobile-binding results come back as EventBus events that resume that flow.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.activities.BoundMobileActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.activities.consult.ConsultDetailActivity;
import com.drabetro.cloud.activities.consult.ConsultEditActivity;
import com.drabetro.cloud.adapters.ConsultListAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.database.ReadedStatusUtils;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BoundMobileEntity;
import com.drabetro.cloud.entities.ConsultSlideNewItem;
import com.drabetro.cloud.entities.ConsultSlideNewsEntity;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.entities.NewsBrokeSettingItem;
import com.drabetro.cloud.entities.SlideNewItem;
import com.drabetro.cloud.entities.SlideNewsEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.views.ChildViewPager;
import com.drabetro.cloud.views.RippleLayout;
import com.drabetro.cloud.views.SlideNewsView;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshBases;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;

/**
 * 咨询模块 最新页面
 *
 */
@SuppressLint("NewApi")
public class ConsultTabNewFragment extends BaseFragment implements View.OnClickListener,
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ChildViewPager.SingleTouchListener,
        PullToRefreshBases.OnRefreshListener<ListView> {

    /**
     * Built in afterViewInit over newsItems; clearData and addData on it replace or extend the
     * visible rows.
     */
    private ConsultListAdapter adapter;

    /**
     * Backing list handed to the adapter at construction; the fragment changes rows through the
     * adapter, not through this list.
     */
    private List<NewBrokeItem> newsItems = new ArrayList<>();

    private ListView listView;
    private PullToRefreshListView pullRefreshList;

    /**
     * Set while a list request is in flight; loadNewsList drops any call made while it is true, so
     * only one page request runs at a time.
     */
    private boolean isLoading;
    private int tabType = 1;//最新：1，热门：2，人气：3

    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    private RelativeLayout loadingLayout;

    /**
     * Number of items asked for in each page request.
     */
    private int pageSize = 15;
    /**
     * Page to request on the next pull-up. It only moves past 1 after a response with data, so a
     * value of 1 means nothing has loaded yet.
     */
    private int nextPage = 1;
    /**
     * Epoch seconds of the last finished list request, also saved under refreshTimeKey. Zero means
     * "never" and forces reloadData to refresh.
     */
    private long lastRefreshTime = 0L;
    private boolean isRefreshing;
    /**
     * Copied from the response's next-page flag on each first-page load; onPullUpToRefresh reads
     * it to decide whether to fetch more.
     */
    private boolean hasNextPage;

    /**
     * Y coordinate of the last ACTION_DOWN, compared on ACTION_UP to decide whether the bottom bar
     * fades out or in.
     */
    private int touchStartY;

    private RippleLayout rippleLayout;

    private RelativeLayout bottomBar;

    private View headerView;

    private LinearLayout headerLayout;
    private TextView newTabHeader;
    private TextView hotTabHeader;
    private TextView rankingTabHeader;

    /**
     * Inflated "no data" footer row. It is shown only on the popularity tab, which clears the list
     * instead of loading it.
     */
    private RelativeLayout footerLayout;

    private ImageView emptyImage;

    private TextView footerText;

    private ProgressBar footerProgress;

    private TextView newTabBottom;
    private TextView hotTabBottom;
    private TextView rankingTabBottom;
    private AccountEntity accountEntity;

    private ProgressDialog loadingDialog;

    private boolean isFirstConsult = false;

    /**
     * Preference key under which lastRefreshTime persists across launches.
     */
    private String refreshTimeKey = "MYBROKElIST";

    private SlideNewsView slideNewsView = null;

    /**
     * Raw carousel entries from the last successful carousel load. It has the same order as the
     * slides given to slideNewsView, so onSingleTouch can index it by slide position.
     */
    private List<ConsultSlideNewItem> slideItems;

    private NewsBrokeSettingItem settingItem = new NewsBrokeSettingItem();


    @Override
    public void onClick(View v) {
        // The header tab labels and their pinned copies (ids ending in _1) run the same steps. The
        // colours of both sets always change together so they stay in sync.
        switch (v.getId()) {
            case R.id.consult_tv_new://最新
                footerLayout.setVisibility(View.GONE);
                resetTabColors();
                newTabHeader.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                newTabBottom.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                // tabType is read inside loadNewsList, so it must be set before the reload call
                // below.
                tabType = 1;
                // The dialog is dismissed only by a request callback. If a load is already
                // running, loadNewsList ignores this call.
                showLoadingDialog();
                loadNewsList(true,1);
                break;
            case R.id.consult_tv_hot://热门
                footerLayout.setVisibility(View.GONE);
                resetTabColors();
                hotTabHeader.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                hotTabBottom.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                tabType = 2;
                showLoadingDialog();
                loadNewsList(true,1);
                break;
            case R.id.consult_tv_ranking://人气
                // The popularity tab fetches nothing here. It empties the list, shows the "no
                // data" footer, pins the sort bar and hides the start button.
                footerLayout.setVisibility(View.VISIBLE);
                resetTabColors();
                rankingTabHeader.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                rankingTabBottom.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                headerLayout.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                tabType = 3;
                adapter.clearData();
                break;
            case R.id.tab_icselect://发起
                // checkLogin shows a login prompt and returns false when no member id is stored. A
                // successful login then resumes through afterLogin.
                if(checkLogin(true)){
                    if(!StringUtils.isEmpty(accountEntity.getMobile())){
                        startActivity(new Intent(currentActivity, ConsultEditActivity.class));
                        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                    }else{
                        showBindMobileDialog();
                    }
                }
                // falls through: the list is reloaded as well
            case R.id.add_load_image:
                // Clearing the timestamp makes the next reloadData refresh no matter how recent
                // the last load was.
                lastRefreshTime = 0L;
                if(!isLoading){
                    showLoadState(R.drawable.loading, R.string.loading);
                    loadNewsList(true,1);
                }
                break;

            case R.id.consult_tv_new_1://最新
                footerLayout.setVisibility(View.GONE);
                resetTabColors();
                newTabHeader.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                newTabBottom.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                tabType = 1;
                showLoadingDialog();
                loadNewsList(true,1);
                break;
            case R.id.consult_tv_hot_1://热门
                footerLayout.setVisibility(View.GONE);
                resetTabColors();
                hotTabHeader.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                hotTabBottom.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                tabType = 2;
                showLoadingDialog();
                loadNewsList(true,1);
                break;
            case R.id.consult_tv_ranking_1://人气
                footerLayout.setVisibility(View.VISIBLE);
                resetTabColors();
                rankingTabHeader.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                rankingTabBottom.setTextColor(ActivityUtils.getThemeColor(currentActivity));
                headerLayout.setVisibility(View.VISIBLE);
                bottomBar.setVisibility(View.GONE);
                tabType = 3;
                adapter.clearData();
                break;


            default:
                break;
        }
    }

    /**
     * Keeps the dialog in loadingDialog so whichever callback ends the request can dismiss it.
     */
    private void showLoadingDialog(){
        loadingDialog = ProgressDialog.show(currentActivity, "", getResources().getString(R.string.loading));
    }

    /**
     * Puts all six tab labels back to black; the callers then colour only the selected pair with
     * the theme colour.
     */
    private void resetTabColors(){
        rankingTabHeader.setTextColor(Color.BLACK);
        hotTabHeader.setTextColor(Color.BLACK);
        newTabHeader.setTextColor(Color.BLACK);

        rankingTabBottom.setTextColor(Color.BLACK);
        hotTabBottom.setTextColor(Color.BLACK);
        newTabBottom.setTextColor(Color.BLACK);
    }

    /** 登陆成功消息 */
    public void afterLogin(LoginAccountEntity account) {
        // Reacts only to logins started from the "start consultation" path (ADDCONSULT). Other
        // login types leave this fragment untouched.
        if (account.isSuccess && account.loginType == LoginType.ADDCONSULT) {
            try {
                // Reads the account again from the stored JSON, because the login just rewrote it.
                // A parse failure is printed and the flow stops.
                accountEntity = FastJsonTools.createJsonBean(XmlUtils.getInstance(currentActivity).getKeyStringValue("account_info", ""), AccountEntity.class);
                if(!StringUtils.isEmpty(accountEntity.getMobile())){
                    startActivity(new Intent(currentActivity, ConsultEditActivity.class));
                    AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                }else{
                    showBindMobileDialog();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Runs when the bind-mobile screen reports back. It depends on accountEntity having been
     * loaded earlier by checkLogin or afterLogin.
     */
    public void onEventMainThread(BoundMobileEntity mobileEntity){
        if(mobileEntity.isBound){
            accountEntity.setMobile(mobileEntity.mobile);
            try {
                // The editor still opens even if saving the updated account JSON throws.
                XmlUtils.getInstance(currentActivity).saveKey("account_info", FastJsonTools.createJsonString(accountEntity));
            } catch (Exception e) {
                e.printStackTrace();
            }
            startActivity(new Intent(currentActivity, ConsultEditActivity.class));
            AnimationUtil.setAcitiityAnimation(currentActivity, 0);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_consulttab_new;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The first registration routes LoginAccountEntity events to afterLogin by name. The
        // second uses the default naming, so BoundMobileEntity events reach onEventMainThread.
        // onDestroy removes both.
        de.greenrobot.event.EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void initView(View view) {

        // The bottom bar is itself the clickable "start consultation" control, handled by the
        // tab_icselect case in onClick.
        bottomBar = (RelativeLayout) findView(R.id.tab_icselect);
        bottomBar.setOnClickListener(this);

        loadingLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        // The full-screen load state stays hidden until afterViewInit calls showLoadState.
        loadingLayout.setVisibility(View.GONE);

        pullRefreshList = (PullToRefreshListView) findView(R.id.searchnews_listview);
        headerLayout = (LinearLayout) findView(R.id.header_ll);
        rippleLayout = (RippleLayout) findView(R.id.ripple_layout);


    }

    @Override
    protected void afterViewInit() {

        // Pull-up loads the next page only on an explicit pull, never on scrolling to the end.
        pullRefreshList.setPullLoadEnabled(true);
        pullRefreshList.setScrollLoadEnabled(false);
        pullRefreshList.setOnRefreshListener(this);
        // The adapter is created before the headers are added, but it is attached only after them.
        // Older Android releases reject addHeaderView once an adapter is set.
        adapter = new ConsultListAdapter(currentActivity,newsItems,true);
        //PullToRefreshListView返回的ListView
        listView = pullRefreshList.getRefreshableView();

        // 获取添加的自定义控件
        slideNewsView = new SlideNewsView(currentActivity,true);

        // Slide taps come back through onSingleTouch, which looks up slideItems by position.
        slideNewsView.setSingleTouchListener(this);
        // 添加控件到listView
        slideNewsView.attachToListView(listView);

        headerView = View.inflate(currentActivity, R.layout.consult_header_classification, null);
        // The in-list sort bar and the pinned copy get the same fixed height, so switching between
        // them does not shift the layout.
        headerView.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.FILL_PARENT, (int) getResources().getDimension(
                R.dimen.DIMEN_80PX)));
        headerLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT, (int) getResources().getDimension(
                R.dimen.DIMEN_80PX)));

        newTabHeader = (TextView) headerView.findViewById(R.id.consult_tv_new);
        // The latest tab starts selected, matching the initial tabType of 1.
        newTabHeader.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        hotTabHeader = (TextView) headerView.findViewById(R.id.consult_tv_hot);
        rankingTabHeader = (TextView) headerView.findViewById(R.id.consult_tv_ranking);

        newTabHeader.setOnClickListener(this);
        hotTabHeader.setOnClickListener(this);
        rankingTabHeader.setOnClickListener(this);

        newTabBottom = (TextView) findView(R.id.consult_tv_new_1);
        newTabBottom.setTextColor(ActivityUtils.getThemeColor(currentActivity));
        hotTabBottom = (TextView) findView(R.id.consult_tv_hot_1);
        rankingTabBottom = (TextView) findView(R.id.consult_tv_ranking_1);

        newTabBottom.setOnClickListener(this);
        hotTabBottom.setOnClickListener(this);
        rankingTabBottom.setOnClickListener(this);


        listView.addHeaderView(headerView);
        // The in-list sort bar stays hidden until the first page with data arrives.
        headerView.setVisibility(View.GONE);

        footerLayout = (RelativeLayout) View.inflate(currentActivity, R.layout.view_loading, null);
        footerLayout.setOnClickListener(this);
        emptyImage = (ImageView) footerLayout.findViewById(R.id.add_load_image);
        footerProgress = (ProgressBar) footerLayout.findViewById(R.id.add_load_progress);
        footerText = (TextView) footerLayout.findViewById(R.id.add_load_text);

        // The footer shows a fixed "no data" image and text with no spinner.
        footerProgress.setVisibility(View.GONE);
        emptyImage.setVisibility(View.VISIBLE);
        emptyImage.setImageResource(R.drawable.comment_nodata);
        footerText.setText(R.string.load_no);
        listView.addFooterView(footerLayout);
        footerLayout.setVisibility(View.GONE);

        // An empty drawable as selector removes the default row highlight.
        listView.setSelector(new BitmapDrawable());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // The touch listener returns false, so the list still scrolls; it only watches swipe
        // direction for the bottom bar.
        listView.setOnTouchListener(this);

        showLoadState(R.drawable.loading, R.string.loading);
        // The stored value is in seconds, so it is multiplied by 1000 before it is formatted as a
        // time label.
        lastRefreshTime = XmlUtils.getInstance(currentActivity).getKeyLongValue(
                refreshTimeKey, 0l);
        if(pullRefreshList != null) {
            String label = TimerUtils.formatFreshDateTime(lastRefreshTime * 1000);
            pullRefreshList.setLastUpdatedLabel(label);
        }

        // Starts a pull-down refresh, which reaches onPullDownToRefresh and so loads the carousel
        // and then page 1.
        pullRefreshList.doPullRefreshing(true, 50L);
    }

    @SuppressWarnings("deprecation")
    private void loadNewsList(final boolean isFirst,final int page){
        if (!isLoading) {
            isLoading = true;
            AlbumApiManager.getInstance().getConsultList(currentActivity, page,pageSize,tabType,new ApiCallbacks.NewsBrokeItemCallback() {
                @Override
                public void onFailure(String errorSr) {
                    // finishLoading(null) clears the loading flags and ends both pull indicators
                    // but leaves the "more data" state as it was. The refresh time is still
                    // recorded.
                    finishLoading(null);
                    showLoadState(R.drawable.loading_cup, R.string.load_fail);
                    ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisfail));
                    if(loadingDialog!= null){
                        loadingDialog.dismiss();
                    }

                }

                @Override
                public void onNewsBrokeItem(NewsBrokeItemEntity entity) {
                    finishLoading(entity);

                    if (isFirst) {
                        // hasNextPage is updated only on first-page loads. Appended pages change
                        // the pull-up state only through finishLoading.
                        hasNextPage = entity.isNextpage();
                        if(entity.getData()!= null){
                            // Example: page 1 returns rows, so nextPage becomes 2 and the next
                            // pull-up requests page 2.
                            nextPage = page + 1;
                            adapter.clearData();
                            List<NewBrokeItem> mNewItemList = entity.getData();
                            adapter.addData(mNewItemList);
                            loadingLayout.setVisibility(View.GONE);
                            headerView.setVisibility(View.VISIBLE);
                        }else{
                            // A first load with no data list shows the empty image instead of
                            // rows, and the rows already shown stay in the adapter.
                            showLoadState(R.drawable.comment_nodata, R.string.load_fail_null);
                        }
                    } else {
                        if (entity.getData() != null) {
                            nextPage = page + 1;
                            List<NewBrokeItem> mNewItemList = entity.getData();
                            adapter.addData(mNewItemList);
                        }
                    }

                    // The success path, with or without data, counts as the first consultation
                    // view.
                    checkFirstConsult();
                    if(loadingDialog!= null){
                        loadingDialog.dismiss();
                    }
                    // The start button reappears after each successful response, even if a swipe
                    // had faded it out.
                    bottomBar.setVisibility(View.VISIBLE);
                    rippleLayout.startRipple();
                }
            });
        }
    }


    protected void checkFirstConsult() {
        // Defaults to true, so the broadcast is sent once, on the first successful load since
        // install. The saved false then blocks it on later loads and launches.
        isFirstConsult = XmlUtils.getInstance(currentActivity).getKeyBooleanValue("isfirstconsult", true);
        if(isFirstConsult){
            Intent mIntent = new Intent("first_consult");
            currentActivity.sendBroadcast(mIntent);
            XmlUtils.getInstance(currentActivity).saveKey("isfirstconsult", false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        NewBrokeItem mNewBrokeItem;
        // ListView positions count header views. With exactly two headers, position 2 maps to
        // adapter item 0; otherwise the raw position is used.
        if(listView.getHeaderViewsCount() == 2){
            mNewBrokeItem = adapter.getItem(position - 2);
        }else{
            mNewBrokeItem = adapter.getItem(position);
        }

        if (AppUtil.isNetworkAvailable(currentActivity)) {
            // The row is marked as read only when the detail screen can actually open.
            ReadedStatusUtils.applyColorToView(currentActivity, view);
            Intent it = new Intent(currentActivity,ConsultDetailActivity.class);
            // The detail screen receives only the item's content id under the key "contentId".
            it.putExtra("contentId", mNewBrokeItem.getCid());
            currentActivity.startActivity(it);
            AnimationUtil.setAcitiityAnimation(currentActivity, 0);
        } else {
            ToastUtils.show(currentActivity, currentActivity
                    .getString(R.string.nonet));
        }

    }

    /**
     * Shared end step for every list request. It must run before any follow-up load, because it
     * clears isLoading, which loadNewsList checks.
     */
    private void finishLoading(NewsBrokeItemEntity data) {
        isLoading = false;
        isRefreshing = false;
        pullRefreshList.onPullDownRefreshComplete();
        pullRefreshList.onPullUpRefreshComplete();
        if(data != null){
            // This only switches "more data" off. Nothing here switches it back on after a later
            // first-page load.
            if (!data.isNextpage()) {
                pullRefreshList.setHasMoreData(false);
            }
        }
        updateRefreshTime();
    }

    /**
     * Saves the time in epoch seconds. Example: 1700000000123 ms is stored as 1700000000, and
     * reloadData compares it against seconds.
     */
    private void updateRefreshTime() {
        String label = TimerUtils.formatFreshDateTime(System.currentTimeMillis());
        lastRefreshTime = System.currentTimeMillis() / 1000;
        XmlUtils.getInstance(currentActivity).saveKey(refreshTimeKey, lastRefreshTime);
        pullRefreshList.setLastUpdatedLabel(label);
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBases<ListView> refreshView) {
        // A pull-down always starts with the carousel; loadSlideNews then loads page 1 whether or
        // not the carousel succeeded.
        loadSlideNews();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBases<ListView> refreshView) {
        // nextPage of 1 means no page has loaded with data yet, so a pull-up does a full reload
        // instead of appending.
        if(nextPage > 1){
            if(hasNextPage){
                loadNewsList(false,nextPage);
            }else{
                // No request is made here, so the pull indicators are ended by hand, and the user
                // is told the list is complete.
                isLoading = false;
                pullRefreshList.onPullDownRefreshComplete();
                pullRefreshList.onPullUpRefreshComplete();
                pullRefreshList.setHasMoreData(false);
                ToastUtils.show(currentActivity, currentActivity.getString(R.string.dataisover));
            }
        }else{
            loadSlideNews();
        }
    }

    /**
     * Returns true only when the stored account JSON parses and has a non-empty member id.
     * Otherwise it shows the login prompt and returns false right away, without waiting for the
     * user.
     */
    private boolean checkLogin(final boolean isFromAdd) {
        try {
            accountEntity = FastJsonTools.createJsonBean(XmlUtils.getInstance(currentActivity)
                    .getKeyStringValue("account_info", ""),AccountEntity.class);
            if(accountEntity != null && !StringUtils.isEmpty(accountEntity.getMemberid())){
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_login), getString(R.string.login), null, new DialogUtils.OnAlertDialogListener() {

            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
                // The login type tells afterLogin whether to continue into the editor (ADDCONSULT)
                // or ignore the result.
                ActivityUtils.startLoginActivity(currentActivity, isFromAdd ? LoginType.ADDCONSULT : LoginType.MYCONSULT);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();

            }
        }).show();

        return false;
    }

    private void showBindMobileDialog() {
        // The positive action opens the bind screen with the current account and a consult flag.
        // The bound number comes back as a BoundMobileEntity event.
        DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.please_bound_mobile), null, null, new DialogUtils.OnAlertDialogListener() {

            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();

                Intent intent = new Intent(currentActivity, BoundMobileActivity.class);
                intent.putExtra("accountEntity", accountEntity);
                intent.putExtra("isFromConsult", true);
                ConsultTabNewFragment.this.startActivity(intent);
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);


            }

            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * The loading drawable shows the spinner in place of the image. Any other drawable is shown as
     * a static image with the spinner hidden.
     */
    private void showLoadState(int resid, int textId) {
        loadingLayout.setVisibility(View.VISIBLE);
        loadText.setText(textId);

        if(resid == R.drawable.loading){
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        }else{
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(resid);
        }

    }

    @Override
    public void reloadData() {
        if (pullRefreshList != null) {
            // Refreshes when more than 300 seconds have passed or nothing has loaded yet. Example:
            // last refresh at 1000 s and now 1400 s gives 400 > 300, so it refreshes.
            if(System.currentTimeMillis() / 1000 - lastRefreshTime > 300 || lastRefreshTime == 0){
                isRefreshing = true;
                pullRefreshList.doPullRefreshing(true,50L);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Once the first visible row is past index 0, the in-list sort bar has scrolled away, so
        // the pinned copy takes its place.
        if (firstVisibleItem > 0) {
            headerLayout.setVisibility(View.VISIBLE);
        } else {
            headerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The bar fades out on an upward swipe and back in on a downward one; a release at the
        // same Y does nothing. Clearing the animation on touch-down cancels a fade still in
        // progress.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                bottomBar.clearAnimation();
                touchStartY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                int endY = (int) event.getY();
                // The visibility checks stop a fade from being restarted for a bar already in the
                // target state. The bar stays VISIBLE during the fade-out and is set GONE only at
                // its end.
                if (endY < touchStartY && bottomBar.getVisibility() == View.VISIBLE) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                    // Each fade lasts 2000 ms in both directions.
                    alphaAnimation.setDuration(2000);
                    alphaAnimation
                            .setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation arg0) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {

                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    bottomBar.setVisibility(View.GONE);

                                }
                            });
                    bottomBar.startAnimation(alphaAnimation);
                } else if (endY > touchStartY && bottomBar.getVisibility() == View.GONE) {
                    AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                    alphaAnimation.setDuration(2000);
                    alphaAnimation
                            .setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation arg0) {

                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {

                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    bottomBar.setVisibility(View.VISIBLE);
                                    // The ripple starts again after the bar reappears, as it does
                                    // after each successful load.
                                    rippleLayout.startRipple();
                                }
                            });
                    bottomBar.startAnimation(alphaAnimation);
                }
                break;

            default:
                break;
        }
        return false;
    }

    @Override
    public void onSingleTouch(int position) {
        // position indexes the raw carousel entries kept by loadSlideNews. The domain value
        // decides whether the slide opens an in-app screen or a web link.
        String url = slideItems.get(position).getDomain();
        if (!StringUtils.isEmpty(url)) {
            // Values with the app's custom scheme prefix are matched on what follows the prefix. A
            // remainder that matches none of the branches opens nothing.
            if (url.startsWith("drabetro://")) {
                url = url.replace("drabetro://", "");
                if (!StringUtils.isEmpty(url)) {
                    if (url.startsWith("video")) {
                        URLEncodedUtils.parse(URI.create(url), "utf-8");
                    } else if (url.startsWith("politics")) {//drabetro://politics
                        // Each in-app target is passed to ServerActivity as a MenuEntity of type
                        // "app" with a fixed app id and the slide title as its name.
                        MenuEntity mEntity = new MenuEntity();
                        mEntity.setName(slideItems.get(position).getTitle());
                        mEntity.setType("app");
                        mEntity.setAppid(10002);

                        Intent intent = new Intent(currentActivity, ServerActivity.class);
                        intent.putExtra("MenuEntity", mEntity);
                        currentActivity.startActivity(intent);
                        AnimationUtil.setAcitiityAnimation(currentActivity, 0);
                    }else if (url.startsWith("govaffairs")) {

                        MenuEntity mEntity = new MenuEntity();
                        mEntity.setName(slideItems.get(position).getTitle());
                        mEntity.setType("app");
                        mEntity.setAppid(10015);
                        Intent intent= new Intent(currentActivity, ServerActivity.class);
                        intent.putExtra("MenuEntity", mEntity);
                        currentActivity.startActivity(intent);
                        AnimationUtil.setAcitiityAnimation(currentActivity, 0);

                    }else if (url.startsWith("report")) {
                        MenuEntity mEntity = new MenuEntity();
                        mEntity.setName(slideItems.get(position).getTitle());
                        mEntity.setType("app");
                        mEntity.setAppid(210);
                        Intent intent= new Intent(currentActivity, ServerActivity.class);
                        intent.putExtra("MenuEntity", mEntity);
                        currentActivity.startActivity(intent);
                        AnimationUtil.setAcitiityAnimation(currentActivity, 0);

                    }
                    else if (url.startsWith("tv")) {
                        // The "tv" target uses type "stream" and sets no app id.
                        MenuEntity mEntity = new MenuEntity();
                        mEntity.setName(slideItems.get(position).getTitle());
                        mEntity.setType("stream");
                        Intent intent= new Intent(currentActivity, ServerActivity.class);
                        intent.putExtra("MenuEntity", mEntity);
                        currentActivity.startActivity(intent);
                        AnimationUtil.setAcitiityAnimation(currentActivity, 0);

                    }
                    }

            } else {

                // Any other non-empty domain opens as a "link" MenuEntity carrying the raw URL.
                MenuEntity mEntity = new MenuEntity();
                mEntity.setName(slideItems.get(position).getTitle());
                mEntity.setType("link");
                mEntity.setUrl(url);
                Intent intent;
                // When the host is already FindNewsContainersActivity, the link opens in
                // ServerActivity; from any other host it opens in FindNewsContainersActivity.
                if (currentActivity instanceof FindNewsContainersActivity) {
                    intent = new Intent(currentActivity, ServerActivity.class);

                } else {
                    intent = new Intent(currentActivity, FindNewsContainersActivity.class);
                }
                intent.putExtra("MenuEntity", mEntity);
                currentActivity.startActivity(intent);
                AnimationUtil.setAcitiityAnimation(currentActivity, 0);
            }
        }
    }
    /**
     * 刷新轮播图
     */
    private void loadSlideNews(){

        AlbumApiManager.getInstance().getConsultSlideNews(currentActivity,new ApiCallbacks.ConsultSlideNewsCallback() {
            @Override
            public void onFailure(String errorMsg) {
                // A carousel failure does not block the list, which still loads page 1.
                loadNewsList(true,1);
                return ;

            }

            @Override
            public void onConsultSlideNews(ConsultSlideNewsEntity data) {
                if (data != null && data.getData() != null) {
                    // 保存轮播新闻
                    List<SlideNewItem> newsLists = new ArrayList<>();
                    // Each carousel entry is copied into the slide view's item type, with its icon
                    // used as the thumbnail.
                    for(ConsultSlideNewItem item:data.getData()){
                        SlideNewItem newItem = new SlideNewItem();
                        newItem.setTitle(item.getTitle());
                        newItem.setSiteid(item.getSiteid());
                        newItem.setThumb(item.getIcon());
                        newsLists.add(newItem);
                    }
                    SlideNewsEntity slideNewsEntity = new SlideNewsEntity();
                    slideNewsEntity.setLists(newsLists);
                    // 设置轮播条目的切换时间
                    slideNewsView.setSwitchTime((long) (slideNewsEntity.getQtime() * 1000));
                    // 加载轮播文件
                    slideNewsView.setSlideNews(listView, slideNewsEntity);
                    // Kept only after the slides are set, so slide positions and slideItems
                    // indexes refer to the same entries.
                    slideItems = data.getData();


                }
                // Runs whether or not the carousel returned data, so every pull-down ends by
                // reloading page 1 of the current tab.
                loadNewsList(true,1);
                return ;
            }
        });

    }

}
