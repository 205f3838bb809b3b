/*
 * Serializable holder of four strings, title, siteid, icon and domain, each read and written
 * through a plain getter and setter with no checks, so any field stays null until set and accepts
 * null or empty values.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class ConsultSlideNewItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String siteid;
    private String icon;
    private String domain;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }
}
