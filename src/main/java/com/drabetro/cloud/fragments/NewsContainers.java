/*
 * Hosts a menu's channel pages in a pager with a tab strip, plus a drop-down panel where the user
 * removes, re-adds and reorders channels. For a menu with children, loadSubMenus merges the
 * sub-channels carried by the menu entity with the order and shown/hidden state stored in the
 * local database on a background thread. It then hands the shown and hidden lists to the main
 * thread, where updateHandler refreshes the pager, the tabs and both grids. Panel edits change the
 * two grid adapters and the pager adapter in step, and the close animation writes the new order
 * back to the database on another background thread.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.adapters.UserChannelAdapter;
import com.drabetro.cloud.adapters.MoreChannelAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.database.DatabaseProvider;
import com.drabetro.cloud.database.DatabaseDao;
import com.drabetro.cloud.entities.EBEventOnClick;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.views.DragGridView;
import com.drabetro.cloud.views.DragMoreView;
import com.drabetro.cloud.views.SlideViewPager;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻菜单容器
 */
@SuppressLint({"ValidFragment", "UseSparseArrays"})
public class NewsContainers extends BaseFragment implements AdapterView.OnItemClickListener {
    // 用于存储已选中用户自定义的频道菜单的List集合
    private ArrayList<MenuChildEntity> userChannels = null;
    // 未选中的频道菜单的List集合
    private ArrayList<MenuChildEntity> moreChannels = null;

    // iewpager切换的adapter
    private NewsPageAdapter pageAdapter;
    // iewpager UI组件
    private SlideViewPager viewPager;
    // 把ViewPager和TabPageIndicator放到一起的类
    private TabPageIndicator tabIndicator;
    // 打开菜单的TextView
    private TextView openButton, closeButton;
    // Both stay null when the menu has no children, because initView inflates the two stubs only
    // in that case.
    private View headerView, aboveView;
    // The page that receives tab pause/resume calls and that getLinkFragment inspects; set from
    // the pager's first page at startup and by onPageSelected afterwards.
    private BaseFragment currentFragment;
    // 已选中的频道的GridView
    private DragGridView userChannelGrid;
    // 未选中的频道的GridView
    private DragMoreView moreChannelGrid;
    // 当前的父菜单实体
    private MenuEntity menuEntity = null;
    // 当前选中的tab的索引position
    private int currentPosition;
    // Set to the hosting activity in initData and used for adapters, icons, animations and
    // database access.
    private Context context;

    // Created in initMoreViews only for menus with children; updateHandler tests userAdapter to
    // skip its refresh otherwise.
    private UserChannelAdapter userAdapter;
    private MoreChannelAdapter moreAdapter;
    // Created lazily in loadSubMenus and reused later by saveMenuOrder.
    private DatabaseProvider<MenuChildEntity> dbHelper;
    // Wraps the hidden-channel grid and is shown only while at least one hidden channel exists.
    private LinearLayout moreContainer;
    private ViewStub headerStub, aboveStub;
    //menu isOpen
    private boolean menuOpened = false;
    // True only when the splash template key is 2; it decides whether opening and closing the
    // panel post EBEventOnClick events.
    private boolean hasTemplateStyle = false;
    // Set through resetIsComeOnFind; while true, the open animation posts no event.
    private boolean findComeOn = false;

    // Bound to the looper of the thread that creates the fragment. loadSubMenus posts a Runnable
    // here and then sends message 1; the queue runs them in that order, so the channel lists are
    // restored before this refresh reads them.
    @SuppressLint("HandlerLeak")
    private  Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // 刷新visibleList
            if(userAdapter!=null){
                // Only runs when the channel panel exists; the pager adapter gets the current
                // userChannels list before the grids and tabs are redrawn.
                pageAdapter.setChannels(userChannels);
                userAdapter.notifyDataSetChanged();
                // The first page becomes current so tab pause/resume reach it even before any tab
                // is selected.
                if (pageAdapter.getFragment(0) != null) {
                    currentFragment = pageAdapter.getFragment(0);
                }
                moreAdapter.notifyDataSetChanged();
                tabIndicator.notifyDataSetChanged();
                // Example: if every sub-channel is shown, moreChannels is empty and the
                // hidden-channel section is removed from layout.
                if(moreChannels.size()==0){
                    moreContainer.setVisibility(View.GONE);
                }else{
                    moreContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    @Override
    public void bindData(MenuEntity entity){
        // Read by initData, initView and afterViewInit; if it is still null when they run, no
        // channel page or panel is set up.
        menuEntity = entity;
    }

    @Override
    public void resetIsComeOnFind(boolean isFindComeOn){
        this.findComeOn = isFindComeOn;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_newscontainer;
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        // Both lists start empty; for a menu with children they are filled later, asynchronously,
        // by loadSubMenus.
        context = currentActivity;

        userChannels = new ArrayList<MenuChildEntity>();
        moreChannels = new ArrayList<MenuChildEntity>();
        loadSplashTemplate();

        if (menuEntity != null) {
            if (!menuEntity.isHaschild()) {
                // A menu without children becomes the single channel of its own pager, built from
                // the menu's own fields.
                userChannels.add(new MenuChildEntity(menuEntity.getMenuid(), menuEntity.getSort(), menuEntity.getListid(),
                        menuEntity.getType(), menuEntity.getName(), menuEntity.getIcon(), menuEntity.getIconcolor(),menuEntity.getAppid()));
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in afterViewInit.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void afterViewInit() {
        // Registered here so onEventMainThread receives EBEventOnClick posts.
        EventBus.getDefault().register(this);
        // Sub-channels load only for a menu with children and a non-null sub-menu list; the result
        // arrives later through updateHandler.
        if (menuEntity != null && menuEntity.isHaschild()) {
            List<MenuChildEntity> subMenus = menuEntity.getSubmenu();
            if(subMenus!=null) {
                loadSubMenus(subMenus, menuEntity);
            }
        }
    }

    @Override
    protected void initView(View view) {
        aboveStub = (ViewStub) findView(R.id.view_newscontainer_above);
        headerStub = (ViewStub) findView(R.id.newscontainer_header);

        viewPager = (SlideViewPager) findView(R.id.newscontainerpager);
        // The adapter holds the userChannels list object itself; loadSubMenus later fills that
        // same object, so the adapter sees the merged channels.
        pageAdapter = new NewsPageAdapter(getChildFragmentManager(), userChannels,changeViewByLink);
        viewPager.setAdapter(pageAdapter);
        if (menuEntity != null) {
            if (menuEntity.isHaschild()) {
                // The header is inflated before initTabIndicator because that method may resize
                // headerView.
                headerView = headerStub.inflate();
                initTabIndicator(headerView);

                // The channel panel is inflated here and kept hidden until the open button is
                // pressed.
                aboveView = aboveStub.inflate();
                initMoreViews(aboveView);

            } else {
                //如果菜单只有一个或者没有子菜单的菜单，默认第一个页面是当前fragment,tabresume的监听才会执行
                if (pageAdapter.getFragment(0) != null) {
                    currentFragment = pageAdapter.getFragment(0);
                }
            }
        }
    }

    private void initTabIndicator(View view) {
        tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        // secondNavIsTop and topTitleHeight come from the base class; with the tabs on top and a
        // height other than -1, the header row takes that fixed height.
        if (secondNavIsTop) {
            if (topTitleHeight != -1)
                headerView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(ViewPager.LayoutParams.MATCH_PARENT, topTitleHeight));
        }
        tabIndicator.setTop(secondNavIsTop);
        // Binding the indicator to the pager keeps tab selection and page swipes in sync; page
        // changes reach TabPageChangeListener through the indicator.
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new TabPageChangeListener());

        openButton = (TextView) findView(view, R.id.mfragedragview);
        openButton.setOnClickListener(this);

        // On top, the open icon is white on the theme colour; otherwise it is dark on light grey.
        if (secondNavIsTop) {
            BgTool.setTextBgIcon(context, openButton, R.string.txicon_open_dark, R.color.color_ffffff);
            openButton.setBackgroundColor(ActivityUtils.getThemeColor(context));
        } else {
            BgTool.setTextBgIcon(context, openButton, R.string.txicon_open_dark, R.color.color_262626);
            openButton.setBackgroundColor(getResources().getColor(R.color.color_f4f4f4));
        }

    }

    private void initMoreViews(View view) {
        moreContainer = (LinearLayout) findView(view, R.id.moreidlinear);

        userChannelGrid = (DragGridView) findView(view, R.id.userGridView);
        // Both grids share this fragment as click listener; onItemClick tells them apart by the
        // grid's view id.
        userChannelGrid.setOnItemClickListener(this);
        userAdapter = new UserChannelAdapter(context,userChannels);
        userChannelGrid.setAdapter(userAdapter);

        moreChannelGrid = (DragMoreView) findView(view, R.id.moreGridView);
        moreChannelGrid.setOnItemClickListener(this);
        moreAdapter = new MoreChannelAdapter(context,moreChannels);
        moreChannelGrid.setAdapter(moreAdapter);

        if(moreChannels.size()==0){
            moreContainer.setVisibility(View.GONE);
        }else{
            moreContainer.setVisibility(View.VISIBLE);
        }
        closeButton = (TextView) findView(view, R.id.my_category_tip_back);
        closeButton.setOnClickListener(this);
        BgTool.setTextBgIcon(context, closeButton, R.string.txicon_close_dark, R.color.color_8c8c8c);
        // above_back has no case in onClick, so its clicks are consumed without any action.
        findView(view, R.id.page_above_balnk).setOnClickListener(this);
        findView(view, R.id.above_back).setOnClickListener(this);
        // The panel starts hidden; the open animation makes it appear.
        view.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Falls through into the blank-area case, so both the close button and the blank area
            // start the same close animation.
            case R.id.my_category_tip_back:
                //导航栏关闭动画
            case R.id.page_above_balnk:
                AnimationUtil.leaveFromTop(context, aboveView, closeAnimListener);
                break;
            case R.id.mfragedragview:
                //导航栏出现动画
                menuOpened=true;
                AnimationUtil.entryFromTop(context, aboveView, openAnimListener);
                break;
            default:
                break;
        }
    }

    /**
     * 保存拖拽之后的菜单顺序
     */
    private void saveMenuOrder() {
        // Nothing is written unless the user grid reports a change. The shown channels are
        // inserted first and then the hidden ones, each in its grid's current order, so the stored
        // row order follows the panel.
        if (menuEntity.isHaschild() && userAdapter.isChanged()) {
            // A one-shot thread at background priority keeps database writes off the UI thread.
            HandlerThread handlerThread = new HandlerThread("loaddata",Process.THREAD_PRIORITY_BACKGROUND);
            handlerThread.start();
            new Handler(handlerThread.getLooper()){
                @Override
                public void handleMessage(Message msg) {
                    List<MenuChildEntity> list = menuEntity.getSubmenu();
                    if (list != null) {
                        //删除数据库中原来的排序
                        MenuChildEntity entitys = new MenuChildEntity();
                        entitys.setParentid(menuEntity.getMenuid());
                        //先将parentid和之前的删除了
                        DatabaseDao.getInstance(context).update(dbHelper, entitys);
                        //重新插入
                        List<MenuChildEntity> dragList = userAdapter.getChannels();
                        if (dragList != null) {
                            for (int i = 0; i < dragList.size(); i++) {
                                DatabaseDao.getInstance(context).insert(dbHelper,dragList.get(i));
                            }
                        }

                        List<MenuChildEntity> dragmoreList = moreAdapter.getChannels();
                        for (int i = 0; i < dragmoreList.size(); i++) {
                            if (dragmoreList != null) {
                                DatabaseDao.getInstance(context).insert(dbHelper, dragmoreList.get(i));
                            }
                        }

                    }

                    // The thread handles its single message and then quits, so each save creates a
                    // thread and then ends it.
                    handlerThread.quit();
                }
            }.sendEmptyMessage(1);
        }
    }

    /**
     * 点击事件：导航栏中切换<br/>
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        switch (parent.getId()) {
            case R.id.userGridView:
                //导航栏的第一个为固定，不需要删除和添加
                //{{第一个Item不可删除}}
                //删除自定义频道某个
                if (position != 0) {
                    final MenuChildEntity menuChild = ((UserChannelAdapter) parent.getAdapter()).getItem(position);
                    moreAdapter.setItemAdded(true);
                    moreAdapter.addItem(menuChild);//将选中的添加到移动网格里面去
                    userAdapter.removeItem(position);
                    pageAdapter.removeChannel(position);
                }
                break;
            //添加频道图标点击事件
            case R.id.moreGridView:
                // Any hidden channel, including position 0, can be added; it goes to the user grid
                // and gets a new page.
                final MenuChildEntity menuChild = ((MoreChannelAdapter) parent.getAdapter()).getItem(position);
                userAdapter.setItemAdded(true);
                userAdapter.addItem(menuChild);
                moreAdapter.removeItem(position);
                pageAdapter.addChannel(menuChild);

                break;
            default:
                break;
        }
        // Visibility is recomputed from the hidden grid's count after every click, in either grid.
        if (moreAdapter.getCount() == 0) {
            moreContainer.setVisibility(View.GONE);
        } else {
            moreContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 加载子菜单
     */
    private void loadSubMenus(final List<MenuChildEntity> apiMenus, final MenuEntity entity) {
        // Shared with saveMenuOrder, which needs the same provider later.
        if (dbHelper == null) {
            dbHelper = new DatabaseProvider<>(context);
        }
        // 子菜单在后台线程里合并到新的集合，回到主线程才交给页面和频道网格正在读的集合
        final ArrayList<MenuChildEntity> shownChannels = userChannels, shownMoreChannels = moreChannels;
        // The background thread fills these fresh lists while the pager and grids keep reading the
        // lists captured just above.
        userChannels = new ArrayList<MenuChildEntity>();
        moreChannels = new ArrayList<MenuChildEntity>();
        // This thread runs at the default priority, unlike the one in saveMenuOrder.
        HandlerThread handlerThread = new HandlerThread("loaddata");
        handlerThread.start();
        new Handler(handlerThread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                // Looks up rows stored for this parent menu id; a null result sends the first-run
                // path.
                List<MenuChildEntity> sqlMenus= DatabaseDao.getInstance(context).query(dbHelper,
                        MenuChildEntity.class, "menuchilds", " where parentid =?", new String[]{String.valueOf(entity.getMenuid()).trim()});
                //本地没有保存的子菜单时
                if (sqlMenus == null) {
                    for (int i = 0; i < apiMenus.size(); i++) {
                        MenuChildEntity apiEntity = apiMenus.get(i);
                        //设置parentid
                        apiEntity.setParentid(entity.getMenuid());
                        // On first run every channel is shown (isuse 0) and stored, in the order
                        // the menu entity supplies.
                        apiEntity.setIsuse(0);
                        //重新插入数据
                        DatabaseDao.getInstance(context).insert(dbHelper, apiEntity);
                        userChannels.add(apiEntity);
                    }
                } else {
                    // Id lists keep each source's order for contains and indexOf lookups, and the
                    // SparseArray maps an id to its entity.
                    List<Integer> apiMenuIDs = new ArrayList<Integer>();
                    List<Integer> sqlMenuIDs = new ArrayList<Integer>();
                    SparseArray<MenuChildEntity> apiHash = new SparseArray<MenuChildEntity>();

                    for (int i = 0; i < apiMenus.size(); i++) {
                        apiMenuIDs.add(apiMenus.get(i).getMenuid());
                        apiHash.put(apiMenus.get(i).getMenuid(), apiMenus.get(i));
                    }

                    for (int i = 0; i < sqlMenus.size(); i++) {
                        sqlMenuIDs.add(sqlMenus.get(i).getMenuid());
                    }

                    if (sqlMenus != null) {
                        // Example: with 5 channels from the menu and 3 stored, the merge follows
                        // the menu's order; with 3 and 3, it follows the stored order, keeping the
                        // user's saved arrangement.
                        if (apiMenus.size() > sqlMenus.size()) {
                            //读取本地配置已保存数据
                            mergeApiIntoSql(sqlMenuIDs, apiMenuIDs, sqlMenus, apiMenus);
                        } else {
                            mergeSqlIntoApi(sqlMenuIDs, apiMenuIDs, sqlMenus, apiMenus, apiHash);
                        }
                    }
                }
                // Runs on updateHandler's thread: the merged results are appended into the lists
                // the views already hold, and those lists become the fields again.
                updateHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        shownChannels.addAll(userChannels);
                        shownMoreChannels.addAll(moreChannels);
                        userChannels = shownChannels;
                        moreChannels = shownMoreChannels;
                    }
                });
                // Sent after the post above, so the refresh sees the restored lists.
                updateHandler.sendEmptyMessage(1);
                // The loader thread exits after its single message.
                handlerThread.quit();
            }
        }.sendEmptyMessage(1);
    }

    /**
     * 子栏目去api以SQL为标准比较
     */
    private void mergeApiIntoSql(List<Integer> sqlMenuIDs, List<Integer> apiMenuIDs, List<MenuChildEntity> sqlMenus, List<MenuChildEntity> apiMenus) {
        for (int i = 0; i < apiMenus.size(); i++) {
            MenuChildEntity apiEntity = apiMenus.get(i);
            if (sqlMenuIDs.contains(apiEntity.getMenuid())) {
                apiEntity.setParentid(menuEntity.getMenuid());
                // indexOf on sqlMenuIDs matches the sqlMenus index because both were filled in the
                // same loop order.
                if (sqlMenus.get(sqlMenuIDs.indexOf(apiEntity.getMenuid())).getIsuse() == 0) {
                    apiEntity.setIsuse(0);
                    userChannels.add(apiEntity);
                } else {
                    apiEntity.setIsuse(-1);
                    moreChannels.add(apiEntity);
                }
            } else {
                apiEntity.setParentid(menuEntity.getMenuid());
                apiEntity.setIsuse(-1);
                moreChannels.add(apiEntity);
            }
        }
        for (int i = 0; i < sqlMenus.size(); i++) {
            MenuChildEntity sqlEntity = sqlMenus.get(i);
            if (!apiMenuIDs.contains(sqlEntity.getMenuid())) {
                DatabaseDao.getInstance(context).saveMenu(dbHelper, sqlEntity);
            }
        }
    }


    /*子模块合并*/
    private void mergeSqlIntoApi(List<Integer> sqlMenuIDs, List<Integer> apiMenuIDs, List<MenuChildEntity> sqlMenus, List<MenuChildEntity> apiMenus, SparseArray<MenuChildEntity> apiHash) {
        for (int i = 0; i < sqlMenus.size(); i++) {
            MenuChildEntity sqlEntity = sqlMenus.get(i);
            if (apiMenuIDs.contains(sqlEntity.getMenuid())) {
                //修改parentid
                MenuChildEntity saveEntity = apiHash.get(sqlEntity.getMenuid());
                saveEntity.setParentid(menuEntity.getMenuid());
                //如果已被选取,添加到已选择的集合中,否则添加到未选择的集合中
                if (sqlEntity.getIsuse() == 0) {
                    saveEntity.setIsuse(0);
                    userChannels.add(saveEntity);
                } else {
                    saveEntity.setIsuse(-1);
                    moreChannels.add(saveEntity);
                }
            } else {
                DatabaseDao.getInstance(context).saveMenu(dbHelper, sqlEntity);
            }
        }
        for (int i = 0; i < apiMenus.size(); i++) {
            MenuChildEntity apiEntity = apiMenus.get(i);
            if (!sqlMenuIDs.contains(apiEntity.getMenuid())) {
                apiEntity.setParentid(menuEntity.getMenuid());
                apiEntity.setIsuse(-1);
                moreChannels.add(apiEntity);
            }
        }
    }

    @Override
    public void reloadWebView() {
        super.reloadWebView();
        if (pageAdapter != null) {
            // Acts on the page at currentPosition, the index last recorded by onPageSelected or
            // the close animation.
            pageAdapter.reloadWebView(currentPosition);
        }
    }

    @Override
    public void reloadData() {
        super.reloadData();
        // Checks the index against the page count and checks the page for null before asking the
        // current page to reload.
        if (pageAdapter != null&&pageAdapter.getCount()>currentPosition && pageAdapter.getFragment(currentPosition) != null) {
            pageAdapter.getFragment(currentPosition).reloadData();
        }
    }

    /**
     * 切换页面,viewpager监听(片段不重复创建,swipe&autoview生命严周期)
     */
    class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int index) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // currentPosition still holds the page being left here. So moving from tab 1 to tab 3
            // sends the reload calls to page 1, passes (3, count) to lister, and then records 3.
            pageAdapter.reloadWebView(currentPosition);
            if (lister != null) {
                lister.onPageSelected(position, pageAdapter.getCount());
            }
            if (pageAdapter.getCount() > currentPosition)
                pageAdapter.getFragment(currentPosition).reloadData();

            currentPosition = position;
            currentFragment = pageAdapter.getFragment(currentPosition);

            if (changeViewByLink != null)
                changeViewByLink.onFragmentRefresh();
        }
    }

    private void loadSplashTemplate(){
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(currentActivity);
        // If any link in the chain is null, hasTemplateStyle keeps its previous value, false from
        // the field's initializer.
        if(splashStartEntity==null||splashStartEntity.getDisplay()==null||splashStartEntity.getDisplay().getStyle()==null||splashStartEntity.getDisplay().getStyle().getTemplates()==null){
        }else{
            if(splashStartEntity.getDisplay().getStyle().getTemplates().getKey()==2){
                hasTemplateStyle  = true;
            }else{
                hasTemplateStyle = false;
            }
        }
    }

    /**
     * 关闭动画监听器
     */
    private Animation.AnimationListener closeAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // menuOpened clears as soon as closing starts, so a later close event will not start a
            // second close animation.
            menuOpened=false;
            if(hasTemplateStyle){
                EventBus.getDefault().post(new EBEventOnClick(false,false));
            }
            //更新标题栏
            if (userAdapter.isChanged()) {
                // 重新获取选中position
                currentPosition = userAdapter.getSelectedPosition();
                pageAdapter.refresh();
                tabIndicator.notifyDataSetChanged();
                tabIndicator.setCurrentItem(currentPosition);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Must run before setChanged(false), since saveMenuOrder writes only while the adapter
            // still reports a change.
            saveMenuOrder();
            userAdapter.setChanged(false);
        }
    };

    @TargetApi(11)
    public void onEventMainThread(EBEventOnClick event){
        if(event.isAvStream){
            if(menuEntity!=null&&menuEntity.isHaschild()){
                if(event.isVisiAvStream){
                    // After inflation, setVisibility on the stub applies to the inflated header
                    // view.
                    headerStub.setVisibility(View.VISIBLE);
                    viewPager.setScanScroll(true);
                }else{
                    headerStub.setVisibility(View.GONE);
                    viewPager.setScanScroll(false);
                }
            }

        } else{
          if(event.clickState){
              if(menuOpened) {
                  AnimationUtil.leaveFromTop(context, aboveView, closeAnimListener);
              }
          }

        }
    }

    /**
     * 打开动画监听器
     */
    private Animation.AnimationListener openAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The open event is posted only for template style and when resetIsComeOnFind last
            // passed false.
            if(hasTemplateStyle&&!findComeOn){
                EventBus.getDefault().post(new EBEventOnClick(false, true));
            }
            // Marks the tab shown now in the user grid so the close animation can read the choice
            // back.
            userAdapter.setSelectedPosition(currentPosition);
        }
    };

    /** The shown channel page when it is a web page, else null. */
    public LinkFragment getLinkFragment() {
        if (currentFragment instanceof LinkFragment) {
            return (LinkFragment) currentFragment;
        }
        return null;
    }

    @Override
    public void onTabPauseFragment() {
        // Base-class handling runs first, then the call reaches the shown page.
        super.onTabPauseFragment();
        if(currentFragment!=null){
            currentFragment.onTabPauseFragment();
        }
    }

    @Override
    public void onTabResumeFragment() {
        super.onTabResumeFragment();
        if(currentFragment!=null){
            currentFragment.onTabResumeFragment();
        }
    }
}
