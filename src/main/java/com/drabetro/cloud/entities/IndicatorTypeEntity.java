/*
 * Serializable name and id pair with an optional list of IndicatorSeclectEntity entries. The
 * fields are public and also have accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/*指标信息   政务问政用到*/
public class IndicatorTypeEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    public String name;
    public int id;
    public List<IndicatorSeclectEntity> lists;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * There is no no-argument constructor, so every instance needs a name and an id; this
     * two-argument form leaves lists null.
     */
    public IndicatorTypeEntity(String name, int id) {
        super();
        this.name = name;
        this.id = id;
    }

    public IndicatorTypeEntity(String name, int id, List<IndicatorSeclectEntity> lists) {
        super();
        this.name = name;
        this.id = id;
        this.lists = lists;
    }

    public List<IndicatorSeclectEntity> getLists() {
        return lists;
    }

    public void setLists(List<IndicatorSeclectEntity> lists) {
        this.lists = lists;
    }
}
