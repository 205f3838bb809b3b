// Stand-in for ShareSDK's cn.sharesdk.framework.Platform, written for this project from its callers (LoginActivity,
// ShareHelper, EmptyShareCustomizeCallback). Third-party sign-in and sharing are not rebuilt and nothing goes on the
// network: showUser() and share() tell the listener what a caller set with answerComplete/answerError/answerCancel
// (cancel until one is set). A completed sign-in keeps the user it was given in getDb().
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;

    private static final int ACTION_USER_INFOR = 8;
    private static final int ACTION_SHARE = 9;

    /** The parameters of one share; each platform has its own subclass. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    // what the next action answers
    private PlatformDb user;
    private Throwable error;

    Platform(String name) {
        this.name = name;
    }

    /** Actions from now on complete, a sign-in with this user. */
    public void answerComplete(String userId, String userName, String token, String gender, String icon,
                               long expiresTime) {
        user = new PlatformDb();
        user.set(userId, userName, token, gender, icon, expiresTime);
        error = null;
    }

    /** Actions from now on fail with t. */
    public void answerError(Throwable t) {
        user = null;
        error = t;
    }

    /** Actions from now on are cancelled (the default). */
    public void answerCancel() {
        user = null;
        error = null;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Signed in: a completed sign-in left a token. */
    public boolean isValid() {
        return db.getToken() != null;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Single sign-on through the platform's app: there is none here, so nothing changes. */
    public void SSOSetting(boolean disabled) {
    }

    public void removeAccount(boolean removeCookie) {
        db.set(null, null, null, null, null, 0);
    }

    /** Signs in and reads the user (account is null for the signed-in user). */
    public void showUser(String account) {
        if (user != null) {
            db.set(user.getUserId(), user.getUserName(), user.getToken(), user.getUserGender(), user.getUserIcon(),
                    user.getExpiresTime());
            HashMap<String, Object> res = new HashMap<String, Object>();
            res.put("id", db.getUserId());
            res.put("nickname", db.getUserName());
            res.put("icon", db.getUserIcon());
            res.put("gender", db.getUserGender());
            answer(ACTION_USER_INFOR, res);
        } else {
            answer(ACTION_USER_INFOR, null);
        }
    }

    public void share(ShareParams params) {
        answer(ACTION_SHARE, params.params);
    }

    private void answer(int action, HashMap<String, Object> res) {
        if (listener == null) {
            return;
        }
        if (user != null) {
            listener.onComplete(this, action, res);
        } else if (error != null) {
            listener.onError(this, action, error);
        } else {
            listener.onCancel(this, action);
        }
    }
}
