/*
 * Feeds an expandable list of programme dates (groupNames) and their programme rows (childLists,
 * same index), and answers the list view's pinned-header callbacks. Both lists are held, not
 * copied. When the owner inserts a date at the front, it calls onGroupPrepended so that
 * playingGroup keeps pointing at the same date. setFollowLive switches row marking between two
 * modes: items flagged as playing live, or the row in playingGroup whose SD video address equals
 * playingUrl. The header callbacks read expansion state from listView and expand or collapse
 * groups through it.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.views.ExListViewLoadView;

import java.util.LinkedList;
import java.util.List;

/**
 * 电视节目单：日期分组、节目行，吸顶的分组标题。
 * 跟随直播时标出正在直播的节目，否则标出正在播放的那一条(按分组和地址)。
 */
public class TvLiveExpandAdapter extends BaseExpandableListAdapter implements ExListViewLoadView.ExpandableHeaderAdapter {

    /**
     * Entry i holds the rows of date groupNames[i]; a null entry counts as zero rows.
     */
    private LinkedList<List<TvLivesDetailEntity.ContentItem>> childLists;
    private LinkedList<String> groupNames;
    private Context context;
    private ExListViewLoadView listView;
    /**
     * -1 means nothing chosen; otherwise an index into groupNames.
     */
    private int playingGroup = -1;
    private String playingUrl;
    /**
     * Starts in live mode until setFollowLive(false) is called.
     */
    private boolean followLive = true;

    public TvLiveExpandAdapter(LinkedList<List<TvLivesDetailEntity.ContentItem>> childLists,
                               LinkedList<String> groupNames, Context context, ExListViewLoadView listView) {
        this.childLists = childLists;
        this.groupNames = groupNames;
        this.context = context;
        this.listView = listView;
    }

    public void setPlaying(int group, String url) {
        // No notify here; the new mark shows on the next redraw or notifyDataSetChanged.
        playingGroup = group;
        playingUrl = url;
    }

    public void setFollowLive(boolean followLive) {
        this.followLive = followLive;
    }

    /** A date was put before the others: the playing group moves down one. */
    public void onGroupPrepended() {
        // Example: a playing group of 2 becomes 3 once a date is put in front; -1 stays -1.
        if (playingGroup >= 0) {
            playingGroup++;
        }
    }

    @Override
    public int getGroupCount() {
        return groupNames.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<TvLivesDetailEntity.ContentItem> children = childLists.get(groupPosition);
        // A null row list reports zero children instead of throwing.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupNames.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, there is no null check; the list only asks for rows it has
        // counted.
        return childLists.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, which matches hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_tvlive_group, parent, false);
        }
        ((TextView) convertView).setText(groupNames.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_tvlive_child, parent, false);
        }
        TvLivesDetailEntity.ContentItem item = childLists.get(groupPosition).get(childPosition);
        TextView name = (TextView) convertView.findViewById(R.id.adp_tvlive_name);
        TextView state = (TextView) convertView.findViewById(R.id.adp_tvlive_state);
        name.setText(item.getName());
        boolean marked;
        if (followLive) {
            marked = item.isPlaying();
            state.setText(R.string.adp_living);
        } else {
            // Example: playingGroup 1 and playingUrl "u" mark a row in group 1 whose video SD
            // address is "u"; a row with the same address in group 0 stays unmarked.
            marked = groupPosition == playingGroup && playingUrl != null && item.getVideo() != null
                    && playingUrl.equals(item.getVideo().getSd());
            state.setText(R.string.adp_playing);
        }
        // Both visibility and colour are set on every bind, because a recycled row may carry the
        // previous row's mark.
        state.setVisibility(marked ? View.VISIBLE : View.GONE);
        name.setTextColor(context.getResources().getColor(marked ? R.color.color_61bdfa : R.color.color_262626));
        return convertView;
    }

    /** 0 no pinned header, 1 header at the top, 2 header pushed up by the next group. */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // An index outside the groups means no pinned header.
        if (groupPosition < 0 || groupPosition >= getGroupCount()) {
            return 0;
        }
        // On a group's last row the header is pushed up by the next one; with 5 rows, child 4
        // gives 2. For a group with no rows, its own header position (-1) also equals 0-1 and
        // gives 2.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            return 2;
        }
        // -1 stands for the group row itself; a collapsed group shows no pinned header.
        if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        }
        return 1;
    }

    /** 1 expanded, 0 collapsed. */
    @Override
    public int getGroupState(int groupPosition) {
        return listView.isGroupExpanded(groupPosition) ? 1 : 0;
    }

    @Override
    public void setGroupExpanded(int groupPosition, int state) {
        // Any state other than 1 collapses the group.
        if (state == 1) {
            listView.expandGroup(groupPosition);
        } else {
            listView.collapseGroup(groupPosition);
        }
    }

    @Override
    public void updateHeader(View headerView, int groupPosition, int childPosition, int alpha) {
        TextView title = (TextView) headerView.findViewById(R.id.group_head_title);
        title.setText(groupNames.get(groupPosition));
        // alpha runs 0 to 255 and is scaled to the view's 0 to 1; for example, 128 becomes about
        // 0.5.
        headerView.setAlpha(alpha / 255f);
    }
}
