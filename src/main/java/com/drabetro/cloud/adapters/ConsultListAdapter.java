/*
 * Lists consult items on the hall row layout, showing only the title and, when showTime is set,
 * the published time. The passed list is kept and changed in place. clearData and addData just
 * forward to clearItems and addItems.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.entities.NewBrokeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 问政列表：标题与发布时间
 */
public class ConsultListAdapter extends BaseAdapter {

    private Context context;
    private List<NewBrokeItem> items;
    /**
     * Fixed at construction, and applied to every row on each getView.
     */
    private boolean showTime;

    public ConsultListAdapter(Context context, List<NewBrokeItem> items, boolean showTime) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<NewBrokeItem>();
        this.showTime = showTime;
    }

    public void clearData() {
        clearItems();
    }

    public void addData(List<NewBrokeItem> list) {
        addItems(list);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * A null list leaves the items as they are but still rebinds.
     */
    public void addItems(List<NewBrokeItem> list) {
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
    public NewBrokeItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_hall, parent, false);
            // The thumbnail and organization fields of the shared adp_hall layout are hidden once
            // at inflation. This adapter never shows them again, so recycled rows stay that way.
            convertView.findViewById(R.id.item_hall_thumb).setVisibility(View.GONE);
            convertView.findViewById(R.id.item_hall_organization).setVisibility(View.GONE);
        }
        NewBrokeItem item = items.get(position);
        ((TextView) convertView.findViewById(R.id.item_hall_title)).setText(item.getTitle());
        TextView time = (TextView) convertView.findViewById(R.id.item_hall_date);
        // Visibility is set on each bind even though it is the same for all rows. The text is
        // filled even when hidden.
        time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        time.setText(item.getPublished());
        return convertView;
    }
}
