package cn.sharesdk.framework;

/**
 * Stand-in for ShareSDK's store of a platform's authorized account (see Platform).
 */
public class PlatformDb {
    String token;
    String userId;
    String userName;
    String userIcon;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
