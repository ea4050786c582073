/*
 * Holds configuration entries as untyped key/value maps.
 */
package com.ralreren.component.sportsservice.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The app's configuration entries, each kept as the key/value map the backend sent.
 */
public class AppConfiguration extends Entity {
    private static final long serialVersionUID = 1L;

    /**
     * Starts as an empty list, so getItems returns a list even before any entries are read.
     */
    private final List<LinkedHashMap> items = new ArrayList<>();

    public List<LinkedHashMap> getItems() {
        return items;
    }
}
