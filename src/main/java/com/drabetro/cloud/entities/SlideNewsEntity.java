/*
 * Serializable wrapper that pairs a list of SlideNewItem rows with a float qtime; the list stays
 * null and qtime stays 0 until their setters run.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SlideNewsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private float qtime;
    private List<SlideNewItem> lists;

    public float getQtime() {
        return qtime;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }

    public List<SlideNewItem> getLists() {
        return lists;
    }

    public void setLists(List<SlideNewItem> lists) {
        this.lists = lists;
    }
}
