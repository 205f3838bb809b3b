/*
 * Builds a three-row sheet in code and tags each button with its index; two shared click listeners
 * read that tag to pick a platform from PLATFORMS or a toolbar action. setData and
 * setToolbarListener must run before any tap, since the listeners use newsDetail and
 * toolbarListener directly. refreshViews and setCollected keep the collect button's label in step
 * with the collected flag.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.adapters.MoreMenuAdapter;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.ToolbarListener;
import com.drabetro.share.onekey.ShareSDKUtils;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * 新闻详情"更多"弹窗：一行分享平台(直接分享到所选平台)，一行工具(收藏、复制链接、字号、评论、刷新)，取消。
 * 包着一个PopupWindow而不继承它：只留 showAtLocation(View,...)，页面传入 findViewById(...) 时才不会有歧义
 */
public class SharePopupWindow {
    /**
     * PLATFORMS and PLATFORM_NAMES are parallel: index i pairs a ShareSDK platform name with its
     * label, so both arrays must keep the same length and order.
     */
    private static final String[] PLATFORMS = {Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME, SinaWeibo.NAME};
    private static final int[] PLATFORM_NAMES = {R.string.vw_share_wechat, R.string.vw_share_moments,
            R.string.vw_share_qq, R.string.vw_share_qzone, R.string.vw_share_sinaweibo};
    /**
     * Each tool's index becomes its tag and is compared with MoreMenuAdapter's ACTION_ constants,
     * so a label triggers its own action only if its index equals that constant.
     */
    private static final int[] TOOL_NAMES = {R.string.vw_collect, R.string.vw_copy_link, R.string.vw_text_size,
            R.string.vw_comment, R.string.vw_refresh};

    private Activity activity;
    private NewsDetailEntity newsDetail;
    private boolean collected;
    private ToolbarListener toolbarListener;
    private TextView collectView;
    private PopupWindow popup;

    /** @param mode mode of the detail screen (1 here) */
    public SharePopupWindow(Activity activity, int mode) {
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(activity.getResources().getColor(R.color.color_f4f4f4));
        LinearLayout platformRow = addRow(content);
        for (int i = 0; i < PLATFORMS.length; i++) {
            addButton(platformRow, PLATFORM_NAMES[i], i, platformClickListener);
        }
        LinearLayout toolRow = addRow(content);
        for (int i = 0; i < TOOL_NAMES.length; i++) {
            TextView tool = addButton(toolRow, TOOL_NAMES[i], i, toolClickListener);
            // The first tool button is the collect button; it is kept so refreshViews can relabel
            // it.
            if (i == 0) {
                collectView = tool;
            }
        }
        // Cancel shares the tool listener with tag -1; the listener dismisses first, and -1 falls
        // to the default branch unless an ACTION_ constant equals it.
        addButton(addRow(content), R.string.vw_cancel, -1, toolClickListener);

        // Focusable popup; with the transparent background below, touches outside dismiss it.
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private LinearLayout addRow(LinearLayout content) {
        LinearLayout row = new LinearLayout(activity);
        content.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (activity.getResources().getDisplayMetrics().density * 56)));
        return row;
    }

    private TextView addButton(LinearLayout row, int textRes, int index, View.OnClickListener listener) {
        TextView button = new TextView(activity);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(activity.getResources().getColor(R.color.color_262626));
        // The index is boxed into the tag, and both listeners unbox it with an (Integer) cast.
        button.setTag(index);
        button.setOnClickListener(listener);
        // Width 0 with weight 1 splits the row evenly, e.g. five buttons take a fifth each.
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return button;
    }

    /**
     * Field initialisers run before the constructor body, so this listener is already set when the
     * constructor wires it to buttons.
     */
    private View.OnClickListener platformClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popup.dismiss();
            // An empty summary is passed on as a single space rather than empty.
            String summary = StringUtils.isEmpty(newsDetail.getSummary()) ? " " : newsDetail.getSummary();
            // The tag picks the platform from PLATFORMS; share URL, image and title come from the
            // NewsDetailEntity given to setData.
            ShareSDKUtils.showShare(activity, true, PLATFORMS[(Integer) v.getTag()], summary,
                    newsDetail.getShare_url(), newsDetail.getShare_image(), newsDetail.getTitle());
        }
    };

    private View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every tool tap, cancel included, closes the popup before any action runs.
            popup.dismiss();
            switch ((Integer) v.getTag()) {
                case MoreMenuAdapter.ACTION_COLLECT:
                    toolbarListener.onCollectClick();
                    break;
                case MoreMenuAdapter.ACTION_COPY_LINK:
                    toolbarListener.onCopyLink();
                    break;
                case MoreMenuAdapter.ACTION_TEXT_SIZE:
                    toolbarListener.onTextSizeClick();
                    break;
                case MoreMenuAdapter.ACTION_COMMENT:
                    toolbarListener.onCommentClick();
                    break;
                case MoreMenuAdapter.ACTION_RETRY:
                    toolbarListener.onRetryClick();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Passes straight to the wrapped popup, whose parent view only supplies the window to attach
     * to.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        popup.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Stores the collected flag without relabelling; call refreshViews afterwards to show it.
     */
    public void setData(NewsDetailEntity newsDetail, boolean collected) {
        this.newsDetail = newsDetail;
        this.collected = collected;
    }

    public void setToolbarListener(ToolbarListener listener) {
        this.toolbarListener = listener;
    }

    /** shows the collect state of the article */
    public void refreshViews() {
        collectView.setText(collected ? R.string.vw_uncollect : R.string.vw_collect);
    }

    /**
     * Unlike setData, relabels the collect button at once.
     */
    public void setCollected(boolean collected) {
        this.collected = collected;
        refreshViews();
    }
}
