/*
 * Binds a list of city entries to a ListView, showing each entry's name in a recycled title row.
 * Sections are keyed by the first character of each entry's sort letters. getSectionForPosition
 * returns that character as an int, and getPositionForSection scans the list for the first entry
 * whose upper-cased first character matches. setCities swaps in a new list and asks the view to
 * redraw.
 */
package com.drabetro.cloud.activities.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;

import java.util.List;

public class CityListAdapter extends BaseAdapter implements SectionIndexer {
    private Context context;
    /**
     * Holds the caller's list reference as given; it must not be null, since getCount calls size
     * on it during layout.
     */
    private List<CityListEntity> cities = null;

    public CityListAdapter(Context mContext, List<CityListEntity> list) {
        this.context = mContext;
        this.cities = list;
    }
    
    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void setCities(List<CityListEntity> list) { 
        this.cities = list; 
        notifyDataSetChanged(); 
    }

    public int getCount() {
        return this.cities.size();
    }

    public Object getItem(int position) {
        return cities.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * A row view is inflated only when convertView is null, and its ViewHolder is stored as the
     * tag, so a recycled row skips findViewById and just gets its text replaced.
     */
    public View getView(final int position, View convertView, ViewGroup arg2) {
        CityListEntity mContent = cities.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item, null);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.title);
            convertView.setTag(viewHolder);  
        } else {
            viewHolder=(ViewHolder) convertView.getTag();
        }
        
        
        int section = getSectionForPosition(position);
        
        viewHolder.titleView.setText(this.cities.get(position).getName());
        
        return convertView;
    }

    public int getSectionForPosition(int position) {
        // Returns the char code of the first sort letter, e.g. sort letters "B" give 66; an entry
        // with an empty sort string throws here from charAt.
        return cities.get(position).getSortLetters().charAt(0);
    }

    public int getPositionForSection(int section) {
        // Linear scan from the top; with entries sorted by sort letters, the first match is the
        // start of that letter's group, and -1 means no entry begins with it.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = cities.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }
    
    static final class ViewHolder { 
        TextView titleView; 
    } 
}
