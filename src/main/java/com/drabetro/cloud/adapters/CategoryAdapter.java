/*
 * Fills a grid with one centered text cell per tag string. The given tag list is copied, so later
 * changes to the caller's list show only after setData.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题分类导航：每格一个标签
 */
public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private List<String> tags;

    public CategoryAdapter(Context context, List<String> tags) {
        this.context = context;
        this.tags = tags != null ? new ArrayList<String>(tags) : new ArrayList<String>();
    }

    public void setData(List<String> tags) {
        this.tags = tags != null ? new ArrayList<String>(tags) : new ArrayList<String>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because every cell this adapter makes is the adp_text_row root, which the
        // code treats as a TextView.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = (TextView) LayoutInflater.from(context).inflate(R.layout.adp_text_row, parent, false);
            // Gravity and size are set only when a cell is inflated, since a recycled cell already
            // carries them. Only the text changes per position.
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(13);
        }
        cell.setText(tags.get(position));
        return cell;
    }
}
