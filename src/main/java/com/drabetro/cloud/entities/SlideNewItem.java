/*
 * Row type of the slides table: each row describes one slide with its title, url, thumb image,
 * contentid, appid and siteid, and is keyed by the int menuID column.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;

import java.io.Serializable;

@Table(name = "slides")
public class SlideNewItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * slideid is stored as a column but has no getter or setter in this class.
     */
    @Column
    private int slideid;
    @Column
    private String title;
    @Column
    private String url;
    @Column
    private String thumb;
    @Column
    @Id
    private int menuID;
    @Column
    private String contentid;
    @Column
    private int appid;
    /**
     * siteid is a String while appid is an int.
     */
    @Column
    private String siteid;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getMenuID() {
        return menuID;
    }

    public void setMenuID(int menuID) {
        this.menuID = menuID;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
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
}
