/*
 * Serves two kinds of list from one mixed items list. In a special topic's news, NewItem entries
 * whose content id is null and whose title is one of the tags become tag header rows. In a TV live
 * channel list, the entries are TvLiveItem objects. typeOf decides each row's kind from the entry
 * itself. News rows are drawn by NewsListAdapter.bindNewsRow, while tag and channel rows share the
 * adp_text_row TextView with different colors.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.TvLivesEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 专题新闻列表(标签标题行+新闻行)，也用作电视直播频道列表(TvLiveItem行)
 */
public class NewsAdapter extends BaseAdapter {

    private static final int TYPE_NEWS = 0;
    private static final int TYPE_TAG = 1;
    private static final int TYPE_TV = 2;

    private Context context;
    /**
     * Holds NewItem or TvLiveItem objects. typeOf casts anything that is not a TvLiveItem to
     * NewItem, so no other type may be added.
     */
    private List<Serializable> items = new ArrayList<Serializable>();
    /**
     * Copied in setNews, so later changes to the caller's tag list are not seen.
     */
    private List<String> tags = new ArrayList<String>();

    /** A special topic's list: the tag rows (items with a tag as title) head their news. */
    public NewsAdapter(Context context, List<NewItem> items, List<String> tags, int catId) {
        this.context = context;
        setNews(items, tags);
    }

    /** A list of TV live channels. */
    public NewsAdapter(Context context, List<TvLivesEntity.TvLiveItem> lives, int catListId) {
        this.context = context;
        // The TV constructor leaves tags empty, so no entry can be taken for a tag row.
        if (lives != null) {
            items.addAll(lives);
        }
    }

    public void refresh(Context context, List<NewItem> items, List<String> tags, int specialType) {
        this.context = context;
        setNews(items, tags);
        notifyDataSetChanged();
    }

    private void setNews(List<NewItem> news, List<String> tagList) {
        // The adapter's own list is cleared and refilled, so the caller's news list is only read.
        items.clear();
        if (news != null) {
            items.addAll(news);
        }
        tags = tagList != null ? new ArrayList<String>(tagList) : new ArrayList<String>();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void appendData(List<TvLivesEntity.TvLiveItem> lives) {
        if (lives != null) {
            items.addAll(lives);
        }
        notifyDataSetChanged();
    }

    private int typeOf(Object item) {
        if (item instanceof TvLivesEntity.TvLiveItem) {
            return TYPE_TV;
        }
        NewItem news = (NewItem) item;
        // tag rows carry only the tag as title
        return news.getContentid() == null && tags.contains(news.getTitle()) ? TYPE_TAG : TYPE_NEWS;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the three type values 0 to 2 returned by getItemViewType, so the ListView
        // recycles each kind only into its own kind.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        return typeOf(items.get(position));
    }

    /** Tag rows only head their news; they are not opened. */
    @Override
    public boolean isEnabled(int position) {
        return typeOf(items.get(position)) != TYPE_TAG;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /** A NewItem, or a TvLiveItem in a TV list. */
    @Override
    public Serializable getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        int type = typeOf(item);
        if (type == TYPE_NEWS) {
            return NewsListAdapter.bindNewsRow(context, (NewItem) item, convertView, parent, true);
        }
        // Reached only for tag and TV rows. Since the ListView recycles by view type, convertView
        // here is an adp_text_row of the same kind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_text_row, parent, false);
        }
        TextView text = (TextView) convertView;
        if (type == TYPE_TAG) {
            text.setText(((NewItem) item).getTitle());
            text.setTextColor(context.getResources().getColor(R.color.color_61bdfa));
            // Tag rows get both colors on every bind. TV rows set only the text color, since their
            // background is never changed.
            text.setBackgroundColor(context.getResources().getColor(R.color.color_f4f4f4));
        } else {
            text.setText(((TvLivesEntity.TvLiveItem) item).getName());
            text.setTextColor(context.getResources().getColor(R.color.color_262626));
        }
        return convertView;
    }
}
