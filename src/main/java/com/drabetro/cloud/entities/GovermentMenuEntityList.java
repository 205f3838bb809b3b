/*
 * Serializable wrapper around one GovermentMenuEntityData. menu has package-private access, so
 * code in this package can reach it without the accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

public class GovermentMenuEntityList implements Serializable {

    private static final long serialVersionUID = 1L;
    GovermentMenuEntityData menu;

    public GovermentMenuEntityData getMenu() {
        return menu;
    }

    public void setMenu(GovermentMenuEntityData menu) {
        this.menu = menu;
    }

    @Override
    public String toString() {
        return "GovermentMenuEntityList [menu=" + menu + "]";
    }

}
