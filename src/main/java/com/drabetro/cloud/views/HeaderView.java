/*
 * Finds both header variants in the activity's layout, gives the four buttons icon-font
 * backgrounds and the page's listener, and then picks a variant by mode. Mode 3 shows the three_
 * header and hides the plain back button; other modes hide the three_ header. The close button
 * starts hidden in every mode and only setCanGoBack can reveal it.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.BgTool;

/**
 * 新闻详情页的标题栏(aty_newsitemdetail 中的 newsdetail_header)：mode 3 用"返回 + 更多"的样式，
 * 其他用"返回 + 关闭"；点击交给页面的 OnClickListener
 */
public class HeaderView {
    private TextView closeView;
    private int mode;

    public HeaderView(Activity activity, View.OnClickListener listener, int mode, int modeId) {
        this.mode = mode;
        TextView backView = (TextView) activity.findViewById(R.id.newsdetail_top_back);
        closeView = (TextView) activity.findViewById(R.id.newsdetail_top_close);
        TextView threeBackView = (TextView) activity.findViewById(R.id.three_newsdetail_top_back);
        TextView moreView = (TextView) activity.findViewById(R.id.three_newsdetail_top_more);
        BgTool.setTextBgIcon(activity, backView, R.string.txicon_top_back_48);
        BgTool.setTextBgIcon(activity, threeBackView, R.string.txicon_top_back_48);
        BgTool.setTextBgIcon(activity, moreView, R.string.txicon_three_server);
        // All four buttons share one listener, so the page tells them apart by view id.
        backView.setOnClickListener(listener);
        closeView.setOnClickListener(listener);
        threeBackView.setOnClickListener(listener);
        moreView.setOnClickListener(listener);

        boolean three = mode == 3;
        activity.findViewById(R.id.three_newsdetail_header).setVisibility(three ? View.VISIBLE : View.GONE);
        backView.setVisibility(three ? View.GONE : View.VISIBLE);
        closeView.setVisibility(View.GONE);
    }

    /** the close button shows while the page can go back, so one tap leaves the article */
    public void setCanGoBack(boolean canGoBack) {
        // In mode 3 the close button stays hidden even while the page can go back.
        closeView.setVisibility(canGoBack && mode != 3 ? View.VISIBLE : View.GONE);
    }
}
