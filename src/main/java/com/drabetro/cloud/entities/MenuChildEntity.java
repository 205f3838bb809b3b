/*
 * Holds one submenu entry, the element type of MenuEntity's submenu list, as ints and strings with
 * plain accessors that do no checks. A table annotation names menuchilds, and only some fields
 * carry @Column, so the annotated set differs from the set the constructors fill.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;

import java.io.Serializable;

@Table(name = "menuchilds")
public class MenuChildEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column
    private int menuchildsid;
    @Column
    private int menuid;
    @Column
    private int sort;
    @Column
    private int listid;
    @Column
    private String type;
    @Column
    @Id
    private int parentid;
    @Column
    private int categoryid;
    private String name;
    private String icon;
    private String iconcolor;
    private int appid;
    private String siteid;
    @Column
    private int isuse;
    private String url;

    public MenuChildEntity() {
    }

    public MenuChildEntity(int menuid, int sort, int listid, String type, String name, String icon, String iconcolor, int appid) {
        this.menuid = menuid;
        this.sort = sort;
        this.listid = listid;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.iconcolor = iconcolor;
        this.appid = appid;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getListid() {
        return listid;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconcolor() {
        return iconcolor;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public int getIsuse() {
        return isuse;
    }

    public void setIsuse(int isuse) {
        this.isuse = isuse;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
