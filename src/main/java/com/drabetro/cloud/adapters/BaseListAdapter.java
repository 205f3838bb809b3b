/*
 * Base for list adapters whose subclasses only build rows. It holds the context, the backing list
 * and an image loader, counts and returns items, and routes getView to getItemView. Subclasses
 * must call init before the adapter is shown.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.drabetro.cloud.base.AppImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类：子类在构造时调用init，只需实现getItemView
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;
    protected ImageLoader imageLoader;

    protected void init(Context context, List<T> list) {
        this.context = context;
        // A null list becomes an empty one, so getCount and subclasses can rely on a non-null
        // list.
        this.list = list != null ? list : new ArrayList<T>();
        this.imageLoader = AppImageUtils.getImageLoader(context);
    }

    public void updateList(List<T> list) {
        // Replaces the list reference rather than copying into the old list.
        this.list = list != null ? list : new ArrayList<T>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The null check covers an adapter whose subclass has not called init yet.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }

    protected abstract View getItemView(int position, View convertView, ViewGroup parent);
}
