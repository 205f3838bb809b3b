/*
 * Serializable page of GovermentMenuEntity entries, with total and nextpage held alongside.
 * Nothing here checks them against the size of lists, which stays null until it is set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/*
 * 政务厅 名称和【我的关注】栏目
 */
public class GovermentMenuEntityData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int total;
    private boolean nextpage;
    private List<GovermentMenuEntity> lists;

    public List<GovermentMenuEntity> getLists() {
        return lists;
    }

    public void setLists(List<GovermentMenuEntity> lists) {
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

    /**
     * Prints lists through each element's own toString, so the fields of every menu entry,
     * including its mycatids, appear in the output.
     */
    @Override
    public String toString() {
        return "GovermentMenuEntityData [total=" + total + ", nextpage="
                + nextpage + ", lists=" + lists + "]";
    }
}
