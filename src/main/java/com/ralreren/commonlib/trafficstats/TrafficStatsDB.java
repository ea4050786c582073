/*
 * Declares the SQLite database for traffic statistics: its file name, schema version 1, and the
 * two ORM model classes, UriUsage and GlobalUsage, whose tables it holds.
 */
package com.ralreren.commonlib.trafficstats;

import com.ralreren.commonlib.sqlite.Database;
import com.ralreren.commonlib.sqlite.ORMModel;

import java.util.ArrayList;
import java.util.List;

public class TrafficStatsDB extends Database {

    @Override
    protected String getDBName() {
        return "TrafficStats.db";
    }

    @Override
    protected int getDBVersion() {
        return 1;
    }

    @Override
    protected List<Class<? extends ORMModel>> getDBTables() {
        ArrayList<Class<? extends ORMModel>> tables = new ArrayList<Class<? extends ORMModel>>();
        tables.add(UriUsage.class);
        tables.add(GlobalUsage.class);
        return tables;
    }
}
