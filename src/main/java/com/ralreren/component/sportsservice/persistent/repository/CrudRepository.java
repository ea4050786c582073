/*
 * A generic store of Entity subtypes keyed by a serializable id.
 */
package com.ralreren.component.sportsservice.persistent.repository;

import com.ralreren.component.sportsservice.model.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * Stores entities of one type by their id.
 */
public interface CrudRepository<T extends Entity, ID extends Serializable> {
    /**
     * Returns whether the store took the entity.
     */
    boolean save(T entity);

    /**
     * Handles a whole list at once.
     */
    void saveOrUpdate(List<T> entities);

    void delete(T entity);

    void delete(ID id);

    void update(T entity);

    T findById(ID id);

    List<T> findAll();
}
