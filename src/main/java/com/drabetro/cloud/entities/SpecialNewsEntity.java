/*
 * Describes one row of the "specials" table through the cmstopcloud db annotations. Every instance
 * field except thumbs is marked @Column, and specialid is also marked @Id as the row key. The
 * accessors store and return values as given, with no conversion or checks. The thumbs list
 * carries no column annotation, so the only way it is filled is setThumbs.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;

import java.io.Serializable;
import java.util.List;

@Table(name = "specials")
public class SpecialNewsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column
    private int newsid;
    @Column
    private String tag;
    @Column
    private String contentid;
    @Column
    private String title;
    @Column
    private int appid;
    @Column
    private String thumb;
    @Column
    private int comments;
    @Column
    private String summary;
    @Column
    private String created;
    /**
     * images is kept as one String column, separate from the thumbs list below.
     */
    @Column
    private String images;
    @Column
    private String url;
    @Column
    private int pv;
    @Column
    private String timepoint;
    @Column
    @Id
    private String specialid;
    @Column
    private int type;
    private List<String> thumbs;

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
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

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public String getTimepoint() {
        return timepoint;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }

    public void setSpecialid(String specialid) {
        this.specialid = specialid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the held list itself, not a copy, so a caller's changes show through; null until
     * setThumbs runs.
     */
    public List<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }
}
