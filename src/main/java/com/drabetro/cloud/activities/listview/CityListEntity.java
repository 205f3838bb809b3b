/*
 * Persisted city record mapped to the "citylist" table. It holds an integer primary key, a display
 * name, and the sort letters that drive ordering and the section lookup in the city list.
 */
package com.drabetro.cloud.activities.listview;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;

@Table(name = "citylist")
//城市列表
public class CityListEntity {

    @Column
    @Id
    private int menuId;

    @Column
    private String name;

    @Column
    private String sortLetters;

    public void setMenuId(int menuid) {
        this.menuId = menuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
