/*
 * Declares the two sign-in routes, by password or by OAuth credentials, both ending in a
 * UserAccount delivered to the callback.
 */
package com.ralreren.component.sportsservice.resource;

import android.content.Context;

import com.ralreren.component.sportsservice.model.UserAccount;
import com.ralreren.component.sportsservice.param.OAuthCredentials;

/**
 * The account service.
 */
public interface UserService {

    void signin(Context context, String username, String password, ResourceLoadingCallback<UserAccount> callback);

    void signinWithOAuthCredentials(Context context, OAuthCredentials credentials, ResourceLoadingCallback<UserAccount> callback);
}
