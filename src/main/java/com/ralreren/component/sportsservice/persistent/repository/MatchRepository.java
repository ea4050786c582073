/*
 * Persists MatchDetails rows, keyed by a Long id, through the DAO from DatabaseManager's helper.
 * save and saveOrUpdate insert only matches that are not yet stored and leave existing rows as
 * they were, while update inserts or overwrites by id.
 */
package com.ralreren.component.sportsservice.persistent.repository;

import android.content.Context;
import android.support.annotation.NonNull;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.ralreren.component.sportsservice.model.MatchDetails;
import com.ralreren.component.sportsservice.persistent.DatabaseManager;

import java.util.List;

public class MatchRepository implements CrudRepository<MatchDetails, Long> {

    private RuntimeExceptionDao<MatchDetails, Long> matchRuntimeDao;

    public MatchRepository(@NonNull Context context) {
        DatabaseManager manager = new DatabaseManager();
        matchRuntimeDao = manager.getHelper(context).getMatchDetailRuntimeDao();
    }

    /**
     * do not clear existing saved items
     */
    @Override
    public boolean save(MatchDetails match) {
        // createIfNotExists looks the id up first and returns the stored object when it finds one,
        // so a newer copy of an existing match is not written.
        final MatchDetails savedMatch = matchRuntimeDao.createIfNotExists(match);
        return savedMatch != null;
    }

    @Override
    public void saveOrUpdate(List<MatchDetails> matches) {
        for (MatchDetails match : matches) {
            save(match);
        }
    }

    @Override
    public void delete(MatchDetails match) {

        final List<MatchDetails> matchDetails = findAll();
        if (null != matchDetails && matchDetails.size() > 300){

        }

        // The row to delete is matched by the object's id.
        matchRuntimeDao.delete(match);
    }

    @Override
    public void delete(Long id) {
        matchRuntimeDao.deleteById(id);
    }

    @Override
    public void update(MatchDetails match) {
        // createOrUpdate overwrites the stored row when the id exists and inserts a new row
        // otherwise.
        matchRuntimeDao.createOrUpdate(match);
    }

    @Override
    public MatchDetails findById(Long id) {
        return matchRuntimeDao.queryForId(id);
    }

    @Override
    public List<MatchDetails> findAll() {
        return matchRuntimeDao.queryForAll();
    }
}
