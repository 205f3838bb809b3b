/*
 * Wraps a list of MenuEntity items; the list is stored and returned as given, not copied, and may
 * be null.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SplashMenuEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<MenuEntity> menu;

    public List<MenuEntity> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }
}
