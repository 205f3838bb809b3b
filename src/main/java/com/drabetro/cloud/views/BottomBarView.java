/*
 * Wraps views already inflated in the activity's layout. The constructor looks up the bar, its
 * three panels and ten click targets, fills the text-size panel with four option views, and
 * colours the saved size. showPanel and canExit switch between panels, and the size options send
 * their JavaScript to whichever page attachWebView last set.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.XmlUtils;

/**
 * 新闻详情页的底栏(aty_newsitemdetail 中的 newsdetail_bottom_bar)：面板 0 操作、1 字号、2 亮度/评论；
 * 点击交给页面的 OnClickListener，字号面板直接调正文页面的字号脚本并记住选择(键 "textSize")
 */
public class BottomBarView {
    /**
     * Parallel to SIZE_NAMES: a size index from 0 to 3 picks both the script and its label, and
     * the saved default of 1 is the middle size.
     */
    private static final String[] SIZE_SCRIPTS = {"javascript:smallSize()", "javascript:middleSize()",
            "javascript:bigSize()", "javascript:biggerSize()"};
    private static final int[] SIZE_NAMES = {R.string.vw_text_size_small, R.string.vw_text_size_middle,
            R.string.vw_text_size_big, R.string.vw_text_size_bigger};

    private Activity activity;
    private View bar;
    private View[] panels;
    private int currentPanel;
    /**
     * Remembers the visibility set from outside, so leaving a sub-panel restores it instead of
     * forcing the bar visible.
     */
    private int barVisibility = View.VISIBLE;
    private LinearLayout sizePanel;
    private WebView webView;

    public BottomBarView(Activity activity, View.OnClickListener listener, int mode) {
        this.activity = activity;
        bar = activity.findViewById(R.id.newsdetail_bottom_bar);
        panels = new View[]{activity.findViewById(R.id.newsdetail_bottom_main),
                activity.findViewById(R.id.newsdetail_bottom_textsize),
                activity.findViewById(R.id.newsdetail_bottom_light)};
        int[] clickIds = {R.id.newsdetail_bottom_operation_write_layout, R.id.threemode_ll,
                R.id.newsdetail_bottom_operation_zan, R.id.newsdetail_bottom_operation_share,
                R.id.newsdetail_bottom_more, R.id.newsdetail_bottom_textsize_back, R.id.newsdetail_bottom_light_back,
                R.id.newsdetail_bottom_more_back, R.id.newsdetail_bottom_more_last, R.id.newsdetail_bottom_more_next};
        // Every id must exist in the activity's layout, or findViewById returns null and this line
        // throws.
        for (int id : clickIds) {
            activity.findViewById(id).setOnClickListener(listener);
        }
        // mode 3 comments through threemode_ll, the others through the write box
        activity.findViewById(R.id.threemode_ll).setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
        activity.findViewById(R.id.newsdetail_bottom_operation_write_layout)
                .setVisibility(mode == 3 ? View.GONE : View.VISIBLE);

        // The text-size panel must be a LinearLayout for this cast and for the weighted option
        // views.
        sizePanel = (LinearLayout) panels[1];
        for (int i = 0; i < SIZE_NAMES.length; i++) {
            TextView sizeView = new TextView(activity);
            sizeView.setText(SIZE_NAMES[i]);
            sizeView.setGravity(Gravity.CENTER);
            // The tag is the option's size index, read back by the click listener and by
            // markTextSize.
            sizeView.setTag(i);
            sizeView.setOnClickListener(sizeClickListener);
            sizePanel.addView(sizeView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        markTextSize(XmlUtils.getInstance(activity).getKeyIntValue("textSize", 1));
    }

    /**
     * Field initializers run before the constructor body, so this listener is already set when the
     * loop above attaches it.
     */
    private View.OnClickListener sizeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int size = (Integer) v.getTag();
            XmlUtils.getInstance(activity).saveKey("textSize", size);
            // With no page attached, the choice is only saved and marked.
            if (webView != null) {
                webView.loadUrl(SIZE_SCRIPTS[size]);
            }
            markTextSize(size);
        }
    };

    private void markTextSize(int size) {
        for (int i = 1; i < sizePanel.getChildCount(); i++) {
            TextView sizeView = (TextView) sizePanel.getChildAt(i);
            // Only the chosen option has an Integer tag equal to the boxed size, and it turns
            // color_61bdfa; the others get color_262626. A saved value outside 0 to 3 matches none
            // of them.
            sizeView.setTextColor(activity.getResources().getColor(
                    sizeView.getTag().equals(size) ? R.color.color_61bdfa : R.color.color_262626));
        }
    }

    public void setBarVisibility(int visibility) {
        barVisibility = visibility;
        bar.setVisibility(visibility);
    }

    /** 0 operations, 1 text size, 2 light/comment; a panel other than 0 shows the bar even when it is hidden */
    public void showPanel(int index) {
        currentPanel = index;
        for (int i = 0; i < panels.length; i++) {
            panels[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        // Example: after setBarVisibility(GONE), showPanel(1) shows the bar for the size panel,
        // and showPanel(0) hides it again.
        bar.setVisibility(index == 0 ? barVisibility : View.VISIBLE);
    }

    /** false (and back to the operations panel) while another panel is open */
    public boolean canExit() {
        if (currentPanel != 0) {
            // On a sub-panel, a first call returns to the operations panel and returns false; a
            // second call then returns true.
            showPanel(0);
            return false;
        }
        return true;
    }

    public void setCollected(boolean collected) {
        // the bar has no collect button: the share popup shows the state
    }

    /** the article page whose text size the size panel sets */
    public void attachWebView(int mode, WebView webView) {
        this.webView = webView;
    }
}
