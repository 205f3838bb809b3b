/*
 * Serializable wrapper holding one list of GovermentNewsEntity items; the accessors hand the same
 * list reference in and out without copying.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class GovermentNewsGroupEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<GovermentNewsEntity> list;

    public List<GovermentNewsEntity> getList() {
        return list;
    }

    public void setList(List<GovermentNewsEntity> list) {
        this.list = list;
    }
}
