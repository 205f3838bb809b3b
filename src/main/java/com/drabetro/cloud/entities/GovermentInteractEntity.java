/*
 * Serializable record whose instance fields each carry @Column. intercolumnid is also marked @Id,
 * and @Table binds the class to the name govermentInteractTable. The fields are public and also
 * have getter and setter pairs, so reading or writing either way has the same effect. Most
 * identifiers are ints and read as 0 when absent, while the String fields stay null. toString
 * prints every field.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;

import java.io.Serializable;

@Table(name = "govermentInteractTable")
public class GovermentInteractEntity implements Serializable {

    /**
     * An explicit serialVersionUID, so serialized instances stay readable after fields are added,
     * as long as this value is unchanged.
     */
    private static final long serialVersionUID = -8821017936017732115L;
    @Column
    @Id
    public int intercolumnid;
    @Column
    public int commonid;
    /**
     * catids is an int here, whereas GovermentMenuEntity holds catids as a String that it also
     * expands into items.
     */
    @Column
    public int catids;
    @Column
    public String intercolumnname;
    @Column
    public String icon;
    @Column
    public int subscribenum;
    @Column
    public int interactiveid;
    @Column
    public String intercolumn_description;
    @Column
    public int siteid;
    @Column
    public int classid;
    @Column
    public String domain;
    @Column
    public String wapurl;

    @Column
    public int sort;
    /**
     * isres is a boolean while isrecommend is an int, so code reading them must treat the two
     * differently. GovermentNewsEntity keeps its isrecommend as a boolean.
     */
    @Column
    public boolean isres;
    @Column
    public int isrecommend;

    public int getIntercolumnid() {
        return intercolumnid;
    }

    public void setIntercolumnid(int intercolumnid) {
        this.intercolumnid = intercolumnid;
    }

    public int getCommonid() {
        return commonid;
    }

    public void setCommonid(int commonid) {
        this.commonid = commonid;
    }

    public int getCatids() {
        return catids;
    }

    public void setCatids(int catids) {
        this.catids = catids;
    }

    public String getIntercolumnname() {
        return intercolumnname;
    }

    public void setIntercolumnname(String intercolumnname) {
        this.intercolumnname = intercolumnname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSubscribenum() {
        return subscribenum;
    }

    public void setSubscribenum(int subscribenum) {
        this.subscribenum = subscribenum;
    }

    public int getInteractiveid() {
        return interactiveid;
    }

    public void setInteractiveid(int interactiveid) {
        this.interactiveid = interactiveid;
    }

    public String getIntercolumn_description() {
        return intercolumn_description;
    }

    public void setIntercolumn_description(String intercolumn_description) {
        this.intercolumn_description = intercolumn_description;
    }

    public int getSiteid() {
        return siteid;
    }

    public void setSiteid(int siteid) {
        this.siteid = siteid;
    }

    public int getClassid() {
        return classid;
    }

    public void setClassid(int classid) {
        this.classid = classid;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }


    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Named isIsres because the field itself begins with is; the resulting JavaBeans property name
     * is isres.
     */
    public boolean isIsres() {
        return isres;
    }

    public void setIsres(boolean isres) {
        this.isres = isres;
    }


    public int getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }


    /**
     * Reads the fields directly, so it also shows values that were assigned through the public
     * fields without the setters.
     */
    @Override
    public String toString() {
        return "GovermentInteractEntity [intercolumnid=" + intercolumnid
                + ", commonid=" + commonid + ", catids=" + catids
                + ", intercolumnname=" + intercolumnname + ", icon=" + icon
                + ", subscribenum=" + subscribenum + ", interactiveid="
                + interactiveid + ", intercolumn_description="
                + intercolumn_description + ", siteid=" + siteid + ", classid="
                + classid + ", domain=" + domain + ", wapurl=" + wapurl + ", sort=" + sort + ", isres=" + isres + ", isrecommend=" + isrecommend + "]";
    }

}
