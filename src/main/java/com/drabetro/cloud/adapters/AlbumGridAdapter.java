/*
 * Backs a grid of album entries, each cell showing the entry's name over its thumbnail loaded
 * through AppImageUtils. The list passed to the constructor is kept and changed in place by
 * clearItems and addItems. selectedPosition marks one cell whose name is drawn in the highlight
 * color. Every mutator calls notifyDataSetChanged so the grid rebinds.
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
import com.drabetro.cloud.entities.AlbumAVEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 视听直播流宫格：封面与名称，当前选中的一格名称高亮
 */
public class AlbumGridAdapter extends BaseAdapter {

    private Context context;
    private List<AlbumAVEntity> items;
    /**
     * -1 matches no position, so no cell is highlighted until setSelectedPosition is called.
     */
    private int selectedPosition = -1;

    public AlbumGridAdapter(Context context, List<AlbumAVEntity> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<AlbumAVEntity>();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void clearItems() {
        items.clear();
        // Reset so that an old index cannot highlight a cell of the next data.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Appending keeps the current selection index, and a null list only triggers a rebind.
     */
    public void addItems(List<AlbumAVEntity> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null here instead of throwing; getView does no such check.
        return position >= 0 && position < items.size() ? items.get(position) : null;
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
        AlbumAVEntity item = items.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.lgv_menu_name);
        name.setText(item.name);
        // The color is set on every bind in both cases because a recycled cell keeps the color of
        // the position it showed before. With selectedPosition 2, only cell 2 gets color_61bdfa.
        name.setTextColor(context.getResources().getColor(
                position == selectedPosition ? R.color.color_61bdfa : R.color.color_262626));
        AppImageUtils.setNewsItemImage(context, item.thumb, (ImageView) convertView.findViewById(R.id.lgv_menu_image),
                ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
        return convertView;
    }
}
