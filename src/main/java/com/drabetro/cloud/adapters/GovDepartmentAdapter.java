/*
 * Fills a grid of government menu entries, each cell showing the column name and its icon loaded
 * through AppImageUtils, on the same cell layout as the album grid. setData copies the given list
 * and may swap in a new context, and clearData empties the list. Both notify the grid.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GovermentMenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务部门宫格：图标与栏目名
 */
public class GovDepartmentAdapter extends BaseAdapter {

    private Context context;
    /**
     * Empty until setData, so the grid shows no cells before data arrives.
     */
    private List<GovermentMenuEntity> menus = new ArrayList<GovermentMenuEntity>();

    public GovDepartmentAdapter(Context context) {
        this.context = context;
    }

    public void clearData() {
        menus.clear();
        notifyDataSetChanged();
    }

    /**
     * The context passed here replaces the constructor's and is used for later inflation and image
     * loading.
     */
    public void setData(Context context, List<GovermentMenuEntity> list) {
        this.context = context;
        // The copy means later changes to the caller's list do not reach the grid until the next
        // setData.
        menus = list != null ? new ArrayList<GovermentMenuEntity>(list) : new ArrayList<GovermentMenuEntity>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public Object getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gac_item, parent, false);
        }
        // Name and icon are rebound on every call because cells are recycled across positions.
        GovermentMenuEntity menu = menus.get(position);
        ((TextView) convertView.findViewById(R.id.lgv_menu_name)).setText(menu.getColumnname());
        AppImageUtils.setNewsItemImage(context, menu.getIcon(), (ImageView) convertView.findViewById(R.id.lgv_menu_image),
                ImageOptionsUtils.getListOptions(8), R.drawable.loadfail_default_bg);
        return convertView;
    }
}
