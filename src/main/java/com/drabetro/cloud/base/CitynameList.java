package com.drabetro.cloud.base;

import java.io.Serializable;
import java.util.List;

/** City names served for the local news city choice (ApiCallbacks.CitynameListCallback). */
public class CitynameList implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
