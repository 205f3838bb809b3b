/*
 * Calls AlbumApiManager against the local content server and turns its asynchronous callbacks into
 * values with Got. Each call's success callback stores the entity, onFailure sets the failed flag,
 * and await hands back the result. context must run first in each test, because it points the
 * global base URL at the server's port. The tests cover paging of a channel list, a consultation
 * showing up in the submitting member's list, a status with a false state arriving through the
 * success callback, and a refused connection reported through onFailure.
 */
package com.drabetro.cloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.ScreenHelp;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.entities.TvLivesEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** AlbumApiManager against the content server stand-in (stubs/server), started on a free local port */
@RunWith(RobolectricTestRunner.class)
public class AlbumApiManagerTest extends ScreenHelp {
    private Context context() {
        // AppConfig's base URL is shared, so it is set again at the start of every test;
        // serverDownIsReportedThroughOnFailure overwrites it afterwards.
        AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.port + "/v2/");
        return RuntimeEnvironment.getApplication();
    }

    private Object menuList(Context ctx, int page) throws Exception {
        final Got<Object> got = new Got<Object>();
        // Asks for channel 101 with two items per page.
        AlbumApiManager.getInstance().requestMenuList(ctx, "101", page, 2, new ApiCallbacks.NewsMenuListCallback() {
            @Override
            public void onMenuList(MenuListEntity entity) {
                got.value = entity;
            }

            @Override
            public void onFailure(String message) {
                got.failed = true;
            }
        });
        return got.await();
    }

    @Test
    public void channelListIsPaged() throws Exception {
        Context ctx = context();
        MenuListEntity first = (MenuListEntity) menuList(ctx, 1);
        assertEquals(2, first.getList().getLists().size());
        // Five items at two per page make three pages of 2, 2 and 1, with nextpage true until the
        // third.
        assertEquals(5, first.getList().getTotal());
        assertTrue(first.getList().isNextpage());
        // The slide block comes with the first page only; page 3 has none.
        assertEquals(2, first.getSlide().getLists().size());
        MenuListEntity last = (MenuListEntity) menuList(ctx, 3);
        assertEquals(1, last.getList().getLists().size());
        assertFalse(last.getList().isNextpage());
        assertNull(last.getSlide());
    }

    @Test
    public void consultationSubmittedShowsInMemberList() throws Exception {
        Context ctx = context();
        String memberid = login("小李");

        final Got<Object> added = new Got<Object>();
        // The arguments after the text are the new member's id followed by fixed values the server
        // accepts; the empty last one is passed as it is.
        AlbumApiManager.getInstance().addConsult(ctx, "小区电梯长期故障", "三号楼电梯坏了两周", memberid, "1", "12", "1", "",
                new ApiCallbacks.UpdateResultCallback() {
                    @Override
                    public void onUpdateResult(BaseResultEntity entity) {
                        added.value = entity;
                    }

                    @Override
                    public void onFailure(String message) {
                        added.failed = true;
                    }
                });
        // isState true means the server accepted the consultation.
        assertTrue(((BaseResultEntity) added.await()).isState());

        final Got<Object> mine = new Got<Object>();
        AlbumApiManager.getInstance().loadMemberConsultList(ctx, 1, 15, memberid, new ApiCallbacks.NewsBrokeItemCallback() {
            @Override
            public void onNewsBrokeItem(NewsBrokeItemEntity entity) {
                mine.value = entity;
            }

            @Override
            public void onFailure(String message) {
                mine.failed = true;
            }
        });
        NewsBrokeItemEntity list = (NewsBrokeItemEntity) mine.await();
        // The member is new, so the one consultation just added makes up the whole list.
        assertEquals(1, list.getData().size());
        NewBrokeItem item = list.getData().get(0);
        assertNotNull(item.getCid());
    }

    @Test
    public void statusQueryHandsOnAFalseState() throws Exception {
        Context ctx = context();
        assertTrue(status(ctx, "801").isState());
        BaseResultEntity withdrawn = status(ctx, "804");
        // Item 804 comes back through onStatusResult with state false and the server's message,
        // not through onFailure.
        assertFalse(withdrawn.isState());
        assertEquals("内容已删除", withdrawn.getMessage());
    }

    private BaseResultEntity status(Context ctx, String recid) throws Exception {
        final Got<Object> got = new Got<Object>();
        AlbumApiManager.getInstance().checkStatus(ctx, recid, new ApiCallbacks.StatusResultCallback() {
            @Override
            public void onStatusResult(BaseResultEntity entity) {
                got.value = entity;
            }

            @Override
            public void onFailure(String message) {
                got.failed = true;
            }
        });
        return (BaseResultEntity) got.await();
    }

    @Test
    public void serverDownIsReportedThroughOnFailure() throws Exception {
        context();
        // freePort gives a port with nothing listening on it, so the request fails to connect.
        AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.freePort() + "/v2/");
        final Got<Object> got = new Got<Object>();
        // In this method, the page arguments come after the callback.
        AlbumApiManager.getInstance().getTvLives(RuntimeEnvironment.getApplication(), new ApiCallbacks.TvLivesListCallback() {
            @Override
            public void onTvLives(TvLivesEntity entity) {
                got.value = entity;
            }

            @Override
            public void onFailure(String message) {
                got.failed = true;
            }
        }, 0, 20);
        got.await();
        // await returns after a failure as well, and in that case only the failed flag is set.
        assertTrue(got.failed);
    }
}
