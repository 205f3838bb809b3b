package com.drabetro.cloud.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.cj.yun.dongxihu.R;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.ScreenHelp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.util.Arrays;

/** CityListAdapter + PinyinComparator as the change-city screen (opened by the local channel) uses them */
@RunWith(RobolectricTestRunner.class)
public class ChangeLocalCityActivityTest extends ScreenHelp {

    /** located near 江岸区: it heads the list ("@"), the rest by pinyin letter; the letter bar jumps; a tap keeps it */
    @Test
    public void sortedByLetterNearestFirstAndChosenCityKept() throws Exception {
        // These coordinates lie near 江岸区.
        ChangeLocalCityActivity a = open(ChangeLocalCityActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChangeLocalCityActivity.class).putExtra("longitue", "114.30").putExtra("latitude", "30.60"));
        waitForText(root(a), "东西湖区");
        ListView list = (ListView) a.findViewById(R.id.change_city_list);
        // The nearest city heads the list and appears again under its own letter, so 江岸区 is listed
        // twice.
        assertEquals(Arrays.asList("江岸区", "东西湖区", "江岸区"), texts(list));

        a.onTouchingLetterChanged("J");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Position 2 is the start of the J section, past the located entry at 0.
        assertEquals(2, list.getSelectedItemPosition());

        tap(list, "东西湖区");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The chosen city's name is kept under the key "name".
        assertEquals("东西湖区", XmlUtils.getInstance(a).getKeyStringValue("name", ""));
    }
}
