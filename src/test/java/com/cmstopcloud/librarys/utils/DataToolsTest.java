/*
 * Unit checks of DataTools that need no screen: which values count as missing data, and how a
 * department column's JSON category list becomes sub-menu children that keep their own site id or
 * take the column's.
 */
package com.cmstopcloud.librarys.utils;

import com.drabetro.cloud.entities.GovermentMenuEntity;
import com.drabetro.cloud.entities.MenuChildEntity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DataToolsTest {

    @Test
    public void missingDataIsNullAndTheTextNullToo() {
        // Both null and the empty string count as missing, while a number such as 0 and the text
        // "12" do not.
        assertTrue(DataTools.isObjectDataNull(null));
        assertTrue(DataTools.isObjectDataNull(""));
        // GovermentListActivity checks getCommonid() + "", which is "null" for a missing id
        assertTrue(DataTools.isObjectDataNull(null + ""));
        assertFalse(DataTools.isObjectDataNull("12"));
        assertFalse(DataTools.isObjectDataNull(0));
    }

    @Test
    public void aDepartmentColumnGivesOneSubMenuPerCategory() {
        GovermentMenuEntity column = new GovermentMenuEntity();
        column.setSiteid("9");
        // Three category entries go in and two children are expected out. The first child's siteid
        // "4" comes from its commonid, while the second child falls back to the column's siteid
        // "9".
        column.setCatids("[{\"name\":\"通知\",\"catid\":\"31\",\"commonid\":\"4\"},"
                + "{\"name\":\"公告\",\"catid\":\"32\",\"commonid\":\"\"},{\"name\":\"坏\",\"catid\":\"x\"}]");

        List<MenuChildEntity> children = DataTools.getMenuChildEntityByGovermentMenuEntity(column);
        assertEquals(2, children.size());
        assertEquals("通知", children.get(0).getName());
        assertEquals(31, children.get(0).getCategoryid());
        assertEquals("4", children.get(0).getSiteid());
        assertEquals("9", children.get(1).getSiteid());
        // NewsGovermentPageAdapter makes a page only for a child with a type
        assertFalse(StringUtils.isEmpty(children.get(1).getType()));
    }
}
