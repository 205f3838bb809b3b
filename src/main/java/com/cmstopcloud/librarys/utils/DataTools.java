package com.cmstopcloud.librarys.utils;

import com.drabetro.cloud.entities.GovermentMenuEntity;
import com.drabetro.cloud.entities.GovermentMenuEntityItem;
import com.drabetro.cloud.entities.MenuChildEntity;

import java.util.ArrayList;
import java.util.List;

public class DataTools {
    /** true for null, and for text that is empty or the word "null" (what {@code x + ""} gives for a null x) */
    public static boolean isObjectDataNull(Object data) {
        if (data == null) {
            return true;
        }
        if (data instanceof String) {
            String s = ((String) data).trim();
            return s.length() == 0 || "null".equalsIgnoreCase(s);
        }
        return false;
    }

    /** one news-list sub-menu per category of a government department column (its catids) */
    public static List<MenuChildEntity> getMenuChildEntityByGovermentMenuEntity(GovermentMenuEntity menuEntity) {
        List<MenuChildEntity> children = new ArrayList<MenuChildEntity>();
        menuEntity.getCatids();
        List<GovermentMenuEntityItem> items = menuEntity.getMycatids();
        if (items == null) {
            return children;
        }
        for (int i = 0; i < items.size(); i++) {
            GovermentMenuEntityItem item = items.get(i);
            MenuChildEntity child = new MenuChildEntity(0, i, 0, "list", item.getName(), null, null, 0);
            try {
                child.setCategoryid(Integer.parseInt(item.getCatid().trim()));
            } catch (Exception e) {
                continue;
            }
            child.setSiteid(isObjectDataNull(item.getCommonid()) ? menuEntity.getSiteid() : item.getCommonid());
            children.add(child);
        }
        return children;
    }
}
