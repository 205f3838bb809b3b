/*
 * Serializable triple of name, catid and commonid Strings. It is the element type that
 * GovermentMenuEntity builds from its catids string.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class GovermentMenuEntityItem implements Serializable {

    private static final long serialVersionUID = 1L;
    private String name;
    private String catid;
    private String commonid;

    /**
     * Keeps a no-argument constructor available, because declaring the three-argument one removes
     * Java's implicit default; this form leaves all three fields null.
     */
    public GovermentMenuEntityItem() {
        super();
    }

    public GovermentMenuEntityItem(String name, String catid, String commonid) {
        this.name = name;
        this.catid = catid;
        this.commonid = commonid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getCommonid() {
        return commonid;
    }

    public void setCommonid(String commonid) {
        this.commonid = commonid;
    }

    @Override
    public String toString() {
        return "GovermentMenuEntityItem [name=" + name + ", catid=" + catid
                + ", commonid=" + commonid + "]";
    }

}
