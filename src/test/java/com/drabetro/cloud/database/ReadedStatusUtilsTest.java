/*
 * Checks the read marks kept through ReadedStatusUtils and how AppUtil.setReadedProperty copies
 * them onto a page of news items. The DAO singleton is reset first, so the marks land in this
 * test's database.
 */
package com.drabetro.cloud.database;

import android.content.Context;

import com.cmstopcloud.librarys.utils.AppUtil;
import com.drabetro.cloud.entities.NewItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ReadedStatusUtilsTest {

    @Test
    public void markAsReadTellsTheStateBeforeAndListsShowTheMark() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseDao.instance = null;
        assertFalse(ReadedStatusUtils.isReaded(context, "501"));
        // markAsRead returns the state from before the call: false on the first mark of "501",
        // true on a repeated one. The repeat adds no second entry, so the list still has size 1.
        assertFalse(ReadedStatusUtils.markAsRead(context, "501"));
        assertTrue(ReadedStatusUtils.markAsRead(context, "501"));
        assertTrue(ReadedStatusUtils.isReaded(context, "501"));
        assertEquals(1, ReadedStatusUtils.getReadedList(context).size());

        List<NewItem> page = new ArrayList<NewItem>();
        NewItem read = new NewItem();
        read.setContentid("501");
        NewItem unread = new NewItem();
        unread.setContentid("50");
        page.add(read);
        page.add(unread);
        // "50" is a prefix of "501" but stays unread (isReaded 0). An item is marked only when its
        // whole contentid has been read.
        AppUtil.setReadedProperty(context, page);
        assertEquals(1, read.getIsReaded());
        assertEquals(0, unread.getIsReaded());
    }
}
