/*
 * Turns a list of action codes into rows of single TextViews, each labelled by its action, and
 * relabels the collect row whenever the collected flag changes. The row's action code is returned
 * by both getItem and getItemId.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 文章详情"更多"菜单的条目：收藏/取消收藏、复制链接、字体大小、评论、刷新。
 * getItem返回条目的动作(ACTION_*)，由MorePopupWindow交给ToolbarListener。
 */
public class MoreMenuAdapter extends BaseAdapter {

    public static final int ACTION_COLLECT = 0;
    public static final int ACTION_COPY_LINK = 1;
    public static final int ACTION_TEXT_SIZE = 2;
    public static final int ACTION_COMMENT = 3;
    public static final int ACTION_RETRY = 4;

    private Context context;
    private List<Integer> actions;
    private boolean collected;

    /** actions: the entries (ACTION_*), null for all; withCollect: whether the collect entry is offered. */
    public MoreMenuAdapter(Context context, List<Integer> actions, boolean withCollect) {
        this.context = context;
        if (actions != null) {
            // The list is copied, so removing the collect entry below never changes the caller's
            // list.
            this.actions = new ArrayList<Integer>(actions);
        } else {
            this.actions = new ArrayList<Integer>();
            // A null list means all five actions, in code order 0 to 4.
            for (int action = ACTION_COLLECT; action <= ACTION_RETRY; action++) {
                this.actions.add(action);
            }
        }
        if (!withCollect) {
            // Integer.valueOf makes this remove(Object), deleting the value 0; remove(int) would
            // delete the row at position 0 instead. Only the first occurrence goes: for example
            // [1, 0, 3] becomes [1, 3].
            this.actions.remove(Integer.valueOf(ACTION_COLLECT));
        }
    }

    /** The article is (no longer) in the favourites: the collect entry says so. */
    public void setCollected(boolean collected) {
        this.collected = collected;
        // Redraws the rows so the collect label flips between its collect and uncollect texts.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Integer getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the action code, not the position, so it stays the same whatever entries were
        // left out.
        return actions.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row layout's root must be a TextView, because both recycled and new views are cast
        // to it.
        TextView text = (TextView) convertView;
        if (text == null) {
            text = (TextView) LayoutInflater.from(context).inflate(R.layout.adp_text_row, parent, false);
        }
        int label;
        switch (actions.get(position)) {
            case ACTION_COLLECT:
                label = collected ? R.string.adp_uncollect : R.string.adp_collect;
                break;
            case ACTION_COPY_LINK:
                label = R.string.adp_copy_link;
                break;
            case ACTION_TEXT_SIZE:
                label = R.string.adp_text_size;
                break;
            case ACTION_COMMENT:
                label = R.string.adp_comment;
                break;
            // The default branch covers ACTION_RETRY and also any other code, so an unknown action
            // shows the refresh label.
            default:
                label = R.string.adp_refresh;
                break;
        }
        text.setText(label);
        return text;
    }
}
