/*
 * Backs a single-choice list of departments or types. Each row shows the name, a check mark on the
 * selected position, and a letter header on the first row of each run of equal sort keys. Nothing
 * is shown until setData supplies the activity and the list, because getCount is 0 before that.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.drabetro.cloud.entities.DeptTypeEntitySort;

import java.util.ArrayList;
import java.util.List;

/**
 * 问政部门/类型的单选列表：按首字母分组的部门显示字母标题，选中项打勾(默认第一项)
 */
public class DepartmentAdapter extends BaseAdapter {

    private Activity activity;
    private List<DeptTypeEntitySort> items = new ArrayList<DeptTypeEntitySort>();
    /**
     * Defaults to the first row. It is not reset by setData, so a new list keeps the old index.
     */
    private int selectedPosition = 0;

    public void setData(Activity activity, List<DeptTypeEntitySort> items) {
        this.activity = activity;
        this.items = items != null ? items : new ArrayList<DeptTypeEntitySort>();
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.adp_department_row, parent, false);
        }
        DeptTypeEntitySort item = items.get(position);
        TextView letter = (TextView) convertView.findViewById(R.id.adp_dept_letter);
        String key = item.getSortKey();
        // the letter heads the first department of its group
        if (!StringUtils.isEmpty(key) && (position == 0 || !key.equals(items.get(position - 1).getSortKey()))) {
            letter.setVisibility(View.VISIBLE);
            letter.setText(key);
        } else {
            letter.setVisibility(View.GONE);
        }
        ((TextView) convertView.findViewById(R.id.adp_dept_name)).setText(item.getName());
        // INVISIBLE rather than GONE keeps the check's space, so names line up whether or not the
        // row is selected.
        convertView.findViewById(R.id.adp_dept_check)
                .setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
