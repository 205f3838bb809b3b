/*
 * Serializable record for one content entry shown under a menu, with its title, image URL,
 * description, comment count, ids, menu id and name, a read marker and a last-refresh time string,
 * all exposed through plain getters and setters. There are no checks or conversions: values go in
 * and come out exactly as given.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class MenuNews implements Serializable {

    /**
     * Fixed at 1L, so Java serialization keeps reading saved instances only while the field layout
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String content_title;
    private String content_image_url;
    private String content_description;
    private int comments;
    private int content_id;
    private int content_model_id;
    private int menuid;
    private String menuname;
    private int isReaded;
    private String lastFreshTime;

    /**
     * Leaves every String field null and every int field 0.
     */
    public MenuNews() {
    }

    /**
     * Sets only content_id, through its setter; all other fields keep the defaults of the empty
     * constructor.
     */
    public MenuNews(int content_id) {
        setContent_id(content_id);
    }

    public String getContent_description() {
        return content_description;
    }

    public void setContent_description(String content_description) {
        this.content_description = content_description;
    }

    public String getContent_image_url() {
        return content_image_url;
    }

    public void setContent_image_url(String content_image_url) {
        this.content_image_url = content_image_url;
    }

    public String getContent_title() {
        return content_title;
    }

    public void setContent_title(String content_title) {
        this.content_title = content_title;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getContent_id() {
        return content_id;
    }

    public void setContent_id(int content_id) {
        this.content_id = content_id;
    }

    public int getContent_model_id() {
        return content_model_id;
    }

    public void setContent_model_id(int content_model_id) {
        this.content_model_id = content_model_id;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public String getLastFreshTime() {
        return lastFreshTime;
    }

    public void setLastFreshTime(String lastFreshTime) {
        this.lastFreshTime = lastFreshTime;
    }
}
