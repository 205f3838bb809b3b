/*
 * Maps a collected item to the collects table through annotations: each @Column field is stored,
 * and contentid, marked @Id, is the key that tells rows apart.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;

import java.io.Serializable;

/* a collected (favourite) article, row of table collects */
@Table(name = "collects")
public class CollectData implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * The long constructor does not set collectid, so it stays 0 there.
     */
    @Column
    private int collectid;
    @Column
    @Id
    private String contentid;
    @Column
    private String title;
    @Column
    private String summary;
    @Column
    private String thumb;
    @Column
    private int appid;
    @Column
    private int comments;
    @Column
    private int menuID;
    @Column
    private String images;
    @Column
    private String url;
    @Column
    private String palytime;
    @Column
    private String siteid;

    /**
     * Leaves every string null and every number 0.
     */
    public CollectData() {
    }

    /**
     * Arguments go to the fields in the same order the fields are declared, from contentid on.
     */
    public CollectData(String contentid, String title, String summary, String thumb, int appid, int comments, int menuID, String images, String url, String palytime, String siteid) {
        this.contentid = contentid;
        this.title = title;
        this.summary = summary;
        this.thumb = thumb;
        this.appid = appid;
        this.comments = comments;
        this.menuID = menuID;
        this.images = images;
        this.url = url;
        this.palytime = palytime;
        this.siteid = siteid;
    }
}
