/*
 * Serializable pairing of a list of MyInviteEntity entries with a content string; both start null,
 * and the list reference is stored and returned as given, not copied.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class InviteSettingEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MyInviteEntity> list;
    private String content;

    public List<MyInviteEntity> getList() {
        return list;
    }

    public void setList(List<MyInviteEntity> list) {
        this.list = list;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
