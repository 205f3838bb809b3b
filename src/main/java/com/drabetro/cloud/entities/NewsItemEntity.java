/*
 * Serializable page of NewItem results: the lists field carries the items, total and position are
 * plain ints, nextpage is a boolean and error a string message.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class NewsItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int total;
    /**
     * nextpage and the counts default to false and 0 when never set, and lists stays null, so a
     * reader must check lists before iterating.
     */
    private boolean nextpage;
    private int position;
    private String error;
    private List<NewItem> lists;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }
}
