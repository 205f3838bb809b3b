package com.drabetro.cloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.drabetro.cloud.ContentServerProcess;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewBrokeItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.TvLivesEntity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.Scanner;

/** AlbumApiManager against the content server stand-in (stubs/server), started on a free local port */
@RunWith(RobolectricTestRunner.class)
public class AlbumApiManagerTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ContentServerProcess.start();
    }

    @AfterClass
    public static void stopServer() {
        ContentServerProcess.stop();
    }

    /** what a callback got: the entity or the failure message */
    static class Got {
        Object value;
        String failure;
        boolean done;

        void set(Object v) {
            value = v;
            done = true;
        }

        public void onFailure(String message) {
            failure = message;
            done = true;
        }

        Got await() throws Exception {
            ContentServerProcess.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done;
                }
            });
            return this;
        }
    }

    private Context context() {
        AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.port + "/v2/");
        return RuntimeEnvironment.getApplication();
    }

    private Got menuList(Context ctx, int page) throws Exception {
        final Got got = new Got();
        AlbumApiManager.getInstance().requestMenuList(ctx, "101", page, 2, new ApiCallbacks.NewsMenuListCallback() {
            @Override
            public void onMenuList(MenuListEntity entity) {
                got.set(entity);
            }

            @Override
            public void onFailure(String message) {
                got.onFailure(message);
            }
        });
        return got.await();
    }

    @Test
    public void channelListIsPaged() throws Exception {
        Context ctx = context();
        MenuListEntity first = (MenuListEntity) menuList(ctx, 1).value;
        assertEquals(2, first.getList().getLists().size());
        assertEquals(5, first.getList().getTotal());
        assertTrue(first.getList().isNextpage());
        assertEquals(2, first.getSlide().getLists().size());
        MenuListEntity last = (MenuListEntity) menuList(ctx, 3).value;
        assertEquals(1, last.getList().getLists().size());
        assertFalse(last.getList().isNextpage());
        assertNull(last.getSlide());
    }

    @Test
    public void consultationSubmittedShowsInMemberListAndFollowsStatusRules() throws Exception {
        Context ctx = context();
        final Got login = new Got();
        AlbumApiManager.getInstance().bindRegist(ctx, "xiaoli", "secret1", "qq", "openid-1", "token", "小李", "",
                new ApiCallbacks.SocialLoginCallback() {
                    @Override
                    public void onSocialLogin(SocialLoginEntity entity) {
                        login.set(entity);
                    }

                    @Override
                    public void onFailure(String message) {
                        login.onFailure(message);
                    }
                });
        SocialLoginEntity member = (SocialLoginEntity) login.await().value;
        assertEquals("success", member.getMessage());
        String memberid = ((com.alibaba.fastjson.JSONObject) member.getInfo()).getString("memberid");

        final Got added = new Got();
        AlbumApiManager.getInstance().addConsult(ctx, "小区电梯长期故障", "三号楼电梯坏了两周", memberid, "1", "12", "1", "",
                new ApiCallbacks.UpdateResultCallback() {
                    @Override
                    public void onUpdateResult(BaseResultEntity entity) {
                        added.set(entity);
                    }

                    @Override
                    public void onFailure(String message) {
                        added.onFailure(message);
                    }
                });
        assertTrue(((BaseResultEntity) added.await().value).isState());

        final Got mine = new Got();
        AlbumApiManager.getInstance().loadMemberConsultList(ctx, 1, 15, memberid, new ApiCallbacks.NewsBrokeItemCallback() {
            @Override
            public void onNewsBrokeItem(NewsBrokeItemEntity entity) {
                mine.set(entity);
            }

            @Override
            public void onFailure(String message) {
                mine.onFailure(message);
            }
        });
        NewsBrokeItemEntity list = (NewsBrokeItemEntity) mine.await().value;
        assertEquals(1, list.getData().size());
        NewBrokeItem item = list.getData().get(0);
        assertNotNull(item.getCid());

        // an unknown member is refused with the server's message
        final Got refused = new Got();
        AlbumApiManager.getInstance().addConsult(ctx, "标题", "内容", "no-such-member", "1", "12", "1", "",
                new ApiCallbacks.UpdateResultCallback() {
                    @Override
                    public void onUpdateResult(BaseResultEntity entity) {
                        refused.set(entity);
                    }

                    @Override
                    public void onFailure(String message) {
                        refused.onFailure(message);
                    }
                });
        assertEquals("用户不存在", refused.await().failure);

        // seeded consultation 502 is "in progress": it can't be scored before it is closed
        assertNotNull(operate(ctx, "502", "score", 4).failure);
        assertNull(operate(ctx, "502", "close", 0).failure);
        assertNull(operate(ctx, "502", "score", 4).failure);
        final Got detail = new Got();
        AlbumApiManager.getInstance().getConsultDetail(ctx, "502", new ApiCallbacks.ConsultDetailCallback() {
            @Override
            public void onConsultDetail(ConsultDetailEntity entity) {
                detail.set(entity);
            }

            @Override
            public void onFailure(String message) {
                detail.onFailure(message);
            }
        });
        ConsultDetailEntity consult = (ConsultDetailEntity) detail.await().value;
        assertEquals(3, consult.getStatus());
        assertEquals(4, consult.getScore());
    }

    private Got operate(Context ctx, String id, String operation, int score) throws Exception {
        final Got got = new Got();
        AlbumApiManager.getInstance().submitConsultOperation(ctx, id, operation, score, new ApiCallbacks.BaseResultCallback() {
            @Override
            public void onResult(BaseResultEntity entity) {
                got.set(entity);
            }

            @Override
            public void onFailure(String message) {
                got.onFailure(message);
            }
        });
        return got.await();
    }

    @Test
    public void statusQueryHandsOnAFalseState() throws Exception {
        Context ctx = context();
        assertTrue(status(ctx, "801").isState());
        BaseResultEntity withdrawn = status(ctx, "804");
        assertFalse(withdrawn.isState());
        assertEquals("内容已删除", withdrawn.getMessage());
    }

    private BaseResultEntity status(Context ctx, String recid) throws Exception {
        final Got got = new Got();
        AlbumApiManager.getInstance().checkStatus(ctx, recid, new ApiCallbacks.StatusResultCallback() {
            @Override
            public void onStatusResult(BaseResultEntity entity) {
                got.set(entity);
            }

            @Override
            public void onFailure(String message) {
                got.onFailure(message);
            }
        });
        return (BaseResultEntity) got.await().value;
    }

    @Test
    public void serverRefusesATamperedSignature() throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("siteid", "10155");
        params.put("clientid", "1");
        params.put("system_name", "1.0.0");
        params.put("type", "android");
        params.put("modules", "list:1");
        params.put("catid", "101");
        String sign = AlbumApiManager.createSign(params, "1700000000000");
        String query = "siteid=10155&clientid=1&system_name=1.0.0&type=android&modules=list:1&sign=" + sign
                + "&time=1700000000000&catid=";
        assertTrue(fetch(query + "101").contains("\"state\":true"));
        String refused = fetch(query + "102");
        assertTrue(refused.contains("\"state\":false"));
        assertTrue(refused.contains("sign_error"));
    }

    private static String fetch(String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ContentServerProcess.port + "/v2/content?" + query)
                .openConnection();
        InputStream in = c.getInputStream();
        Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
        String text = s.hasNext() ? s.next() : "";
        in.close();
        return text;
    }

    @Test
    public void serverDownIsReportedThroughOnFailure() throws Exception {
        context();
        AppConfig.setBaseUrl("http://127.0.0.1:" + ContentServerProcess.freePort() + "/v2/");
        final Got got = new Got();
        AlbumApiManager.getInstance().getTvLives(RuntimeEnvironment.getApplication(), new ApiCallbacks.TvLivesListCallback() {
            @Override
            public void onTvLives(TvLivesEntity entity) {
                got.set(entity);
            }

            @Override
            public void onFailure(String message) {
                got.onFailure(message);
            }
        }, 0, 20);
        assertNotNull(got.await().failure);
    }
}
