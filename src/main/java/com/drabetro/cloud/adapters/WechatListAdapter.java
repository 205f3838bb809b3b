/*
 * Lists MyInviteEntity items as WeChat articles on top of BaseListAdapter, which holds the context
 * and the list. setData sets a new context and hands updateList a copy of the given list, or null.
 * appendData adds to the held list and notifies. Each row shows the title, account name, time and
 * optional cover, and clicking it opens WeiChatActivity with the item's contentid.
 */
package com.drabetro.cloud.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.activities.WeiChatActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.MyInviteEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 微信文章列表：标题、公众号、时间、封面；点一条打开WeiChatActivity("contentid")
 */
public class WechatListAdapter extends BaseListAdapter<MyInviteEntity> {


    public WechatListAdapter(Context context, ArrayList<MyInviteEntity> items) {
        init(context, items);
    }

    public void setData(Context context, List<MyInviteEntity> list) {
        this.context = context;
        // The copy means later changes to the caller's list don't reach the adapter.
        updateList(list != null ? new ArrayList<MyInviteEntity>(list) : null);
    }

    public void appendData(List<MyInviteEntity> list) {
        // A null page adds nothing but still triggers a notify.
        if (list != null) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_hall, parent, false);
        }
        // final so the click listener can capture it; the listener is set again on every bind, so
        // a recycled row opens its current item.
        final MyInviteEntity item = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_hall_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.item_hall_organization)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.item_hall_date)).setText(item.getCreated());
        ImageView thumb = (ImageView) convertView.findViewById(R.id.item_hall_thumb);
        // An empty cover hides the image; VISIBLE is set again so a recycled row hidden earlier
        // shows its cover.
        if (StringUtils.isEmpty(item.getThumb())) {
            thumb.setVisibility(View.GONE);
        } else {
            thumb.setVisibility(View.VISIBLE);
            AppImageUtils.setNewsItemImage(context, item.getThumb(), thumb,
                    ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WeiChatActivity.class);
                // The article screen receives only the content id under "contentid".
                intent.putExtra("contentid", item.getContentid());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
