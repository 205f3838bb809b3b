/*
 * Shows one entry of a list of items as a clickable row with a thumbnail, title and created time.
 * It keeps the whole list and the entry's index, and on a click hands both to the news detail
 * screen.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.cmstopcloud.librarys.utils.StringUtils;

import java.util.List;

/**
 * 参与爆料的一条：缩略图、标题、时间，点击打开其详情
 */
public class BrokeDetailReferenceView extends LinearLayout implements View.OnClickListener {

    private Activity activity;
    private List<NewItem> items;
    /**
     * Must be a valid index into items, because both the constructor and onClick read
     * items.get(index).
     */
    private int index;

    public BrokeDetailReferenceView(Activity activity, List<NewItem> items, int index) {
        super(activity);
        this.activity = activity;
        this.items = items;
        this.index = index;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) getResources().getDimension(R.dimen.DIMEN_20PX);
        setPadding(padding, padding, padding, padding);
        LayoutInflater.from(activity).inflate(R.layout.view_broke_detail_reference, this, true);

        NewItem item = items.get(index);
        ImageView thumbView = (ImageView) findViewById(R.id.broke_reference_thumb);
        // An empty thumb url hides the image view instead of loading a placeholder.
        if (StringUtils.isEmpty(item.getThumb())) {
            thumbView.setVisibility(View.GONE);
        } else {
            AppImageUtils.setNewsItemImage(activity, item.getThumb(), thumbView,
                    ImageOptionsUtils.getListOptions(0), R.drawable.loading_single_default_bg);
        }
        ((TextView) findViewById(R.id.broke_reference_title)).setText(item.getTitle());
        ((TextView) findViewById(R.id.broke_reference_time)).setText(item.getCreated());
        // The whole row is the click target.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NewItem item = items.get(index);
        NewsItemEntity entity = new NewsItemEntity();
        // The entity carries the full list with this index, not just the tapped item. It travels
        // in the bundle under "entity", and the item's appid is passed separately.
        entity.setLists(items);
        entity.setPosition(index);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        ActivityUtils.startNewsDetailActivity(activity, item.getAppid(), new Intent(), bundle, item, true);
    }
}
