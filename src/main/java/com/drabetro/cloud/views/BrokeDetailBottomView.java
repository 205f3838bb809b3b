/*
 * Builds the like, comment and share row of a broke detail page from its layout, giving each view
 * a text icon and one shared click listener.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.activities.broken.NewsBrokeDetailActivity;
import com.drabetro.cloud.entities.NewBrokeDetailItem;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * 爆料详情底部：点赞、评论、分享，点击交给详情页
 */
public class BrokeDetailBottomView extends LinearLayout {

    public BrokeDetailBottomView(Activity activity, NewBrokeDetailItem item,
                                 NewsBrokeDetailActivity.BrokeClickListener listener) {
        super(activity);
        setOrientation(HORIZONTAL);
        // Inflating with attachToRoot true puts the layout's views inside this LinearLayout, so
        // the findViewById calls below search it.
        LayoutInflater.from(activity).inflate(R.layout.view_broke_detail_bottom, this, true);
        TextView zanText = (TextView) findViewById(R.id.broke_zan_bottom);
        TextView commentText = (TextView) findViewById(R.id.broke_comment_bottom);
        TextView shareText = (TextView) findViewById(R.id.broke_share_bottom);
        // The icons come from string resources passed to BgTool.
        BgTool.setTextBgIcon(activity, zanText, R.string.txicon_zan);
        BgTool.setTextBgIcon(activity, commentText, R.string.txicon_edit);
        BgTool.setTextBgIcon(activity, shareText, R.string.txicon_share_48);
        // All three views share the detail page's listener, which has to tell them apart by view.
        zanText.setOnClickListener(listener);
        commentText.setOnClickListener(listener);
        shareText.setOnClickListener(listener);
    }
}
