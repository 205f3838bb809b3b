/*
 * Shows a three-column grid of department menu entries fetched from the server, with a status
 * panel that covers it while loading, when the device is offline, when the request fails or when
 * there is nothing to show. Construction inflates the layout and starts the first request at once.
 * loadData clears the grid and either shows the offline message or requests the first page; its
 * callback then shows the no-data state or hands the entries to setNetData. menuList holds the
 * same entries the adapter shows, so a grid position indexes it directly when an item opens the
 * list activity. Tapping the status image or calling refresh repeats the load.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.GovermentListActivity;
import com.drabetro.cloud.adapters.GovDepartmentAdapter;
import com.drabetro.cloud.api.AlbumApiManager;
import com.drabetro.cloud.api.ApiCallbacks;
import com.drabetro.cloud.entities.GovermentMenuEntity;
import com.drabetro.cloud.entities.GovermentMenuEntityList;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DataTools;
import com.cmstopcloud.librarys.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门页面
 */
@SuppressLint("NewApi")
public class GovernmentDepartmentView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout contentLayout;
    private TextView loadText;
    private ImageView loadImage;
    private ProgressBar progressBar;
    private Context context;
    private LineGridView gridView;
    private com.loopj.android.http.RequestHandle request;
    private GovDepartmentAdapter adapter;
    /**
     * Sent as the menu parameter of the request in loadData.
     */
    private String menuId = "10155";
    /**
     * Entries last given to the adapter; onItemClick reads this list by grid position, so it must
     * stay in the adapter's order.
     */
    private List<GovermentMenuEntity> menuList = new ArrayList<GovermentMenuEntity>();
    /**
     * Only page 1 is requested, so at most this many entries are asked for.
     */
    private int pageSize = 15;

    public GovernmentDepartmentView(Context context) {
        super(context);
        init(context);
    }

    public GovernmentDepartmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GovernmentDepartmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_government_department, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        contentLayout = (RelativeLayout) view.findViewById(R.id.news_content_BigImageView);
        loadText = (TextView) view.findViewById(R.id.add_load_text);
        loadImage = (ImageView) view.findViewById(R.id.add_load_image);
        loadImage.setOnClickListener(this);
        progressBar = (ProgressBar) view.findViewById(R.id.add_load_progress);
        contentLayout.setVisibility(GONE);
        addView(view);
        gridView = (LineGridView) view.findViewById(R.id.lgv_gav_dep);
        gridView.setNumColumns(3);
        adapter = new GovDepartmentAdapter(getContext());
        gridView.setAdapter(adapter);
        // The spinner panel goes up before the request so the empty grid stays covered until the
        // callback arrives.
        showState(R.drawable.loading, R.string.loading);

        loadData();
        gridView.setOnItemClickListener(this);

    }

    /**
     * The loading drawable acts as a marker that selects the spinner; any other icon is shown in
     * the image view instead. For example, loading_cup with load_fail hides the spinner and shows
     * the cup.
     */
    private void showState(int icon, int message) {
        contentLayout.setVisibility(VISIBLE);

        loadText.setText(message);
        if (icon == R.drawable.loading) {
            loadImage.setVisibility(GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(GONE);
            loadImage.setImageResource(icon);
            loadImage.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        // Clearing first leaves the grid empty while waiting, and it stays empty if the device is
        // offline.
        adapter.clearData();
        if (!AppUtil.isNetworkAvailable(context)) {
            showMessage(context.getString(R.string.dataisfail), R.drawable.loading_cup);
        } else {
            showMessage(context.getString(R.string.loading), R.drawable.loading);

            // Requests page 1 with pageSize entries; the returned handle is kept in request.
            request = AlbumApiManager.getInstance().requestGovMenuList(context, menuId, null, 1, pageSize, new ApiCallbacks.GovMenuListCallback() {


                @Override
                public void onFailure(String errorSr) {
                    showState(R.drawable.loading_cup, R.string.load_fail);
                    ToastUtils.show(getContext(), getContext().getString(R.string.dataisfail));

                }

                @Override
                public void onGovMenus(GovermentMenuEntityList data) {
                    showState(R.drawable.loading, R.string.loading);
                    // An empty reply is shown as the no-data state rather than as an error, and
                    // the grid stays cleared from loadData.
                    if (data == null || data.getMenu() == null || data.getMenu().getLists() == null || data.getMenu().getLists().size() == 0) {
                        contentLayout.setVisibility(VISIBLE);
                        showState(R.drawable.comment_nodata, R.string.load_fail_null);
                        return;
                    }
                    setNetData(data);
                    gridView.setVisibility(VISIBLE);
                }
            });
        }
    }

    private void setNetData(GovermentMenuEntityList data) {
        // Repeats the caller's emptiness checks so the method returns early without hiding the
        // status panel.
        if (DataTools.isObjectDataNull(data)) {
            return;
        }
        if (DataTools.isObjectDataNull(data.getMenu())) {
            return;
        }
        if (data.getMenu().getLists().size() == 0) {
            return;
        }
        contentLayout.setVisibility(View.GONE);
        // This local list shadows the field; the field is cleared and refilled, and the field
        // itself is passed to the adapter, so adapter and onItemClick work from the same list.
        List<GovermentMenuEntity> menuList = data.getMenu().getLists();
        this.menuList.clear();
        this.menuList.addAll(menuList);
        adapter.setData(context, this.menuList);
    }

    /**
     * Unlike showState, the loading branch leaves the panel's visibility and the status image as
     * they are; only the other branch makes the panel visible and swaps the spinner for the image.
     */
    private void showMessage(String message, int icon) {
        if (icon == R.drawable.loading) {
            progressBar.setVisibility(View.VISIBLE);
            loadText.setVisibility(VISIBLE);
            loadText.setText(message);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loadText.setText(message);
            loadImage.setImageResource(icon);
            loadImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The grid becomes visible again only when a non-empty reply arrives.
     */
    public void refresh() {
        gridView.setVisibility(View.GONE);
        showState(R.drawable.loading, R.string.loading);
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        Intent intent = new Intent(getContext(), GovermentListActivity.class);
        intent.putExtra("isMyGovermentMenuEntity", false);
        // Grid positions match menuList indexes because the adapter was given that list.
        intent.putExtra("mGovermentMenuEntity", menuList.get(position));
        getContext().startActivity(intent);
        // The cast needs the view to be hosted in an Activity context; any other context throws
        // ClassCastException.
        AnimationUtil.setAcitiityAnimation((Activity) getContext(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The status image serves as the retry control after a failure or an empty result.
            case R.id.add_load_image:
                showState(R.drawable.loading, R.string.loading);
                loadData();
                break;
        }
    }
}
