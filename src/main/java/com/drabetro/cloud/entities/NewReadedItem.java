/*
 * Row type of the newsReadedTable table in the annotation-driven db library: each row is keyed by
 * the contentid string (the @Id column) and also holds the int columns readid and readed.
 */
package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;

import java.io.Serializable;

@Table(name = "newsReadedTable")
public class NewReadedItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @Column
    private int readid;
    @Column
    @Id
    private String contentid;
    @Column
    private int readed;

    public NewReadedItem() {
    }

    /**
     * readid is left at 0; only contentid and readed are set.
     */
    public NewReadedItem(String contentid, int readed) {
        this.contentid = contentid;
        this.readed = readed;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }
}
