/*
 * Builds every request to the content server, sends it through one shared AsyncHttpClient and
 * turns the JSON envelope into the entity each caller expects. Public methods only gather their
 * fields with args and paging and choose the endpoint, the module and the entity class. get and
 * post hand these to send, which adds the common query, signs all sent values with createSign and
 * starts the request. Answer then parses the reply, takes data.<module>, converts it with fastjson
 * and calls the callback method that matches the callback's interface, or reports a message
 * through onFailure.
 */
package com.drabetro.cloud.api;

import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.CitynameList;
import com.drabetro.cloud.entities.BaseResultEntity;
import com.drabetro.cloud.entities.ConsultDetailEntity;
import com.drabetro.cloud.entities.ConsultSlideNewsEntity;
import com.drabetro.cloud.entities.DeptTypeEntity;
import com.drabetro.cloud.entities.GovermentHallEntity;
import com.drabetro.cloud.entities.GovermentMenuEntityList;
import com.drabetro.cloud.entities.InviteSettingEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewBrokeDetailItem;
import com.drabetro.cloud.entities.NewsBrokeItemEntity;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.entities.SocialLoginEntity;
import com.drabetro.cloud.entities.SpecialItemListEntity;
import com.drabetro.cloud.entities.SplashMenuEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.entities.TvLivesDetailEntity;
import com.drabetro.cloud.entities.TvLivesEntity;
import com.drabetro.cloud.entities.UploadQueryEntity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

/**
 * Calls to the content server: GET/POST <base><endpoint>?siteid..&modules=<module>:1&sign&time,
 * answer {"state","message","error","data":{"<module>":"<JSON text>"}}. Results come on the main thread.
 */
public class AlbumApiManager {
    /** key shared with the content server for the request signature */
    private static final String SIGN_KEY = "drabetro-cloud-sign";
    /**
     * Default siteid, sent unless a call's args carry their own "siteid", as requestNewsDetail's
     * may.
     */
    private static final String SITE_ID = "10155";
    /**
     * Failure text used when an error reply has no readable envelope, for example when there is no
     * body at all.
     */
    private static final String NO_ANSWER = "网络连接失败";
    /**
     * Failure text used when a successful reply is not a JSON object, lacks its module under data,
     * or cannot be converted to the entity.
     */
    private static final String BAD_ANSWER = "数据解析失败";

    private static AlbumApiManager instance;

    /**
     * One client serves every call; its retry setting is applied once in the constructor.
     */
    private final AsyncHttpClient client = new AsyncHttpClient();

    private AlbumApiManager() {
        // Allows at most one retry; 1000 ms is the library's retry timeout.
        client.setMaxRetriesAndTimeout(1, 1000);
    }

    /**
     * Synchronized, so concurrent first calls cannot create two instances.
     */
    public static synchronized AlbumApiManager getInstance() {
        if (instance == null) {
            instance = new AlbumApiManager();
        }
        return instance;
    }

    /** md5 of the parameters sorted by name as "k=v&", then "time=<time>&" and the shared key */
    public static String createSign(HashMap<String, String> params, String time) {
        // Sorting makes the signature independent of the HashMap's iteration order, which the
        // server cannot reproduce.
        List<String> keys = new ArrayList<String>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append('=').append(params.get(key)).append('&');
        }
        // Example: params {b=2, a=1} with time "T" give "a=1&b=2&time=T&" followed by SIGN_KEY,
        // and that string is what gets hashed.
        sb.append("time=").append(time).append('&').append(SIGN_KEY);
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            // Hashes the UTF-8 bytes. The & 0xff turns each signed byte into 0 to 255, so -1
            // prints as "ff", giving 32 lowercase hex characters in all.
            for (byte b : md.digest(sb.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are both required on every Java platform, so in practice this is not
            // reached.
            throw new IllegalStateException(e);
        }
    }

    public RequestHandle queryUploadStatus(Context context, String id, ApiCallbacks.UploadQueryCallback callback) {
        Map<String, String> args = args("id", id);
        return get(context, "upload", "detail", args, UploadQueryEntity.class, callback);
    }

    public RequestHandle requestNewsDetail(Context context, String siteId, String contentid, String wapUrl,
                                           ApiCallbacks.NewsDetailCallback callback) {
        Map<String, String> args = args("contentid", contentid, "wapurl", wapUrl);
        // A null or empty siteId keeps SITE_ID; send moves a given one out of the fields and into
        // the common query.
        if (siteId != null && siteId.length() > 0) {
            args.put("siteid", siteId);
        }
        return get(context, "content", "detail", args, NewsDetailEntity.class, callback);
    }

    public RequestHandle requestStatistics(Context context, ApiCallbacks.StatisticsCallback callback, String contentid,
                                           String statType) {
        // With no entity type nothing is read from data, so success only means the envelope's
        // state was true.
        return post(context, "stat", "record", args("contentid", contentid, "stattype", statType), null, callback);
    }

    public RequestHandle getTvLivesDetail(Context context, ApiCallbacks.TvLivesDetailCallback callback, int id, String date) {
        return get(context, "tvlive", "detail", args("id", id + "", "date", date), TvLivesDetailEntity.class, callback);
    }

    public RequestHandle getTvLives(Context context, ApiCallbacks.TvLivesListCallback callback, int offset, int count) {
        return get(context, "tvlive", "list", args("offset", offset + "", "count", count + ""), TvLivesEntity.class, callback);
    }

    public RequestHandle getMenuList(Context context, String catId, int page, int pageSize,
                                     ApiCallbacks.NewsMenuListCallback callback) {
        // Same request as requestMenuList.
        return requestMenuList(context, catId, page, pageSize, callback);
    }

    /** page and pageSize below 1 ask for the whole list */
    public RequestHandle requestMenuList(Context context, String catId, int page, int pageSize,
                                         ApiCallbacks.NewsMenuListCallback callback) {
        // A null catId is dropped in send, so the list is then requested without a category.
        Map<String, String> args = args("catid", catId);
        paging(args, page, pageSize);
        return get(context, "content", "list", args, MenuListEntity.class, callback);
    }

    public RequestHandle requestMenuList(Context context, String catId, int page, int pageSize, MenuChildEntity menuChild,
                                         ApiCallbacks.NewsMenuListCallback callback) {
        // menuChild is not sent; the request is identical to the overload without it.
        return requestMenuList(context, catId, page, pageSize, callback);
    }

    /** local news of a city; without a city the server takes the one nearest to longitude/latitude */
    public RequestHandle requestLocalNews(Context context, String menuId, int page, int pageSize, MenuChildEntity menuChild,
                                          ApiCallbacks.NewsMenuListCallback callback, String city, String longitude,
                                          String latitude) {
        // Null values are skipped in send, so requestLocalNewsByCity sends only the city, and a
        // null city sends only the coordinates.
        Map<String, String> args = args("menuid", menuId, "city", city, "longitude", longitude, "latitude", latitude);
        paging(args, page, pageSize);
        return get(context, "content", "lbs", args, MenuListEntity.class, callback);
    }

    public RequestHandle requestLocalNewsByCity(Context context, String menuId, int page, int pageSize,
                                                MenuChildEntity menuChild, ApiCallbacks.NewsMenuListCallback callback,
                                                String city) {
        return requestLocalNews(context, menuId, page, pageSize, menuChild, callback, city, null, null);
    }

    public RequestHandle socialLogin(Context context, String platform, String nickname, String openid, String accessToken,
                                     String gender, String figureurl, String address, String refreshToken,
                                     String expiresIn, ApiCallbacks.SocialLoginCallback callback) {
        Map<String, String> args = args("platform", platform, "nickname", nickname, "openid", openid,
                "access_token", accessToken, "gender", gender, "figureurl", figureurl, "address", address,
                "refresh_token", refreshToken, "expires_in", expiresIn);
        return post(context, "member", "sociallogin", args, SocialLoginEntity.class, callback);
    }

    public RequestHandle requestSpecialItems(Context context, String contentId, ApiCallbacks.SpecialItemListCallback callback) {
        return get(context, "special", "list", args("contentid", contentId), SpecialItemListEntity.class, callback);
    }

    /** key "WbList"/"WxList" with modules "wb:1"/"wx:1": the Weibo or WeChat accounts */
    public RequestHandle requestInviteList(Context context, String key, String modules,
                                           ApiCallbacks.UpdateInviteSettingCallback callback) {
        // Example: "wb:1" gives module "wb", the URL carries modules=wb:1, and the entity is read
        // from data.wb. With null modules the module is "" and the modules parameter is left out
        // of the URL.
        String module = modules == null ? "" : modules.split(":")[0];
        // send is called directly because the modules string comes from the caller instead of
        // being built as module + ":1".
        return send(context, false, "social", module, modules, args("key", key), InviteSettingEntity.class, callback);
    }

    public RequestHandle requestInviteContent(Context context, int contentid, ApiCallbacks.UpdateInviteSettingCallback callback) {
        return get(context, "weixin", "content", args("contentid", contentid + ""), InviteSettingEntity.class, callback);
    }

    public RequestHandle getWechatList(Context context, String wechatId, int page, int pageSize,
                                       ApiCallbacks.UpdateInviteSettingCallback callback) {
        Map<String, String> args = args("wechatid", wechatId);
        paging(args, page, pageSize);
        return get(context, "weixin", "list", args, InviteSettingEntity.class, callback);
    }

    public RequestHandle getWeiboList(Context context, String weiboId, int page, int pageSize,
                                      ApiCallbacks.UpdateInviteSettingCallback callback) {
        Map<String, String> args = args("weiboid", weiboId);
        paging(args, page, pageSize);
        return get(context, "weibo", "list", args, InviteSettingEntity.class, callback);
    }

    public RequestHandle likeBroke(Context context, String reportid, ApiCallbacks.EmptyCallback callback) {
        return post(context, "report", "digg", args("reportid", reportid), null, callback);
    }

    /** the tips, newest first */
    public RequestHandle getBrokeList(Context context, int page, int pageSize, ApiCallbacks.NewsBrokeItemCallback callback) {
        // Only the paging fields are sent; with page or pageSize below 1 there are none.
        Map<String, String> args = args();
        paging(args, page, pageSize);
        return get(context, "report", "list", args, NewsBrokeItemEntity.class, callback);
    }

    public RequestHandle requestBrokeDetail(Context context, String reportid, ApiCallbacks.NewBrokeItemDetialCallback callback) {
        return get(context, "report", "detail", args("reportid", reportid), NewBrokeDetailItem.class, callback);
    }

    /** a hit on the statistics address that the server gave with a tip's detail */
    public RequestHandle requestStatUrl(Context context, ApiCallbacks.StatisticsCallback callback, String statUrl) {
        // The address is used as given: it gets no common query, no signature and no time, but the
        // reply still has to be a JSON envelope with a true state. module stays unset, which is
        // fine because read returns before using it when type is null.
        return client.get(context, statUrl, new Answer(callback, null));
    }

    public RequestHandle sendNewsBroke(Context context, String title, String content, String memberid, String location,
                                       String longitude, String latitude, String isPublic, String dataInfo,
                                       ApiCallbacks.UpdateResultCallback callback) {
        Map<String, String> args = args("title", title, "content", content, "memberid", memberid, "location", location,
                "longitude", longitude, "latitude", latitude, "ispublic", isPublic, "datainfo", dataInfo);
        return post(context, "report", "post", args, BaseResultEntity.class, callback);
    }

    public RequestHandle getDeptTypes(Context context, ApiCallbacks.DeptTypeListCallback callback) {
        return get(context, "consult", "grouplist", args(), DeptTypeEntity.class, callback);
    }

    public RequestHandle getConsultDetail(Context context, String contentId, ApiCallbacks.ConsultDetailCallback callback) {
        return get(context, "consult", "detail", args("contentid", contentId), ConsultDetailEntity.class, callback);
    }

    /** operation "close", "digg" or "score" (score 1..5) */
    public RequestHandle submitConsultOperation(Context context, String contentId, String operation, int score,
                                                ApiCallbacks.BaseResultCallback callback) {
        // The operation becomes the module, so "score" sends modules=score:1. The score is sent
        // with every operation, close and digg included.
        return post(context, "consult", operation, args("contentid", contentId, "score", score + ""),
                BaseResultEntity.class, callback);
    }

    public RequestHandle addConsult(Context context, String title, String content, String memberid, String cid,
                                    String department, String isPublic, String dataInfo,
                                    ApiCallbacks.UpdateResultCallback callback) {
        Map<String, String> args = args("title", title, "content", content, "memberid", memberid, "cid", cid,
                "department", department, "ispublic", isPublic, "datainfo", dataInfo);
        return post(context, "consult", "post", args, BaseResultEntity.class, callback);
    }

    /** tabType 1 newest, 2 hot (most liked), 3 most read */
    public RequestHandle getConsultList(Context context, int page, int pageSize, int tabType,
                                        ApiCallbacks.NewsBrokeItemCallback callback) {
        // tabType is sent unchanged as "order".
        Map<String, String> args = args("order", tabType + "");
        paging(args, page, pageSize);
        return get(context, "consult", "list", args, NewsBrokeItemEntity.class, callback);
    }

    public RequestHandle getConsultSlideNews(Context context, ApiCallbacks.ConsultSlideNewsCallback callback) {
        return get(context, "consult", "flash", args(), ConsultSlideNewsEntity.class, callback);
    }

    public RequestHandle loadMemberConsultList(Context context, int page, int pageSize, String memberid,
                                               ApiCallbacks.NewsBrokeItemCallback callback) {
        Map<String, String> args = args("memberid", memberid);
        paging(args, page, pageSize);
        return get(context, "consult", "mylist", args, NewsBrokeItemEntity.class, callback);
    }

    public RequestHandle requestGovMenuList(Context context, String menuId, String keyword, int page, int pageSize,
                                            ApiCallbacks.GovMenuListCallback callback) {
        Map<String, String> args = args("menuid", menuId, "keyword", keyword);
        paging(args, page, pageSize);
        return get(context, "gov", "menu", args, GovermentMenuEntityList.class, callback);
    }

    public RequestHandle requestGovHall(Context context, int page, int pageSize, ApiCallbacks.GovHallCallback callback) {
        Map<String, String> args = args();
        paging(args, page, pageSize);
        return get(context, "gov", "index", args, GovermentHallEntity.class, callback);
    }

    /** whether a government news item is still published: the answer's state */
    public RequestHandle requestGovNewsState(Context context, String recid, ApiCallbacks.StatusResultCallback callback) {
        // The reply is built from the envelope alone, and Answer lets a false state through for
        // this callback type, so the caller sees the state itself.
        return get(context, "gov", "incheck", args("recid", recid), BaseResultEntity.class, callback);
    }

    public RequestHandle checkStatus(Context context, String recid, ApiCallbacks.StatusResultCallback callback) {
        return requestGovNewsState(context, recid, callback);
    }

    /** the start config the start screen keeps in AppData */
    public RequestHandle requestStart(Context context, ApiCallbacks.StartCallback callback) {
        return get(context, "start", "index", args(), StartEntity.class, callback);
    }

    /** the home tabs' menus */
    public RequestHandle requestSplashMenu(Context context, ApiCallbacks.SplashMenuCallback callback) {
        return get(context, "menu", "menu", args(), SplashMenuEntity.class, callback);
    }

    /**
     * Reads the arguments as key, value pairs: args("a", "1", "b") gives {a=1}, because a trailing
     * key without a value is dropped. LinkedHashMap keeps call order, which becomes the order of
     * the fields in a GET URL. Null values are kept here and only skipped in send.
     */
    private static Map<String, String> args(String... pairs) {
        Map<String, String> args = new LinkedHashMap<String, String>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            args.put(pairs[i], pairs[i + 1]);
        }
        return args;
    }

    private static void paging(Map<String, String> args, int page, int pageSize) {
        // Both values must be positive: (2, 20) adds page=2 and pagesize=20, while (0, 20) adds
        // nothing.
        if (page > 0 && pageSize > 0) {
            args.put("page", page + "");
            args.put("pagesize", pageSize + "");
        }
    }

    private RequestHandle get(Context context, String endpoint, String module, Map<String, String> args, Class<?> type,
                              ApiCallbacks.FailureCallback callback) {
        // GET and POST differ only in where send puts the call's own fields; in both the modules
        // value is module + ":1".
        return send(context, false, endpoint, module, module + ":1", args, type, callback);
    }

    private RequestHandle post(Context context, String endpoint, String module, Map<String, String> args, Class<?> type,
                               ApiCallbacks.FailureCallback callback) {
        return send(context, true, endpoint, module, module + ":1", args, type, callback);
    }

    /** common query, modules, the call's own fields (query for GET, form body for POST), then sign and time */
    private RequestHandle send(Context context, boolean isPost, String endpoint, String module, String modules,
                               Map<String, String> args, Class<?> type, ApiCallbacks.FailureCallback callback) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        // siteid is removed from the call's fields so it is sent, and signed, only once, as the
        // first query value.
        query.put("siteid", args.containsKey("siteid") ? args.remove("siteid") : SITE_ID);
        query.put("clientid", "1");
        // If the local IP is null, it is skipped like any other null value when the URL is built.
        query.put("ip", AppUtil.getLocalIP());
        query.put("system_name", "1.0.0");
        query.put("type", "android");
        query.put("modules", modules);
        HashMap<String, String> signed = new HashMap<String, String>();
        RequestParams body = new RequestParams();
        // Null fields are neither sent nor signed, so the server computes the signature over the
        // same set of values.
        for (Map.Entry<String, String> e : args.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (isPost) {
                body.put(e.getKey(), e.getValue());
            } else {
                query.put(e.getKey(), e.getValue());
            }
            // For POST the signature covers the form fields too, although they are not in the URL.
            signed.put(e.getKey(), e.getValue());
        }
        StringBuilder url = new StringBuilder(AppConfig.getBaseUrl()).append(endpoint);
        // clientid is always present, so the query is never empty and "&sign" below always follows
        // at least one "?" field.
        char sep = '?';
        for (Map.Entry<String, String> e : query.entrySet()) {
            if (e.getValue() != null) {
                signed.put(e.getKey(), e.getValue());
                // Values are URL-encoded in the address but signed in raw form.
                url.append(sep).append(e.getKey()).append('=').append(encode(e.getValue()));
                sep = '&';
            }
        }
        // The same millisecond time goes into the signature and into the URL.
        String time = System.currentTimeMillis() + "";
        url.append("&sign=").append(createSign(signed, time)).append("&time=").append(time);
        Answer answer = new Answer(callback, type);
        // read needs the module to find the entity under data.
        answer.module = module;
        if (isPost) {
            return client.post(context, url.toString(), body, answer);
        }
        return client.get(context, url.toString(), answer);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always available, so the unencoded fallback is not expected to run.
            return value;
        }
    }

    /** reads the answer on the main thread and hands the module's entity to the callback */
    private static class Answer extends AsyncHttpResponseHandler {
        private final ApiCallbacks.FailureCallback callback;
        private final Class<?> type;
        private String module;

        Answer(ApiCallbacks.FailureCallback callback, Class<?> type) {
            // The main looper makes every callback run on the main thread, so callers may touch
            // views directly.
            super(Looper.getMainLooper());
            this.callback = callback;
            this.type = type;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Without a callback, the reply is dropped unread.
            if (callback == null) {
                return;
            }
            JSONObject answer;
            try {
                // A body that is not JSON throws and is caught, and the null then produces
                // BAD_ANSWER.
                answer = JSON.parseObject(new String(responseBody, "UTF-8"));
            } catch (Exception e) {
                answer = null;
            }
            if (answer == null) {
                callback.onFailure(BAD_ANSWER);
                return;
            }
            // a status query hands on the state itself; any other call fails on a false state
            if (!answer.getBooleanValue("state") && !(callback instanceof ApiCallbacks.StatusResultCallback)) {
                callback.onFailure(message(answer));
                return;
            }
            Object entity;
            try {
                // read throws when data has no text under the module or when fastjson cannot
                // convert it; both cases become BAD_ANSWER.
                entity = read(answer);
            } catch (Exception e) {
                callback.onFailure(BAD_ANSWER);
                return;
            }
            deliver(entity);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            if (callback == null) {
                return;
            }
            String msg = NO_ANSWER;
            try {
                // A null body throws here and is caught, so the failure reports NO_ANSWER; a JSON
                // envelope gives its own message.
                JSONObject answer = JSON.parseObject(new String(responseBody, "UTF-8"));
                if (answer != null) {
                    msg = message(answer);
                }
            } catch (Exception e) {
                // no answer in the protocol's form
            }
            callback.onFailure(msg);
        }

        private static String message(JSONObject answer) {
            String msg = answer.getString("message");
            // An empty or missing message falls back to "error", which can itself be null.
            return msg == null || msg.length() == 0 ? answer.getString("error") : msg;
        }

        private Object read(JSONObject answer) throws Exception {
            // Calls without an entity type deliver null after a successful state.
            if (type == null) {
                return null;
            }
            // This type is filled from the envelope itself, so such calls need no data section at
            // all.
            if (type == BaseResultEntity.class) {
                BaseResultEntity result = new BaseResultEntity();
                result.setState(answer.getBooleanValue("state"));
                result.setMessage(answer.getString("message"));
                result.setError(answer.getString("error"));
                return result;
            }
            JSONObject data = answer.getJSONObject("data");
            // data.<module> holds JSON as text that is parsed a second time; for module "detail"
            // the reply looks like {"data":{"detail":"{...}"}}.
            String text = data == null ? null : data.getString(module);
            if (text == null) {
                throw new IllegalStateException("no module " + module);
            }
            // This type is the one case that is read as a list, and it is delivered as
            // List<DeptTypeEntity>.
            if (type == DeptTypeEntity.class) {
                return FastJsonTools.createJsonToListBean(text, DeptTypeEntity.class);
            }
            return FastJsonTools.createJsonBean(text, type);
        }

        @SuppressWarnings("unchecked")
        private void deliver(Object entity) {
            // The first matching interface wins, so the order matters for a callback that
            // implements several of them; a callback matching none of them gets nothing on
            // success.
            if (callback instanceof ApiCallbacks.UploadQueryCallback) {
                ((ApiCallbacks.UploadQueryCallback) callback).onUploadQuery((UploadQueryEntity) entity);
            } else if (callback instanceof ApiCallbacks.NewsDetailCallback) {
                ((ApiCallbacks.NewsDetailCallback) callback).onNewsDetail((NewsDetailEntity) entity);
            } else if (callback instanceof ApiCallbacks.TvLivesDetailCallback) {
                ((ApiCallbacks.TvLivesDetailCallback) callback).onTvLivesDetail((TvLivesDetailEntity) entity);
            } else if (callback instanceof ApiCallbacks.TvLivesListCallback) {
                ((ApiCallbacks.TvLivesListCallback) callback).onTvLives((TvLivesEntity) entity);
            } else if (callback instanceof ApiCallbacks.NewsMenuListCallback) {
                ((ApiCallbacks.NewsMenuListCallback) callback).onMenuList((MenuListEntity) entity);
            } else if (callback instanceof ApiCallbacks.SocialLoginCallback) {
                ((ApiCallbacks.SocialLoginCallback) callback).onSocialLogin((SocialLoginEntity) entity);
            } else if (callback instanceof ApiCallbacks.SpecialItemListCallback) {
                ((ApiCallbacks.SpecialItemListCallback) callback).onSpecialItems((SpecialItemListEntity) entity);
            } else if (callback instanceof ApiCallbacks.UpdateInviteSettingCallback) {
                ((ApiCallbacks.UpdateInviteSettingCallback) callback).onInviteSetting((InviteSettingEntity) entity);
            } else if (callback instanceof ApiCallbacks.NewBrokeItemDetialCallback) {
                ((ApiCallbacks.NewBrokeItemDetialCallback) callback).onNewBrokeDetail((NewBrokeDetailItem) entity);
            } else if (callback instanceof ApiCallbacks.UpdateResultCallback) {
                ((ApiCallbacks.UpdateResultCallback) callback).onUpdateResult((BaseResultEntity) entity);
            } else if (callback instanceof ApiCallbacks.DeptTypeListCallback) {
                ((ApiCallbacks.DeptTypeListCallback) callback).onDeptTypes((List<DeptTypeEntity>) entity);
            } else if (callback instanceof ApiCallbacks.ConsultDetailCallback) {
                ((ApiCallbacks.ConsultDetailCallback) callback).onConsultDetail((ConsultDetailEntity) entity);
            } else if (callback instanceof ApiCallbacks.BaseResultCallback) {
                ((ApiCallbacks.BaseResultCallback) callback).onResult((BaseResultEntity) entity);
            } else if (callback instanceof ApiCallbacks.NewsBrokeItemCallback) {
                ((ApiCallbacks.NewsBrokeItemCallback) callback).onNewsBrokeItem((NewsBrokeItemEntity) entity);
            } else if (callback instanceof ApiCallbacks.ConsultSlideNewsCallback) {
                ((ApiCallbacks.ConsultSlideNewsCallback) callback).onConsultSlideNews((ConsultSlideNewsEntity) entity);
            } else if (callback instanceof ApiCallbacks.GovMenuListCallback) {
                ((ApiCallbacks.GovMenuListCallback) callback).onGovMenus((GovermentMenuEntityList) entity);
            } else if (callback instanceof ApiCallbacks.GovHallCallback) {
                ((ApiCallbacks.GovHallCallback) callback).onGovHall((GovermentHallEntity) entity);
            } else if (callback instanceof ApiCallbacks.StartCallback) {
                ((ApiCallbacks.StartCallback) callback).onStart((StartEntity) entity);
            } else if (callback instanceof ApiCallbacks.SplashMenuCallback) {
                ((ApiCallbacks.SplashMenuCallback) callback).onSplashMenu((SplashMenuEntity) entity);
            } else if (callback instanceof ApiCallbacks.StatusResultCallback) {
                ((ApiCallbacks.StatusResultCallback) callback).onStatusResult((BaseResultEntity) entity);
            } else if (callback instanceof ApiCallbacks.CitynameListCallback) {
                ((ApiCallbacks.CitynameListCallback) callback).onCityNameList((CitynameList) entity);
            }
        }
    }

    // ---- account, important news and city list (LoginCloud/BoundRegist/QuickBoundLogin/BoundMobile,
    // ImportantNews and ChangeLocalCity screens); logins answer like socialLogin: message "success" and the member

    public RequestHandle cloudLogin(Context context, String username, String password,
                                    ApiCallbacks.SocialLoginCallback callback) {
        // Like socialLogin, this is a POST whose reply is read as a SocialLoginEntity from
        // data.cloudlogin.
        return post(context, "member", "cloudlogin", args("username", username, "password", password),
                SocialLoginEntity.class, callback);
    }

    /** a new cloud account; with a platform's openid the third-party account is bound to it */
    public RequestHandle bindRegist(Context context, String username, String password, String platform, String openid,
                                    String accessToken, String nickname, String figureurl,
                                    ApiCallbacks.SocialLoginCallback callback) {
        // Null platform fields are skipped in send, so without them only the username and password
        // are sent.
        Map<String, String> args = args("username", username, "password", password, "platform", platform,
                "openid", openid, "access_token", accessToken, "nickname", nickname, "figureurl", figureurl);
        return post(context, "member", "bindregist", args, SocialLoginEntity.class, callback);
    }

    /** an existing cloud account, signed in, gets the platform's account bound */
    public RequestHandle bindLogin(Context context, String username, String password, String platform, String openid,
                                   String accessToken, ApiCallbacks.SocialLoginCallback callback) {
        Map<String, String> args = args("username", username, "password", password, "platform", platform,
                "openid", openid, "access_token", accessToken);
        return post(context, "member", "bindlogin", args, SocialLoginEntity.class, callback);
    }

    /** the member already signed in gets the platform's account bound */
    public RequestHandle bindQuick(Context context, String memberid, String platform, String openid, String accessToken,
                                   ApiCallbacks.SocialLoginCallback callback) {
        Map<String, String> args = args("memberid", memberid, "platform", platform, "openid", openid,
                "access_token", accessToken);
        return post(context, "member", "bindquick", args, SocialLoginEntity.class, callback);
    }

    /** sends a verification code to the mobile */
    public RequestHandle sendBindSms(Context context, String mobile, ApiCallbacks.BaseResultCallback callback) {
        // The result comes from the envelope only, so success means the server reported a true
        // state.
        return post(context, "member", "bindsms", args("mobile", mobile), BaseResultEntity.class, callback);
    }

    public RequestHandle bindMobile(Context context, String memberid, String mobile, String code,
                                    ApiCallbacks.BaseResultCallback callback) {
        // The code sent by sendBindSms goes back together with the mobile and the member.
        return post(context, "member", "bindmobile", args("memberid", memberid, "mobile", mobile, "code", code),
                BaseResultEntity.class, callback);
    }

    public RequestHandle requestImportantNews(Context context, int page, int pageSize,
                                             ApiCallbacks.NewsMenuListCallback callback) {
        Map<String, String> args = args();
        paging(args, page, pageSize);
        // Paging as in requestMenuList, but no category is sent.
        return get(context, "content", "important", args, MenuListEntity.class, callback);
    }

    /** the city names for local news; with a place the nearest comes first */
    public RequestHandle requestAreaList(Context context, String longitude, String latitude,
                                        ApiCallbacks.CitynameListCallback callback) {
        // Null coordinates are skipped in send, and then only the plain list is requested.
        return get(context, "content", "arealist", args("longitude", longitude, "latitude", latitude),
                CitynameList.class, callback);
    }
}
