/*
 * Inflates the broke detail header and copies the item's title, location, published time and
 * content into its four text views.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.entities.NewBrokeDetailItem;

/**
 * 爆料详情头部：标题，其下地点、时间与正文
 */
public class BrokeDetailHeaderView extends LinearLayout {

    public BrokeDetailHeaderView(Activity activity, NewBrokeDetailItem item) {
        super(activity);
        setOrientation(VERTICAL);
        // The layout is inflated into this view, so the lookups below find the header's own text
        // views; the item must not be null.
        LayoutInflater.from(activity).inflate(R.layout.view_broke_detail_header, this, true);
        TextView titleText = (TextView) findViewById(R.id.broke_header_title);
        titleText.setText(item.getTitle());
        ((TextView) findViewById(R.id.broke_header_location)).setText(item.getLocation());
        ((TextView) findViewById(R.id.broke_header_time)).setText(item.getPublished());
        ((TextView) findViewById(R.id.broke_header_content)).setText(item.getContent());
    }
}
