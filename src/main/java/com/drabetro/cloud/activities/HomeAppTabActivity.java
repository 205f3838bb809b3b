/*
 * Hosts the app's home screen: a header bar, a bottom tab bar built from the stored splash menu,
 * and a content area where each tab's fragment is cached by tag and swapped with hide/show.
 * initData loads the menu and start config, initView builds the tabs, and afterViewInit registers
 * for EventBus and opens the first menu through switchToMenu and showMenu. Tab changes pass
 * through onItemChange into the same path, which may first run a permission check for the service
 * tab. Header buttons, the back key and updateBackButtons work on whichever LinkFragment web view
 * is current, and EventBus events from fragments hide or show the header, the tab bar and the
 * above-home layout.
 */
package com.drabetro.cloud.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.BaseFragmentActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.EBEventOnClick;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.fragments.FindFragment;
import com.drabetro.cloud.fragments.LinkFragment;
import com.drabetro.cloud.fragments.LocalFragment;
import com.drabetro.cloud.fragments.MyFragment;
import com.drabetro.cloud.fragments.NewsContainers;
import com.drabetro.cloud.invite.InviteFloatManager;
import com.drabetro.cloud.views.CityWeatherPopup;
import com.drabetro.cloud.views.TabItemGroup;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.ImageLoaderUtil;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页.
 */
public class HomeAppTabActivity extends BaseFragmentActivity implements LinkFragment.FragmentRefreshListener, TabItemGroup.TabItemChangeListener, ImageLoadingListener {

    private RelativeLayout headerLayout;
    private TextView titleView, leftView, rightView, backButton, homeButton;
    private ImageView logoView;
    private LinearLayout leftLayout;
    private MenuEntity selectedMenu;
    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; zero until the first
     * such press.
     */
    private long lastBackPressTime = 0;
    private LinearLayout aboveHomeLayout;
    /**
     * Mirrors the isVisible flag of the last non-click EBEventOnClick event; while true, the back
     * key dismisses the above-home layout instead of leaving.
     */
    private boolean tabVisible = false;
    private TabItemGroup tabGroup;
    private RelativeLayout homeTabLayout;
    //存放tab菜单数据
    private SplashMenuEntity splashMenu;
    /**
     * Position reported by the tab bar for the selected tab; position 0 is the only one that shows
     * the logo, the left icon and the right icon.
     */
    private int tabPosition;

    public HomeAppTabActivity() {
    }

    /**
     * Back runs in three stages. If the above-home layout is up, it posts the same event as
     * tapping that layout. Otherwise it steps back in the current web view when there is history.
     * Otherwise a second press within 1000 ms finishes the activity. Example: a press at 5000
     * shows the toast and stores 5000. A press at 5800 gives 800 < 1000 and finishes. A press at
     * 6200 instead gives 1200, so the toast shows again and 6200 is stored.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (tabVisible){
                EventBus.getDefault().post(new EBEventOnClick(true));
            }else {
                if (selectedMenu != null) {
                    if (currentFragment != null && selectedMenu.getType() != null) {
                        LinkFragment linkFragment = getCurrentLinkFragment();
                        if (linkFragment != null && linkFragment.getWebView() != null) {
                            if (linkFragment.getWebView().canGoBack()) {
                                linkFragment.getWebView().goBack();
                                updateBackButtons();
                                return true;
                            }
                        }
                    }
                }
                // Reached only when no web view back step was taken, so web pages consume back
                // presses before the exit timer starts.
                if (System.currentTimeMillis() - lastBackPressTime < 1000) {
                    finish();
                } else {
                    ToastUtils.show(this, getString(R.string.exit_app_press) + getString(R.string.app_name));
                    lastBackPressTime = System.currentTimeMillis();
                }
            }

        } else {
            // Only the back key is handled here; every other key goes to the default handling, and
            // back always returns true.
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.hometab_page_above_home:
                EventBus.getDefault().post(new EBEventOnClick(true));
                break;
            case R.id.header_left:
                startActivity(new Intent(this, ImportantNewsActivity.class));
                AnimationUtil.setAcitiityAnimation(this, 1);
                break;
            case R.id.header_left_back:
                LinkFragment linkFragment = getCurrentLinkFragment();
                if (linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
                    linkFragment.getWebView().goBack();
                    updateBackButtons();
                }
                break;
            case R.id.header_left_home:
                linkFragment = getCurrentLinkFragment();
                if (linkFragment != null && linkFragment.getWebView() != null) {
                    // Steps back one entry at a time until the web view has no history left, which
                    // returns it to its first page; the buttons are refreshed once at the end.
                    while (linkFragment.getWebView().canGoBack()) {
                        linkFragment.getWebView().goBack();
                    }
                    updateBackButtons();
                }
                break;
            case R.id.header_right:
                // The popup is created on first use and then kept, so the dismiss listener is
                // attached only once. onActivityResult writes to this same instance.
                if (cityWeatherPopup == null) {
                    cityWeatherPopup = new CityWeatherPopup(this);
                    cityWeatherPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            if (InviteFloatManager.getInstance().shouldShowMessage()) {
                                InviteFloatManager.getInstance().switchToMessageState();
                            }
                        }
                    });
                }
                // While the popup is open the invite float shows its invite state; the dismiss
                // listener switches it back to the message state when the manager asks for it.
                if (!cityWeatherPopup.isShowing()) {
                    cityWeatherPopup.show(rightView);
                    InviteFloatManager.getInstance().switchToInviteState();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_hometab;
    }

    private SplashStartEntity splashStart;

    @Override
    protected void initData(Bundle savedInstanceState) {

        // splashMenu and splashStart must be loaded here because initView reads splashMenu to
        // build the tabs and afterViewInit and showMenu read splashStart.
        ActivityUtils.initActivity(this);
        ActivityUtils.initShareSDKData(this);
        ActivityUtils.createUpdateDialog(this);
        splashMenu = AppData.getInstance().getSplashMenuEntity(this);
        splashStart = AppData.getInstance().getSplashStartEntity(this);
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void initView() {
        headerLayout = (RelativeLayout) findViewById(R.id.hometab_header);
        headerLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
        titleView = (TextView) findViewById(R.id.header_title);
        logoView = (ImageView) findViewById(R.id.header_logo);
        leftView = (TextView) findViewById(R.id.header_left);
        rightView = (TextView) findViewById(R.id.header_right);
        BgTool.setTextBgIcon(this, leftView, R.string.txicon_three_24);
        BgTool.setTextBgIcon(this, rightView, R.string.txicon_three_server);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
        leftLayout = (LinearLayout) findViewById(R.id.header_left_layout);
        backButton = (TextView) findViewById(R.id.header_left_back);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_48);
        homeButton = (TextView) findViewById(R.id.header_left_home);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);

        homeTabLayout = (RelativeLayout) findView(R.id.home_tab_rl);
        homeTabLayout.setVisibility(View.VISIBLE);

        tabGroup = (TabItemGroup) findView(R.id.hometab_itemgroup);
        aboveHomeLayout = (LinearLayout) findView(R.id.hometab_page_above_home);
        aboveHomeLayout.setOnClickListener(this);

        tabGroup = (TabItemGroup) findViewById(R.id.hometab_itemgroup);
        tabGroup.setOnItemChangeListener(this);

        // Tab layout: with more than four menus, only the first three are added, then a Find tab
        // with id -1. With four or fewer, all are added. A Me tab with id -2 always comes last.
        // Example: six menus give menus 0, 1 and 2, then Find, then Me, for five tabs. A null or
        // empty menu list gives only Me.
        if (splashMenu != null) {
            List<MenuEntity> meneList = splashMenu.getMenu();

            if (meneList != null) {
                if (meneList.size() > 4) {
                    for (int i = 0; i < meneList.size(); i++) {
                        // The break stops after indexes 0, 1 and 2, so exactly three menu tabs
                        // come before Find.
                        if (i == 3) {
                            break;
                        }
                        tabGroup.addItem(meneList.get(i), i);
                    }

                    tabGroup.addItem(new MenuEntity(-1, getString(R.string.find), ""), -1);

                } else {
                    for (int i = 0; i < meneList.size(); i++) {
                        tabGroup.addItem(meneList.get(i), i);
                    }
                }
            }
        }
        tabGroup.addItem(new MenuEntity(-2, getString(R.string.me), ""), -2);
        tabGroup.selectItem(0);

        //邀请悬浮控件
        InviteFloatManager.getInstance().attach(this);


    }

    private boolean logoDisplayed;
    private CityWeatherPopup cityWeatherPopup;

    @Override
    protected void afterViewInit() {
        EventBus.getDefault().register(this);

        // Returns whether a logo is already showing. This activity is passed as the image loading
        // listener, so a logo that finishes loading later arrives in onLoadingComplete and sets
        // logoDisplayed there.
        logoDisplayed = AppImageUtils.displayAppLogo(splashStart, this, logoView, titleView, this);
        //init UI
        if (splashMenu != null && splashMenu.getMenu() != null && !splashMenu.getMenu().isEmpty()) {
            selectedMenu = splashMenu.getMenu().get(0);
            tabPosition = 0;
            switchToMenu(selectedMenu);
        } else {
            selectedMenu = new MenuEntity(-2, getString(R.string.setting), "");
            tabPosition = 0;
            switchToMenu(selectedMenu);

        }
    }

    //服务tab名称定义为服务
    private String permissionTabName = "服务";

    //要显示的menu,调用setPermissionCallback返回结果
    private MenuEntity pendingMenu;
    /**
     * Handles the result of checkPerms for the service tab. An empty list means nothing is
     * missing, so the pending menu is shown. Otherwise each missing permission for which no
     * rationale should be shown is collected. If none were collected, the activity shows a toast
     * and finishes. If some were, a dialog opens for each one, with a message chosen by
     * permission, and its positive button also finishes.
     */
    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void noPermission(List<String> askPerms) {
            if (askPerms.size() == 0) {
                showMenu(pendingMenu);
            } else {
                List<String> notAskPerm = new ArrayList<>();
                for (String perm : askPerms) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(HomeAppTabActivity.this, perm)) {
                        notAskPerm.add(perm);
                    }
                }

                if (notAskPerm.size() == 0) {
                    ToastUtils.show(HomeAppTabActivity.this, getString(R.string.no_permission_msg));
                    finish();
                } else {
                    for (int i = 0; i < notAskPerm.size(); i++) {
                        // The location message is the default; only READ_PHONE_STATE switches to
                        // the device message.
                        int msg = R.string.location_perm_dialog_msg;
                        if (notAskPerm.get(i).equals(Manifest.permission.READ_PHONE_STATE)) {
                            msg = R.string.device_perm_dialog_msg;
                        }

                        ActivityUtils.showPermDialog(HomeAppTabActivity.this, msg, new DialogUtils.OnAlertDialogListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog, View view) {
                                dialog.dismiss();
                                ToastUtils.show(HomeAppTabActivity.this, getString(R.string.no_permission_msg));
                                finish();
                            }

                            @Override
                            public void onNegativeClick(Dialog dialog, View view) {

                            }
                        });
                    }
                }
            }
        }
    };
    private int lastTabPosition = 0;

    /**
     * The menu is stored in pendingMenu before any check, so the permission callback can show it
     * later. When checkPerms returns false, the method returns before showMenu and lastTabPosition
     * keeps its old value.
     */
    private void switchToMenu(MenuEntity menu) {
        pendingMenu = menu;
        if (menu != null && permissionTabName.equals(menu.getName())) {
            setPermissionCallback(permissionCallback);
            if (!checkPerms(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE})) {
                return;
            }

        }

        showMenu(menu);
        lastTabPosition = tabPosition;

    }

    /**
     * Fragments are looked up by the menu id as a string tag, for example "7", "-1" for Find or
     * "-2" for Me. A fragment made once is reused on later visits, so the settings chosen at
     * creation, such as secondNavIsTop, stay with it. The old fragment is paused and hidden rather
     * than removed.
     */
    private void showMenu(MenuEntity menu) {
        if (currentFragment != null) {
            currentFragment.onTabPauseFragment();
        }
        //update title
        int tag = menu.getMenuid();
        // On the first tab, a non-empty nav title from the start config replaces the menu name.
        // Every other tab uses the menu name.
        if (tabPosition == 0 && splashStart != null
                && splashStart.getConfig() != null
                && splashStart.getConfig().getGlobal() != null
                && splashStart.getConfig().getGlobal().getNav() != null
                && !StringUtils.isEmpty(splashStart.getConfig().getGlobal().getNav().getTitle())) {
            titleView.setText(splashStart.getConfig().getGlobal().getNav().getTitle());
        } else {
            titleView.setText(menu.getName());
        }

        // The Me tab (id -2) shows neither logo nor title. Other tabs show the logo only on
        // position 0 and only once a logo has been displayed.
        if (tag == -2) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            if (logoDisplayed && tabPosition == 0) {
                logoView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            } else {
                logoView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            }
        }

        if (tabPosition == 0) {
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.VISIBLE);
        } else {
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.GONE);
        }

        BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag + "");
        if (fragment == null) {
            if (tag == -1) {
                fragment = new FindFragment();
            } else if (tag == -2) {
                fragment = new MyFragment();
            } else {
                // Menus of type "link" get a LinkFragment loading the menu URL. Every other menu
                // type gets a NewsContainers bound to the menu.
                if (menu.getType() != null && menu.getType().equals("link")) {
                    fragment = new LinkFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("url", menu.getUrl());
                    fragment.setArguments(bundle);
                } else {
                    fragment = new NewsContainers();
                    fragment.bindData(menu);
                    // A news container not on the first tab whose menu has children draws its own
                    // top navigation and takes the header height. The header is then hidden
                    // further down. Otherwise topTitleHeight is -1.
                    if (tabPosition != 0 && menu.isHaschild()) {
                        fragment.secondNavIsTop = true;
                        fragment.topTitleHeight = headerLayout.getLayoutParams().height;
                    } else {
                        fragment.secondNavIsTop = false;
                        fragment.topTitleHeight = -1;
                    }
                }
                fragment.setChangeViewByLink(this);
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The add is skipped for fragments already attached, so the same tag is never added twice
        // to hometab_content.
        if (!fragment.isAdded()) {
            transaction.add(R.id.hometab_content, fragment, tag + "");
        }
        if (currentFragment == null) {
            transaction.show(fragment);
        } else {
            transaction.hide(currentFragment).show(fragment);
        }


        // onTabResumeFragment runs before the transaction is committed, and reloadData runs after
        // currentFragment is switched.
        fragment.onTabResumeFragment();
        transaction.commit();

        currentFragment = fragment;
        currentFragment.reloadData();
        updateBackButtons();

        if (currentFragment != null && currentFragment.secondNavIsTop) {//此处是隐藏顶部标题的逻辑
            headerLayout.setVisibility(View.GONE);
        } else {
            headerLayout.setVisibility(View.VISIBLE);
        }

        // For these three app ids the header is hidden whatever the secondNavIsTop result above.
        if (menu.getAppid() == 10015 || menu.getAppid() == 10002 || menu.getAppid() == 10018) {
            headerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the web view fragment to control: the current fragment itself for a link menu, or
     * the inner link fragment of a news container. It returns null otherwise. selectedMenu must be
     * non-null here.
     */
    private LinkFragment getCurrentLinkFragment() {
        LinkFragment linkFragment = null;
        if ("link".equals(selectedMenu.getType()) && currentFragment instanceof LinkFragment) {
            linkFragment = (LinkFragment) currentFragment;
        } else if (currentFragment instanceof NewsContainers) {
            linkFragment = ((NewsContainers) currentFragment).getLinkFragment();
        }
        return linkFragment;
    }

    /**
     * The Find and Me tabs (ids -1 and -2) never show the back/home pair. On other tabs the pair
     * replaces the left icon while the web view has history. Without history, the left icon
     * returns only on tab 0.
     */
    private void updateBackButtons() {
        if (selectedMenu.getMenuid() == -1 || selectedMenu.getMenuid() == -2) {
            leftLayout.setVisibility(View.GONE);
        } else {
            LinkFragment linkFragment = getCurrentLinkFragment();
            if (linkFragment != null && linkFragment.getWebView() != null && linkFragment.getWebView().canGoBack()) {
                leftView.setVisibility(View.GONE);
                leftLayout.setVisibility(View.VISIBLE);
            } else {
                leftView.setVisibility(View.GONE);
                if (tabPosition == 0) {
                    leftView.setVisibility(View.VISIBLE);
                }
                leftLayout.setVisibility(View.GONE);
            }
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results with RESULT_OK are used. Request 502 carries a City and request 600 a
        // WeatherEntity plus a city name. Both are written to cityWeatherPopup, which exists only
        // after the right header button has been tapped.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {

                case 502:
                    CityEntity.CityGroup.City city = (CityEntity.CityGroup.City) data.getSerializableExtra("City");
                    if (city != null) {
                        cityWeatherPopup.setCity(city);
                    }
                    break;

                case 600:
                    WeatherEntity weatherEntity = (WeatherEntity) data.getSerializableExtra("WeatherEntity");
                    String cityName = data.getStringExtra("cityName");
                    if (weatherEntity != null) {
                        cityWeatherPopup.setWeather(weatherEntity, cityName);
                    }
                    break;


            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (currentFragment != null) {
            currentFragment.reloadWebView();
        }
        // Matches the register call in afterViewInit.
        EventBus.getDefault().unregister(this);

        //邀请悬浮控件释放
        InviteFloatManager.getInstance().release();
    }

    /**
     * The selected menu and position are stored before switchToMenu, because showMenu and
     * updateBackButtons read both. The invite float is told whether the first tab is active and
     * then set to its message or invite state.
     */
    @Override
    public void onItemChange(LinearLayout layout_main, int position, MenuEntity entity) {
        selectedMenu = entity;
        //执行tab切换

        tabPosition = position;
        if (position == 0) {
            InviteFloatManager.getInstance().setOnHomeTab(true);
        } else {
            InviteFloatManager.getInstance().setOnHomeTab(false);
        }
        if (InviteFloatManager.getInstance().shouldShowMessage()) {
            InviteFloatManager.getInstance().switchToMessageState();
        } else {
            InviteFloatManager.getInstance().switchToInviteState();
        }
        switchToMenu(entity);
    }

    @Override
    public void onFragmentRefresh() {
        updateBackButtons();
    }

    /**
     * Runs on the main thread. Showing animates the above-home layout in from the top, while
     * hiding sets it to GONE at once without animation.
     */
    @SuppressLint("HandlerLeak")
    private Handler tabHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_TAB:
                    AnimationUtil.entryFromTopSpeed(HomeAppTabActivity.this, aboveHomeLayout, null);
                    break;
                case MSG_HIDE_TAB:
                    aboveHomeLayout.setVisibility(View.GONE);
                    break;
            }
        }
    };
    private final int MSG_SHOW_TAB = 0x001;
    private final int MSG_HIDE_TAB = 0x002;

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    /**
     * Logo visibility follows the same rules as showMenu. The bitmap is saved under the name
     * "logo" and its URI under "appicon_http_path" on a separate thread, so file writing stays off
     * the main thread. An IOException is only printed.
     */
    @Override
    public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
        logoDisplayed = true;
        logoView.setImageBitmap(loadedImage);
        if (selectedMenu.getMenuid() == -2) {
            logoView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        } else {
            if (tabPosition == 0) {
                logoView.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.GONE);
            } else {
                logoView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
            }
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    ImageLoaderUtil.saveBitmapToFile(HomeAppTabActivity.this, loadedImage, "logo");
                    XmlUtils.getInstance(HomeAppTabActivity.this).saveKey("appicon_http_path", imageUri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Following the EventBus naming rule, onEventMainThread receives EBEventOnClick events on the
     * main thread. In the live video branch the header is toggled only when the current fragment
     * does not draw its own top navigation, since in that case the header stays hidden. The tab
     * bar is toggled in both cases.
     */
    public void onEventMainThread(EBEventOnClick eventOnClick) {
        if (eventOnClick.isAvStream) {//视频直播页全屏信号
            if (eventOnClick.isVisiAvStream) {
                if (!currentFragment.secondNavIsTop) {
                    headerLayout.setVisibility(View.VISIBLE);
                }
                homeTabLayout.setVisibility(View.VISIBLE);
            } else {
                if (!currentFragment.secondNavIsTop) {
                    headerLayout.setVisibility(View.GONE);
                }
                homeTabLayout.setVisibility(View.GONE);
            }
        } else {
            if (!eventOnClick.clickState) {//点击直接跳转顶部的状态不处理
                tabVisible = eventOnClick.isVisible;
                if (eventOnClick.isVisible) {
                    tabHandler.sendEmptyMessage(MSG_SHOW_TAB);
                } else {
                    tabHandler.sendEmptyMessage(MSG_HIDE_TAB);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for PERMISSION_REQUEST_CODE are forwarded to each LocalFragment among the
        // current fragment's child fragments; other children and other request codes are not
        // forwarded.
        if (currentFragment != null && requestCode == PERMISSION_REQUEST_CODE) {
            List<Fragment> list = currentFragment.getChildFragmentManager().getFragments();
            if (list != null) {
                for (Fragment f : list) {
                    if (f instanceof LocalFragment) {
                        f.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    }
                }
            }
        }
    }
}
