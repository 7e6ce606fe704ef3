/*
 * Base for table classes over a database that is already open: a subclass names its table and
 * turns its model into rows. It writes through insert when the row carries its own key and through
 * insertIncrement when the database should assign one.
 */
package com.torrozo.videoeditor.db.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * One table of the app's database: rows are written from a model, by its id or with a new id.
 */
public abstract class BaseTable<T> {
    protected final SQLiteDatabase database;

    public BaseTable(SQLiteDatabase database) {
        this.database = database;
    }

    public abstract String getTableName();

    public abstract void update(T model);

    public abstract void createNew(T model);

    /**
     * Inserts the row, replacing the one with the same key.
     */
    protected long insert(ContentValues contentValues) {
        // With CONFLICT_REPLACE, a row with the same primary or unique key is deleted first. The
        // return is the new row id, or -1 on error.
        return database.insertWithOnConflict(getTableName(), null, contentValues, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Inserts the row with a new id.
     */
    protected long insertIncrement(ContentValues contentValues) {
        // A plain insert: leaving the key out of the values lets SQLite assign the next rowid,
        // which is returned, or -1 on failure.
        return database.insert(getTableName(), null, contentValues);
    }
}
