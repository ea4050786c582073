/*
 * Fluent setup that writes database name, version and migration settings into the object returned
 * by ResourceConfiguration.sharedInstance(). Each method returns this so that calls can be
 * chained.
 */
package com.ralreren.component.sportsservice.resource;

import com.ralreren.component.sportsservice.resource.impl.ResourceConfiguration;

public class OfflineStrategyConfigurer {

    /**
     * Sets the name and the version together, so a chained call always updates both values.
     */
    public OfflineStrategyConfigurer database(String dbName, Integer version) {
        ResourceConfiguration.sharedInstance().setDatabaseName(dbName);
        ResourceConfiguration.sharedInstance().setDatabaseVersion(version);
        return this;
    }

    public OfflineStrategyConfigurer needsMigration(boolean value) {
        ResourceConfiguration.sharedInstance().setNeedsMigration(value);
        return this;
    }
}
