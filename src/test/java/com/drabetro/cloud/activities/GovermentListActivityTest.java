package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.drabetro.cloud.entities.GovermentMenuEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** J22 bad data: a department column without its column id (as the departments grid would pass it) is refused */
@RunWith(RobolectricTestRunner.class)
public class GovermentListActivityTest {

    @Test
    public void columnWithoutIdToastsAndCloses() {
        GovermentMenuEntity column = new GovermentMenuEntity();
        column.setMenuid(23);
        column.setCommonid("10155");
        column.setClassid("1");
        column.setColumnfullname("区民政局");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GovermentListActivity.class)
                .putExtra("isMyGovermentMenuEntity", false).putExtra("mGovermentMenuEntity", column);
        GovermentListActivity list = Robolectric.buildActivity(GovermentListActivity.class, intent).setup().get();
        assertEquals("菜单数据有误", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
    }
}
