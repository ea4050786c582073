/*
 * Adapts UserService onto the SportsApiWrapper singleton. Both sign-in methods pass the wrapper a
 * ResponseHandler built by forward, which maps onSuccess to the callback's onResource and
 * onFailure to its onFailure. This class never calls onCachedResource, onCancel or getHandler, so
 * the callback runs on whatever thread the wrapper invokes the handler on.
 */
package com.ralreren.component.sportsservice.resource.impl;

import android.content.Context;

import com.ralreren.component.sportsservice.model.UserAccount;
import com.ralreren.component.sportsservice.param.OAuthCredentials;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.ResourceLoadingFailure;
import com.ralreren.component.sportsservice.resource.ResponseHandler;
import com.ralreren.component.sportsservice.resource.SportsApiWrapper;
import com.ralreren.component.sportsservice.resource.UserService;

/**
 * Implements UserService as a pass-through to SportsApiWrapper: success goes to onResource, and
 * failures are passed through unchanged.
 */
public class UserServiceImpl implements UserService {

    @Override
    public void signin(Context context, String username, String password, final ResourceLoadingCallback<UserAccount> callback) {
        SportsApiWrapper.getInstance().sigin(context, username, password, forward(callback));
    }

    @Override
    public void signinWithOAuthCredentials(Context context, OAuthCredentials credentials, final ResourceLoadingCallback<UserAccount> callback) {
        // credentials is read field by field before the wrapper is reached, so null credentials
        // throw NullPointerException without any call being made.
        SportsApiWrapper.getInstance().signinWithOAuthCredentials(context, credentials.getAppKey(), credentials.getProvider(),
                credentials.getOpenID(), credentials.getAccessToken(), forward(callback));
    }

    /**
     * Builds a fresh adapter per call that captures only this callback, so concurrent sign-ins
     * never share one.
     */
    private ResponseHandler<UserAccount> forward(final ResourceLoadingCallback<UserAccount> callback) {
        return new ResponseHandler<UserAccount>() {
            @Override
            public void onSuccess(UserAccount responseObject) {
                callback.onResource(responseObject);
            }

            @Override
            public void onFailure(ResourceLoadingFailure failure) {
                callback.onFailure(failure);
            }
        };
    }
}
