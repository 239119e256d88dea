/*
 * Adapts SQLiteOpenHelper to the listener interface. The platform calls onCreate when the file is
 * first created and onUpgrade when the stored version is lower than the requested one, and both
 * are passed on to the callback, which holds all schema statements.
 */
package com.database.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.database.interfaces.SqliteInitICallBack;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
    public static final String tag = "DatabaseOpenHelper";
    private SqliteInitICallBack mCallback;

    public DatabaseOpenHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version, SqliteInitICallBack callback) {
        super(context, name, null, version);
        mCallback = callback;
        Log.d(tag, "database open helper on construct ,db name :" + name + " ,version:" + version);
    }

    /**
     * With no callback, the database file is created without any tables.
     */
    public void onCreate(SQLiteDatabase db) {
        if (mCallback != null) {
            mCallback.onCreate(db);
        }
        Log.d(tag, "database open helper onCreate");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (mCallback != null) {
            mCallback.onUpgrade(db, oldVersion, newVersion);
        }
        Log.d(tag, "database open helper onUpgrade");
    }
}
