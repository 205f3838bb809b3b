/*
 * Serializable description of one menu: ids, name, type, url, sort and listid values, icon and
 * iconcolor, and an optional list of MenuChildEntity submenu entries, all with plain accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class MenuEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private int menuid;
    private String name;
    private String type;
    private String url;
    private int appid;
    /**
     * Defaults to false and is set on its own; nothing here derives it from submenu, so haschild
     * can be true while submenu is null, or the reverse.
     */
    private boolean haschild;
    private int sharesiteid;
    private int sort;
    private int listid;
    private String icon;
    private String iconcolor;
    /**
     * Stored by reference; setSubmenu keeps the caller's list and getSubmenu returns it, so later
     * edits through either side show in both.
     */
    private List<MenuChildEntity> submenu;

    public MenuEntity() {
    }

    /**
     * Fills menuid, name and type only; the other ints stay 0, haschild stays false, and the
     * remaining strings and submenu stay null.
     */
    public MenuEntity(int menuid, String name, String type) {
        this.menuid = menuid;
        this.name = name;
        this.type = type;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    public void setSharesiteid(int sharesiteid) {
        this.sharesiteid = sharesiteid;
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

    public List<MenuChildEntity> getSubmenu() {
        return submenu;
    }

    public void setSubmenu(List<MenuChildEntity> submenu) {
        this.submenu = submenu;
    }
}
