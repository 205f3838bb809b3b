/*
 * Lists government hall news on the adp_hall row, showing the title, the column name in the
 * organization field, and a thumbnail only when the entry has one. The list given to the
 * constructor is kept and exposed by getData. clearData and addData therefore change the caller's
 * list as well, and each one notifies the list.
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
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.GovermentNewsEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 政务大厅新闻列表(行布局同大厅头部的adp_hall)：标题、栏目、缩略图
 */
public class GovHallNewsAdapter extends BaseAdapter {

    private Context context;
    private List<GovermentNewsEntity> data;

    /** showDate: the hall's news carry no date, so the row's date field stays hidden either way. */
    public GovHallNewsAdapter(Context context, List<GovermentNewsEntity> data, boolean showDate) {
        this.context = context;
        // A null list becomes an empty one, so getCount and the mutators never meet null.
        this.data = data != null ? data : new ArrayList<GovermentNewsEntity>();
    }

    public List<GovermentNewsEntity> getData() {
        // Returns the live list, not a copy; changes through it show only after the next notify.
        return data;
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after the current entries, and a null list only triggers a rebind.
     */
    public void addData(List<GovermentNewsEntity> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_hall, parent, false);
            // The date field is hidden once per inflated row. Every row this adapter binds came
            // from this branch, so the field stays hidden on reuse.
            convertView.findViewById(R.id.item_hall_date).setVisibility(View.GONE);
        }
        GovermentNewsEntity entity = data.get(position);
        ((TextView) convertView.findViewById(R.id.item_hall_title)).setText(entity.getTitle());
        ((TextView) convertView.findViewById(R.id.item_hall_organization)).setText(entity.getColumnname());
        ImageView thumb = (ImageView) convertView.findViewById(R.id.item_hall_thumb);
        // Visibility is set in both branches because a recycled row may come from an entry in the
        // opposite case, with or without a thumbnail.
        if (StringUtils.isEmpty(entity.getThumb())) {
            thumb.setVisibility(View.GONE);
        } else {
            thumb.setVisibility(View.VISIBLE);
            AppImageUtils.setNewsItemImage(context, entity.getThumb(), thumb,
                    ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
        }
        return convertView;
    }
}
