/*
 * Persists the signed-in user's profile, tokens and login type in the private "ralreren-generic"
 * SharedPreferences file, and signs that user into the comment SDK. Getters read preferences on
 * every call, so separate instances on the same Context see each other's writes; the private
 * fields only cache the last value read or written. saveUserInfo copies a UserAccount into
 * storage, and the login type it writes is what isLogin and autoLoginComment check later. The
 * password is the exception and lives only in this instance's memory.
 */
package com.letv.watchball.person;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralreren.component.sportsservice.model.UserAccount;
import com.letv.watchball.comments.CommentSdk;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;

/**
 * 用户信息保存类
 */
public class UserCenter {

    public static final String FILE_GENERIC = "ralreren-generic";

    public static final String LOGIN_STATUS_CHANGE_ACTION = "com.ralreren.glivesports.login.status";

    public static final String LOGIN_STATUS = "is_login";

    public static final String PRE_USER_TV_TOKEN_KEY = "pre_user_tv_token";

    private static final String PRE_USER_ICON_KEY = "pre_user_icon";

    public static final String PRE_USER_ID_KEY = "pre_user_id";

    public static final String PRE_USER_OSS_TOKEN_KEY = "pre_user_oss_token";

    public static final String PRE_NICK_NAME_KEY = "pre_nick_name";

    public static final String PRE_USER_NAME_KEY = "pre_user_name";

    public static final String PRE_USER_PASSWORD_KEY = "pre_user_password";

    public static final String PRE_LOGIN_TYPE = "pre_login_type";

    private SharedPreferences mSharePre;

    private Context mContext;

    /**
     * 登录信息
     */
    private String id;

    private String userName;

    private String nickName;

    private String OSS_TOKEN;

    private String userIcon;

    private String password;

    private LoginType loginType;

    private String TV_TOKEN;

    /**
     * Static, so all instances share it. autoLoginComment resets it to false, and only the SDK's
     * success callback sets it to true.
     */
    public static boolean isCommentLogin = false;

    public static enum LoginType {
        /**
         * 未登录
         */
        UNLOGIN,
        /**
         * 本站登录
         */
        LE_LOGIN,
        /**
         * 第三方登录
         */
        THIRD_LOGIN;
    }

    /**
     * Like the other getters, reads preferences every time and returns an empty string when the
     * key was never written.
     */
    public String getNickName() {
        nickName = mSharePre.getString(PRE_NICK_NAME_KEY, "");
        return nickName;
    }

    public UserCenter(Context context) {
        mContext = context;
        mSharePre = mContext.getSharedPreferences(FILE_GENERIC, Context.MODE_PRIVATE);
    }

    public String getOSS_TOKEN() {
        OSS_TOKEN = mSharePre.getString(PRE_USER_OSS_TOKEN_KEY, "");
        return OSS_TOKEN;
    }

    public void setOSS_TOKEN(String token) {
        OSS_TOKEN = token;
        // commit() writes synchronously, so the value is stored before the setter returns.
        mSharePre.edit().putString(PRE_USER_OSS_TOKEN_KEY, token).commit();
    }

    public String getTV_TOKEN() {
        TV_TOKEN = mSharePre.getString(PRE_USER_TV_TOKEN_KEY, "");
        return TV_TOKEN;
    }

    public void setTV_TOKEN(String token) {
        TV_TOKEN = token;
        mSharePre.edit().putString(PRE_USER_TV_TOKEN_KEY, token).commit();
    }

    public String getId() {
        id = mSharePre.getString(PRE_USER_ID_KEY, "");
        return id;
    }

    public void setId(String id) {
        this.id = id;
        mSharePre.edit().putString(PRE_USER_ID_KEY, id).commit();
    }

    public String getUserName() {
        userName = mSharePre.getString(PRE_USER_NAME_KEY, "");
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        mSharePre.edit().putString(PRE_USER_NAME_KEY, userName).commit();
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
        mSharePre.edit().putString(PRE_NICK_NAME_KEY, nickName).commit();
    }

    public String getUserIcon() {
        userIcon = mSharePre.getString(PRE_USER_ICON_KEY, "");
        return userIcon;
    }

    public void setUserIcon(String iconUrl) {
        this.userIcon = iconUrl;
        mSharePre.edit().putString(PRE_USER_ICON_KEY, iconUrl).commit();
    }

    public String getPassword() {
        // Never reads preferences. The password given to setPassword survives only in this object,
        // so a fresh instance returns an empty string.
        return password != null ? password : "";
    }

    public void setPassword(String password) {
        this.password = password;
        // The password key is removed rather than written, so any previously stored password is
        // cleared on every call.
        mSharePre.edit().remove(PRE_USER_PASSWORD_KEY).commit();
    }

    /**
     * Stores the enum as a fixed integer code (UNLOGIN 0, LE_LOGIN 1, THIRD_LOGIN 2), which
     * getLoginType maps back; keep both switches in step when adding a value. A null loginType
     * throws NullPointerException, as switching on a null enum does.
     */
    public void setLoginType(LoginType loginType) {
        switch (loginType) {
            case UNLOGIN:
                mSharePre.edit().putInt(PRE_LOGIN_TYPE, 0).commit();
                break;
            case LE_LOGIN:
                mSharePre.edit().putInt(PRE_LOGIN_TYPE, 1).commit();
                break;
            case THIRD_LOGIN:
                mSharePre.edit().putInt(PRE_LOGIN_TYPE, 2).commit();
                break;
            default:
                mSharePre.edit().putInt(PRE_LOGIN_TYPE, 0).commit();
                break;
        }

    }

    /**
     * Writes every field through its own setter, each committing separately, so an exception
     * partway leaves the earlier fields updated. The login type is written last. mUserAccount and
     * its profile must be non-null.
     */
    public void saveUserInfo(UserAccount mUserAccount, String pwd, LoginType type) {
        setId(mUserAccount.getUserProfile().getUserID());
        setUserName(mUserAccount.getUserProfile().getUsername());
        setUserIcon(mUserAccount.getUserProfile().getAvatarUrl());
        setNickName(mUserAccount.getUserProfile().getNickname());
        setPassword(pwd);
        setOSS_TOKEN(mUserAccount.getOssToken());
        setTV_TOKEN(mUserAccount.getTvToken());
        setLoginType(type);
    }

    public LoginType getLoginType() {
        LoginType login;
        // A missing key defaults to 0, and any unknown code also maps to UNLOGIN, so absent or
        // unexpected data reads as logged out.
        switch (mSharePre.getInt(PRE_LOGIN_TYPE, 0)) {
            case 0:
                login = LoginType.UNLOGIN;
                break;
            case 1:
                login = LoginType.LE_LOGIN;
                break;
            case 2:
                login = LoginType.THIRD_LOGIN;
                break;
            default:
                login = LoginType.UNLOGIN;
                break;
        }

        return login;
    }

    public boolean isLogin() {
        return getLoginType() != LoginType.UNLOGIN;
    }

    public void autoLoginComment(Context context) {
        isCommentLogin = false;
        // Only a stored non-UNLOGIN type triggers an SDK login, using the stored nickname, the
        // user ID as isv_refer_id, and the icon. The result arrives through the callback, so
        // isCommentLogin stays false until success() runs.
        if (getLoginType() != LoginType.UNLOGIN) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.nickname = getNickName();
            accountInfo.isv_refer_id = getId();
            accountInfo.img_url = getUserIcon();
            CommentSdk.ssoLogin(context, accountInfo, new CallBack() {
                @Override
                public void success() {
                    isCommentLogin = true;
                }

                @Override
                public void error(CyanException e) {
                    isCommentLogin = false;
                }
            });
        }
    }

}
