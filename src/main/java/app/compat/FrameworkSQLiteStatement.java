package app.compat;

import android.database.sqlite.SQLiteStatement;

import androidx.annotation.NonNull;

import sqlite.SqliteStatementApi;

import persistence.SqliteProgram;

/**
 * Runs updates and inserts on the wrapped {@link SQLiteStatement}.
 */
public final class FrameworkSQLiteStatement extends SqliteProgram implements SqliteStatementApi {

    @NonNull
    public final SQLiteStatement statement;

    /**
     * The same statement goes to the superclass for binding and is kept here for execution, so
     * both act on one compiled statement.
     */
    public FrameworkSQLiteStatement(@NonNull SQLiteStatement delegate) {
        super(delegate);
        this.statement = delegate;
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
