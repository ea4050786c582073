/*
 * Keeps match subscriptions entirely in local storage; every method runs synchronously and makes
 * no network call. Subscribing and unsubscribing each set the subscribed flag on the stored
 * MatchDetails row and add or remove a Subscription record. Each then reports true through the
 * callback when one is given. Every lookup and save uses the fixed LOCAL_USER name. Subscribing
 * relies on the match already being in MatchRepository, which MatchServiceImpl's loads fill.
 */
package com.ralreren.component.sportsservice.resource.impl;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.model.Subscription;
import com.ralreren.component.sportsservice.persistent.repository.MatchRepository;
import com.ralreren.component.sportsservice.persistent.repository.SubscriptionRepository;
import com.ralreren.component.sportsservice.resource.ResourceLoadingCallback;
import com.ralreren.component.sportsservice.resource.SubscriptionService;

import java.util.Date;
import java.util.List;

public class SubscriptionServiceImpl implements SubscriptionService {
    /**
     * The one username under which all subscriptions are saved and queried in this class.
     */
    private final String LOCAL_USER = "local_user";

    private boolean isLocalSubscribed = false;


    public SubscriptionServiceImpl(boolean isLocalSubscribed) {
        this.isLocalSubscribed = isLocalSubscribed;
    }

    /**
     * 订阅比赛状态变化。
     *
     * @param matchID  比赛ID
     * @param username 用户名
     * @param callback 加载回调
     */
    @Override
    public void subscribeToMatch(@NonNull Context context, Long matchID, String username, ResourceLoadingCallback<Boolean> callback) {
        // The Subscription is created up front but is only filled in and saved on the
        // new-subscription branch.
        Subscription subscription = new Subscription();
        SubscriptionRepository subscriptionRepository = new SubscriptionRepository(context);
        // For an existing subscription, the method logs and reports true without writing anything,
        // so repeated calls are idempotent.
        Subscription existing = findSubscription(subscriptionRepository, LOCAL_USER, matchID);
        if (existing != null) {
            Log.w("subscribeToMatch()", "已订阅，无需重复订阅。matchID = " + matchID);
            if (callback != null)
                callback.onResource(true);
        } else {
            MatchRepository matchRepository = new MatchRepository(context);
            MatchDetails matchDetails = matchRepository.findById(matchID);
            if (matchDetails == null) {
                Log.e("subscribeToMatch()", "比赛详情不应null！ matchID=" + matchID);
            }

            assert matchDetails != null;
            // The match row's flag is set and saved before the Subscription record.
            // MatchServiceImpl's upserts read this flag back and carry it onto refreshed server
            // data.
            matchDetails.setSubscribed(true);
            matchRepository.update(matchDetails);

            subscription.setSubscribedMatch(matchDetails);
            subscription.setSubscribedDateTime(new Date());
            subscription.setUsername(LOCAL_USER);
            subscriptionRepository.save(subscription);
            if (callback != null)
                callback.onResource(true);
        }
    }

    /**
     * Scans the user's subscriptions in order and returns the first whose match id equals matchID,
     * or null when the list is empty or has no match. Using equals matters because the ids are
     * boxed Long values.
     */
    private Subscription findSubscription(SubscriptionRepository subscriptionRepository, String username, Long matchID) {
        Subscription existing = null;
        List<Subscription> subscriptions = subscriptionRepository.findUserSubscriptions(username);
        for (Subscription subscription : subscriptions) {
            if (subscription.getSubscribedMatch().getId().equals(matchID)) {
                existing = subscription;
                break;
            }
        }
        return existing;
    }

    /**
     * 退订比赛状态变化。
     *
     * @param username 用户名
     * @param matchID  比赛ID
     * @param callback 加载回调
     */
    @Override
    public void unsubscribeToMatch(@NonNull Context context, String username, Long matchID, ResourceLoadingCallback<Boolean> callback) {
        SubscriptionRepository subscriptionRepository = new SubscriptionRepository(context);

        MatchRepository matchRepository = new MatchRepository(context);
        MatchDetails matchDetails = matchRepository.findById(matchID);
        if (matchDetails == null) {
            Log.e("unsubscribeToMatch()", "比赛详情不应null！ matchID=" + matchID);
        }
        assert matchDetails != null;
        // The flag on the match row is cleared and saved before the Subscription record is looked
        // up and deleted.
        matchDetails.setSubscribed(false);
        matchRepository.update(matchDetails);

        Integer existingID = -1;
        List<Subscription> subscriptions = subscriptionRepository.findUserSubscriptions(LOCAL_USER);
        for (Subscription subscription : subscriptions) {
            if (subscription.getSubscribedMatch().getId().equals(matchID)) {
                existingID = subscription.getId();
                break;
            }
        }

        subscriptionRepository.delete(existingID);
        if (callback != null)
            callback.onResource(true);
    }

    /**
     * 加载用户订阅的比赛。
     *
     * @param username 用户名
     * @param callback 加载回调
     */
    @Override
    public void loadSubscribedMatches(@NonNull Context context, String username, ResourceLoadingCallback<List<Subscription>> callback) {
        SubscriptionRepository subscriptionRepository = new SubscriptionRepository(context);
        // The list is returned exactly as the repository gives it for LOCAL_USER, with no sorting
        // or filtering.
        List<Subscription> subscriptions = subscriptionRepository.findUserSubscriptions(LOCAL_USER);
        if (callback != null)
            callback.onResource(subscriptions);
    }


}
