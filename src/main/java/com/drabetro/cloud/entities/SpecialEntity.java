/*
 * Row type of the specialtype table describing one special page: its title, desc, tags, thumb and
 * imgurl images, link, stream, themecolor and the int codes type and toptype. The String contentid
 * is the @Id column, and each field other than specialid has a plain getter and setter.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;

import java.io.Serializable;

@Table(name = "specialtype")
public class SpecialEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * specialid is an int column with no getter or setter here, unlike the String specialid in
     * SpecialSlideEntity.
     */
    @Column
    private int specialid;
    /**
     * type and toptype are bare int codes; this class gives them no meaning and both read 0 when
     * never set.
     */
    @Column
    private int type;
    @Column
    private String desc;
    /**
     * themecolor is kept as given as a String; nothing here parses it into a color.
     */
    @Column
    private String themecolor;
    @Column
    private int toptype;
    @Column
    private String thumb;
    @Column
    private String title;
    @Column
    private String tags;
    @Column
    @Id
    private String contentid;
    @Column
    private String imgurl;
    @Column
    private String link;
    @Column
    private String stream;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getThemecolor() {
        return themecolor;
    }

    public void setThemecolor(String themecolor) {
        this.themecolor = themecolor;
    }

    public int getToptype() {
        return toptype;
    }

    public void setToptype(int toptype) {
        this.toptype = toptype;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }
}
