/*
 * Backs the grid of chosen channels. It holds the caller's list itself, so addItem, removeItem and
 * edits made through getChannels() all change the same list. Alongside the list it keeps three
 * pieces of state: changed (set by add and remove, cleared only through setChanged(false)),
 * itemAdded (whether the last cell is a newly added channel) and selectedPosition, which
 * removeItem shifts so it keeps pointing at the same channel. getView colours each cell from that
 * state, and channelCell builds or reuses the cell view.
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
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.MenuChildEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道编辑：已选频道宫格。列表即容器的已选频道列表(拖动排序直接改它)；
 * 当前频道用主题色，刚移入的(最后一格)用提示色；增删排序后isChanged()为真，直到setChanged(false)。
 */
public class UserChannelAdapter extends BaseAdapter {

    private Context context;
    private List<MenuChildEntity> channels;
    private boolean changed;
    private boolean itemAdded;
    /**
     * Starts at 0, the first cell.
     */
    private int selectedPosition;

    public UserChannelAdapter(Context context, ArrayList<MenuChildEntity> channels) {
        this.context = context;
        this.channels = channels != null ? channels : new ArrayList<MenuChildEntity>();
    }

    public List<MenuChildEntity> getChannels() {
        return channels;
    }

    public void addItem(MenuChildEntity channel) {
        channel.setIsuse(0);
        channels.add(channel);
        changed = true;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        channels.remove(position);
        // Example: with selected 3, removing 1 makes it 2, removing 3 makes it 0, and removing 5
        // leaves 3.
        if (position == selectedPosition) {
            selectedPosition = 0;
        } else if (position < selectedPosition) {
            selectedPosition--;
        }
        // After a removal the last cell may no longer be the added channel, so the hint colour is
        // dropped.
        itemAdded = false;
        changed = true;
        notifyDataSetChanged();
    }

    /** The last cell is a channel just moved in from "more". */
    public void setItemAdded(boolean itemAdded) {
        this.itemAdded = itemAdded;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
        // Clearing changed also clears the added hint; setting it to true leaves itemAdded as it
        // was.
        if (!changed) {
            itemAdded = false;
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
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
        TextView cell = channelCell(context, convertView, parent, channels.get(position));
        // The selected colour wins, so a last cell that is also selected gets the theme colour,
        // not the hint.
        if (position == selectedPosition) {
            cell.setTextColor(ActivityUtils.getThemeColor(context));
        } else if (itemAdded && position == channels.size() - 1) {
            cell.setTextColor(context.getResources().getColor(R.color.color_61bdfa));
        } else {
            cell.setTextColor(context.getResources().getColor(R.color.color_262626));
        }
        return cell;
    }

    /** A grid cell with the channel's name. */
    static TextView channelCell(Context context, View convertView, ViewGroup parent, MenuChildEntity channel) {
        // Reuse assumes the recycled view is the TextView root of adp_text_row; gravity and
        // background are set only on inflation, because recycled cells keep them.
        TextView cell = (TextView) convertView;
        if (cell == null) {
            cell = (TextView) LayoutInflater.from(context).inflate(R.layout.adp_text_row, parent, false);
            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
        }
        cell.setText(channel.getName());
        return cell;
    }
}
