package sqlite;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;

import db.SqlDatabase;
import sql.SqlQuery;
import statement.SqlStatement;

/** The project's SqlDatabase over an open Android SQLiteDatabase. */
public final class FrameworkDatabase implements SqlDatabase {
    /**
     * Passed as empty selection args, because query binds its values in the cursor factory
     * instead.
     */
    private static final String[] NO_ARGS = new String[0];
    public final SQLiteDatabase database;

    public FrameworkDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public boolean isOpen() {
        return this.database.isOpen();
    }

    @Override
    public void beginTransaction() {
        this.database.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        this.database.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        this.database.endTransaction();
    }

    @Override
    public boolean isInTransaction() {
        return this.database.inTransaction();
    }

    @Override
    public void execSql(String sql) {
        this.database.execSQL(sql);
    }

    @Override
    public void discardCache() {
        // releaseMemory is static and acts on SQLite's memory for the whole process, not only on
        // this database.
        SQLiteDatabase.releaseMemory();
    }

    @Override
    public void interrupt() {
        // Android's SQLiteDatabase offers no way to interrupt a running statement.
    }

    @Override
    public void checkpoint() {
        this.database.rawQuery("PRAGMA wal_checkpoint", NO_ARGS).close();
    }

    @Override
    public boolean isReadOnly() {
        return this.database.isReadOnly();
    }

    /** Binds each value with its own type (text, integer, real, blob or NULL). */
    @Override
    public Cursor query(SqlQuery query) {
        // Binding inside the factory keeps each value's type, whereas rawQuery's String[]
        // arguments would all bind as text. Indices are 1-based, so args[0] binds to the first
        // placeholder.
        return this.database.rawQueryWithFactory((db, driver, editTable, program) -> {
            for (int i = 0; i < query.args.length; i++) {
                Object value = query.args[i];
                if (value == null) {
                    program.bindNull(i + 1);
                } else if (value instanceof byte[]) {
                    program.bindBlob(i + 1, (byte[]) value);
                } else if (value instanceof Double || value instanceof Float) {
                    // Checked before the general Number case, so 2.5f binds as a real instead of
                    // being cut to 2 by longValue.
                    program.bindDouble(i + 1, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    program.bindLong(i + 1, ((Number) value).longValue());
                } else {
                    // Any other value binds as its toString text, e.g. Boolean true binds as
                    // "true".
                    program.bindString(i + 1, value.toString());
                }
            }
            return new SQLiteCursor(driver, editTable, program);
        }, query.sql, NO_ARGS, null);
    }

    @Override
    public SqlStatement compileStatement(String sql) {
        return new SqlStatement(this.database.compileStatement(sql));
    }

    @Override
    public void close() {
        this.database.close();
    }
}
