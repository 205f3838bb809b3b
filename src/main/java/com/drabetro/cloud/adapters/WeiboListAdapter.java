/*
 * Lists MyInviteEntity items as Weibo posts on top of BaseListAdapter, which holds the context and
 * the list. setData hands updateList a copy of the given list, or null, and appendData adds to the
 * held list and notifies. Each row shows the avatar, account name, time and text; the attached
 * image appears only when showImages is on and the item has one. Clicking a row opens
 * WeiboDetailActivity with the post's text and image.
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
import com.drabetro.cloud.activities.WeiboDetailActivity;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.MyInviteEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博列表：头像、账号、时间、正文、配图；点一条打开WeiboDetailActivity("text"/"image")
 */
public class WeiboListAdapter extends BaseListAdapter<MyInviteEntity> {

    /**
     * Fixed at construction; no setter changes it afterwards.
     */
    private boolean showImages;

    public WeiboListAdapter(Context context, ArrayList<MyInviteEntity> items, boolean showImages) {
        init(context, items);
        this.showImages = showImages;
    }

    public void setData(Context context, List<MyInviteEntity> list) {
        this.context = context;
        // The copy keeps later changes to the caller's list away from the adapter.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_weibo_row, parent, false);
        }
        final MyInviteEntity item = list.get(position);
        ((TextView) convertView.findViewById(R.id.adp_weibo_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.adp_weibo_time)).setText(item.getCreated());
        ((TextView) convertView.findViewById(R.id.adp_weibo_text)).setText(item.getText());
        // The avatar is loaded on every bind, with no check for an empty address.
        AppImageUtils.setNewsItemImage(context, item.getIcon(), (ImageView) convertView.findViewById(R.id.adp_weibo_icon),
                ImageOptionsUtils.getListOptions(8), R.drawable.loadfail_default_bg);
        ImageView image = (ImageView) convertView.findViewById(R.id.adp_weibo_image);
        // The image shows only when both conditions hold; otherwise it is hidden, so a recycled
        // row doesn't keep an earlier post's picture.
        if (showImages && !StringUtils.isEmpty(item.getImage())) {
            image.setVisibility(View.VISIBLE);
            AppImageUtils.setNewsItemImage(context, item.getImage(), image,
                    ImageOptionsUtils.getListOptions(0), R.drawable.loadfail_default_bg);
        } else {
            image.setVisibility(View.GONE);
        }
        // The listener is set again on every bind, so a recycled row opens the post it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WeiboDetailActivity.class);
                intent.putExtra("text", item.getText());
                // "image" is passed even when empty or hidden by showImages.
                intent.putExtra("image", item.getImage());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
