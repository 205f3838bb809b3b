/*
 * Serializable holder for one article's title, summary and content text plus a share_url and
 * share_image pair; every field starts null and is only changed through its setter.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class NewsDetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String summary;
    private String content;
    /**
     * The underscored names are kept in the accessors (getShare_url, setShare_image), so
     * JavaBean-style property lookup sees share_url and share_image exactly as written.
     */
    private String share_url;
    private String share_image;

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }
}
