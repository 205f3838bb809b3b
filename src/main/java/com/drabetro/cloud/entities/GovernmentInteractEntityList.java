/*
 * Serializable wrapper around one GovermentInteractEntityData stored in a field named menu but
 * exposed through getData and setData. The JavaBeans property name is therefore data, not menu.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class GovernmentInteractEntityList implements Serializable{

    private static final long serialVersionUID = 1686738512492065392L;
    private GovermentInteractEntityData menu;

    public GovermentInteractEntityData getData() {
        return menu;
    }

    public void setData(GovermentInteractEntityData menu) {
        this.menu = menu;
    }

    @Override
    public String toString() {
        return "GovernmentInteractEntityList [menu=" + menu + "]";
    }


}
