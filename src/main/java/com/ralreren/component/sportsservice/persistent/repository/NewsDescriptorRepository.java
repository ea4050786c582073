/*
 * Satisfies the CrudRepository contract for NewsDescriptor without touching storage. Each write
 * does nothing, save returns false, and findById and findAll return null, so callers must check
 * the result before use.
 */
package com.ralreren.component.sportsservice.persistent.repository;

import com.ralreren.component.sportsservice.model.NewsDescriptor;

import java.util.List;

public class NewsDescriptorRepository implements CrudRepository<NewsDescriptor, Long> {
    @Override
    public boolean save(NewsDescriptor newsDescriptor) {
        return false;
    }

    @Override
    public void delete(NewsDescriptor newsDescriptor) {

    }

    @Override
    public void delete(Long id) {

    }

    @Override
    public void saveOrUpdate(List<NewsDescriptor> newsDescriptors) {

    }

    @Override
    public void update(NewsDescriptor newsDescriptor) {

    }

    @Override
    public NewsDescriptor findById(Long id) {
        return null;
    }

    @Override
    public List<NewsDescriptor> findAll() {
        return null;
    }
}
