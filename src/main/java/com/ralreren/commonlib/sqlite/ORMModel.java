/*
 * Empty base class that Database stores and builds back by reflection.
 */
package com.ralreren.commonlib.sqlite;

/**
 * A row of a Database table: subclasses carry @DBTable and their @DBColumn fields.
 */
public class ORMModel {

    public ORMModel() {
    }
}
