/*
 * Shows news items as rows with a title, an optional summary, an info line of creation time and
 * comment count, and an optional thumbnail. The row binding lives in the static bindNewsRow so
 * that NewsAdapter can draw news rows the same way. markReadItems sets the read flag on items
 * whose content id is in the stored read list, and bindNewsRow turns that flag into the title
 * color. The list given to the constructor is kept and changed in place by addItems and clear.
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
import com.drabetro.cloud.database.ReadedStatusUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 新闻列表适配器：标题(已读变灰)、摘要、评论数、缩略图
 */
public class NewsListAdapter extends BaseAdapter {

    protected Context context;
    protected List<NewItem> items;
    private boolean showSummary;

    /** listId: the list (menu) the items belong to; such lists show summaries. */
    public NewsListAdapter(Context context, ArrayList<NewItem> items, int listId) {
        // Summaries are always shown for lists built this way.
        this(context, items, true);
    }

    public NewsListAdapter(Context context, ArrayList<NewItem> items, boolean showSummary) {
        this.context = context;
        // Items passed here are not run through markReadItems; only items added by addItems get
        // their read mark from storage.
        this.items = items != null ? items : new ArrayList<NewItem>();
        this.showSummary = showSummary;
    }

    public List<NewItem> getItems() {
        return items;
    }

    public void appendItems(List<NewItem> list) {
        addItems(list);
    }

    public void addItems(List<NewItem> list) {
        if (list != null) {
            // Marking happens before the items are appended, so the first bind already shows them
            // as read.
            markReadItems(context, list);
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearItems() {
        clear();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Items read in an earlier visit get their read mark. */
    static void markReadItems(Context context, List<NewItem> list) {
        // The read list is looked up once per call, and its ids go into a set so each item is
        // checked in constant time.
        List<NewReadedItem> readed = ReadedStatusUtils.getReadedList(context);
        if (readed == null || readed.isEmpty()) {
            return;
        }
        Set<String> ids = new HashSet<String>();
        for (NewReadedItem item : readed) {
            ids.add(item.getContentid());
        }
        for (NewItem item : list) {
            // Null items and items with a null content id are never marked. An item is only set to
            // read here, never back to unread.
            if (item != null && item.getContentid() != null && ids.contains(item.getContentid())) {
                item.setIsReaded(1);
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindNewsRow(context, items.get(position), convertView, parent, showSummary);
    }

    static class NewsHolder {
        TextView title;
        TextView summary;
        TextView info;
        ImageView thumb;
    }

    /** A news row (R.layout.adp_news_row) for the item; convertView is reused when it is one. */
    static View bindNewsRow(Context context, NewItem item, View convertView, ViewGroup parent, boolean showSummary) {
        NewsHolder holder;
        // A view without a NewsHolder tag is not a news row, so a fresh one is inflated. Otherwise
        // its cached child views are reused, which avoids a findViewById on every bind.
        if (convertView == null || !(convertView.getTag() instanceof NewsHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_news_row, parent, false);
            holder = new NewsHolder();
            holder.title = (TextView) convertView.findViewById(R.id.adp_news_title);
            holder.summary = (TextView) convertView.findViewById(R.id.adp_news_summary);
            holder.info = (TextView) convertView.findViewById(R.id.adp_news_info);
            holder.thumb = (ImageView) convertView.findViewById(R.id.adp_news_thumb);
            convertView.setTag(holder);
        } else {
            holder = (NewsHolder) convertView.getTag();
        }
        holder.title.setText(item.getTitle());
        ReadedStatusUtils.applyReadedColor(context, item.getIsReaded(), holder.title);
        // Summary visibility is set in both branches, since a recycled row may come from the other
        // case.
        if (showSummary && !StringUtils.isEmpty(item.getSummary())) {
            holder.summary.setVisibility(View.VISIBLE);
            holder.summary.setText(item.getSummary());
        } else {
            holder.summary.setVisibility(View.GONE);
        }
        StringBuilder info = new StringBuilder();
        if (!StringUtils.isEmpty(item.getCreated())) {
            // For example, created "10:30" with 0 comments gives "10:30  ", which is trimmed to
            // "10:30". With 3 comments, the adp_comments text formatted with 3 follows the two
            // spaces. With neither value, the info line is empty.
            info.append(item.getCreated()).append("  ");
        }
        if (item.getComments() > 0) {
            info.append(context.getString(R.string.adp_comments, item.getComments()));
        }
        holder.info.setText(info.toString().trim());
        // The thumbnail is hidden when the item has no thumb URL, and made visible again before
        // loading otherwise.
        if (StringUtils.isEmpty(item.getThumb())) {
            holder.thumb.setVisibility(View.GONE);
        } else {
            holder.thumb.setVisibility(View.VISIBLE);
            AppImageUtils.setNewsItemImage(context, item.getThumb(), holder.thumb,
                    ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
        }
        return convertView;
    }
}
