/*
 * Robolectric tests that fix the contract of ViewUtilsBase's static helpers and its two instance
 * helpers. The tests run them against a real SQLite database, on disk or in memory, or against a
 * live View. The database tests chain create, bindArgs and compiled statements so each step feeds
 * the next. The pure helpers are checked with small numbers at their bounds. The concrete values
 * asserted below are what a change must keep.
 */
package app.compat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import support.RefHolder;

@RunWith(RobolectricTestRunner.class)
public class ViewUtilsBaseTest {
    @Test
    public void factoryOpensADatabaseAndStatementsWrite() {
        // create must return a working open helper from a standard configuration. Its callback's
        // onCreate makes the table that the later statements write to.
        SupportSQLiteOpenHelper helper = new ViewUtilsBase().create(SupportSQLiteOpenHelper.Configuration
                .builder(RuntimeEnvironment.getApplication()).name("compat.db")
                .callback(new SupportSQLiteOpenHelper.Callback(1) {
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        db.execSQL("CREATE TABLE t (id INTEGER PRIMARY KEY, name TEXT)");
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                }).build());
        // The file is reopened by path through the framework API so statements can be compiled
        // directly and wrapped for bindArgs.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(helper.getWritableDatabase().getPath(), null, 0);
        FrameworkSQLiteStatement insert = new FrameworkSQLiteStatement(db.compileStatement("INSERT INTO t (name) VALUES (?)"));
        ViewUtilsBase.bindArgs(insert, new Object[]{"a"});
        // The first insert into an empty table with an INTEGER PRIMARY KEY gets row id 1.
        assertEquals(1, insert.executeInsert());
        FrameworkSQLiteStatement update = new FrameworkSQLiteStatement(db.compileStatement("UPDATE t SET name = ? WHERE id = ?"));
        // Arguments bind in order to the ? marks: "b" goes to name and 1 to id.
        ViewUtilsBase.bindArgs(update, new Object[]{"b", 1});
        // Exactly one row matches id 1, so one row is reported changed.
        assertEquals(1, update.executeUpdateDelete());
        assertEquals("b", new FrameworkSQLiteStatement(db.compileStatement("SELECT name FROM t")).simpleQueryForString());
    }

    @Test
    public void bindArgsBindsEachTypeAtItsPosition() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        // Columns without types keep the storage class of whatever value is bound to them.
        db.execSQL("CREATE TABLE v (a, b, c, d, e, f, g, h, i, j)");
        FrameworkSQLiteStatement insert = new FrameworkSQLiteStatement(db.compileStatement("INSERT INTO v VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"));
        // One value of each supported type, one per column: null, byte array, float, double, long,
        // int, short, byte, String and boolean.
        ViewUtilsBase.bindArgs(insert, new Object[]{null, new byte[]{7}, 0.5f, 0.25d, 3L, 4, (short) 5, (byte) 6, "s", true});
        insert.executeInsert();
        try (Cursor row = db.rawQuery("SELECT * FROM v", null)) {
            row.moveToFirst();
            assertTrue(row.isNull(0));
            assertArrayEquals(new byte[]{7}, row.getBlob(1));
            // 0.5 and 0.25 are exact in binary, so a zero tolerance still compares them exactly.
            assertEquals(0.5, row.getDouble(2), 0);
            assertEquals(0.25, row.getDouble(3), 0);
            // The four integer kinds must all bind as integers with their values kept: 3 + 4 + 5 +
            // 6 = 18.
            assertEquals(3 + 4 + 5 + 6, row.getLong(4) + row.getLong(5) + row.getLong(6) + row.getLong(7));
            assertEquals("s", row.getString(8));
            // A boolean true must bind as the integer 1.
            assertEquals(1, row.getLong(9));
        }
        // A type outside the supported list must be rejected, not bound as text.
        assertThrows(IllegalArgumentException.class, () -> ViewUtilsBase.bindArgs(insert, new Object[]{new Object()}));
    }

    @Test
    public void indexChecks() {
        // An element index must lie in [0, size). With size 3, index 2 passes and 3 fails; with
        // size 0, every index fails.
        ViewUtilsBase.checkElementIndex(2, 3);
        assertThrows(IndexOutOfBoundsException.class, () -> ViewUtilsBase.checkElementIndex(3, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> ViewUtilsBase.checkElementIndex(0, 0));
        // A position index may equal size, so the range is [0, size]. With size 3, index 3 passes
        // while 4 and -1 fail.
        ViewUtilsBase.checkPositionIndex(3, 3);
        assertThrows(IndexOutOfBoundsException.class, () -> ViewUtilsBase.checkPositionIndex(4, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> ViewUtilsBase.checkPositionIndex(-1, 3));
        // The arguments are start, end and size. An empty range 2..2 passes. A start after the end
        // is an argument error, while a negative start or an end past the size is an index error.
        ViewUtilsBase.checkRangeIndexes(2, 2, 10);
        assertThrows(IllegalArgumentException.class, () -> ViewUtilsBase.checkRangeIndexes(5, 2, 10));
        assertThrows(IndexOutOfBoundsException.class, () -> ViewUtilsBase.checkRangeIndexes(-1, 2, 10));
        assertThrows(IndexOutOfBoundsException.class, () -> ViewUtilsBase.checkRangeIndexes(0, 11, 10));
    }

    @Test
    public void defaultValueEquals() {
        // Two nulls count as equal.
        assertTrue(ViewUtilsBase.defaultValueEquals(null, null));
        // One pair of outer parentheses, and the spaces just inside them, are removed from the
        // first value only before comparing.
        assertTrue(ViewUtilsBase.defaultValueEquals("(0)", "0"));
        assertTrue(ViewUtilsBase.defaultValueEquals("( 'a' )", "'a'"));
        // Only one layer is removed, so ((0)) becomes (0) and does not match 0.
        assertFalse(ViewUtilsBase.defaultValueEquals("((0))", "0"));
        // The first and last characters are parentheses that don't enclose the whole text, so
        // nothing is removed and no match is found.
        assertFalse(ViewUtilsBase.defaultValueEquals("(0)+(1)", "0)+(1"));
        // An unclosed parenthesis is not removed, and the second value is never unwrapped.
        assertFalse(ViewUtilsBase.defaultValueEquals("(0", "0"));
        assertFalse(ViewUtilsBase.defaultValueEquals("0", "(0)"));
        assertFalse(ViewUtilsBase.defaultValueEquals("", "0"));
    }

    @Test
    public void newCapacityGrowsByHalfAndClamps() {
        // Capacity grows to old + old / 2 unless the minimum asks for more: 10 grows to 15 for a
        // minimum of 11 but jumps to 20 for a minimum of 20.
        assertEquals(15, ViewUtilsBase.newCapacity(10, 11));
        assertEquals(20, ViewUtilsBase.newCapacity(10, 20));
        // Here 1,500,000,000 × 1.5 overflows int, so the result is capped at 2147483639, which is
        // Integer.MAX_VALUE − 8.
        assertEquals(2147483639, ViewUtilsBase.newCapacity(1500000000, 1500000001));
        // A minimum above that cap is returned exactly, up to Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, ViewUtilsBase.newCapacity(1500000000, Integer.MAX_VALUE));
    }

    @Test
    public void wrappedDatabaseIsReusedForTheSameDatabase() {
        SQLiteDatabase first = SQLiteDatabase.create(null);
        // The holder starts empty and caches the last wrapper; RefHolder ignores the kind.
        RefHolder holder = new RefHolder(0, null);
        FrameworkSQLiteDatabase wrapper = ViewUtilsBase.getWrappedDatabase(holder, first);
        // The same database in gives the same wrapper back.
        assertSame(wrapper, ViewUtilsBase.getWrappedDatabase(holder, first));
        // A different database gets a new wrapper, which replaces the old one in the holder, so
        // only the latest is cached.
        FrameworkSQLiteDatabase other = ViewUtilsBase.getWrappedDatabase(holder, SQLiteDatabase.create(null));
        assertNotSame(wrapper, other);
        assertSame(other, holder.value);
    }

    @Test
    public void viewFlagsAndFrameAreSetThroughReflection() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Visibility is set through reflection and must work in both directions.
        new ViewUtilsBase().setViewFlags(view, View.INVISIBLE);
        assertEquals(View.INVISIBLE, view.getVisibility());
        new ViewUtilsBase().setViewFlags(view, View.VISIBLE);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The arguments are left, top, right and bottom, so the width is 30 − 1 = 29 and the
        // height is 40 − 2 = 38.
        new ViewUtilsBase().setFrameInternal(view, 1, 2, 30, 40);
        assertEquals(29, view.getWidth());
        assertEquals(38, view.getHeight());
    }
}
