/*
 * Holds the channels not yet chosen and shows each one as a cell built by
 * UserChannelAdapter.channelCell. The last cell gets the highlight color while itemAdded is set.
 * addItem appends a channel and removeItem drops one, and the list given to the constructor is
 * changed in place.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.entities.MenuChildEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道编辑：未选频道宫格；刚移入的(最后一格)用提示色
 */
public class MoreChannelAdapter extends BaseAdapter {

    private Context context;
    private List<MenuChildEntity> channels;
    /**
     * Set by the caller through setItemAdded, not by addItem, and cleared by removeItem.
     * setItemAdded does not notify, so the color shows at the next rebind.
     */
    private boolean itemAdded;

    public MoreChannelAdapter(Context context, ArrayList<MenuChildEntity> channels) {
        this.context = context;
        this.channels = channels != null ? channels : new ArrayList<MenuChildEntity>();
    }

    public List<MenuChildEntity> getChannels() {
        return channels;
    }

    /** The last cell is a channel just moved in from the chosen ones. */
    public void setItemAdded(boolean itemAdded) {
        this.itemAdded = itemAdded;
    }

    public void addItem(MenuChildEntity channel) {
        // Marks the entry with isuse -1 before it joins this list.
        channel.setIsuse(-1);
        channels.add(channel);
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        channels.remove(position);
        itemAdded = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public MenuChildEntity getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = UserChannelAdapter.channelCell(context, convertView, parent, channels.get(position));
        // For example, with five channels and itemAdded set, only position 4 is colored. The color
        // is set on every bind because recycled cells keep the old one.
        cell.setTextColor(context.getResources().getColor(
                itemAdded && position == channels.size() - 1 ? R.color.color_61bdfa : R.color.color_262626));
        return cell;
    }
}
