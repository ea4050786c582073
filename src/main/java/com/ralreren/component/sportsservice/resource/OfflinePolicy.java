/*
 * Chooses whether data comes from the server or from the local database first, and whether server
 * data is cached locally.
 */
package com.ralreren.component.sportsservice.resource;

public enum OfflinePolicy {
    ONLINE_FIRST /* If we could load the data, we prefer to use online data, and cache the online data into local database*/,
    LOCAL_FIRST /*If we could read some data from local database, we should prefer to them.*/,
    ALWAYS_ONLINE /*Data must come from the server side, do not cache to local database*/
}
