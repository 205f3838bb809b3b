/*
 * Serializable detail record combining eight string fields with two nested parts: datainfo, a
 * NewBrokeDetailInfo of video, audit and image lists, and joininfo, a list of NewItem. Serializing
 * it writes those nested objects too, and each of those types implements Serializable.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class NewBrokeDetailItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * reportid is a string, matching the string-typed reportid in NewBrokeItem.
     */
    private String reportid;
    private String title;
    private String content;
    private String location;
    /**
     * published is held as a string; this class does no date parsing, so its format is whatever
     * the caller set.
     */
    private String published;
    private String url;
    private String thumb;
    private String stat_url;
    private NewBrokeDetailInfo datainfo;
    /**
     * Both datainfo and joininfo are null until set; the list reference is stored and returned as
     * is, not copied.
     */
    private List<NewItem> joininfo;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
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

    public String getStat_url() {
        return stat_url;
    }

    public void setStat_url(String stat_url) {
        this.stat_url = stat_url;
    }

    public NewBrokeDetailInfo getDatainfo() {
        return datainfo;
    }

    public void setDatainfo(NewBrokeDetailInfo datainfo) {
        this.datainfo = datainfo;
    }

    public List<NewItem> getJoininfo() {
        return joininfo;
    }

    public void setJoininfo(List<NewItem> joininfo) {
        this.joininfo = joininfo;
    }
}
