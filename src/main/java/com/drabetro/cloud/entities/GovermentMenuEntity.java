/*
 * Serializable menu record that @Table binds to govermentMenuTable, with menuid as its @Id and
 * nearly every other field a String. Its one piece of logic keeps mycatids in step with catids.
 * setCatids and getCatids both pass catids to FastJsonTools.createJsonToListBean, and when that
 * yields a non-empty list they replace mycatids with it. mycatids has no @Column, so catids is the
 * only annotated source for those items.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;
import com.cmstopcloud.librarys.utils.DataTools;
import com.cmstopcloud.librarys.utils.FastJsonTools;

import java.io.Serializable;
import java.util.List;

/*
 * 政务厅 名称和【我的关注】栏目
 */
@Table(name = "govermentMenuTable")
public class GovermentMenuEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Column
    public String columnid;
    @Column
    public String commonid;
    @Column
    public String columnname;
    @Column
    public String icon;
    @Column
    public String subscribenum;
    @Column
    @Id
    public int menuid;
    @Column
    public String siteid;
    @Column
    public String classid;
    @Column
    public String domain;
    @Column
    public String wapurl;
    @Column
    public String catids;
    @Column
    public String sort;
    @Column
    public boolean isres;
    /**
     * Filled only as a side effect of setCatids or getCatids.
     */
    public List<GovermentMenuEntityItem> mycatids;
    @Column
    public String columnfullname;

    public String getColumnfullname() {
        return columnfullname;
    }

    public void setColumnfullname(String columnfullname) {
        this.columnfullname = columnfullname;
    }

    public String getColumnid() {
        return columnid;
    }

    public void setColumnid(String columnid) {
        this.columnid = columnid;
    }

    public String getCommonid() {
        return commonid;
    }

    public void setCommonid(String commonid) {
        this.commonid = commonid;
    }

    public String getColumnname() {
        return columnname;
    }

    public void setColumnname(String columnname) {
        this.columnname = columnname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSubscribenum() {
        return subscribenum;
    }

    public void setSubscribenum(String subscribenum) {
        this.subscribenum = subscribenum;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getClassid() {
        return classid;
    }

    public void setClassid(String classid) {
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


    /**
     * Reading catids also refreshes mycatids. After assigning the public catids field directly,
     * call this getter or setCatids before relying on mycatids.
     */
    public String getCatids() {


        if (!DataTools.isObjectDataNull(catids)) {
            // A failure is caught and printed, so the getter still returns catids and mycatids
            // keeps its previous value.
            try {
                List<GovermentMenuEntityItem> mlist = FastJsonTools.createJsonToListBean(catids, GovermentMenuEntityItem.class);
                // An empty or null result never clears mycatids. For example, catids that yields
                // two items gives mycatids a size of 2, and a later catids that yields none keeps
                // those two items.
                if (!DataTools.isObjectDataNull(mlist) && mlist.size() > 0) {
                    setMycatids(mlist);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        return catids;
    }

    /**
     * Parses before assigning and assigns whether or not parsing succeeded, so catids always takes
     * the new value even when mycatids does not change.
     */
    public void setCatids(String catids) {


        // When DataTools.isObjectDataNull(catids) returns true, the parse is skipped and mycatids
        // is left unchanged.
        if (!DataTools.isObjectDataNull(catids)) {
            try {
                List<GovermentMenuEntityItem> mlist = FastJsonTools.createJsonToListBean(catids, GovermentMenuEntityItem.class);
                if (!DataTools.isObjectDataNull(mlist) && mlist.size() > 0) {
                    setMycatids(mlist);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.catids = catids;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public List<GovermentMenuEntityItem> getMycatids() {


        return mycatids;
    }

    public void setMycatids(List<GovermentMenuEntityItem> mycatids) {
        this.mycatids = mycatids;
    }

    public boolean isIsres() {
        return isres;
    }

    public void setIsres(boolean isres) {
        this.isres = isres;
    }

    /**
     * Includes mycatids but omits columnfullname.
     */
    @Override
    public String toString() {
        return "GovermentMenuEntity [columnid=" + columnid + ", commonid="
                + commonid + ", columnname=" + columnname + ", icon=" + icon
                + ", subscribenum=" + subscribenum + ", menuid=" + menuid
                + ", siteid=" + siteid + ", classid=" + classid + ", domain="
                + domain + ", wapurl=" + wapurl + ", catids=" + catids + ", sort=" + sort + ", isres=" + isres + ", mycatids=" + mycatids + "]";
    }

}
