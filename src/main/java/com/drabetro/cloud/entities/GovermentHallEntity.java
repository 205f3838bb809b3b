/*
 * Aggregates four parts: the recommends, mac and interactive lists and the single newcontent
 * group. Each is stored and returned as the same reference. Unlike GovermentNewsEntity,
 * GovermentMenuEntity and GovermentInteractEntity, this class does not implement Serializable.
 */
package com.drabetro.cloud.entities;

import java.util.List;

public class GovermentHallEntity {

    private List<GovermentNewsEntity> recommends;
    private List<GovermentMenuEntity> mac;
    private GovermentNewsGroupEntity newcontent;
    private List<GovermentInteractEntity> interactive;

    public List<GovermentNewsEntity> getRecommends() {
        return recommends;
    }

    public void setRecommends(List<GovermentNewsEntity> recommends) {
        this.recommends = recommends;
    }

    public List<GovermentMenuEntity> getMac() {
        return mac;
    }

    public void setMac(List<GovermentMenuEntity> mac) {
        this.mac = mac;
    }

    public GovermentNewsGroupEntity getNewcontent() {
        return newcontent;
    }

    public void setNewcontent(GovermentNewsGroupEntity newcontent) {
        this.newcontent = newcontent;
    }

    /**
     * The accessors are named InterActive while the field is interactive, so the JavaBeans
     * property name is interActive. This matters to any tool that maps by accessor name.
     */
    public List<GovermentInteractEntity> getInterActive() {
        return interactive;
    }

    public void setInterActive(List<GovermentInteractEntity> interActive) {
        this.interactive = interActive;
    }

    /**
     * Leaves out newcontent, so that group never appears in logged output.
     */
    @Override
    public String toString() {
        return "GovermentHallEntity [recommends=" + recommends + ", mac="
                + mac + ", interactive=" + interactive + "]";
    }

}
