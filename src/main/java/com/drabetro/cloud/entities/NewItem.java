/*
 * Serializable record of one entry with ids, text, thumbnails, counts, urls and timing fields,
 * annotated for a table named news. Seventeen fields carry @Column, and menuID is also marked @Id.
 * NewBrokeDetailItem holds a list of these as joininfo. The accessors store and return values
 * without checks or conversion.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "news")
public class NewItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column
    private int newsid;
    /**
     * contentid is a string while appid is an int; the two-argument constructor sets exactly this
     * pair.
     */
    @Column
    private String contentid;
    @Column
    private int appid;
    @Column
    private String title;
    @Column
    private String summary;
    @Column
    private String thumb;
    @Column
    private int comments;
    @Column
    @Id
    private int menuID;
    /**
     * images is a single string while thumbs below is a List<String>; nothing here converts
     * between the two, so each must be set on its own.
     */
    @Column
    private String images;
    @Column
    private String url;
    @Column
    private String palytime;
    @Column
    private int pv;
    /**
     * created is stored as a plain string with no date parsing.
     */
    @Column
    private String created;
    @Column
    private String siteid;
    @Column
    private String commonid;
    @Column
    private String wapurl;
    /**
     * type is an int here, while MenuEntity and MenuChildEntity keep type as a string.
     */
    @Column
    private int type;
    private List<String> thumbs;
    private String timepoint;
    private int isReaded;

    public NewItem() {
    }

    /**
     * Fills only contentid and appid; every other int stays 0 and every other reference stays
     * null.
     */
    public NewItem(String contentid, int appid) {
        this.contentid = contentid;
        this.appid = appid;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getMenuID() {
        return menuID;
    }

    public void setMenuID(int menuID) {
        this.menuID = menuID;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPalytime() {
        return palytime;
    }

    public void setPalytime(String palytime) {
        this.palytime = palytime;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getCommonid() {
        return commonid;
    }

    public void setCommonid(String commonid) {
        this.commonid = commonid;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    public String getTimepoint() {
        return timepoint;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }
}
