/*
 * Groups helpers for other code. One is a SupportSQLiteOpenHelper.Factory that builds a
 * FrameworkSQLiteOpenHelper from a configuration. Others reach View's setFrame method and
 * mViewFlags field through reflection, bind typed SQLite arguments, check bounds, compare column
 * default values, cache a database wrapper and compute array growth. The reflective lookups happen
 * lazily on first use and are cached in static fields shared by all instances. Each has a resolved
 * flag so that a failed lookup is not retried. The other helpers keep no state of their own apart
 * from the RefHolder that callers pass in.
 */
package app.compat;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Path;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.savedstate.SavedStateRegistryController;
import androidx.savedstate.SavedStateRegistryOwner;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteProgram;

import support.RefHolder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Objects;

import kotlin.text.StringsKt;

public class ViewUtilsBase implements SupportSQLiteOpenHelper.Factory {
    public ViewUtilsBase(RecyclerView view) {
    }

    public ViewUtilsBase() {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration params) {
        // Copies the configuration's context, name, callback and both flags into a new framework
        // helper on each call; no helper is reused.
        return new FrameworkSQLiteOpenHelper(params.context, params.name, params.callback, params.useNoBackupDirectory,
                params.allowDataLossOnRecovery);
    }

    /**
     * Each resolved flag records that its lookup was attempted, successful or not. A failure
     * leaves the matching field or method null, and later calls then skip the reflective step
     * instead of searching again.
     */
    public static boolean viewFlagsResolved;

    public static boolean setFrameResolved;

    public static Field viewFlagsField;

    public static Method setFrameMethod;

    public void setFrameInternal(View view, int left, int top, int right, int bottom) {
        if (!setFrameResolved) {
            try {
                setFrameMethod = View.class.getDeclaredMethod("setFrame", int.class, int.class, int.class, int.class);
                setFrameMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("ViewUtilsBase", "Failed to retrieve setFrame method", e);
            }
            // Marked resolved even after NoSuchMethodException, so later calls neither repeat the
            // lookup nor log again.
            setFrameResolved = true;
        }
        if (setFrameMethod != null) {
            try {
                // The view and the four edges pass straight through; when the lookup failed, the
                // whole call does nothing.
                setFrameMethod.invoke(view, left, top, right, bottom);
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException e) {
                // An exception thrown inside setFrame is rethrown unchecked with its original
                // cause, while access failures are ignored.
                throw new RuntimeException(e.getCause());
            }
        }
    }

    public void setViewFlags(View view, int visibility) {
        if (!viewFlagsResolved) {
            try {
                viewFlagsField = View.class.getDeclaredField("mViewFlags");
                viewFlagsField.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
            }
            viewFlagsResolved = true;
        }
        if (viewFlagsField != null) {
            try {
                // visibility is ORed in as given, so it must stay within the 0xc bits. For
                // example, flags 0x14 with View.GONE (8) gives (0x14 & ~0xc) | 8 = 0x18, while
                // View.VISIBLE (0) only clears both bits.
                int flags = viewFlagsField.getInt(view);
                // Clears the visibility bits before applying the new value.
                viewFlagsField.setInt(view, (flags & ~0xc) | visibility);
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    /**
     * Builds one straight segment from (startX, startY) to (endX, endY).
     */
    public static Path createLinePath(float startX, float startY, float endX,
                                      float endY) {
        final Path linePath = new Path();
        linePath.moveTo(startX, startY);
        linePath.lineTo(endX, endY);
        return linePath;
    }

    // Binds each argument at its 1-based position according to its type.
    public static void bindArgs(FrameworkSQLiteProgram program, Object[] bindArgs) {
        // A null array means no arguments and leaves the program untouched.
        if (bindArgs == null) {
            return;
        }
        for (int index = 0; index < bindArgs.length; index++) {
            Object arg = bindArgs[index];
            // For example, {null, "a", true} gives bindNull(1), bindString(2, "a") and bindLong(3,
            // 1).
            int position = index + 1;
            if (arg == null) {
                program.bindNull(position);
            } else if (arg instanceof byte[]) {
                program.bindBlob(position, (byte[]) arg);
            } else if (arg instanceof Float) {
                // Float widens to double, and Integer, Short and Byte widen to long, so only long,
                // double, text, blob and null reach the program.
                program.bindDouble(position, ((Float) arg).floatValue());
            } else if (arg instanceof Double) {
                program.bindDouble(position, ((Double) arg).doubleValue());
            } else if (arg instanceof Long) {
                program.bindLong(position, ((Long) arg).longValue());
            } else if (arg instanceof Integer) {
                program.bindLong(position, ((Integer) arg).intValue());
            } else if (arg instanceof Short) {
                program.bindLong(position, ((Short) arg).shortValue());
            } else if (arg instanceof Byte) {
                program.bindLong(position, ((Byte) arg).byteValue());
            } else if (arg instanceof String) {
                program.bindString(position, (String) arg);
            } else if (arg instanceof Boolean) {
                // Booleans are stored as the integers 1 and 0.
                program.bindLong(position, ((Boolean) arg).booleanValue() ? 1L : 0L);
            } else {
                // Any other type, such as a Character, stops binding with an exception; positions
                // bound earlier in the loop stay bound.
                throw new IllegalArgumentException("Cannot bind " + arg + " at index " + position
                        + " Supported types: Null, ByteArray, Float, Double, Long, Int, Short, Byte, String");
            }
        }
    }

    public static void checkElementIndex(int index, int size) {
        // Valid element indexes are 0 to size-1. With size 3, index 3 fails here but passes
        // checkPositionIndex, which also allows the end position.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    public static void checkPositionIndex(int index, int size) {
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
    }

    public static void checkRangeIndexes(int fromIndex, int toIndex, int size) {
        // Bounds are checked before order. So from=-1, to=0 gives IndexOutOfBoundsException, while
        // from=2, to=1 with size 3 gives IllegalArgumentException. from equal to to is a valid
        // empty range.
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + fromIndex + ", toIndex: " + toIndex + ", size: " + size);
        }
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException("fromIndex: " + fromIndex + " > toIndex: " + toIndex);
        }
    }

    public static SavedStateRegistryController createRegistryController(SavedStateRegistryOwner owner) {
        return SavedStateRegistryController.create(owner);
    }

    // Compares two default values, also accepting the current one wrapped in a single pair of parentheses.
    public static boolean defaultValueEquals(String current, String other) {
        // Covers two nulls and exact matches; past this point current must be non-null, since its
        // length is read.
        if (Objects.equals(current, other)) {
            return true;
        }
        if (current.length() == 0) {
            return false;
        }
        // The scan needs '(' first and the depth to return to zero only at the last character, so
        // a single pair must wrap the whole string. "(a)(b)" fails at index 2, where depth first
        // drops to zero.
        int openParentheses = 0;
        for (int index = 0; index < current.length(); index++) {
            char ch = current.charAt(index);
            if (index == 0 && ch != '(') {
                return false;
            }
            if (ch == '(') {
                openParentheses++;
            } else if (ch == ')' && --openParentheses == 0 && index != current.length() - 1) {
                return false;
            }
        }
        if (openParentheses != 0) {
            return false;
        }
        // Strips exactly one outer layer and trims only the inside. So "( 0 )" matches "0", but
        // "((0))" does not, because its inner text is "(0)".
        String inner = current.substring(1, current.length() - 1);
        return Objects.equals(StringsKt.trim(inner).toString(), other);
    }

    // Reuses the cached wrapper when it still wraps the same database.
    public static FrameworkSQLiteDatabase getWrappedDatabase(RefHolder refHolder, SQLiteDatabase sqLiteDatabase) {
        FrameworkSQLiteDatabase database = (FrameworkSQLiteDatabase) refHolder.value;
        // A new wrapper replaces the cached one when the holder is empty or wraps another
        // SQLiteDatabase, so the returned wrapper always wraps the given database.
        if (database == null || !database.isDelegate(sqLiteDatabase)) {
            database = new FrameworkSQLiteDatabase(sqLiteDatabase);
            refHolder.value = database;
        }
        return database;
    }

    // Grows by half, at least to minCapacity, clamped to the largest safe array size.
    public static int newCapacity(int oldCapacity, int minCapacity) {
        // Adds half through a shift, so 10 becomes 15. If minCapacity is 20, the 15 is too small
        // and 20 is used instead.
        int capacity = oldCapacity + (oldCapacity >> 1);
        if (capacity - minCapacity < 0) {
            capacity = minCapacity;
        }
        // Differences are compared instead of values, so an overflowed sum still reaches this
        // clamp. For example, old 2000000000 wraps negative, its difference from 2147483639 wraps
        // positive, and the result becomes 2147483639. It becomes Integer.MAX_VALUE only when
        // minCapacity itself exceeds 2147483639.
        if (capacity - 2147483639 > 0) {
            capacity = minCapacity > 2147483639 ? Integer.MAX_VALUE : 2147483639;
        }
        return capacity;
    }

}
