/*
 * Walks through the usual calling sequence on the shared DataBaseManager: set the name and
 * version, pass a listener whose onCreate makes the fruit table, initialise, then take the
 * SqliteDatabase. It then inserts three rows with bound arguments, prints what find and findOne
 * return, and closes the database at the end.
 */
package com.database.example;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.database.database.DataBaseManager;
import com.database.database.SqliteDatabase;
import com.database.interfaces.SqliteInitICallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What a calling app does: configure the shared database, create its table on first open, write
 * a few rows and read them back. Run it with: mvn -q test -Dtest=DatabaseExample
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseExample {

    /**
     * Log tag used by both the success and failure callbacks.
     */
    public static final String tag = "DatabaseExample";

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();

        SqliteDatabase database = DataBaseManager.getInstance()
                .setDBName("example.db")
                .setDBVersion(1)
                .setOnInitListener(new SqliteInitICallBack() {
                    public void onInitSuccess(SqliteDatabase database) {
                        Log.i(tag, "database ready");
                    }

                    public void onInitFailed(String error) {
                        Log.e(tag, "database failed: " + error);
                    }

                    public void onCreate(SQLiteDatabase db) {
                        // onCreate is where the schema goes, so the inserts below find the fruit
                        // table.
                        db.execSQL("CREATE TABLE fruit (name TEXT, price INTEGER)");
                    }

                    // Left empty because only version 1 is requested; if the version is raised,
                    // this body changes nothing in the schema.
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                })
                .initDataBase(context)
                .getDatabase(context);

        // One statement with placeholders, reused for each row with different string arguments.
        String insert = "INSERT INTO fruit (name, price) VALUES (?, ?)";
        database.execSQL(insert, new String[]{"apple", "3"});
        database.execSQL(insert, new String[]{"pear", "5"});
        database.execSQL(insert, new String[]{"plum", "2"});

        // Ordered by price, so plum (2), apple (3) and pear (5) print in that order, each as a map
        // of column name to string value.
        System.out.println("find:    " + database.find("SELECT * FROM fruit ORDER BY price"));
        System.out.println("findOne: " + database.findOne(
                "SELECT * FROM fruit WHERE name = ?", new String[]{"pear"}));
        // After this close, a later getDatabase call in the same process has to reopen the file,
        // as the manager test checks.
        database.close();
    }
}
