/*
 * Holds one shared database wrapper that is configured through chained setters, opened by
 * initDataBase, and reported to an optional listener. The name, version and listener must be set
 * before initDataBase, because they are read only when the open helper is built. getDatabase
 * reopens the database when the wrapper is missing or closed.
 */
package com.database.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.database.interfaces.SqliteInitICallBack;

public class DataBaseManager {

    public static final String tag = "DataBaseManager";

    private static DataBaseManager mInstance;

    private SqliteDatabase database;

    private String DBName = "default.db";
    private SQLiteDatabase.CursorFactory DBFactory;
    private int DBVersion = 1;

    private SqliteInitICallBack mCallback;

    /**
     * Creates the single instance on the first call; later calls return the same object, so every
     * caller shares its configuration and wrapper.
     */
    public static DataBaseManager getInstance() {
        if (mInstance == null) {
            mInstance = new DataBaseManager();
        }
        return mInstance;
    }

    /**
     * 设置数据库名字
     *
     * @param db
     */
    public DataBaseManager setDBName(String db) {
        this.DBName = db;
        return this;
    }

    /**
     * 设置数据库版本
     *
     * @param v
     */
    public DataBaseManager setDBVersion(int v) {
        this.DBVersion = v;
        return this;
    }

    /**
     * 设置CallBack回调
     *
     * @param callback
     */
    public DataBaseManager setOnInitListener(SqliteInitICallBack callback) {
        mCallback = callback;
        return this;
    }

    /**
     * 初始化数据库
     *
     * @param context
     */
    public DataBaseManager initDataBase(Context context) {
        Log.d(tag, "data base start init ");
        DatabaseOpenHelper dbOpenHelper =
                new DatabaseOpenHelper(context, DBName, DBFactory, DBVersion, mCallback);

        try {
            // Opening the database in writable mode runs the helper's onCreate or onUpgrade
            // callbacks first, so those fire before onInitSuccess; an open failure leaves database
            // null and leads to onInitFailed.
            database = new SqliteDatabase(dbOpenHelper.getWritableDatabase());
        } catch (SQLiteException e) {
            database = null;
        }

        if (database != null) {
            Log.i(tag, "init data base success");
            if (mCallback != null) {
                mCallback.onInitSuccess(database);
            }
        } else {
            Log.e(tag, "init data base failed!!!");
            if (mCallback != null) {
                mCallback.onInitFailed("database is null");
            }
        }
        return this;
    }

    public SqliteDatabase getDatabase(Context context) {
        // This can still return null if reinitialization fails, and each reinitialization fires
        // the listener callbacks again.
        if (database == null || (!database.isOpen())) {
            Log.w(tag, "get database failed ,and init database now");
            initDataBase(context);
        }
        return database;
    }


}
