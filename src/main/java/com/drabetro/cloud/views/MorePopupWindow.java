/*
 * Wraps a ListView fed by a MoreMenuAdapter into a full-width popup anchored to the bottom of the
 * activity window. Each tap dismisses the popup, then maps the adapter's item at that position, an
 * action constant, onto the matching ToolbarListener callback, and values with no case do nothing.
 * The adapter decides which actions appear and in what order, so this class keeps no positions of
 * its own.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.adapters.MoreMenuAdapter;
import com.drabetro.cloud.listener.ToolbarListener;

/**
 * 新闻详情底栏"更多"弹窗：列出 MoreMenuAdapter 的动作(收藏、复制链接、字号、评论、刷新)，点一项交给 ToolbarListener
 */
public class MorePopupWindow extends PopupWindow {
    private Activity activity;

    public MorePopupWindow(Activity activity, final ToolbarListener listener, final MoreMenuAdapter adapter) {
        super(activity);
        this.activity = activity;
        ListView listView = new ListView(activity);
        listView.setBackgroundColor(activity.getResources().getColor(R.color.color_f4f4f4));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing before the callback keeps this popup from staying on top of whatever
                // the callback opens.
                dismiss();
                // Dispatches on the adapter's item, not the row position, so reordering the
                // adapter's list needs no change here.
                switch (adapter.getItem(position)) {
                    case MoreMenuAdapter.ACTION_COLLECT:
                        listener.onCollectClick();
                        break;
                    case MoreMenuAdapter.ACTION_COPY_LINK:
                        listener.onCopyLink();
                        break;
                    case MoreMenuAdapter.ACTION_TEXT_SIZE:
                        listener.onTextSizeClick();
                        break;
                    case MoreMenuAdapter.ACTION_COMMENT:
                        listener.onCommentClick();
                        break;
                    case MoreMenuAdapter.ACTION_RETRY:
                        listener.onRetryClick();
                        break;
                    default:
                        break;
                }
            }
        });
        setContentView(listView);
        // Full width across the screen; height follows the list's rows.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void show() {
        // Anchored to the decor view, so the activity's window must already be attached; it sits
        // at bottom centre with no offset.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
