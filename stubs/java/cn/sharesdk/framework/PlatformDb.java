// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb, written for this project from its caller
// (LoginActivity): the signed-in user of one platform, as the Platform stand-in's last completed sign-in left it.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;
    private String token;
    private String userGender;
    private String userIcon;
    private long expiresTime;

    void set(String userId, String userName, String token, String userGender, String userIcon, long expiresTime) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
        this.userGender = userGender;
        this.userIcon = userIcon;
        this.expiresTime = expiresTime;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    /** "m", "f", or null when unknown. */
    public String getUserGender() {
        return userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public long getExpiresTime() {
        return expiresTime;
    }
}
