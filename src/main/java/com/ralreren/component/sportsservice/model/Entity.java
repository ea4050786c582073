/*
 * Serializable root type that CrudRepository requires of what it stores.
 */
package com.ralreren.component.sportsservice.model;

import java.io.Serializable;

/**
 * Base of the module's models. It holds no stored field, so the tables keep only their own
 * columns.
 */
public abstract class Entity implements Serializable {
    private static final long serialVersionUID = 1L;
}
