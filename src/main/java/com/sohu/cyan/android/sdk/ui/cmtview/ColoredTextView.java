/*
 * A centered, clickable TextView whose text and background colors swap while it is pressed, built
 * from two state lists that share one state table.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 文字按钮：平时文字色在底色上，按下时两色互换。
 */
public class ColoredTextView extends TextView {

    public ColoredTextView(Context context, int textColor, int backgroundColor) {
        super(context);
        // The first matching entry wins, so the pressed state must come before the empty set,
        // which matches every state.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]};
        setTextColor(new ColorStateList(states, new int[]{backgroundColor, textColor}));
        StateListDrawable background = new StateListDrawable();
        background.addState(states[0], new ColorDrawable(textColor));
        background.addState(states[1], new ColorDrawable(backgroundColor));
        setBackground(background);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
