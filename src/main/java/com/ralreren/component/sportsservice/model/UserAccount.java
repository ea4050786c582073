/*
 * Persists a signed-in account and its profile as two ORMLite tables, user_account and
 * user_profile, and tags each exposed field with the JSON key it maps to. An account holds its
 * generated row id, two token strings and a foreign reference to the profile. The profile, nested
 * as a static class, carries the user details keyed by username. Reading an account also loads its
 * profile, and the two enums give the types stored for profile status and gender.
 */
package com.ralreren.component.sportsservice.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ralreren.component.sportsservice.json.JsonAttribute;

@DatabaseTable(tableName = "user_account")
public class UserAccount extends Entity {

    private static final long serialVersionUID = 2795108773283365662L;

    /**
     * Row key assigned by ORMLite on insert; it has no getter or JSON key, so it stays inside the
     * database layer.
     */
    @DatabaseField(generatedId = true)
    private Integer generatedID;
    /**
     * The column holds the profile's id, which is its username, and auto-refresh fetches the full
     * profile when the account is read. The JSON key is "user", not the field name.
     */
    @DatabaseField(columnName = "user_profile", foreign = true, foreignAutoRefresh = true)
    @JsonAttribute(comment = "用户信息", value = "user")
    private UserProfile userProfile;
    /**
     * Single sign-on token, sent under the JSON key "ossToken".
     */
    @DatabaseField(columnName = "oss_token")
    @JsonAttribute(comment = "单点登录token", value = "ossToken")
    private String ossToken;
    /**
     * TV token, under the JSON key "tvToken".
     */
    @DatabaseField(columnName = "tv_token")
    @JsonAttribute(comment = "电视token", value = "tvToken")
    private String tvToken;

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public String getOssToken() {
        return ossToken;
    }

    public void setOssToken(String ossToken) {
        this.ossToken = ossToken;
    }

    public String getTvToken() {
        return tvToken;
    }

    public void setTvToken(String tvToken) {
        this.tvToken = tvToken;
    }

    @Override
    public String toString() {
        // Requires a profile to be set; with none, getUserProfile returns null and this line
        // throws a NullPointerException.
        return "username: " + getUserProfile().getUsername();
    }

    public enum UserAccountStatus {
        OK, FAILED, UNKNOWN
    }

    public enum Gender {
        MALE, FEMALE, UNDEFINED
    }

    @DatabaseTable(tableName = "user_profile")
    public static class UserProfile extends Entity {

        /**
         * Username is the primary key of user_profile, so saving a second profile with the same
         * username targets the same row.
         */
        @DatabaseField(columnName = "username", id = true)
        @JsonAttribute(comment = "用户名", value = "username")
        private String username;
        /**
         * Serialized under the shorter JSON key "uid" rather than the field name.
         */
        @DatabaseField(columnName = "user_id")
        @JsonAttribute(comment = "用户ID", value = "uid")
        private String userID;
        @DatabaseField(columnName = "status")
        @JsonAttribute(comment = "状态", value = "status")
        private UserAccountStatus status;
        @DatabaseField(columnName = "nickname")
        @JsonAttribute(comment = "昵称", value = "nickname")
        private String nickname;
        @DatabaseField(columnName = "email")
        @JsonAttribute(comment = "邮箱", value = "email")
        private String email;
        @DatabaseField(columnName = "mobile")
        @JsonAttribute(comment = "手机号", value = "mobile")
        private String mobile;
        @DatabaseField(columnName = "gender")
        @JsonAttribute(comment = "性别", value = "gender")
        private Gender gender;
        /**
         * Named avatarUrl in code but "avatar" in JSON.
         */
        @DatabaseField(columnName = "avatar_url")
        @JsonAttribute(comment = "头像地址", value = "avatar")
        private String avatarUrl;

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        public Gender getGender() {
            return gender;
        }

        public void setGender(Gender gender) {
            this.gender = gender;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public UserAccountStatus getStatus() {
            return status;
        }

        public void setStatus(UserAccountStatus status) {
            this.status = status;
        }

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        @Override
        public String toString() {
            return null;
        }

        @Override
        public boolean equals(Object entity) {
            return false;
        }

        @Override
        public int hashCode() {
            return 0;
        }

    }

}
