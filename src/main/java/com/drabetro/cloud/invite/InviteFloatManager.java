/*
 * Keeps one app-wide badge view. attach builds a round, theme-coloured TextView and adds it to an
 * activity's content frame, and the switch methods change its text afterwards. The home-tab flag
 * only picks the text at attach time; changing it later shows nothing until a switch method or
 * attach runs. After release the switch calls do nothing, because floatView is null.
 */
package com.drabetro.cloud.invite;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.ActivityUtils;

/**
 * The floating badge over the home screen. It shows "invite" (邀请), or "message" (消息) while the home tab is
 * shown; the home screen switches it as tabs and popups change.
 */
public class InviteFloatManager {
    private static InviteFloatManager instance;

    private TextView floatView;
    /**
     * Starts true, so an attach before any setOnHomeTab call shows the message text.
     */
    private boolean onHomeTab = true;

    public static synchronized InviteFloatManager getInstance() {
        if (instance == null) {
            instance = new InviteFloatManager();
        }
        return instance;
    }

    /** Puts the badge in the activity's content, at the bottom right above the tab bar. */
    public void attach(Activity activity) {
        // The old badge is removed from its activity before a new one is built, so only one badge
        // exists at a time.
        release();
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        float density = activity.getResources().getDisplayMetrics().density;
        floatView = new TextView(activity);
        floatView.setTextColor(Color.WHITE);
        floatView.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(ActivityUtils.getThemeColor(activity));
        floatView.setBackground(bg);
        // Sizes are in dp: at density 2.0 the badge is 96px square, with a 32px right margin and a
        // 144px bottom margin.
        int size = (int) (48 * density);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.END);
        params.setMargins(0, 0, (int) (16 * density), (int) (72 * density));
        content.addView(floatView, params);
        if (shouldShowMessage()) {
            switchToMessageState();
        } else {
            switchToInviteState();
        }
    }

    public void release() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    public void setOnHomeTab(boolean onHomeTab) {
        this.onHomeTab = onHomeTab;
    }

    public boolean shouldShowMessage() {
        return onHomeTab;
    }

    public void switchToMessageState() {
        if (floatView != null) {
            floatView.setText(R.string.base_float_message);
        }
    }

    public void switchToInviteState() {
        if (floatView != null) {
            floatView.setText(R.string.base_float_invite);
        }
    }
}
