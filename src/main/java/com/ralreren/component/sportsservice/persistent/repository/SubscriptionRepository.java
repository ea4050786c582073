/*
 * Reads and writes Subscription rows, keyed by an Integer id, through the DAO from
 * DatabaseManager's helper. save inserts only new ids, update inserts or overwrites, and
 * findUserSubscriptions filters on the username column.
 */
package com.ralreren.component.sportsservice.persistent.repository;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.ralreren.component.sportsservice.model.Subscription;
import com.ralreren.component.sportsservice.persistent.DatabaseManager;

import java.util.List;

public class SubscriptionRepository implements CrudRepository<Subscription, Integer> {

    private RuntimeExceptionDao<Subscription, Integer> subscriptionRuntimeDao = null;

    public SubscriptionRepository(@NonNull Context context) {
        DatabaseManager manager = new DatabaseManager();
        subscriptionRuntimeDao = manager.getHelper(context).getSubscriptionRuntimeDao();
    }

    @Override
    public boolean save(Subscription subscription) {
        // Returns true whenever the DAO returns an object, whether it just created one or found
        // one already stored under that id.
        return subscriptionRuntimeDao.createIfNotExists(subscription) != null;
    }

    @Override
    public void saveOrUpdate(List<Subscription> subscriptions) {

    }

    @Override
    public void delete(Subscription subscription) {
        subscriptionRuntimeDao.delete(subscription);
    }

    @Override
    public void delete(Integer id) {
        subscriptionRuntimeDao.deleteById(id);
    }

    @Override
    public void update(Subscription subscription) {
        subscriptionRuntimeDao.createOrUpdate(subscription);
    }

    @Override
    public Subscription findById(Integer id) {
        return subscriptionRuntimeDao.queryForId(id);
    }

    @Override
    public List<Subscription> findAll() {
        return subscriptionRuntimeDao.queryForAll();
    }

    public List<Subscription> findUserSubscriptions(String username) {
        if (username == null || username.isEmpty()) {
            // A null or empty name only logs a warning, and the query still runs with that value.
            Log.w("SubscriptionRepository", "findUserSubscriptions(): username is empty!");
        }
        // Matches the username column exactly, so callers must pass the name in the same form in
        // which it was stored.
        return subscriptionRuntimeDao.queryForEq("username", username);
    }
}
