/*
 * Inflates the broke detail footer and shows its join section only when the item has join info.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.entities.NewBrokeDetailItem;

/**
 * 爆料详情尾部：分隔线，有参与爆料时显示其标题
 */
public class BrokeDetailFooterView extends LinearLayout {

    public BrokeDetailFooterView(Activity activity, NewBrokeDetailItem item) {
        super(activity);
        setOrientation(VERTICAL);
        LayoutInflater.from(activity).inflate(R.layout.view_broke_detail_footer, this, true);
        // A null join list counts as empty, so the section is hidden instead of throwing.
        boolean hasJoin = item.getJoininfo() != null && item.getJoininfo().size() > 0;
        findViewById(R.id.broke_footer_join).setVisibility(hasJoin ? View.VISIBLE : View.GONE);
    }
}
