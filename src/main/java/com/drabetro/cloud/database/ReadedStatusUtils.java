/*
 * Records which content ids have been read and colors text to match. Each id is stored both as a
 * row in newsReadedTable through DatabaseDao and in AppUtil's read string. Every database call
 * builds a new DatabaseProvider, so each call gets its own helper instance.
 */
package com.drabetro.cloud.database;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.views.CmsLinearLayout;
import com.drabetro.cloud.views.CmsRelativeLayout;
import com.cmstopcloud.librarys.utils.AppUtil;

import java.util.List;

public class ReadedStatusUtils {
    public static boolean isReaded(Context context, String contenid) {
        return DatabaseDao.getInstance(context).exists(new DatabaseProvider<NewReadedItem>(context), NewReadedItem.class, "newsReadedTable", " where contentid = ?", new String[]{contenid});
    }


    public static List<NewReadedItem> getReadedList(Context context) {
        // An empty where string selects every row. The result is null if the provider threw.
        return DatabaseDao.getInstance(context).query(new DatabaseProvider<NewReadedItem>(context), NewReadedItem.class, "newsReadedTable", "", new String[]{});
    }


    /**
     * Returns isReaded's answer from before any save. Only when that answer is false is a new row
     * with readed 1 written.
     */
    public static boolean markAsRead(Context context, String contenid) {
        boolean isRead = isReaded(context, contenid);
        if (!isRead) {
            saveReadedItem(context, new NewReadedItem(contenid, 1));
        }

        return isRead;
    }

    public static void saveReadedItem(Context context, NewReadedItem mNewReadedItem) {
        // The id goes into AppUtil's read string first, then the row is inserted through the DAO.
        AppUtil.addStringToReadedString(context, mNewReadedItem.getContentid());
        DatabaseDao.getInstance(context).insert(new DatabaseProvider<NewReadedItem>(context), mNewReadedItem);
    }

    /**
     * Only readed == 1 gets the gray color_8c8c8c. A value of 0, or any other value, gets the dark
     * color_262626.
     */
    public static void applyReadedColor(Context context, int readed, TextView text) {
        if (readed == 1) {
            text.setTextColor(context.getResources().getColorStateList(R.color.color_8c8c8c));
        } else {
            text.setTextColor(context.getResources().getColorStateList(R.color.color_262626));
        }
    }

    /**
     * 设置自定义view的已读文本颜色
     */
    public static void applyColorToView(Context context, View view) {
        // Views of any other type are left unchanged. Only a missing color resource is caught
        // here.
        try {
            if (view instanceof CmsLinearLayout) {
                CmsLinearLayout cmsview = (CmsLinearLayout) view;
                cmsview.getTextView().setTextColor(context.getResources().getColorStateList(R.color.color_8c8c8c));
            } else if (view instanceof CmsRelativeLayout) {
                CmsRelativeLayout cmsview = (CmsRelativeLayout) view;
                cmsview.getTextView().setTextColor(context.getResources().getColorStateList(R.color.color_8c8c8c));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
