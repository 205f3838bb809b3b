/*
 * Models one special page as loaded in full: header fields (title, desc, link, thumb, themecolor,
 * type and a float qtime), one Toparea block and a list of TagListEntity groups. Toparea repeats
 * the toptype, thumb, stream and title fields of SpecialEntity and adds a list of
 * SpecialSlideEntity slides, while each TagListEntity pairs a tag string with its
 * SpecialNewsEntity items. Every nested object and list is null until its setter runs.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SpecialItemListEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String title;
    private String desc;
    private float qtime;
    private String link;
    private String thumb;
    private String themecolor;
    private int type;
    private Toparea toparea;
    /**
     * Reaching an item takes two levels: getList().get(0).getLists().get(0) is the first item of
     * the first tag group, and each level can be null.
     */
    private List<TagListEntity> list;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public float getQtime() {
        return qtime;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThemecolor() {
        return themecolor;
    }

    public void setThemecolor(String themecolor) {
        this.themecolor = themecolor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Toparea getToparea() {
        return toparea;
    }

    public void setToparea(Toparea toparea) {
        this.toparea = toparea;
    }

    public List<TagListEntity> getList() {
        return list;
    }

    public void setList(List<TagListEntity> list) {
        this.list = list;
    }

    /**
     * Static nested, so it can be created and serialized without an outer SpecialItemListEntity
     * instance.
     */
    public static class Toparea implements Serializable {
        private static final long serialVersionUID = 1L;

        private int toptype;
        private String thumb;
        private String stream;
        private String title;
        /**
         * Despite its name, thumbs holds SpecialSlideEntity rows, not strings; the String value of
         * this block is in thumb.
         */
        private List<SpecialSlideEntity> thumbs;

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

        public String getStream() {
            return stream;
        }

        public void setStream(String stream) {
            this.stream = stream;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public List<SpecialSlideEntity> getThumbs() {
            return thumbs;
        }

        public void setThumbs(List<SpecialSlideEntity> thumbs) {
            this.thumbs = thumbs;
        }
    }

    /**
     * One group of the page: tag is the group's string and lists holds its SpecialNewsEntity items
     * in list order; an empty lists gives a group with no items.
     */
    public static class TagListEntity implements Serializable {
        private static final long serialVersionUID = 1L;

        private String tag;
        private List<SpecialNewsEntity> lists;

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public List<SpecialNewsEntity> getLists() {
            return lists;
        }

        public void setLists(List<SpecialNewsEntity> lists) {
            this.lists = lists;
        }
    }
}
