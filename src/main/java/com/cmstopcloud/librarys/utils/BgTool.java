package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.widget.TextView;

/** icons drawn as text: the glyph string resource is put into the TextView */
public class BgTool {
    public static void setTextBgIcon(Context context, TextView textView, int stringRes) {
        textView.setText(context.getString(stringRes));
    }

    public static void setTextBgIcon(Context context, TextView textView, int stringRes, int colorRes) {
        textView.setText(context.getString(stringRes));
        textView.setTextColor(context.getResources().getColor(colorRes));
    }

    /** the tab icons of the consult screen */
    public static void setTextBokenBgIcon(Context context, TextView textView, int stringRes) {
        setTextBgIcon(context, textView, stringRes);
    }

    /** the location icon of the local news title */
    public static void setTextBgIconTC(Context context, TextView textView, int stringRes) {
        setTextBgIcon(context, textView, stringRes);
    }
}
