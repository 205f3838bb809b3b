/*
 * Lays out tabs side by side with equal weight; each tab is a vertical icon-and-name layout tagged
 * with its index in adding order. The entities and positions lists share that index, so a tap maps
 * the tag back to its entity and reported position. selectItem only recolors the names and records
 * the index, and the listener is called only when a different tab is tapped.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppImageUtils;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.entities.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页底部的标签栏：每个菜单一个标签(图标 + 名称)，选中的标签用主题色，切换时通知监听者
 */
public class TabItemGroup extends LinearLayout {

    public interface TabItemChangeListener {
        void onItemChange(LinearLayout layout_main, int position, MenuEntity entity);
    }

    private TabItemChangeListener itemChangeListener;
    /**
     * Parallel to positions: entry i belongs to the i-th tab added, which is also child i of the
     * group.
     */
    private List<MenuEntity> entities = new ArrayList<MenuEntity>();
    private List<Integer> positions = new ArrayList<Integer>();
    /**
     * Stays -1 until selectItem runs, so the first tap on any tab counts as a change.
     */
    private int selectedIndex = -1;

    public TabItemGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemChangeListener(TabItemChangeListener listener) {
        this.itemChangeListener = listener;
    }

    /** @param position reported back on selection (menu index, -1 find, -2 me) */
    public void addItem(MenuEntity entity, int position) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        int iconSize = (int) (getResources().getDisplayMetrics().density * 24);
        // An empty icon URL sets the image view to GONE, so it takes no space and the name stands
        // alone.
        if (StringUtils.isEmpty(entity.getIcon())) {
            icon.setVisibility(GONE);
        } else {
            AppImageUtils.setNewsItemImage(getContext(), entity.getIcon(), icon,
                    ImageOptionsUtils.getListOptions(8), R.drawable.ic_launcher);
        }
        item.addView(icon, new LayoutParams(iconSize, iconSize));
        TextView name = new TextView(getContext());
        name.setText(entity.getName());
        name.setTextSize(12);
        name.setTextColor(getResources().getColor(R.color.color_999999));
        item.addView(name);
        // The tag is the count before adding, which equals this tab's slot in entities and
        // positions and its child index, as long as only addItem adds children.
        item.setTag(entities.size());
        item.setOnClickListener(itemClickListener);
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        entities.add(entity);
        positions.add(position);
    }

    private OnClickListener itemClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = (Integer) v.getTag();
            // Tapping the selected tab again does nothing; selectItem called from code changes
            // selectedIndex without notifying, so a later tap on that tab is ignored too.
            if (index != selectedIndex) {
                selectItem(index);
                if (itemChangeListener != null) {
                    itemChangeListener.onItemChange((LinearLayout) v, positions.get(index), entities.get(index));
                }
            }
        }
    };

    /** marks the tab at this index (in the order added) as selected; a tap on a tab also reports it */
    public void selectItem(int index) {
        selectedIndex = index;
        for (int i = 0; i < getChildCount(); i++) {
            // Relies on the name being child 1 of each tab, after the icon at 0, as addItem builds
            // it.
            TextView name = (TextView) ((LinearLayout) getChildAt(i)).getChildAt(1);
            name.setTextColor(i == index ? ActivityUtils.getThemeColor(getContext())
                    : getResources().getColor(R.color.color_999999));
        }
    }
}
