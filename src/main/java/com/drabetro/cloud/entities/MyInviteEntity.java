/*
 * Serializable record of ten strings and one int, the element type of InviteSettingEntity's list,
 * with plain getters and setters and no validation or derived values.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class MyInviteEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String icon;
    /**
     * weiboid and wechatid are plain strings stored as given, null until set.
     */
    private String weiboid;
    private String wechatid;
    private String msg;
    /**
     * contentid is the only numeric field and defaults to 0 when never set, so 0 cannot be told
     * apart from an unset value here.
     */
    private int contentid;
    private String title;
    private String thumb;
    /**
     * created is kept as a plain string; no date parsing or format check happens in this class.
     */
    private String created;
    private String text;
    private String image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getWeiboid() {
        return weiboid;
    }

    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
    }

    public String getWechatid() {
        return wechatid;
    }

    public void setWechatid(String wechatid) {
        this.wechatid = wechatid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getContentid() {
        return contentid;
    }

    public void setContentid(int contentid) {
        this.contentid = contentid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
