package com.drabetro.cloud.listener;

/** EventBus event: the detail screen moved to the item at this position of its list. */
public class ItemPositionEvent {
    public int position;

    public ItemPositionEvent(int position) {
        this.position = position;
    }
}
