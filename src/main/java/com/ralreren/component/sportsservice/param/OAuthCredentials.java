/*
 * Holds the credentials from a third-party login: the provider, access token, open id and an
 * optional app key. A builder started by from with a provider fills one instance through chained
 * setters, and only getters are exposed once it is created.
 */
package com.ralreren.component.sportsservice.param;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

public class OAuthCredentials implements Serializable {

    public enum OAuthProviderType {
        WECHAT,
        QQ,
        WEIBO;

        /**
         * Gives the lowercase name used for each provider, so WECHAT prints as "weixin" and WEIBO
         * as "sina"; the default branch is never reached by these three constants.
         */
        @Override
        public String toString() {
            String providerName;
            switch (this) {
                case WECHAT:
                    providerName = "weixin";
                    break;
                case QQ:
                    providerName = "qq";
                    break;
                case WEIBO:
                    providerName = "sina";
                    break;
                default:
                    providerName = null;
                    break;
            }
            return providerName;
        }
    }

    public static class OAuthCredentialsBuilder {

        /**
         * create hands back this same instance, so setters called after create still change it.
         */
        private OAuthCredentials credentials = new OAuthCredentials();

        private OAuthCredentialsBuilder(OAuthProviderType providerType) {
            this.credentials.provider = providerType;
        }

        /**
         * NonNull and Nullable are annotations for lint tools only; nothing here checks the values
         * at run time.
         */
        public OAuthCredentialsBuilder accessToken(@NonNull String _accessToken) {
            this.credentials.accessToken = _accessToken;
            return this;
        }

        public OAuthCredentialsBuilder appKey(@Nullable String appKey) {
            this.credentials.appKey = appKey;
            return this;
        }

        public OAuthCredentialsBuilder openID(@NonNull String _openID) {
            this.credentials.openID = _openID;
            return this;
        }

        public OAuthCredentials create() {
            return credentials;
        }

    }

    public static OAuthCredentialsBuilder from(@NonNull OAuthProviderType providerType) {
        return new OAuthCredentialsBuilder(providerType);
    }

    private OAuthProviderType provider;
    private String accessToken;
    private String openID;
    private String appKey;

    public String getAccessToken() {
        return accessToken;
    }

    public OAuthProviderType getProvider() {
        return provider;
    }

    public String getOpenID() {
        return openID;
    }

    public String getAppKey() {
        return appKey;
    }

}
