/*
 * Satisfies the CrudRepository contract for HeadlineSummary without touching storage. Writes do
 * nothing, save returns false, and findById and findAll return null, so callers must check the
 * findAll result before iterating it.
 */
package com.ralreren.component.sportsservice.persistent.repository;

import com.ralreren.component.sportsservice.model.HeadlineSummary;

import java.util.List;

public class HeadlineSummaryRepository implements CrudRepository<HeadlineSummary, Long> {
    @Override
    public boolean save(HeadlineSummary headlineSummary) {
        return false;
    }

    @Override
    public void delete(HeadlineSummary headlineSummary) {

    }

    @Override
    public void delete(Long id) {

    }

    @Override
    public void saveOrUpdate(List<HeadlineSummary> headlineSummaries) {

    }

    @Override
    public void update(HeadlineSummary headlineSummary) {

    }

    @Override
    public HeadlineSummary findById(Long id) {
        return null;
    }

    @Override
    public List<HeadlineSummary> findAll() {
        return null;
    }
}
