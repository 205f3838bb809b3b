/*
 * Serializable page of GovermentInteractEntity items in lists, with total and nextpage held
 * alongside. Nothing here checks total against the list size, and lists stays null until it is
 * set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class GovermentInteractEntityData implements Serializable {

    private static final long serialVersionUID = -4141595702412166176L;
    private int total;
    private boolean nextpage;
    private List<GovermentInteractEntity> lists;

    public List<GovermentInteractEntity> getLists() {
        return lists;
    }

    public void setLists(List<GovermentInteractEntity> lists) {
        this.lists = lists;
    }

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

}
