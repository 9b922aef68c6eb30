/*
 * Checks that MigrationHelper brings an existing SQLite table in line with an annotated model
 * class: columns the class declares but the table lacks are appended, existing rows survive, and a
 * second run adds nothing.
 */
package com.elnerex.db.migration;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnerex.db.annotation.DbColumn;
import com.elnerex.db.annotation.TableMigrator;

import org.greenrobot.greendao.database.StandardDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MigrationHelperTest {

    /**
     * The class annotation names the table; field annotations rename a column (ttid becomes
     * ttidLong), and unannotated fields keep their own names, as the expected column list shows.
     */
    @DbColumn(tableName = "zip_info")
    static class ZipInfo {
        /**
         * Static, so not a column: the expected list has no VERSION entry.
         */
        static final int VERSION = 2;
        @DbColumn(name = "id", primaryKey = true)
        long id;
        @DbColumn(name = "ttidLong")
        long ttid;
        String dirPath;
        boolean hasThumbnail;
    }

    private static List<String> columns(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(zip_info)", null)) {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("name")) + " " + c.getString(c.getColumnIndex("type")));
            }
        }
        return names;
    }

    @Test
    public void addsTheColumnsTheTableLacksAndKeepsItsRows() {
        // A null path gives an in-memory database that disappears with the test.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE zip_info (id INTEGER PRIMARY KEY, dirPath TEXT)");
        db.execSQL("INSERT INTO zip_info (id, dirPath) VALUES (?, ?)", new Object[]{7, "/a"});

        MigrationHelper.migrate(new StandardDatabase(db), ZipInfo.class);
        // a second run (TableMigrator is the same migration) finds nothing to add
        TableMigrator.migrate(new StandardDatabase(db), ZipInfo.class);

        // The two original columns come first, the two added ones follow in field order, and each
        // appears once despite the second migration; long and boolean fields both become INTEGER.
        assertEquals("[id INTEGER, dirPath TEXT, ttidLong INTEGER, hasThumbnail INTEGER]", columns(db).toString());
        try (Cursor c = db.rawQuery("SELECT dirPath FROM zip_info WHERE id = ?", new String[]{"7"})) {
            c.moveToFirst();
            assertEquals("/a", c.getString(0));
        }
    }
}
