/*
 * Wraps an open SQLiteDatabase, logs each statement and its arguments, and returns query results
 * as string maps keyed by column name. Writes and close share one static lock, so they run one at
 * a time across every instance, while reads take no lock. findOne and find read every column
 * through getString, so callers get text whatever the stored type.
 */
package com.database.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SqliteDatabase {
    public static final String tag = "SqliteDatabase";
    private SQLiteDatabase sqliteDatabase;

    /**
     * Static and empty, this array is used only as a monitor and is shared by all wrappers.
     */
    private static final byte[] writeLock = new byte[0];

    public SqliteDatabase(SQLiteDatabase database) {
        sqliteDatabase = database;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        Log.d(tag, "database-rawQuery->" + sql);
        if (selectionArgs != null) {
            for (int i = 0; i < selectionArgs.length; i++) {
                Log.d(tag, "args" + i + "->" + selectionArgs[i]);
            }
        }
        return sqliteDatabase.rawQuery(sql, selectionArgs);
    }


    public void execSQL(String sql, String[] selectionArgs) {
        synchronized (writeLock) {
            Log.d(tag, "database-execSQL->" + sql);
            if (selectionArgs != null) {
                for (int i = 0; i < selectionArgs.length; i++) {
                    Log.d(tag, "args" + i + "->" + selectionArgs[i]);
                }
            }
            sqliteDatabase.execSQL(sql, selectionArgs);
        }
    }

    public void execSQL(String sql) {
        synchronized (writeLock) {
            Log.d(tag, "execSQL->" + sql);
            sqliteDatabase.execSQL(sql);
        }
    }

    public Map<String, String> findOne(String sql) {
        return findOne(sql, null);
    }

    public Map<String, String> findOne(String sql, String[] selectionArgs) {
        Log.d(tag, "database-findOne->" + sql);
        if (selectionArgs != null) {
            for (int i = 0; i < selectionArgs.length; i++) {
                Log.d(tag, "args" + i + "->" + selectionArgs[i]);
            }
        }
        Cursor cursor = sqliteDatabase.rawQuery(sql, selectionArgs);
        // An empty map, not null, means the query returned no rows.
        Map<String, String> entity = new HashMap<String, String>();

        try {
            if (cursor != null && cursor.getCount() > 0) {

                // Only the first row is read; any further rows are ignored.
                cursor.moveToFirst();

                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Duplicate column names overwrite each other: for SELECT a.id, b.id both
                    // values use the key id, so only the second one remains.
                    entity.put(cursor.getColumnName(i), cursor.getString(i));
                }
            }
        } finally {
            cursor.close();
        }

        return entity;
    }

    public List<Map<String, String>> find(String sql) {
        return find(sql, null);
    }

    public List<Map<String, String>> find(String sql, String[] selectionArgs) {
        Log.d(tag, "database-find->" + sql);
        if (selectionArgs != null) {
            for (int i = 0; i < selectionArgs.length; i++) {
                Log.d(tag, "args" + i + "->" + selectionArgs[i]);
            }
        }
        Cursor cur = rawQuery(sql, selectionArgs);
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();

        try {
            if (cur != null) {

                // On an empty cursor isAfterLast is already true here, so the loop is skipped and
                // an empty list is returned.
                cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    // Each row gets a new map, so the maps in the list never share entries.
                    Map<String, String> entity = new HashMap<String, String>();

                    for (int i = 0; i < cur.getColumnCount(); i++) {
                        entity.put(cur.getColumnName(i), cur.getString(i));
                    }

                    list.add(entity);
                    cur.moveToNext();
                }
            }
        } finally {
            cur.close();
        }
        return list;
    }


    public void close() {
        // Taking the write lock makes close wait for any execSQL that is running on another
        // thread.
        synchronized (writeLock) {
            sqliteDatabase.close();
        }
    }

    public boolean isOpen() {
        return sqliteDatabase.isOpen();
    }

}
