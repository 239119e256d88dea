/*
 * Listener for database setup: onCreate and onUpgrade run during opening with the raw platform
 * database, then onInitSuccess or onInitFailed reports the result with the wrapper.
 */
package com.database.interfaces;

import android.database.sqlite.SQLiteDatabase;

import com.database.database.SqliteDatabase;

public interface SqliteInitICallBack {

    /**
     * 初始化数据库成功
     *
     * @param database
     */
    void onInitSuccess(SqliteDatabase database);

    /**
     * 初始化数据库失败
     *
     * @param error
     */
    void onInitFailed(String error);

    /**
     * 数据库创建
     */
    void onCreate(SQLiteDatabase db);

    /**
     * 数据库升级
     */
    void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
