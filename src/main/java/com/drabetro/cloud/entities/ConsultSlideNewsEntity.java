/*
 * Serializable wrapper around one list of ConsultSlideNewItem objects; the getter and setter pass
 * the list reference through without copying, so callers share the same list.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class ConsultSlideNewsEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<ConsultSlideNewItem> data;

    public List<ConsultSlideNewItem> getData() {
        return data;
    }

    public void setData(List<ConsultSlideNewItem> data) {
        this.data = data;
    }
}
