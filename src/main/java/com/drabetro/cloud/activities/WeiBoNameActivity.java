/*
 * Shows a grid of Weibo or WeChat accounts and opens one when its icon is tapped. The "type" extra
 * picks the list: 0 means Weibo, and any other value means WeChat. afterViewInit creates an empty
 * adapter and then calls loadData, which asks AlbumApiManager for the list and fills the adapter
 * from the callback. The loading flag stops requests from overlapping. showLoadState switches the
 * overlay between a spinner and an image, and tapping that image starts the load again. A tapped
 * icon opens WeiboPublicIDActivity with the entry's id, the type and the entry's name.
 */
package com.drabetro.cloud.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.adapters.BaseListAdapter;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.MyInviteEntity;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class WeiBoNameActivity extends BaseActivity {

    private RelativeLayout contentLayout;
    private ImageView loadImage;
    private TextView loadText;
    private ProgressBar loadProgress;
    private TextView titleText, backButton;
    /**
     * Parsed in initData from the "account_info" preference; it stays null if nothing is stored or
     * parsing throws.
     */
    AccountEntity account = null;
    private GridView gridView;
    private InviteAdapter adapter;
    private RelativeLayout tabLayout;
    /**
     * 0 selects Weibo and any other value WeChat; it decides the request key and params, the
     * title, and which id is passed on.
     */
    private int type;
    /**
     * True while a list request is in flight. loadData sets it, and both callbacks clear it, so
     * repeated taps cannot start a second request.
     */
    private boolean loading = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tx_indicat:
                finish();
                break;
            // loadImage is visible only after showLoadState got a drawable other than
            // R.drawable.loading, as on failure. Tapping it brings back the spinner and requests
            // again.
            case R.id.add_load_image:
                if (!loading) {
                    showLoadState(R.drawable.loading, R.string.loading);
                    loadData();
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.weibo_name_gridview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        try {
            // Any parse exception is printed and swallowed, so account remains null and the screen
            // still loads.
            account = FastJsonTools.createJsonBean(XmlUtils.getInstance(this.activity).getKeyStringValue("account_info", ""), AccountEntity.class);
            if (account != null) {
                StringUtils.isEmpty(account.getMemberid());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the request from type: 0 gives key "WbList" with params "wb:1", and any other value
     * gives "WxList" with "wx:1". A call made while loading is true does nothing.
     */
    public void loadData() {
        if (!loading) {
            loading = true;
            String key = null;
            String params = null;
            if (type == 0) {
                key = "WbList";
            } else {
                key = "WxList";
            }
            if (type == 0) {
                params = "wb:1";
            } else {
                params = "wx:1";
            }
            AlbumApiManager.getInstance().requestInviteList(activity, key, params, new ApiCallbacks.UpdateInviteSettingCallback() {

                @Override
                public void onFailure(String errorSr) {
                    // Clears the flag before showing the failure image, so the retry tap in
                    // onClick is accepted.
                    loading = false;
                    showLoadState(R.drawable.loading_cup, R.string.load_fail);
                    ToastUtils.show(activity, activity.getString(R.string.dataisfail));
                }

                @Override
                public void onInviteSetting(InviteSettingEntity item) {
                    loading = false;
                    // For a non-null list the whole overlay hides and the grid shows the entries.
                    // For a null list only the spinner and text hide, so the overlay stays visible
                    // and the grid stays empty.
                    if (item.getList() != null) {
                        contentLayout.setVisibility(View.GONE);
                        adapter.updateList(item.getList());
                    } else {
                        loadProgress.setVisibility(View.GONE);
                        loadText.setVisibility(View.GONE);
                    }

                }
            });

        }
    }

    @Override
    protected void initView() {
        contentLayout = (RelativeLayout) findView(R.id.news_content_BigImageView);
        loadImage = (ImageView) findView(R.id.add_load_image);
        loadText = (TextView) findView(R.id.add_load_text);
        loadProgress = (ProgressBar) findView(R.id.add_load_progress);
        gridView = (GridView) findView(R.id.weibo_name_grid);
        gridView.setVisibility(View.VISIBLE);
        titleText = (TextView) findView(R.id.title_id);
        backButton = (TextView) findView(R.id.tx_indicat);
        BgTool.setTextBgIcon(this, backButton, R.string.txicon_top_back_44, R.color.color_ffffff);
        backButton.setOnClickListener(this);
        tabLayout = (RelativeLayout) findView(R.id.invite_tab_layout);
        // The title bar takes the app's theme colour instead of a fixed colour from the layout.
        tabLayout.setBackgroundColor(ActivityUtils.getThemeColor(this));
    }

    @Override
    protected void afterViewInit() {
        loadImage.setOnClickListener(this);
        showLoadState(R.drawable.loading, R.string.loading);
        titleText.setText(type == 0 ? R.string.weibo_list : R.string.weixin_list);
        // The adapter starts empty and is created before the first loadData, so the success
        // callback always has an adapter to update.
        adapter = new InviteAdapter(activity, new ArrayList<MyInviteEntity>());
        gridView.setAdapter(adapter);
        loadData();
    }

    /**
     * Passing R.drawable.loading shows the progress bar. Any other drawable is shown in loadImage,
     * which also serves as the retry button, and the spinner is hidden.
     */
    private void showLoadState(int resId, int strId) {
        contentLayout.setVisibility(View.VISIBLE);
        loadText.setText(strId);
        if (resId == R.drawable.loading) {
            loadProgress.setVisibility(View.VISIBLE);
            loadImage.setVisibility(View.GONE);
        } else {
            loadImage.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.GONE);
            loadImage.setImageResource(resId);
        }
    }

    /**
     * Fills each adp_gac_item cell with an entry's name and icon from the shared list. Tapping the
     * icon is the only way it opens the account screen.
     */
    class InviteAdapter extends BaseListAdapter<MyInviteEntity> {
        MyInviteEntity currentItem;
        private DisplayImageOptions displayOptions;

        public InviteAdapter(Context context,
                             List<MyInviteEntity> Invites
        ) {
            init(context, Invites);
            // Built once per adapter and reused for every cell. It sets placeholders for loading,
            // empty URIs and failures, uses memory caching and exact scaling, and decodes as
            // RGB_565 to halve bitmap memory compared with ARGB_8888.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.loading_more_default_bg)
                    .showImageForEmptyUri(R.drawable.loading_more_default_bg)
                    .showImageOnFail(R.drawable.loadfail_more_default_bg)
                    .cacheInMemory(true)
                    .considerExifParams(true)
                    .imageScaleType(
                            ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .considerExifParams(true)
                    .resetViewBeforeLoading(false).displayer(new SimpleBitmapDisplayer()).build();
        }

        @Override
        protected View getItemView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.adp_gac_item, null);
                holder.icon = (ImageView) view
                        .findViewById(R.id.lgv_menu_image);
                holder.name = (TextView) view.findViewById(R.id.lgv_menu_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }

            // currentItem is shared by the adapter and overwritten on every bind, so it only holds
            // the most recently bound entry.
            currentItem = list.get(position);
            holder.name.setText(currentItem.getName());
            imageLoader.displayImage(currentItem.getIcon(), holder.icon, displayOptions);
            holder.icon.setTag(position);
            // A fresh listener holding this position is attached on every bind, so a recycled icon
            // never keeps the position of a row it showed before.
            holder.icon.setOnClickListener(new ItemClickListener(position));
            return view;
        }

        class ViewHolder {
            private ImageView icon;
            private TextView name;
        }

        class ItemClickListener implements View.OnClickListener {
            private int position;
            private MyInviteEntity item;

            public ItemClickListener(int position) {
                super();
                this.position = position;
            }

            @Override
            public void onClick(View v) {
                // Reads the list when clicked, not when bound, so it uses whichever entry sits at
                // that position at that moment.
                item = list.get(position);
                int viewId = v.getId();
                Intent intent;
                switch (viewId) {
                    case R.id.lgv_menu_image:
                        intent = new Intent();
                        intent.setClass(activity,
                                WeiboPublicIDActivity.class);
                        // type 0 sends the entry's weiboid and any other type sends its wechatid.
                        // The type and name go along so the next screen picks the matching
                        // fragment and title.
                        intent.putExtra("id", type == 0 ? item.getWeiboid() : item.getWechatid());
                        intent.putExtra("type", type);
                        intent.putExtra("title", item.getName());
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
