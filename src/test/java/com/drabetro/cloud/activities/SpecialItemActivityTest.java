package com.drabetro.cloud.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.drabetro.cloud.*;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.entities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

/** a special topic, opened by ActivityUtils.startNewsDetailActivity for an item with appid 3 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp") // tall enough for every row to be laid out
public class SpecialItemActivityTest extends ScreenHelp {

    private static SpecialItemActivity openTopic() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startNewsDetailActivity(host, 3, new Intent(), null, new NewItem("201", 3), true);
        return open(SpecialItemActivity.class, shadowOf(host).getNextStartedActivity());
    }

    /** J3 + J3c + J3b: the topic's text, tags and news show; a news row opens its article; offline the cache shows */
    @Test
    public void showsTopicOpensNewsAndKeepsItOffline() throws Exception {
        SpecialItemActivity a = openTopic();
        View root = root(a);
        waitForText(root, "农技专家下乡指导春耕");
        for (String t : new String[]{"记者走进辖区村湾，记录乡村新变化。", "村湾新貌", "乡村振兴", "柏泉村：古井旁建起乡村书屋"}) {
            assertNotNull(t + " in " + texts(root), find(root, t));
        }
        tap(root, "农技专家下乡指导春耕");
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DetailNewsItemGovermentActivity.class.getName(), detail.getComponent().getClassName());
        NewsItemEntity list = (NewsItemEntity) detail.getSerializableExtra("entity");
        assertEquals("2013", list.getLists().get(list.getPosition()).getContentid());

        ContentServerProcess.stop();
        waitForText(root(openTopic()), "新沟镇：稻虾共养带动增收");
    }
}
