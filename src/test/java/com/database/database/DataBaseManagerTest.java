/*
 * Robolectric tests drive the shared DataBaseManager through its fluent setters, initDataBase and
 * getDatabase, then exercise the returned SqliteDatabase's write and read methods. Each test uses
 * its own file name so rows from one test never appear in another. The Recorder listener captures
 * the callback order, so assertions can check that create or upgrade runs before success. The
 * helpers open and row shorten the common setup and the expected row maps.
 */
package com.database.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.database.interfaces.SqliteInitICallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One test a job, through the singleton as a calling app uses it. The singleton outlives each
 * test, so every test sets the name, version and listener it needs.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {

    /**
     * Robolectric's application context, whose getDatabasePath is where the tests look for the
     * created files.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Records the order of callback events; onCreate makes the table the tests use. */
    private static class Recorder implements SqliteInitICallBack {
        final List<String> events = new ArrayList<String>();
        /**
         * The database passed to onInitSuccess, kept so a test can check it is the same object
         * getDatabase returns.
         */
        SqliteDatabase initialised;

        public void onInitSuccess(SqliteDatabase database) {
            events.add("success");
            initialised = database;
        }

        public void onInitFailed(String error) {
            events.add("failed");
        }

        public void onCreate(SQLiteDatabase db) {
            events.add("create");
            // qty and id are INTEGER columns, yet the find tests expect them back as strings such
            // as "3".
            db.execSQL("CREATE TABLE item (id INTEGER PRIMARY KEY, name TEXT, qty INTEGER)");
        }

        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            events.add("upgrade " + oldVersion + "->" + newVersion);
        }
    }

    /**
     * Always requests version 1, so a test needing another version calls the setters itself;
     * initDataBase runs before getDatabase, so the create and success events are recorded before
     * the handle comes back.
     */
    private SqliteDatabase open(String name, Recorder recorder) {
        return DataBaseManager.getInstance().setDBName(name).setDBVersion(1)
                .setOnInitListener(recorder).initDataBase(context).getDatabase(context);
    }

    /**
     * Builds an expected row the way the find methods return it: every column keyed by name, with
     * its value as a string.
     */
    private static Map<String, String> row(String id, String name, String qty) {
        Map<String, String> row = new HashMap<String, String>();
        row.put("id", id);
        row.put("name", name);
        row.put("qty", qty);
        return row;
    }

    @Test
    public void initDataBaseCreatesTheNamedFileThenReportsSuccess() {
        Recorder recorder = new Recorder();
        SqliteDatabase database = open("created.db", recorder);

        assertTrue(context.getDatabasePath("created.db").exists());
        assertEquals(Arrays.asList("create", "success"), recorder.events);
        assertSame(database, recorder.initialised);
        assertTrue(database.isOpen());

        // Only the name and listener change here, so version 1 left on the singleton by open
        // carries over; a null listener must still give an open database.
        SqliteDatabase bare = DataBaseManager.getInstance().setDBName("bare.db")
                .setOnInitListener(null).initDataBase(context).getDatabase(context);
        assertTrue(bare.isOpen());
        assertTrue(context.getDatabasePath("bare.db").exists());
    }

    @Test
    public void higherVersionUpgradesBeforeSuccessAndKeepsRows() {
        // The row is written at version 1 so that the version 2 open below can prove an upgrade
        // keeps existing data.
        open("upgrade.db", new Recorder()).execSQL("INSERT INTO item (name) VALUES ('kept')");

        Recorder recorder = new Recorder();
        SqliteDatabase database = DataBaseManager.getInstance().setDBName("upgrade.db")
                .setDBVersion(2).setOnInitListener(recorder).initDataBase(context)
                .getDatabase(context);

        // The file already exists, so no "create" is expected, only the upgrade from 1 to 2
        // followed by success.
        assertEquals(Arrays.asList("upgrade 1->2", "success"), recorder.events);
        assertEquals("kept", database.findOne("SELECT name FROM item").get("name"));

        // A stored version above the requested one cannot be opened: reported, not thrown.
        Recorder lower = new Recorder();
        // The name is still "upgrade.db", now stored at version 2, so asking for 1 is a downgrade.
        DataBaseManager.getInstance().setDBVersion(1).setOnInitListener(lower).initDataBase(context);
        assertEquals(Arrays.asList("failed"), lower.events);
    }

    @Test
    public void getDatabaseOpensWhenNeededAndKeepsTheOpenOne() throws Exception {
        // A new process starts with no instance.
        Field instance = DataBaseManager.class.getDeclaredField("mInstance");
        // Clearing the private static field through reflection makes getInstance build a fresh
        // manager, as on a cold start.
        instance.setAccessible(true);
        instance.set(null, null);
        Recorder recorder = new Recorder();
        DataBaseManager manager = DataBaseManager.getInstance().setDBName("lazy.db")
                .setDBVersion(1).setOnInitListener(recorder);

        // No initDataBase call comes first, so getDatabase itself must open the file and fire
        // create and success.
        SqliteDatabase first = manager.getDatabase(context);
        assertEquals(Arrays.asList("create", "success"), recorder.events);
        assertTrue(first.isOpen());
        assertSame(first, manager.getDatabase(context));

        first.close();
        assertFalse(first.isOpen());
        // After close, getDatabase must notice the handle is no longer open and return a new one.
        SqliteDatabase reopened = manager.getDatabase(context);
        assertNotSame(first, reopened);
        assertTrue(reopened.isOpen());
    }

    @Test
    public void execSqlWritesWithAndWithoutArgs() {
        SqliteDatabase database = open("write.db", new Recorder());
        database.execSQL("INSERT INTO item (name, qty) VALUES ('plain', 1)");
        // Bound values are passed as strings; "2" goes into the INTEGER column and is read back as
        // "2".
        database.execSQL("INSERT INTO item (name, qty) VALUES (?, ?)", new String[]{"bound", "2"});

        // The ids 1 and 2 are assigned by INTEGER PRIMARY KEY in insert order.
        assertEquals(Arrays.asList(row("1", "plain", "1"), row("2", "bound", "2")),
                database.find("SELECT * FROM item ORDER BY id"));
    }

    @Test
    public void findAndFindOneReturnRowsAsStrings() {
        SqliteDatabase database = open("read.db", new Recorder());
        database.execSQL("INSERT INTO item (name, qty) VALUES ('b', 3), ('a', 5), ('c', 3)");

        // Sorting by name gives a, b, c, while the ids keep insert order: b is 1, a is 2, c is 3.
        assertEquals(Arrays.asList(row("2", "a", "5"), row("1", "b", "3"), row("3", "c", "3")),
                database.find("SELECT * FROM item ORDER BY name"));
        assertEquals(Arrays.asList(row("1", "b", "3"), row("3", "c", "3")),
                database.find("SELECT * FROM item WHERE qty = ? ORDER BY id", new String[]{"3"}));
        // No row has qty above 9, so find returns an empty list rather than null.
        assertEquals(Collections.emptyList(), database.find("SELECT * FROM item WHERE qty > 9"));

        // For a multi-row result findOne returns the first row, here "a" as the first by name.
        assertEquals(row("2", "a", "5"), database.findOne("SELECT * FROM item ORDER BY name"));
        assertEquals(row("3", "c", "3"),
                database.findOne("SELECT * FROM item WHERE name = ?", new String[]{"c"}));
        // With no match, findOne returns an empty map.
        assertEquals(Collections.emptyMap(), database.findOne("SELECT * FROM item WHERE qty > 9"));
    }

    @Test
    public void rawQueryGivesACursorOverMatchingRows() {
        SqliteDatabase database = open("raw.db", new Recorder());
        database.execSQL("INSERT INTO item (name, qty) VALUES ('x', 1), ('y', 2), ('z', 2)");

        // rawQuery hands back the Cursor itself, which the caller must close; the finally block
        // does so even when an assertion fails.
        Cursor cursor = database.rawQuery("SELECT name FROM item WHERE qty = ? ORDER BY name",
                new String[]{"2"});
        try {
            assertEquals(2, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("y", cursor.getString(0));
            assertTrue(cursor.moveToNext());
            assertEquals("z", cursor.getString(0));
        } finally {
            cursor.close();
        }
    }
}
