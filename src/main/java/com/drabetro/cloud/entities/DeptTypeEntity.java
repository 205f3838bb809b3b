/*
 * Serializable pair of strings, cid and name, with plain accessors; both stay null until their
 * setters run, and nothing here validates or trims them.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class DeptTypeEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cid;
    private String name;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
