package com.drabetro.cloud.activities;

import static org.junit.Assert.*;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cj.yun.dongxihu.R;
import com.drabetro.cloud.ScreenHelp;
import com.drabetro.cloud.api.*;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.views.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

/** a TV channel, opened as TVLiveFragment.openDetail does (extra "entity" = the channel of the TV list) */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1800dp") // tall enough for every row to be laid out
public class DetailTvLiveActivityTest extends ScreenHelp {

    /**
     * Reads, by reflection, the private url field of ViewTvLive on the albums video view; this is
     * the address last handed to the player.
     */
    private static String playing(DetailTvLiveActivity a) throws Exception {
        Field url = ViewTvLive.class.getDeclaredField("url");
        url.setAccessible(true);
        return (String) url.get(a.findViewById(R.id.view_albums_videolive));
    }

    /** live plays; today's list; no later day; a tap on today's first show plays it; pull down adds
     * yesterday; a tap plays a show; a second pull down moves it down, the same row of the new day still plays;
     * the volume keys are left to the system */
    @Test
    public void playsLiveAndBrowsesProgrammesByDate() throws Exception {
        // Got collects the callback's value or failure. await() returns the value used below.
        final Got<TvLivesEntity> channels = new Got<TvLivesEntity>();
        AlbumApiManager.getInstance().getTvLives(RuntimeEnvironment.getApplication(),
                new ApiCallbacks.TvLivesListCallback() {
                    @Override
                    public void onTvLives(TvLivesEntity entity) {
                        channels.value = entity;
                    }

                    @Override
                    public void onFailure(String message) {
                        channels.failed = true;
                    }
                }, 0, 10);
        // Opens the first channel of the list, the same single item the TV list passes.
        TvLivesEntity.TvLiveItem item = channels.await().getList().get(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", item);
        DetailTvLiveActivity a = open(DetailTvLiveActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailTvLiveActivity.class).putExtras(bundle));
        View root = root(a);
        assertTrue(playing(a), playing(a).endsWith("/file/live-1"));
        waitForText(root, item.getDate().get(item.getCurrent_date())); // today: the server's last day
        waitForText(root, "00:00 精彩回放");
        waitForToast(s(R.string.nomoremenu)); // the short list asks for the next day: there is none
        // Replay addresses come from the live one. For example, ".../file/live-1" becomes
        // ".../file/replay-1?date=<day>&start=00:00".
        String replay = item.getVideo().replace("live-1", "replay-1") + "?date=";
        tap(root, "00:00 精彩回放");
        assertEquals(replay + item.getDate().get(item.getCurrent_date()) + "&start=00:00", playing(a));

        // current_date indexes the date list; one less is the previous day.
        String yesterday = item.getDate().get(item.getCurrent_date() - 1);
        Field refresh = ExListViewLoadView.class.getDeclaredField("refreshListener"); // the pull-down gesture's call
        refresh.setAccessible(true);
        ((ExListViewLoadView.RefreshListener) refresh.get(a.findViewById(R.id.explistview))).onRefresh();
        waitForText(root, yesterday);
        waitForText(root, "19:30 电视剧：山水之间");
        tap(root, "19:30 电视剧：山水之间");
        assertEquals(replay + yesterday + "&start=19:30", playing(a));

        String before = item.getDate().get(item.getCurrent_date() - 2);
        ((ExListViewLoadView.RefreshListener) refresh.get(a.findViewById(R.id.explistview))).onRefresh();
        waitForText(root, before);
        tap(a.findViewById(R.id.explistview), "19:30 电视剧：山水之间"); // the first: the day before yesterday's
        assertEquals(replay + before + "&start=19:30", playing(a));

        // false means the screen did not consume the volume key.
        assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    /** opened without its channel (extra "entity"): the screen closes; as on a device, only its destroy follows */
    @Test
    public void withoutAChannelItCloses() {
        org.robolectric.android.controller.ActivityController<DetailTvLiveActivity> c = Robolectric.buildActivity(
                DetailTvLiveActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailTvLiveActivity.class));
        // Only create() runs, because the screen finishes there; destroy() then ends its
        // lifecycle.
        assertTrue(c.create().get().isFinishing());
        c.destroy();
    }
}
