/*
 * Satisfies the CrudRepository contract for UserAccount without touching storage, and is marked
 * deprecated. Writes do nothing, save returns false, and findById and findAll return null, so
 * callers must handle a null result.
 */
package com.ralreren.component.sportsservice.persistent.repository;

import com.ralreren.component.sportsservice.model.UserAccount;

import java.util.List;

@Deprecated
public class UserAccountRepository implements CrudRepository<UserAccount, Integer> {
    @Override
    public boolean save(UserAccount userAccount) {
        return false;
    }

    @Override
    public void delete(UserAccount userAccount) {

    }

    @Override
    public void delete(Integer id) {

    }

    @Override
    public void saveOrUpdate(List<UserAccount> userAccounts) {

    }

    @Override
    public void update(UserAccount userAccount) {

    }

    @Override
    public UserAccount findById(Integer id) {
        return null;
    }

    @Override
    public List<UserAccount> findAll() {
        return null;
    }
}
