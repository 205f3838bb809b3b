/*
 * Builds in code a vertical, right-aligned stack of a suggestion line, a department line, a date
 * line and a thin divider. setContent fills the three texts and either shows or collapses the
 * divider, depending on whether more entries follow. Every constructor calls initViews, so all
 * children exist before setContent can be used.
 */
package com.drabetro.cloud.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;

public class ConsultSuggestView extends LinearLayout {

    private TextView suggestText;
    private TextView departmentText;
    private TextView dateText;
    private View dividerView;

    public ConsultSuggestView(Context context) {
        super(context);
        initViews(context);
    }

    public ConsultSuggestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @SuppressLint("NewApi")
    public ConsultSuggestView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        initViews(context);

    }

    /**
     * Children are created in display order, and addView appends each one, so reordering these
     * blocks reorders the rows.
     */
    private void initViews(Context context) {
        setOrientation(ConsultSuggestView.VERTICAL);
        setGravity(Gravity.RIGHT);

        suggestText = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        suggestText.setLayoutParams(params);
        suggestText.setTextColor(getResources().getColor(R.color.color_333333));
        suggestText.setTextSize(16f);
        addView(suggestText);

        departmentText = new TextView(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // getDimension returns pixels as a float and the cast truncates it, so 10.6 becomes 10.
        params.topMargin = (int) getResources().getDimension(R.dimen.DIMEN_10PX);
        departmentText.setLayoutParams(params);
        departmentText.setTextColor(getResources().getColor(R.color.color_333333));
        departmentText.setTextSize(16f);
        addView(departmentText);

        dateText = new TextView(context);
        // This reuses the department row's LayoutParams object, so the date row gets the same
        // wrap-content size and top margin, and a later change to params would affect both rows.
        dateText.setLayoutParams(params);
        dateText.setTextColor(getResources().getColor(R.color.color_333333));
        dateText.setTextSize(10f);
        addView(dateText);

        dividerView = new View(context);
        dividerView.setBackgroundColor(getResources().getColor(R.color.color_dddddd));
        // The height of 1 is in raw pixels, not dp, which gives a hairline, and the 32px margins
        // above and below separate it from the next entry.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        params.topMargin = (int) getResources().getDimension(R.dimen.DIMEN_32PX);
        params.bottomMargin = (int) getResources().getDimension(R.dimen.DIMEN_32PX);
        dividerView.setLayoutParams(params);
        addView(dividerView);

    }

    public void setContent(String suggest, String department, String date, boolean isHaveMore) {
        suggestText.setText(suggest);
        departmentText.setText(department);
        dateText.setText(date);
        // GONE rather than INVISIBLE removes the divider's height and its margins from the layout,
        // so the last entry leaves no trailing gap.
        if (isHaveMore) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }
}
