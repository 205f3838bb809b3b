/*
 * Plays a TV channel's live stream and, when the channel has a playlist, shows its program
 * schedule as an expandable list with one group per date. The list grows in both directions:
 * earlier dates are added at the top and later dates at the bottom. initData reads the channel
 * item from the intent and sets the three date indices to the current date. initView sizes the
 * player and builds the list, then afterViewInit loads the current date's schedule and starts the
 * live stream. When a program ends, the player callback moves forward to the next item that has an
 * SD URL, crossing into later groups, and shows the resume view when none is left.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.adapters.TvLiveExpandAdapter;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.views.ExListViewLoadView;
import com.drabetro.cloud.views.ViewTvLive;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.loopj.android.http.RequestHandle;

import io.vov.vitamio.Vitamio;

import java.util.LinkedList;
import java.util.List;

/**
 * @Description: 电视直播列表
 */
public class DetailTvLiveActivity extends BaseActivity implements AdapterView.OnItemClickListener, ViewTvLive.CompletionCallback {

    private ViewTvLive videoView;
    private Context context;
    private TvLiveExpandAdapter adapter;
    private RequestHandle requestHandle;
    private TextView  noDataView;
    /**
     * Pixel sizes of the default display, read once in initData. The width sets the portrait
     * player size, here and in exitFullScreen. The height is compared with the estimated list
     * height in checkListFillsScreen.
     */
    float screenHeight;
    float screenWidth;
    /**
     * groupNames and childLists are parallel: index i in both is the same date. They stay in date
     * order because earlier dates are added at the front and later dates at the back. Both are
     * created only in setupListView, so they exist only when hasPlaylist is true.
     */
    private LinkedList<String> groupNames; // 分组名字
    private LinkedList<List<TvLivesDetailEntity.ContentItem>> childLists; // 分组内容信息
    /**
     * Set only by enterFullScreen and exitFullScreen. It decides whether the back key and the back
     * and zoom buttons leave full screen or close the screen.
     */
    private boolean isFullScreen;
    private Handler handler;
    private TvLivesEntity.TvLiveItem liveItem;
    /**
     * Becomes true once the estimated content height reaches the screen height. After that,
     * checkListFillsScreen stops starting further load-more requests.
     */
    private boolean listFilled = false;
    private boolean hasPlaylist;
    /**
     * Index into liveItem.getDate() of the date requested last. It equals minDateIndex or
     * maxDateIndex, whichever changed most recently.
     */
    private int currentDateIndex;//当前时间索引
    /**
     * Lowest and highest date indices requested so far. They are moved before the bounds check, so
     * a refused request still leaves them outside the range, for example at -1.
     */
    private int minDateIndex;//最小时间索引
    private int maxDateIndex;//最大时间索引
    private boolean isPaused; // 是否暂停过
    private LinearLayout contentLayout;
    private RelativeLayout videoLayout;
    private ExListViewLoadView listView;
    /**
     * Reloads the schedule of the date at playingGroup and replaces that group's items in place,
     * so groupNames stays aligned, then turns on the adapter's follow-live mode. A null or empty
     * response, or a failure, leaves the list as it is. It indexes both lists with playingGroup,
     * so playingGroup must be at least 0 when it runs. playChild removes any pending run from the
     * handler.
     */
    private Runnable loadDetailTask = new Runnable() {
        @Override
        public void run() {
            AlbumApiManager.getInstance().getTvLivesDetail(context, new ApiCallbacks.TvLivesDetailCallback() {
                @Override
                public void onTvLivesDetail(TvLivesDetailEntity entity) {
                    if (entity != null && entity.getList() != null && entity.getList().size() > 0) {
                        childLists.set(playingGroup, entity.getList());
                        adapter.setFollowLive(true);
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onFailure(String errorSr) {

                }
            }, liveItem.getId(), liveItem.getDate().get(playingGroup));
        }
    };
    /**
     * Index of the group holding the item that is playing. addGroup increments it when a date is
     * prepended, so it keeps pointing at the same date.
     */
    private int playingGroup = -1; // -1：列表中还没有在播的节目
    /**
     * Together with playingGroup, this lets playChild ignore a tap on the item that is already
     * playing.
     */
    private int playingChild;
    //保持屏幕常亮
    private PowerManager powerManager = null;
    /**
     * A full wake lock, acquired in onResume and released in onPause, so the screen stays on only
     * while the activity is in the foreground.
     */
    private PowerManager.WakeLock wakeLock = null;


    @Override
    protected int getLayoutId() {
        return R.layout.aty_detailtvlive;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        Vitamio.initialize(this); //初始化
        context = this;
        liveItem = (TvLivesEntity.TvLiveItem) getIntent().getSerializableExtra("entity");
        // Without the channel item there is nothing to show, so the activity finishes at once.
        // afterViewInit also returns early in this case.
        if (liveItem == null) {
            finishActi(DetailTvLiveActivity.this, 1);
            return;
        }
        // All three indices start at the channel's current date, so the first group loaded is both
        // the lowest and the highest date loaded.
        currentDateIndex = liveItem.getCurrent_date();
        minDateIndex = currentDateIndex;// 当前日期
        maxDateIndex = currentDateIndex;// 当前日期

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        //保持屏幕常亮
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
    }

    @Override
    protected void onResume() {
        super.onResume();
        wakeLock.acquire();
        //暂停时的回调
        if(isPaused){
            videoView.togglePlay(true);
        }

    }


    @Override
    protected void initView() {
        videoView = (ViewTvLive) findView(R.id.view_albums_videolive);
        videoView.setClickListener(this);
        videoView.setIMediaPlayerCompletion(this);
        videoView.setRate(liveItem);
        if (liveItem != null) {
            // The height follows the channel's aspect ratio: width * y / x. For example, a 1080 px
            // wide screen with a 16:9 rate gives 1080 * 9 / 16 = 607 px.
            videoView.setLayoutParams(new LinearLayout.LayoutParams((int) screenWidth, (int) ((screenWidth * (((float) liveItem.getRate().getY()) / liveItem.getRate().getX())))));
        } else {
            videoView.setLayoutParams(new LinearLayout.LayoutParams((int) screenWidth, (int) getResources().getDimension(R.dimen.DIMEN_400PX)));
        }

        noDataView = (TextView) findView(R.id.no_tvmsg);
        listView = (ExListViewLoadView) findView(R.id.explistview);
        // hasPlaylist controls all list work. Without it the list is never set up and loadDetail
        // does nothing.
        hasPlaylist = liveItem != null && liveItem.isHas_playlist();
        contentLayout = (LinearLayout) findView(R.id.tvlive_view_ll);
        videoLayout = (RelativeLayout) findView(R.id.tvlive_view_rl);
        if (hasPlaylist) {
            setupListView();
        } else {
            videoLayout.setVisibility(View.GONE);
            noDataView.setVisibility(View.VISIBLE);
        }
    }

    private void setupListView() {
        // Load-more at the bottom of the list fetches the next later date. Pull-to-refresh at the
        // top fetches the previous earlier date.
        listView.setonLoadMoreListener(new ExListViewLoadView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextDate();
            }
        });
        listView.setonRefreshListener(new ExListViewLoadView.RefreshListener() {
            @Override
            public void onRefresh() {
                loadPreviousDate();
            }
        });
        groupNames = new LinkedList<String>();
        childLists = new LinkedList<List<TvLivesDetailEntity.ContentItem>>();
        listView.setHeaderView(getLayoutInflater().inflate(R.layout.group_head, listView, false));
        adapter = new TvLiveExpandAdapter(childLists, groupNames, getApplicationContext(), listView);
        adapter.setPlaying(liveItem.getCurrent_date(), liveItem.getVideo());
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Returning false leaves the click to the list's default handling after playChild
                // has run.
                playChild(groupPosition, childPosition);
                return false;
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // The handler is created before the null check, so onConfigurationChanged can always post
        // to it.
        handler = new Handler();
        if (liveItem == null) {
            return;
        }
        // Sensor orientation lets the device rotate. When a rotation reaches
        // onConfigurationChanged, it switches full screen on or off.
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        // A current date of -1 means there is no schedule to load at start, but the live stream
        // still plays.
        if (liveItem.getCurrent_date() != -1) {
            loadDetail(true, liveItem.getId(), liveItem.getDate().get(liveItem.getCurrent_date()));
        }
        videoView.playUrl(liveItem.getVideo(), liveItem.getName());
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);


    }


    /**
     * isFirst set to true prepends the group; this is used for the first load and for earlier
     * dates. isFirst set to false appends the group. On a response the method stops the list
     * indicators, adds the group, expands every group and calls checkListFillsScreen, which may
     * start the next load. On failure it only stops the indicators. The date index has already
     * moved by then, so a failed date is not requested again. Only the latest handle is kept, for
     * cancellation in onDestroy.
     */
    private void loadDetail(final boolean isFirst, int ID, String time) {
        if (hasPlaylist) {
            requestHandle = AlbumApiManager.getInstance().getTvLivesDetail(context, new ApiCallbacks.TvLivesDetailCallback() {
                @Override
                public void onTvLivesDetail(final TvLivesDetailEntity entity) {
                    stopLoading();
                    if (entity != null) {
                        if (contentLayout.getVisibility() == View.INVISIBLE) {
                            contentLayout.setVisibility(View.VISIBLE);
                        }
                        addGroup(isFirst, entity.getDate(), entity.getList());
                        adapter.notifyDataSetChanged();
                        com.drabetro.cloud.base.ActivityUtils.getIntegarl(activity, "SYS_READ");
                        //展开所有列表
                        for (int i = 0; i < groupNames.size(); i++) {
                            listView.expandGroup(i);
                        }
                        checkListFillsScreen();
                    }

                }

                @Override
                public void onFailure(String errorSr) {
                    stopLoading();
                }
            }, ID, time);
        }
    }

    /**
     * Estimates the content height as groups * DIMEN_100PX + total items * DIMEN_80PX + player
     * height. For example, if those dimensions are 100 and 80 px, 2 groups with 10 items and a 600
     * px player give 200 + 800 + 600 = 1600. On a 1920 px high screen that starts another
     * load-more, so loads chain through loadNextDate until the estimate reaches the screen height
     * or the dates run out.
     */
    private void checkListFillsScreen() {
        if (hasPlaylist && !listFilled) {
            if (currentDateIndex < liveItem.getDate().size()) {
                float groupsH = groupNames.size() * context.getResources().getDimension(R.dimen.DIMEN_100PX);
                int childsNum = 0;
                for (int i = 0; i < childLists.size(); i++) {
                    int childLen = childLists.get(i).size();
                    childsNum += childLen;
                }
                float childsH = childsNum * context.getResources().getDimension(R.dimen.DIMEN_80PX);
                float topH = videoView.getViewHeight();
                float height = groupsH + childsH + topH;
                if (screenHeight > height) {
                    listView.startLoadMore();
                } else {
                    listFilled = true;
                }

            }
        }
    }

    private void loadPreviousDate() {
        // The index is decremented before the check, so each pull past the first date moves
        // minDateIndex further below zero and shows the no-more toast again. loadNextDate does the
        // same upward.
        minDateIndex--;// 依次递减
        currentDateIndex = minDateIndex;
        if (currentDateIndex >= 0) {
            loadDetail(true, liveItem.getId(), liveItem.getDate().get(currentDateIndex));
        } else {
            ToastUtils.show(context, getString(R.string.nomoremenu));
            stopLoading();
        }
    }

    private void loadNextDate() {
        maxDateIndex++;// 依次递加
        currentDateIndex = maxDateIndex;
        if (currentDateIndex < liveItem.getDate().size()) {
            loadDetail(false, liveItem.getId(), liveItem.getDate().get(currentDateIndex));
        } else {
            ToastUtils.show(context, getString(R.string.nomoremenu));
            stopLoading();
        }
    }

    /**
     * Both indicators are reset because either the refresh or the load-more may be in progress.
     */
    private void stopLoading() {
        listView.loadMoreComplete();
        listView.refreshComplete();
    }

    @Override
    public void onClick(View v) {
        // The zoom button only requests an orientation; the layout change itself happens in
        // onConfigurationChanged. The video back button leaves full screen first, and only
        // releases the player and finishes when the screen is not full screen.
        switch (v.getId()) {
            case R.id.tx_indicatorright:
            case R.id.iv_fail_videoback:
                finishActi(DetailTvLiveActivity.this, 1);
                break;
            case R.id.iv_videoback:
                if (isFullScreen) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    videoView.releasePlayer();
                    finishActi(DetailTvLiveActivity.this, 1);
                }
                break;
            case R.id.viewzoom:
                if (isFullScreen) {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }


    @Override
    protected void onPause() {
        super.onPause();
        // isPaused is set here so that the next onResume resumes playback. The wake-lock release
        // pairs with the acquire in onResume.
        isPaused = true;
        wakeLock.release();
        videoView.togglePlay(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.destroyPlayer();
        }

        // requestHandle holds only the most recent schedule request, so only that one is
        // cancelled.
        if (requestHandle != null) {
            requestHandle.cancel(true);
        }
    }

    /*******************************************
     * 全屏 *
     *******************************************/
    private void setOrientation(int oriention) {
        setRequestedOrientation(oriention);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The orientation is read from the resources, not from newConfig. One second later the
        // requested orientation goes back to sensor, so a portrait or landscape request from a
        // button does not lock rotation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enterFullScreen();
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            exitFullScreen();
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }, 1000);
    }

    private void enterFullScreen() {
        isFullScreen = true;
        videoView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        videoView.setFullScreen();
        // The player fills the parent, and the window's fullscreen flag hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void exitFullScreen() {
        isFullScreen = false;
        if (liveItem != null) {
            videoView.setLayoutParams(new LinearLayout.LayoutParams((int) screenWidth, (int) ((screenWidth * (((float) liveItem.getRate().getY()) / liveItem.getRate().getX())))));
        } else {
            videoView.setLayoutParams(new LinearLayout.LayoutParams((int) screenWidth, (int) getResources().getDimension(R.dimen.DIMEN_400PX)));
        }

        videoView.setPortrait();
        // setFlags changes only the bits in the mask. With FLAG_FULLSCREEN as the mask, this
        // clears the fullscreen flag, and FLAG_LAYOUT_NO_LIMITS, which is outside the mask, is not
        // set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    // 捕捉返回事件按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // The back key is always consumed. In full screen it requests portrait and restores
            // the layout at once; otherwise it finishes the activity.
            if (isFullScreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                exitFullScreen();
            } else {
                finishActi(DetailTvLiveActivity.this, 1);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Prepending shifts every group index. The adapter and the player are told first, and
     * playingGroup grows by one when something is playing: for example, group 0 becomes group 1
     * after an earlier date is inserted.
     */
    private void addGroup(boolean isFirst, String group, List<TvLivesDetailEntity.ContentItem> child) {
        if (isFirst) {
            adapter.onGroupPrepended();
            if (playingGroup >= 0) {
                playingGroup++;
                videoView.onGroupPrepended();
            }
            groupNames.addFirst(group);
            childLists.addFirst(child);
        } else {
            groupNames.addLast(group);
            childLists.addLast(child);

        }

    }

    /**
     * The completion callback searches from childID + 1 for the first item with a non-empty SD
     * URL, calling itself to skip items without one. At the end of a group, playNextGroup
     * continues at item 0 of the following groups. For example, if items 2 and 3 lack URLs,
     * finishing item 1 checks 2, then 3, then plays 4.
     */
    @Override
    public void onPlayIndexChanged(int groupID, int childID) {
        if (hasPlaylist) {
            int childIndexNext = childID + 1;
            if (childLists.get(groupID).size() > childIndexNext) {
                if (!StringUtils.isEmpty(childLists.get(groupID).get(childIndexNext).getVideo().getSd())) {
                    playChild(groupID, childIndexNext);
                } else {
                    onPlayIndexChanged(groupID, childIndexNext);
                }
            } else {
                childIndexNext = 0;
                playNextGroup(groupID, childIndexNext);
            }
        }
    }

    /**
     * Groups whose list is null or empty are skipped. Only groups already loaded are searched, so
     * no new date is fetched, and the resume view is shown when no later group remains.
     */
    private void playNextGroup(int groupID, int childIndexNext) {
        int groupIndexNext = groupID + 1;
        if (groupNames.size() > groupIndexNext) {
            List<TvLivesDetailEntity.ContentItem> nextChildren = childLists.get(groupIndexNext);
            if (nextChildren != null && nextChildren.size() > childIndexNext) {
                if (!StringUtils.isEmpty(childLists.get(groupIndexNext).get(childIndexNext).getVideo().getSd())) {
                    playChild(groupIndexNext, childIndexNext);
                } else {
                    onPlayIndexChanged(groupIndexNext, childIndexNext);
                }
            } else {
                playNextGroup(groupIndexNext, childIndexNext);
            }
        } else {
            //call showResume
            videoView.showResume();
        }
    }

    /**
     * Does nothing for an item with an empty SD URL or for the item already playing. Otherwise it
     * cancels a pending schedule refresh, plays the SD URL, marks only this item as current within
     * its group and turns follow-live off. It then records the new playing position, which
     * addGroup and the completion search rely on.
     */
    private void playChild(int groupPosition, int childPosition) {
        if (!StringUtils.isEmpty(childLists.get(groupPosition).get(childPosition).getVideo().getSd())
                && !(playingGroup == groupPosition && playingChild == childPosition)) {
            if (loadDetailTask != null) {
                handler.removeCallbacks(loadDetailTask);
            }
            videoView.setPlayIndex(groupPosition, childPosition);
            currentItem = childLists.get(groupPosition).get(childPosition);
            videoView.playUrlWithLive(childLists.get(groupPosition).get(childPosition).getVideo().getSd(), currentItem.getName(), currentItem.isPlaying());
            for (int i = 0; i < childLists.get(groupPosition).size(); i++) {
                childLists.get(groupPosition).get(i).setCurrentPlaying(false);
            }
            childLists.get(groupPosition).get(childPosition).setCurrentPlaying(true);
            adapter.setFollowLive(false);
            adapter.setPlaying(groupPosition, currentItem.getVideo().getSd());
            adapter.notifyDataSetChanged();
            playingGroup = groupPosition;
            playingChild = childPosition;
        }
    }

    /**
     * The item most recently started by playChild; its name and live flag are passed to the
     * player.
     */
    TvLivesDetailEntity.ContentItem currentItem;
}
