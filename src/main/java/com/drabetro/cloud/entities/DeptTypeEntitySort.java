/*
 * Serializable record of cid, name, fullName and sortKey strings; it stores whatever sortKey a
 * caller sets and computes no ordering itself.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class DeptTypeEntitySort implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cid;
    private String name;
    private String fullName;
    private String sortKey;

    public DeptTypeEntitySort() {
    }

    /**
     * Fills only cid and name; fullName and sortKey remain null until their setters are called, so
     * reading them right after this constructor gives null.
     */
    public DeptTypeEntitySort(String cid, String name) {
        this.cid = cid;
        this.name = name;
    }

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

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }
}
