/*
 * Row type of the specialslides table: one slide of a special page with its contentid, title,
 * appid, created, thumb, url, pv count and type, keyed by the String specialid column.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;

import java.io.Serializable;

@Table(name = "specialslides")
public class SpecialSlideEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * slideid has no accessor in this class.
     */
    @Column
    private int slideid;
    @Column
    @Id
    private String specialid;
    @Column
    private String contentid;
    @Column
    private String title;
    @Column
    private int appid;
    /**
     * created is held as a String; no date parsing happens here.
     */
    @Column
    private String created;
    @Column
    private String thumb;
    @Column
    private String url;
    /**
     * pv and type are ints that default to 0 when never set.
     */
    @Column
    private int pv;
    @Column
    private int type;

    public void setSpecialid(String specialid) {
        this.specialid = specialid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
