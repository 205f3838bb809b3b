/*
 * A long press picks up a channel, and from then on onTouchEvent takes over every touch until the
 * finger lifts. Each time the finger crosses another cell, moveItem reorders the
 * UserChannelAdapter's list in place and keeps its selection on the same channel entity; lifting
 * or cancelling ends the drag and restores full opacity.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.drabetro.cloud.adapters.UserChannelAdapter;
import com.drabetro.cloud.entities.MenuChildEntity;

import java.util.List;

/**
 * 我的频道网格：长按一个频道(第一个固定频道除外)后拖动，可调整频道顺序
 */
public class DragGridView extends GridView {
    private boolean dragging;
    private int dragPosition = AdapterView.INVALID_POSITION;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 can't be picked up, and onTouchEvent also refuses it as a target, so
                // the first channel stays first.
                if (position == 0) {
                    return false;
                }
                dragging = true;
                dragPosition = position;
                view.setAlpha(0.5f);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                // The item moves one cell per crossing: dragging from 2 over 4 removes item 2 and
                // inserts it at index 4, and dragPosition becomes 4, so the next move starts where
                // the item now is.
                if (target != AdapterView.INVALID_POSITION && target != 0 && target != dragPosition) {
                    moveItem(dragPosition, target);
                    dragPosition = target;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                dragPosition = AdapterView.INVALID_POSITION;
                // Every visible cell is reset, not only the one dimmed at the long press.
                for (int i = 0; i < getChildCount(); i++) {
                    getChildAt(i).setAlpha(1f);
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void moveItem(int from, int to) {
        UserChannelAdapter adapter = (UserChannelAdapter) getAdapter();
        List<MenuChildEntity> channels = adapter.getChannels();
        // The selection is kept by entity, not by index: with channel 3 selected and a move from 1
        // to 5, that channel shifts to index 2 and the selected position follows it.
        MenuChildEntity selected = channels.get(adapter.getSelectedPosition());
        channels.add(to, channels.remove(from));
        adapter.setSelectedPosition(channels.indexOf(selected));
        adapter.setChanged(true);
        adapter.notifyDataSetChanged();
    }
}
