/*
 * Adapts a framework SQLiteStatement to the SupportSQLiteStatement interface. It hands the
 * statement to FrameworkSQLiteProgram for argument binding and keeps the same object for
 * execution. Each operation forwards to the framework call with no added logic, so results and
 * exceptions come straight from the framework.
 */
package app.compat;

import android.database.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.sqlite.db.framework.FrameworkSQLiteProgram;

/**
 * Runs statements, updates, inserts and one-value queries on the wrapped {@link SQLiteStatement}.
 */
public final class FrameworkSQLiteStatement extends FrameworkSQLiteProgram implements SupportSQLiteStatement {

    @NonNull
    public final SQLiteStatement statement;

    public FrameworkSQLiteStatement(@NonNull SQLiteStatement delegate) {
        super(delegate);
        // Same object as the superclass delegate, so values bound through the inherited bind
        // methods are the ones these calls run with.
        this.statement = delegate;
    }

    @Override
    public final void execute() {
        statement.execute();
    }

    @Override
    public final long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    @Override
    public final String simpleQueryForString() {
        return statement.simpleQueryForString();
    }

    @Override
    public final int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    @Override
    public final long executeInsert() {
        return statement.executeInsert();
    }
}
