/*
 * Backs a grid of cells, each showing the icon and the name of a BrokenSelectEntity, and passes
 * the indexType of a tapped cell to the registered OnSelectListener. close lets the hosting screen
 * be finished through the adapter's context.
 */
package com.drabetro.cloud.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.BrokenSelectEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 爆料方式宫格(文字/图片/语音/视频/电话)：点一格把它的类型交给OnSelectListener
 */
public class BrokenSelectAdapter extends BaseAdapter {

    public interface OnSelectListener {
        void onItemSelected(int type);
    }

    private Context context;
    private List<BrokenSelectEntity> entities;
    private OnSelectListener listener;

    public BrokenSelectAdapter(Context context, List<BrokenSelectEntity> entities) {
        this.context = context;
        // A null list is treated as an empty grid, so getCount returns 0 instead of throwing.
        this.entities = entities != null ? entities : new ArrayList<BrokenSelectEntity>();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    /** Cancel: the choosing screen closes. */
    public void close() {
        // A BaseActivity gets its animated finish and any other Activity a plain finish; with a
        // context that is not an activity, nothing happens.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).finishWithAnimation();
        } else if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    @Override
    public int getCount() {
        return entities.size();
    }

    @Override
    public Object getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, and the icon, name and click listener are all reset below for
        // the current position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adp_gac_item, parent, false);
        }
        final BrokenSelectEntity entity = entities.get(position);
        ((ImageView) convertView.findViewById(R.id.lgv_menu_image)).setImageResource(entity.ivSourceID);
        ((TextView) convertView.findViewById(R.id.lgv_menu_name)).setText(entity.strName);
        // The listener is bound again on each getView so a recycled cell reports the entity it now
        // shows. The field is read at click time, so a listener set after binding still gets taps,
        // and with none set a tap does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemSelected(entity.indexType);
                }
            }
        });
        return convertView;
    }
}
