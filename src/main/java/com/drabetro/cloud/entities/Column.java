/*
 * Serializable bean for one column entry that keeps server values next to local counterparts: ico
 * with localico, and sort with localsort. ismovable and isvisiable are ints rather than booleans,
 * so callers compare numbers. The class enforces no range on them and does not keep the paired
 * fields in step.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class Column implements Serializable {
    private static final long serialVersionUID = 1L;
    private int catid;
    private String catname;
    private String ico;
    /**
     * Stored independently of ico; setting one never changes the other.
     */
    private String localico;
    private int id;
    private int sort;
    /**
     * Independent of sort; this class never copies one into the other.
     */
    private int localsort;
    private int ismovable;//是否可添加为常用
    private int isvisiable;
    private String group_menu;

    public int getCatid() {
        return catid;
    }

    public void setCatid(int catid) {
        this.catid = catid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCatname() {
        return catname;
    }

    public void setCatname(String catname) {
        this.catname = catname;
    }

    public String getIco() {
        return ico;
    }

    public void setIco(String ico) {
        this.ico = ico;
    }

    public String getLocalico() {
        return localico;
    }

    public void setLocalico(String localico) {
        this.localico = localico;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getLocalsort() {
        return localsort;
    }

    public void setLocalsort(int localsort) {
        this.localsort = localsort;
    }

    public int getIsmovable() {
        return ismovable;
    }

    public void setIsmovable(int ismovable) {
        this.ismovable = ismovable;
    }

    public int getIsvisiable() {
        return isvisiable;
    }

    public void setIsvisiable(int isvisiable) {
        this.isvisiable = isvisiable;
    }

    public String getGroup_menu() {
        return group_menu;
    }

    public void setGroup_menu(String group_menu) {
        this.group_menu = group_menu;
    }

}
