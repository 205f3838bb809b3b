/*
 * Serializable summary of one item as four strings, reportid, cid, published and title, with plain
 * accessors; reportid matches the string-typed reportid of NewBrokeDetailItem, and published is
 * stored as text with no parsing.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class NewBrokeItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String reportid;
    private String cid;
    private String published;
    private String title;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
