/*
 * Maps ORMModel subclasses onto SQLite tables by reflection. Each table gets its @DBTable name, an
 * _id key and one column per public @DBColumn field. A single SQLiteOpenHelper is built on first
 * use. query rebuilds objects from cursor rows, while insert and update write a model's columns
 * out through ContentValues, and all public methods are synchronized on the instance.
 */
package com.ralreren.commonlib.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralreren.commonlib.util.Envi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A SQLite database over Envi.appContext with one table per ORMModel class of getDBTables(); each
 * table holds the class's @DBColumn fields (text for strings, integer for numbers).
 */
public abstract class Database {

    private SQLiteOpenHelper mHelper;

    public Database() {
    }

    protected abstract String getDBName();

    protected abstract int getDBVersion();

    protected abstract List<Class<? extends ORMModel>> getDBTables();

    /**
     * Builds the helper on the first call, so Envi.appContext must already be set by then; later
     * calls reuse the same helper.
     */
    private synchronized SQLiteDatabase db() {
        if (mHelper == null) {
            mHelper = new SQLiteOpenHelper(Envi.appContext, getDBName(), null, getDBVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    for (Class<? extends ORMModel> table : getDBTables()) {
                        // For a class with a String column a and a long column b, this yields
                        // CREATE TABLE IF NOT EXISTS name (_id INTEGER PRIMARY KEY AUTOINCREMENT,
                        // a TEXT, b INTEGER).
                        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(table))
                                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                        for (Field field : columns(table)) {
                            sql.append(", ").append(field.getAnnotation(DBColumn.class).name())
                                    .append(field.getType() == String.class ? " TEXT" : " INTEGER");
                        }
                        db.execSQL(sql.append(")").toString());
                    }
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    // Any version change drops every listed table and recreates it empty, so all
                    // stored rows are lost.
                    for (Class<? extends ORMModel> table : getDBTables()) {
                        db.execSQL("DROP TABLE IF EXISTS " + tableName(table));
                    }
                    onCreate(db);
                }
            };
        }
        return mHelper.getWritableDatabase();
    }

    private static String tableName(Class<?> table) {
        return table.getAnnotation(DBTable.class).name();
    }

    private static List<Field> columns(Class<?> table) {
        List<Field> fields = new ArrayList<Field>();
        // getFields covers only public fields, inherited ones included, so a non-public @DBColumn
        // field is never stored.
        for (Field field : table.getFields()) {
            if (field.getAnnotation(DBColumn.class) != null) {
                fields.add(field);
            }
        }
        return fields;
    }

    private static ContentValues values(ORMModel model) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field field : columns(model.getClass())) {
            String name = field.getAnnotation(DBColumn.class).name();
            Object value = field.get(model);
            if (value == null) {
                // A null value is written as SQL NULL, which query reads back as null for strings
                // and 0 for numbers.
                values.putNull(name);
            } else if (value instanceof String) {
                values.put(name, (String) value);
            } else {
                // Any value that is not a String must be a Number, and both int and long values
                // are stored as long.
                values.put(name, ((Number) value).longValue());
            }
        }
        return values;
    }

    /** Rows of the table whose where clause (with ? placeholders) matches; null selects all. */
    public synchronized <T extends ORMModel> List<T> query(Class<T> table, String where, String[] args) {
        List<T> rows = new ArrayList<T>();
        // Rows are ordered by _id, so they come back in insertion order.
        Cursor cursor = db().query(tableName(table), null, where, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                // newInstance needs an accessible no-argument constructor, and a failure here is
                // wrapped below.
                T row = table.newInstance();
                for (Field field : columns(table)) {
                    int index = cursor.getColumnIndex(field.getAnnotation(DBColumn.class).name());
                    if (field.getType() == String.class) {
                        field.set(row, cursor.getString(index));
                    } else if (field.getType() == int.class) {
                        field.setInt(row, cursor.getInt(index));
                    } else {
                        field.setLong(row, cursor.getLong(index));
                    }
                }
                rows.add(row);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return rows;
    }

    public synchronized void insert(ORMModel model) {
        try {
            db().insert(tableName(model.getClass()), null, values(model));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes the model's columns over the rows that the where clause matches. */
    public synchronized void update(ORMModel model, String where, String[] args) {
        try {
            // Every column is written, nulls included, to all rows the where clause matches; a
            // null where clause matches every row.
            db().update(tableName(model.getClass()), values(model), where, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
