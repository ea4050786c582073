/*
 * Declares subscribing to a match, unsubscribing from it and listing a user's subscriptions. Each
 * reports through a ResourceLoadingCallback rather than a return value.
 */
package com.ralreren.component.sportsservice.resource;

import android.content.Context;

import com.ralreren.component.sportsservice.model.Subscription;

import java.util.List;

/**
 * The match subscription service.
 */
public interface SubscriptionService {

    void subscribeToMatch(Context context, Long matchID, String username, ResourceLoadingCallback<Boolean> callback);

    /**
     * The parameter order differs from subscribeToMatch: username comes first here, matchID first
     * there.
     */
    void unsubscribeToMatch(Context context, String username, Long matchID, ResourceLoadingCallback<Boolean> callback);

    void loadSubscribedMatches(Context context, String username, ResourceLoadingCallback<List<Subscription>> callback);
}
